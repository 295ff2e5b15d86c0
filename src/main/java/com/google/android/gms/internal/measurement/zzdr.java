package com.google.android.gms.internal.measurement;

/** A result receiver of the dynamite service; like zzdq it takes one bundle. */
public interface zzdr extends zzdq {
}
