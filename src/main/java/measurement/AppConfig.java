/*
 * Reads the app's settings from its manifest meta-data. The meta-data is fetched from
 * PackageManager again on every call, so no value is cached. Typed getters sit on top of it. A
 * missing key gives null, UNINITIALIZED consent, the flag's own default, or false for the
 * registration-check skip.
 */
package measurement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

/** The app's settings, read from its manifest meta-data. */
public class AppConfig {
    /**
     * Read once, when the config is built, from a system property.
     */
    public final String debugApp = SystemProperties.get("debug.firebase.analytics.app", "");
    public AppProvider provider;
    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    /** The meta-data as it is now, so that a changed value is seen on the next read. */
    private Bundle metaData() {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: every setting keeps its default
        }
        // A missing package and an app without meta-data both give an empty bundle, so the getters
        // never see null.
        return data == null ? new Bundle() : data;
    }

    public Boolean getBoolean(String key) {
        Bundle metaData = metaData();
        // containsKey separates an absent key from a stored false. An absent key gives null, while
        // a key set to false gives FALSE.
        return metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    public String getString(String key) {
        return metaData().getString(key);
    }

    public ConsentStatus getConsentDefault(String key, boolean dma) {
        Boolean value = getBoolean(key);
        // A present true maps to GRANTED and a present false to DENIED. The dma argument plays no
        // part in the result.
        return value == null ? ConsentStatus.UNINITIALIZED : value ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    public boolean isFeatureEnabled(String appId, Flag<Boolean> flag) {
        Boolean value = getBoolean(flag.name);
        // A value in the manifest wins over the flag. flag.get(null) supplies the default only
        // when the key is absent.
        return value != null ? value : flag.get(null);
    }

    public boolean skipRegistrationCheck() {
        return Boolean.TRUE.equals(getBoolean("google_analytics_skip_registration_check"));
    }
}
