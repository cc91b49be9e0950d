/*
 * Long-click handler for an item row on ItemListScreen; returning true tells Android the event was
 * handled, so no ordinary click follows the long press.
 */
package app.vpn.ui;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ItemListScreen appListActivity;

    public ItemLongClickListener(final ItemListScreen appListActivity, final int uid, final String packageName) {
        this.appListActivity = appListActivity;
    }

    @Override
    public boolean onLongClick(final View view) {
        // The long click is consumed without any further action.
        return true;
    }
}
