package net.openvpn.openvpn;

import android.content.SharedPreferences;

/** Preferences, some of them kept per profile. */
public final class PrefUtil {
    public final SharedPreferences prefs;

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get_string(String key) {
        return prefs.getString(key, null);
    }

    public void set_boolean_by_profile(String profile, String key, boolean value) {
        prefs.edit().putBoolean(key + "." + profile, value).apply();
    }
}
