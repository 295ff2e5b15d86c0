/*
 * Robolectric tests of a started app's ServiceBridge, run on the app's worker: sending the current
 * screen (kind 12), handling a service disconnect (kind 14), and holding tasks until
 * connectIfNeeded supplies a local service. That service's upload side has its own worker, which
 * each test must idle.
 */
package app.tasks;

import static app.tasks.TestSupport.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.os.Bundle;

import com.google.android.gms.measurement.internal.LocalMeasurementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import measurement.AppContext;
import measurement.MeasurementServiceApi;
import measurement.ScreenEvent;
import measurement.ServiceBridge;
import measurement.ServiceHolder;
import measurement.ServiceRequest;
import measurement.ServiceTask;
import measurement.UploadService;

/** Kinds 12 and 14, and tasks that wait for the service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBridgeTest {
    @Test
    public void currentScreenReachesTheServiceOnlyWhenConnected() {
        AppContext app = startApp();
        ServiceBridge bridge = app.serviceBridge;
        ScreenEvent screen = new ScreenEvent();
        screen.screenId = 9;
        screen.screenName = "Home";
        screen.screenClass = "HomeActivity";
        onWorker(app, new TaskRunnable(screen, bridge, 12));
        // No service is connected yet, so the send is only logged as failed and no send time is
        // recorded.
        assertTrue(logged("Failed to send current screen to service"));
        assertEquals(0, bridge.screenSentAt);

        onWorker(app, bridge::connectIfNeeded);
        onWorker(app, new TaskRunnable(screen, bridge, 12));
        UploadService upload = ((LocalMeasurementService) bridge.service).uploadService;
        // The upload side handles the screen on its own worker, so that worker is idled before the
        // bundle is read.
        idle(upload);
        Bundle sent = upload.currentScreen;
        assertEquals(9, sent.getLong("screen_id"));
        assertEquals("Home", sent.getString("screen_name"));
        assertEquals("HomeActivity", sent.getString("screen_class"));
        assertEquals("app.tasks", sent.getString("package_name"));
        assertNotEquals(0, bridge.screenSentAt);

        // A null screen still reaches the service, this time with no screen name.
        onWorker(app, new TaskRunnable(null, bridge, 12));
        idle(upload);
        assertNull(upload.currentScreen.getString("screen_name"));
    }

    @Test
    public void disconnectReconnectsOnlyWhenAServiceWasHeld() {
        AppContext app = startApp();
        ServiceBridge bridge = app.serviceBridge;
        onWorker(app, bridge::connectIfNeeded);
        MeasurementServiceApi before = bridge.service;
        ComponentName name = new ComponentName(app(), "measurement.MeasurementService");
        // With a service held, the disconnect is logged and a fresh service object replaces the
        // old one.
        onWorker(app, new TaskRunnable(name, new ServiceHolder(bridge), 14));
        assertTrue(logged("Disconnected from device MeasurementService: ComponentInfo{app.tasks/measurement.MeasurementService}"));
        assertNotNull(bridge.service);
        assertNotSame(before, bridge.service);

        // After resetConnection no service is held, so the disconnect leaves the bridge without
        // one.
        onWorker(app, bridge::resetConnection);
        onWorker(app, new TaskRunnable(name, new ServiceHolder(bridge), 14));
        assertNull(bridge.service);
    }

    @Test
    public void queuedTasksRunWhenTheBridgeConnects() {
        // Default event parameters stored as JSON before start-up are expected to reach the
        // service once it connects.
        app().getSharedPreferences("measurement.prefs", 0).edit().putString("default_event_parameters", "{\"tier\":\"gold\"}").commit();
        AppContext app = startApp();
        ServiceBridge bridge = app.serviceBridge;
        ServiceRequest request = new ServiceRequest(APP_ID, "app.tasks", "10;001");
        // With no service yet, runOrQueue holds the task instead of running it.
        onWorker(app, () -> bridge.runOrQueue(new ServiceTask(bridge, request, 4)));
        assertNull(bridge.service);

        onWorker(app, bridge::connectIfNeeded);
        UploadService upload = ((LocalMeasurementService) bridge.service).uploadService;
        idle(upload);
        assertEquals("gold", upload.defaultEventParameters.getString("tier"));
        // The DMA consent string from the queued request is stored for the app id on the upload
        // side.
        assertEquals("10;001", upload.findRequest(APP_ID).dmaConsent);
    }
}
