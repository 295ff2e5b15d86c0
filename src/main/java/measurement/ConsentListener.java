package measurement;

import android.content.SharedPreferences;

/** Reads TCF data again on the worker when a TCF key of the default preferences changes. */
public class ConsentListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public EventProcessor processor;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // A null key, as sent when preferences are cleared, and keys without the TCF prefix are
        // ignored.
        if (key != null && key.startsWith("IABTCF_")) {
            processor.tcfTask.schedule(0);
        }
    }
}
