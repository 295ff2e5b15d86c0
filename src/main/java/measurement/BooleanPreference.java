/*
 * Wraps one SharedPreferences key as a three-state Boolean.
 */
package measurement;

import android.content.SharedPreferences;

/** A boolean preference; null when unset. */
public class BooleanPreference extends TypedPreference {
    public BooleanPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    public Boolean get() {
        // contains() separates unset from false, so the false default is never returned for a
        // missing key.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    /**
     * A null value removes the key, so a later get() returns null again.
     */
    public void set(Boolean value) {
        (value == null ? edit().remove(key) : edit().putBoolean(key, value)).apply();
    }
}
