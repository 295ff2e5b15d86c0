package platform;

import android.content.Context;

public class ServiceAvailability {
    private final Context context;

    private ServiceAvailability(Context context) {
        this.context = context;
    }

    /**
     * Builds a new wrapper on every call; nothing is cached.
     */
    public static ServiceAvailability of(Context context) {
        return new ServiceAvailability(context);
    }

    /** An instant app cannot declare the receiver and service, so it is exempt from that check. */
    public boolean isExempt() {
        // PackageManager.isInstantApp() requires API level 26 or higher.
        return context.getPackageManager().isInstantApp();
    }
}
