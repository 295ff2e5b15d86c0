package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Start-up data from the app: a consent bundle (zzg) and the origin of what it sets (zze). */
public class zzdz {
    public Bundle zzg;
    public String zze;
}
