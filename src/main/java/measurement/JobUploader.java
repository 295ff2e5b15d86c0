/*
 * Runs uploads as a JobScheduler job. The static schedule call registers a one-off job with a
 * minimum delay. When it starts, this service posts a task onto the worker of the UploadService it
 * built in onCreate. Returning true keeps the job open until finishJob calls jobFinished.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.tasks.TaskRunnable;
import platform.JobServiceCallback;

/** The app's upload job: the upload side processes its pending work, then kind 15 ends the job. */
public class JobUploader extends JobService {
    private static final int JOB_ID = 2117;
    private UploadService uploadService;

    public static void schedule(Context context, long delayMillis) {
        // One fixed job id, so scheduling again replaces a pending job with that id rather than
        // adding a second one.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobUploader.class)).setMinimumLatency(delayMillis).build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadService = new UploadService(getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        uploadService.getWorker().post(new TaskRunnable(uploadService, new TaskRunnable(new JobServiceCallback(this), params, 15)));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped job is not rescheduled, matching the false passed to jobFinished.
        return false;
    }

    public void finishJob(JobParameters params) {
        jobFinished(params, false);
    }
}
