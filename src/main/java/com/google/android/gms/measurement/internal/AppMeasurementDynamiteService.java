package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdr;

import measurement.AppContext;

/** The service's entry points for the app's AppContext (a). */
public class AppMeasurementDynamiteService {
    public AppContext a;

    /** On the worker: answers the receiver with the app's GMP app id under "r". */
    public static void $r8$lambda$W3cgi1t5N0SU6fYxM9Fsh5qQfPc(AppMeasurementDynamiteService service, zzdr receiver) {
        Bundle bundle = new Bundle();
        bundle.putString("r", service.a.requireAppMetadata().getGmpAppId());
        try {
            receiver.zza(bundle);
        } catch (RemoteException e) {
            service.a.eventLog.error.logValue("Failed to return GMP app id", e);
        }
    }
}
