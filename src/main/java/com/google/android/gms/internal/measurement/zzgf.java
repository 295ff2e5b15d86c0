package com.google.android.gms.internal.measurement;

public final class zzgf {
    public static final class zzo {
        /** Whether the client can upload through the job service. */
        public enum zza {
            CLIENT_UPLOAD_ELIGIBLE, JOB_SERVICE_NOT_ENABLED
        }
    }
}
