/*
 * Robolectric tests of the upload side: UploadService start-up, its queued runnables, storing
 * properties for a known app (kind 5), and the job service that drives an upload.
 */
package app.tasks;

import static app.tasks.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.android.gms.measurement.internal.LocalMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import measurement.JobUploader;
import measurement.PropertyUpdate;
import measurement.ServiceRequest;
import measurement.TriggerUri;
import measurement.UploadService;

/** The upload side: kinds 17, 16, 5 and 15. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startUpDropsStaleTriggerUrisAndKeepsFirstRun() {
        UploadService first = new UploadService(app());
        idle(first);
        assertTrue(first.started);
        assertFalse(logged("Not all upload components initialized"));
        // The first start-up schedules a single pending job and records a nonzero first-run time.
        assertEquals(1, app().getSystemService(JobScheduler.class).getAllPendingJobs().size());
        long firstRun = first.uploadCounter.firstRunPref.get();
        assertNotEquals(0, firstRun);
        long now = System.currentTimeMillis();
        // Inserts rows 31 days old, 31 days ahead and 1 day old; the next start-up deletes the
        // first two and keeps only the recent row.
        for (Object[] row : new Object[][]{{"past", now - 31 * DAY}, {"future", now + 31 * DAY}, {"recent", now - DAY}}) {
            ContentValues values = new ContentValues();
            values.put("app_id", APP_ID);
            values.put("uri", (String) row[0]);
            values.put("timestamp_millis", (Long) row[1]);
            first.database.getDatabase().insert("trigger_uris", null, values);
        }

        UploadService second = new UploadService(app());
        idle(second);
        assertTrue(logged("Deleted stale trigger uris. rowsDeleted: 2"));
        List<TriggerUri> left = second.getTriggerUris(APP_ID);
        assertEquals(1, left.size());
        assertEquals("recent", left.get(0).uri);
        // The first-run time set by the first start-up is kept, not rewritten.
        assertEquals(firstRun, second.uploadCounter.firstRunPref.get());
    }

    @Test
    public void pendingRunnablesRunInOrder() {
        UploadService upload = new UploadService(app());
        List<String> ran = new ArrayList<>();
        // Runnables wrapped with the service run in the order they were posted, and none is left
        // in pendingTasks afterwards.
        upload.getWorker().post(new TaskRunnable(upload, () -> ran.add("a")));
        upload.getWorker().post(new TaskRunnable(upload, () -> ran.add("b")));
        idle(upload);
        assertEquals(Arrays.asList("a", "b"), ran);
        assertTrue(upload.pendingTasks.isEmpty());
    }

    @Test
    public void propertyIsStoredAndRemovedForAKnownApp() {
        UploadService upload = new UploadService(app());
        LocalMeasurementService service = new LocalMeasurementService(upload);
        // Registers the app id through consent, so property updates for it are accepted.
        service.setConsent(new ServiceRequest(APP_ID, "app.tasks", null));
        onWorker(upload, new TaskRunnable(new PropertyUpdate(APP_ID, "tier", "gold"), service, 5));
        assertEquals("gold", DatabaseUtils.stringForQuery(upload.database.getDatabase(),
                "SELECT value FROM user_attributes WHERE app_id = ? AND name = 'tier'", new String[]{APP_ID}));

        // A null value removes the property, and an app id never registered stores nothing, which
        // leaves the table empty.
        onWorker(upload, new TaskRunnable(new PropertyUpdate(APP_ID, "tier", null), service, 5));
        onWorker(upload, new TaskRunnable(new PropertyUpdate("1:100:android:unknown", "tier", "gold"), service, 5));
        assertEquals(0, DatabaseUtils.queryNumEntries(upload.database.getDatabase(), "user_attributes"));
    }

    @Test
    public void uploadJobFinishesAfterTheUploadSide() {
        JobUploader job = Robolectric.setupService(JobUploader.class);
        // Job id 2117 with empty extras; the remaining parameters are left null or false.
        JobParameters params = new JobParameters(null, null, 2117, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        // True means the job keeps running after onStartJob returns, so every looper is idled to
        // let the upload finish.
        assertTrue(job.onStartJob(params));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // After idling, the job is finished and the processed upload request has been logged.
        assertTrue(shadowOf(job).getIsJobFinished());
        assertTrue(logged("AppMeasurementJobService processed last Scion upload request."));
    }
}
