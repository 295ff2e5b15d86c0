package measurement;

/** A consent write that is still pending in the preferences. */
public class ConsentWriter {
    public final AppContext appContext;

    public ConsentWriter(AppContext appContext) {
        this.appContext = appContext;
    }

    public boolean hasPending() {
        return appContext.preferences.pendingConsentPref.get() != null;
    }

    /** A pending consent that is already the stored one needs no write. */
    public boolean shouldClear() {
        // Call hasPending first; with nothing pending, get() is null and this throws
        // NullPointerException.
        return appContext.preferences.pendingConsentPref.get().equals(appContext.preferences.getPrefs().getString("consent_settings", null));
    }
}
