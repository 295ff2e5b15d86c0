/*
 * Wraps one long key; set uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package measurement;

import android.content.SharedPreferences;

/** A long preference; 0 when unset. */
public class LongPreference extends TypedPreference {
    public LongPreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    public long get() {
        return prefs.getLong(key, 0L);
    }

    public void set(long value) {
        edit().putLong(key, value).apply();
    }
}
