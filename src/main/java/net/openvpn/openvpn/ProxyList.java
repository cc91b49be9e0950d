package net.openvpn.openvpn;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's HTTP proxies by name, one of them enabled, saved as JSON in the preferences. */
public final class ProxyList {
    public static final String KEY = "proxy_list";
    public final SharedPreferences prefs;
    public final JSONObject proxies;
    public String enabled;

    public ProxyList(SharedPreferences prefs) {
        this.prefs = prefs;
        JSONObject saved;
        try {
            saved = new JSONObject(prefs.getString(KEY, "{}"));
        } catch (JSONException e) {
            saved = new JSONObject();
        }
        proxies = saved;
        enabled = prefs.getString(KEY + ".enabled", null);
    }

    /** The enabled proxy's name; with includeDisabled false, null when it is no longer in the list. */
    public String get_enabled(boolean includeDisabled) {
        return includeDisabled || (enabled != null && proxies.has(enabled)) ? enabled : null;
    }

    public void remove(String name) {
        proxies.remove(name);
        if (name.equals(enabled)) enabled = null;
    }

    public void save() {
        prefs.edit().putString(KEY, proxies.toString()).putString(KEY + ".enabled", enabled).apply();
    }
}
