package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.GmpAppIdReceiver;

import measurement.AppContext;

/** The service's entry points for the app's AppContext. */
public class AppMeasurementDynamiteService {
    public AppContext appContext;

    /** On the worker: answers the receiver with the app's GMP app id under "r". */
    public static void sendGmpAppId(AppMeasurementDynamiteService service, GmpAppIdReceiver receiver) {
        Bundle bundle = new Bundle();
        // requireAppMetadata throws IllegalStateException while metadata is missing or
        // unregistered, and the receiver then gets no answer.
        bundle.putString("r", service.appContext.requireAppMetadata().getGmpAppId());
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            service.appContext.eventLog.error.logValue("Failed to return GMP app id", e);
        }
    }
}
