package app.vpn.ui;

import android.app.Activity;

/** A list screen shown in an activity; its item listeners and monitor callbacks reach the activity through it. */
public final class ItemListScreen {
    public final Activity activity;

    public ItemListScreen(final Activity activity) {
        this.activity = activity;
    }
}
