/*
 * Tests each worker job that TaskRunnable picks by its integer kind, one test per kind. Each test
 * starts a fresh app context with startApp from TestSupport, runs the job through onWorker and
 * asserts right afterwards. The checks are the job's visible effects: stored preferences, fields
 * on EventProcessor, bundles passed to receivers, and log lines matched with logged. Some tests
 * set processor fields such as registering, backoff and the pending queue by hand, to reach states
 * that would otherwise need a real trigger registration.
 */
package app.tasks;

import static app.tasks.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.GmpAppIdReceiver;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.LocalMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import callbacks.CallbackHolder;
import measurement.AppContext;
import measurement.ConsentSettings;
import measurement.ConsentState;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.EventProcessor;
import measurement.ScheduledAction;
import measurement.TriggerUri;
import measurement.UploadService;

/** The app side's worker jobs: kinds 3, 6, 7, 8, 9, 10, 11, 13 and 18. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
    @Test
    public void scheduledActionMovesToWorkerAndFiresOnce() {
        AppContext app = startApp();
        List<Looper> firedOn = new ArrayList<>();
        ScheduledAction action = new ScheduledAction(app) {
            @Override
            public void fire() {
                firedOn.add(Looper.myLooper());
            }
        };
        // After the main looper and the app are idled, fire has run exactly once, and it ran on
        // the looper of settingsHelper.handler rather than the main looper.
        action.schedule(1000);
        idleMain(1);
        idle(app);
        assertEquals(Arrays.asList(app.settingsHelper.handler.getLooper()), firedOn);

        // Running the kind-3 job again with an action that has already fired leaves the count at
        // 1.
        onWorker(app, new TaskRunnable(app, action, 3));
        assertEquals(1, firedOn.size());
    }

    @Test
    public void dynamiteServiceAnswersWithGmpAppId() {
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService();
        service.appContext = startApp();
        Bundle[] answer = new Bundle[1];
        // The receiver gets a bundle whose "r" key holds the same APP_ID that startApp set up.
        onWorker(service.appContext, new TaskRunnable(service, (GmpAppIdReceiver) bundle -> answer[0] = bundle, 6));
        assertEquals(APP_ID, answer[0].getString("r"));
    }

    @Test
    public void changedTrackedIdRefreshesMetadata() {
        AppContext app = startApp();
        // The manifest value changes before either job runs, so each assertion shows whether the
        // job reread the metadata.
        metaData("google_app_id", "1:100:android:b");
        onWorker(app, new TaskRunnable(app.eventProcessor, "id-1", 7));
        // With the first tracked id the gmp app id is still APP_ID, so the new manifest value has
        // not been read yet; only the change to "id-2" below picks it up.
        assertEquals(APP_ID, app.appMetadata.getGmpAppId());
        onWorker(app, new TaskRunnable(app.eventProcessor, "id-2", 7));
        assertEquals("id-2", app.appMetadata.trackedId);
        assertEquals("1:100:android:b", app.appMetadata.getGmpAppId());
    }

    @Test
    public void onlyNewerTriggerUrisAreQueuedAndRegistered() {
        AppContext app = startApp();
        EventProcessor processor = app.eventProcessor;
        // Stored timestamp 100 for key 1 decides the split. seen has timestamp 100, which is not
        // newer, so it is dropped. newer has 200, which is greater than 100, so it goes to
        // registration. other uses key 2, which has no stored timestamp, and stays pending.
        app.preferences.setTriggerTimestamp(1, 100);
        TriggerUri seen = new TriggerUri("https://a.test/seen", 1, 100);
        TriggerUri newer = new TriggerUri("https://a.test/newer", 1, 200);
        TriggerUri other = new TriggerUri("https://b.test/first", 2, 50);
        onWorker(app, new TaskRunnable(processor, Arrays.asList(seen, newer, other), 8));

        // newer went to the platform, which has no ad-services here and fails it
        assertEquals(Arrays.asList(other), new ArrayList<>(processor.pendingTriggers()));
        assertTrue(logged("registerTrigger failed: java.lang.IllegalStateException: Unable to find the service"));
        // After the failed registration, registering is false again.
        assertFalse(processor.registering);
    }

    @Test
    public void sessionIdNeedsConsentAndALiveSession() {
        AppContext app = startApp();
        List<Bundle> answers = new ArrayList<>();
        BundleReceiver receiver = answers::add;
        // startApp leaves a nonzero session id, so the first answer can be matched against it.
        long sessionId = app.preferences.sessionIdPref.get();
        assertNotEquals(0, sessionId);
        onWorker(app, new TaskRunnable(receiver, app.eventProcessor, 9));
        assertEquals(sessionId, answers.get(0).getLong("r"));

        // With last activity set to 0 the session no longer counts as live, and the job hands the
        // receiver null.
        app.preferences.lastActivityPref.set(0);
        onWorker(app, new TaskRunnable(receiver, app.eventProcessor, 9));
        assertNull(answers.get(1));

        EnumMap<ConsentType, ConsentStatus> denied = new EnumMap<>(ConsentType.class);
        denied.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
        // Analytics storage is denied on the worker before the next job, so the session id is
        // withheld and the log explains why.
        onWorker(app, () -> app.eventProcessor.applyConsent(new ConsentState(denied, 0), true));
        onWorker(app, new TaskRunnable(receiver, app.eventProcessor, 9));
        assertNull(answers.get(2));
        assertTrue(logged("Analytics storage consent denied; will not get session id"));
    }

    @Test
    public void dmaConsentIsStoredAndSyncedUnlessLowerPrecedence() {
        AppContext app = startApp();
        // The bridge connects first so that the consent sync can reach the LocalMeasurementService
        // whose upload service is read below.
        onWorker(app, app.serviceBridge::connectIfNeeded);
        onWorker(app, new TaskRunnable(new ConsentSettings(true, 20, null, null), app.eventProcessor, 10));
        assertEquals("20;001", app.preferences.getPrefs().getString("dma_consent_settings", null));
        assertTrue(logged("Setting DMA consent(FE): 20;001"));
        UploadService upload = ((LocalMeasurementService) app.serviceBridge.service).uploadService;
        // The upload service is idled so the synced request exists before it is looked up by
        // APP_ID.
        idle(upload);
        assertEquals("20;001", upload.findRequest(APP_ID).dmaConsent);

        // The proposed source 30 loses against the stored source 20, which is logged as lower
        // precedence, so a larger number ranks lower here. The stored string stays the same.
        onWorker(app, new TaskRunnable(new ConsentSettings(false, 30, null, null), app.eventProcessor, 10));
        assertTrue(logged("Lower precedence consent source ignored, proposed source: 30"));
        assertEquals("20;001", app.preferences.getPrefs().getString("dma_consent_settings", null));
    }

    @Test
    public void measurementEnabledIsStored() {
        AppContext app = startApp();
        // Kind 11 takes a Boolean, and isEnabled follows it in both directions.
        onWorker(app, new TaskRunnable(Boolean.FALSE, app.eventProcessor, 11));
        assertFalse(app.isEnabled());
        onWorker(app, new TaskRunnable(Boolean.TRUE, app.eventProcessor, 11));
        assertTrue(app.isEnabled());
    }

    @Test
    public void onlyOneInterceptorAtATime() throws Exception {
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService();
        service.appContext = startApp();
        CallbackHolder first = new CallbackHolder(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        CallbackHolder second = new CallbackHolder(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        onWorker(service.appContext, new TaskRunnable(first, service, 13));
        // Setting the same holder a second time is accepted and changes nothing.
        onWorker(service.appContext, new TaskRunnable(first, service, 13));
        assertSame(first, service.appContext.eventProcessor.interceptor);

        // A different holder is refused while one is set. The IllegalStateException comes out of
        // onWorker, and the job's own message is on its cause.
        Exception refused = assertThrows(IllegalStateException.class, () -> onWorker(service.appContext, new TaskRunnable(second, service, 13)));
        assertEquals("EventInterceptor already set.", refused.getCause().getMessage());
        // Passing null clears the interceptor.
        onWorker(service.appContext, new TaskRunnable(null, service, 13));
        assertNull(service.appContext.eventProcessor.interceptor);
    }

    @Test
    public void registrationOutcomeReachesTheProcessor() {
        AppContext app = startApp();
        EventProcessor processor = app.eventProcessor;
        // The holder ties the processor to a trigger with key 3 and timestamp 500. The lines below
        // fake a registration in flight with backoff 8 and one queued trigger.
        CallbackHolder holder = new CallbackHolder(processor, new TriggerUri("https://a.test/t", 3, 500));
        processor.registering = true;
        processor.backoff = 8;
        processor.pendingTriggers().add(new TriggerUri("https://a.test/next", 4, 1));
        onWorker(app, new TaskRunnable(CompletableFuture.completedFuture("ok"), holder, 18));
        assertTrue(logged("Successfully registered trigger URI: https://a.test/t"));
        // On success backoff drops from 8 to 1, 500 is stored for key 3, and the queue is emptied.
        assertEquals(1, processor.backoff);
        assertEquals(Long.valueOf(500), app.preferences.getTriggerTimestamps().get(3));
        assertTrue(processor.pendingTriggers().isEmpty());

        // A failed future is logged together with its exception's toString.
        onWorker(app, new TaskRunnable(CompletableFuture.failedFuture(new RuntimeException("boom")), holder, 18));
        assertTrue(logged("registerTrigger failed: java.lang.RuntimeException: boom"));
        // toString shows only the holder, because the first argument is null here.
        assertEquals("TaskRunnable{" + holder + "}", new TaskRunnable(null, holder, 18).toString());
    }
}
