package com.google.android.gms.internal.measurement;

/** Whether the client can upload through the job service. */
public enum UploadEligibility {
    /**
     * JOB_SERVICE_NOT_ENABLED means the job service is off for uploads.
     */
    CLIENT_UPLOAD_ELIGIBLE, JOB_SERVICE_NOT_ENABLED
}
