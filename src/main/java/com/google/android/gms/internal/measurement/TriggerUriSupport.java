package com.google.android.gms.internal.measurement;

import android.os.Build;

public final class TriggerUriSupport {
    private TriggerUriSupport() {
    }

    /** Whether trigger URIs can be used: the platform's ad-services API came with API 33. */
    public static boolean isEnabled() {
        // Below API 33 this is false and trigger URIs go unused.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
