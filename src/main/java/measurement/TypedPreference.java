/*
 * Base for the typed wrappers: keeps the file and key, and edit gives subclasses a fresh editor
 * per write.
 */
package measurement;

import android.content.SharedPreferences;

/** One key of a preferences file. */
abstract class TypedPreference {
    final SharedPreferences prefs;
    final String key;

    TypedPreference(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
