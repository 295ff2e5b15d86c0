package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** Receives one result bundle from the measurement side; implemented by the caller. */
public interface BundleReceiver {
    /**
     * A failed delivery surfaces as RemoteException for the caller to handle.
     */
    void send(Bundle bundle) throws RemoteException;
}
