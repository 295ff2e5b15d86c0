package measurement;

import com.google.android.gms.internal.measurement.zzgf;

/** Schedules client uploads with the job service. */
public class TriggerManager extends Component {
    public TriggerManager(AppContext owner) {
        super(owner, 2);
    }

    /** Logs whether uploads can be scheduled at all. */
    public void initTriggers() {
        zzj().verbose.logValue("Client upload eligibility", getUploadEligibility());
    }

    public zzgf.zzo.zza getUploadEligibility() {
        return ManagerUtils.isServiceEnabled(zza()) ? zzgf.zzo.zza.CLIENT_UPLOAD_ELIGIBLE : zzgf.zzo.zza.JOB_SERVICE_NOT_ENABLED;
    }

    public void scheduleUpload(long delayMillis) {
        JobUploader.schedule(zza(), delayMillis);
    }
}
