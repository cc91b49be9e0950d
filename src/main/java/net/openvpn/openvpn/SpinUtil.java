package net.openvpn.openvpn;

import android.widget.Spinner;

public final class SpinUtil {
    /** The selected item's text, or null when nothing is selected. */
    public static String get_spinner_selected_item(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item != null ? item.toString() : null;
    }
}
