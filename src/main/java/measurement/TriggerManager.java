package measurement;

import com.google.android.gms.internal.measurement.UploadEligibility;

/** Schedules client uploads with the job service. */
public class TriggerManager extends Component {
    public TriggerManager(AppContext owner) {
        super(owner, 2);
    }

    /** Logs whether uploads can be scheduled at all. */
    public void initTriggers() {
        getEventLog().verbose.logValue("Client upload eligibility", getUploadEligibility());
    }

    public UploadEligibility getUploadEligibility() {
        // Only the job service's enabled state decides; platform trigger support is not consulted.
        return ManagerUtils.isServiceEnabled(getContext()) ? UploadEligibility.CLIENT_UPLOAD_ELIGIBLE : UploadEligibility.JOB_SERVICE_NOT_ENABLED;
    }

    public void scheduleUpload(long delayMillis) {
        // The job id is the same every time, so a new delay replaces a pending upload.
        JobUploader.schedule(getContext(), delayMillis);
    }
}
