/*
 * Holds the app side's SharedPreferences: a main file behind typed per-key accessors, a secondary
 * file for the deferred-collection flag, and the default preferences. initialize must run before
 * any accessor, because every field is null until it opens the files. Trigger timestamps are
 * written as one key per source and read back by scanning every key of the main file.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.util.Map;

/** The app's measurement preferences, the default ones where TCF keys live, and a secondary file. */
public class PreferenceStore extends Component {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes.
     */
    private static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;
    /**
     * Prefix of the per-source keys; the source number follows it, as in trigger_timestamp_7.
     */
    private static final String TRIGGER_TIMESTAMP = "trigger_timestamp_";
    private SharedPreferences prefs;
    public SharedPreferences secondaryPrefs;
    public LongPreference firstOpen;
    public LongPreference sessionIdPref;
    public LongPreference lastActivityPref;
    public StringPreference instanceIdPref;
    public StringPreference rolloutsPref;
    public StringPreference pendingConsentPref;
    public BooleanPreference personalizedAdsPref;
    public BooleanPreference initCompletePref;
    public BundlePreference bundlePref;

    public PreferenceStore(AppContext owner) {
        super(owner, 1);
    }

    /** Opens the files; this is the store's only initialisation, counted by the caller. */
    @Override
    public void initialize() {
        prefs = getContext().getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
        secondaryPrefs = getContext().getSharedPreferences("measurement.prefs.secondary", Context.MODE_PRIVATE);
        firstOpen = new LongPreference(prefs, "first_open_time");
        sessionIdPref = new LongPreference(prefs, "session_id");
        lastActivityPref = new LongPreference(prefs, "last_activity_time");
        instanceIdPref = new StringPreference(prefs, "app_instance_id");
        rolloutsPref = new StringPreference(prefs, "feature_rollouts");
        pendingConsentPref = new StringPreference(prefs, "pending_consent");
        personalizedAdsPref = new BooleanPreference(prefs, "allow_personalized_ads");
        initCompletePref = new BooleanPreference(prefs, "init_complete");
        bundlePref = new BundlePreference(prefs, "default_event_parameters");
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public SharedPreferences getDefaultSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public ConsentState getConsentState() {
        // A missing consent source reads as 100; the stored settings string, possibly null, goes
        // to ConsentState.parse unchanged.
        return ConsentState.parse(prefs.getString("consent_settings", null), prefs.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        secondaryPrefs.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** Timestamps of the last registered trigger URI per source. */
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        // Every key with the prefix must end in an integer and hold a long, as setTriggerTimestamp
        // writes them; trigger_timestamp_7 becomes source 7.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(TRIGGER_TIMESTAMP)) {
                timestamps.put(Integer.parseInt(entry.getKey().substring(TRIGGER_TIMESTAMP.length())), (Long) entry.getValue());
            }
        }
        return timestamps;
    }

    public void setTriggerTimestamp(int source, long timestamp) {
        // One key per source, so a new timestamp for a source overwrites the old one.
        prefs.edit().putLong(TRIGGER_TIMESTAMP + source, timestamp).apply();
    }

    public boolean isSessionExpired(long now) {
        // Example: last activity 1,000,000 and now 2,900,000 gives 1,900,000 > 1,800,000, expired;
        // exactly thirty minutes is not. An unset time reads 0, so any real clock time counts as
        // expired.
        return now - lastActivityPref.get() > SESSION_TIMEOUT_MILLIS;
    }
}
