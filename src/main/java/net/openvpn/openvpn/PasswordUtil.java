package net.openvpn.openvpn;

import android.content.SharedPreferences;

/** Saved passwords, by type and profile. */
public final class PasswordUtil {
    public final SharedPreferences prefs;

    public PasswordUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void set(String type, String profile, String password) {
        prefs.edit().putString(type + "." + profile, password).apply();
    }

    public void remove(String type, String profile) {
        prefs.edit().remove(type + "." + profile).apply();
    }
}
