/*
 * Click handler for an item row on ItemListScreen that keeps only a reference to the screen; the
 * uid and package name are not stored.
 */
package app.vpn.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemListScreen appListActivity;

    public ItemClickListener(final ItemListScreen appListActivity, final int uid, final String packageName) {
        this.appListActivity = appListActivity;
    }

    @Override
    public void onClick(final View view) {
        // The click is accepted without any further action.
    }
}
