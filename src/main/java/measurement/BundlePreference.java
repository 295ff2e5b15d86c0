/*
 * Reads a Bundle of strings that is stored under one key as JSON text; each top-level JSON member
 * becomes one string entry.
 */
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** A bundle of strings stored as a JSON object. */
public class BundlePreference extends TypedPreference {
    public BundlePreference(SharedPreferences prefs, String key) {
        super(prefs, key);
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        // When no value is stored, the method returns an empty bundle.
        String json = prefs.getString(key, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    // getString turns non-string JSON values into text, so {"a":1} gives the entry
                    // "a" with the value "1".
                    bundle.putString(name, object.getString(name));
                }
            } catch (JSONException e) {
                // Unparsable JSON is logged as a warning, and the method returns the bundle as
                // filled so far, which is empty if parsing failed outright.
                Log.w("FA", "Unreadable stored bundle: " + key, e);
            }
        }
        return bundle;
    }
}
