/*
 * Answers questions about the running package and the platform for the app side, mostly through
 * PackageManager, and replies to wrapper receivers with bundles. The version is cached only by
 * initUtils, so that must run before apkVersion is read. The static component checks need only a
 * Context, and no instance is required for them.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

public class ManagerUtils extends Component {
    /**
     * Stays 0 when initUtils has not run or the package lookup failed.
     */
    private int apkVersion;

    public ManagerUtils(AppContext owner) {
        super(owner, 1);
    }

    /** Reads the version of the package that runs the measurement service: this app. */
    public void initUtils() {
        try {
            apkVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            getEventLog().warning.logValue("Package not found", getContext().getPackageName());
        }
    }

    public int apkVersion() {
        return apkVersion;
    }

    public AppConfig config() {
        return owner.getConfig();
    }

    public boolean matchesDebugApp(String appPackage, String debugApp) {
        // An empty or null debug app never matches; otherwise the two package names must be
        // exactly equal.
        return !TextUtils.isEmpty(debugApp) && debugApp.equals(appPackage);
    }

    /** 1 when the platform's ad-services measurement API can register trigger URIs, else 0. */
    public long triggerSupportLevel() {
        // The SDK check comes first, so MeasurementManager is only looked up on API 33 and newer,
        // where the class exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getContext().getSystemService(MeasurementManager.class) != null ? 1 : 0;
    }

    public boolean hasPermission(String permission) {
        // Also true when this process itself holds the permission, not only when an IPC caller
        // does.
        return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, AppReceiver.class, false);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, JobUploader.class, true);
    }

    private static boolean isEnabled(Context context, Class<?> type, boolean service) {
        ComponentName name = new ComponentName(context, type);
        try {
            PackageManager manager = context.getPackageManager();
            // Services and receivers need different lookups; a component missing from the manifest
            // throws NameNotFoundException and is reported as disabled.
            ComponentInfo info = service ? manager.getServiceInfo(name, 0) : manager.getReceiverInfo(name, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Compares the GMP app ids when there is one, else the AdMob ones; nothing stored is no change. */
    public static boolean appIdChanged(String appId, String storedAppId, String admobAppId, String storedAdmobAppId) {
        // Example: app id "a" with stored "b" is a change, but with nothing stored it is not.
        // Without an app id, AdMob "x" against stored "y" is a change, and an empty stored AdMob
        // id never is.
        if (!TextUtils.isEmpty(appId)) {
            return !TextUtils.isEmpty(storedAppId) && !appId.equals(storedAppId);
        }
        return !TextUtils.isEmpty(storedAdmobAppId) && !storedAdmobAppId.equals(admobAppId);
    }

    /** Answers a receiver with a long value under "r". */
    public void sendLong(BundleReceiver receiver, Long value) {
        Bundle bundle = new Bundle();
        // value must not be null: putLong takes a primitive, so the Long is unboxed here.
        bundle.putLong("r", value);
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            // If the receiver's process is gone, no answer arrives and the failure is only logged.
            getEventLog().warning.logValue("Error returning long value to wrapper", e);
        }
    }
}
