package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Start-up data from the app: a consent bundle and the origin of what it sets. */
public class InitData {
    public Bundle bundle;
    /**
     * Names where the settings in bundle came from.
     */
    public String origin;
}
