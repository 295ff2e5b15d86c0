/*
 * Reads and writes one string key, returning null when it is absent; writes go through apply.
 */
package measurement;

import android.content.SharedPreferences;

/** A string preference; setting null removes it. */
public class StringPreference extends TypedPreference {
    public StringPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    public String get() {
        return prefs.getString(key, null);
    }

    public void set(String value) {
        edit().putString(key, value).apply();
    }
}
