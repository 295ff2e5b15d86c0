package com.google.android.gms.internal.measurement;

/** A result receiver of the dynamite service; answered with the GMP app id in one bundle. */
public interface GmpAppIdReceiver extends BundleReceiver {
}
