/*
 * Robolectric tests of measurement start-up, which begins when an AppContext is built and finishes
 * when its worker is idled. They cover stored ids and the first-open time, consent from the
 * manifest, a changed GMP app id and a missing permission.
 */
package app.tasks;

import static app.tasks.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import measurement.AppContext;
import measurement.LocalStore;

/** Kind 4: measurement start-up from new AppContext(...). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startsMeasurementOnce() {
        grantAll();
        metaData("google_app_id", "1:100:android:a");
        metaData("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1~2");
        AppContext app = start();

        assertTrue(logged("App measurement initialized, version: 114010"));
        assertFalse(logged("Not all components initialized"));
        assertTrue(app.ready);
        SharedPreferences prefs = app.preferences.getPrefs();
        assertEquals("1:100:android:a", prefs.getString("gmp_app_id", null));
        assertEquals("ca-app-pub-1~2", prefs.getString("admob_app_id", null));
        // The first-open time kept on the AppContext is the same one written to the preferences.
        assertEquals(app.firstOpenTime, prefs.getLong("first_open_time", 0));
        assertEquals(Boolean.TRUE, app.preferences.initCompletePref.get());
        // Consent read back from preferences matches what the event processor holds, compared by
        // serialized form.
        assertEquals(app.preferences.getConsentState().serialize(), app.eventProcessor.consent.serialize());

        // A TCF string written to the default preferences after start-up is expected to reach the
        // event processor once the main looper advances one second and the worker is idled.
        app.preferences.getDefaultSharedPrefs().edit().putString("IABTCF_TCString", "CPx").commit();
        idleMain(1);
        idle(app);
        assertEquals("CPx", app.eventProcessor.tcfData);

        // A second kind-4 start-up on the worker throws; onWorker wraps the failure, so the
        // original message is in the cause.
        Exception twice = assertThrows(IllegalStateException.class, () -> onWorker(app, new TaskRunnable(new measurement.InitParams(), app, 4)));
        assertEquals("Can't initialize twice", twice.getCause().getMessage());
    }

    @Test
    public void changedAppIdResetsStoredState() throws Exception {
        grantAll();
        metaData("google_app_id", "1:100:android:new");
        // Stored state from a different GMP app id, plus an existing database, sets up the reset
        // case.
        app().getSharedPreferences("measurement.prefs", 0).edit().putString("gmp_app_id", "1:100:android:old")
                .putBoolean("measurement_enabled", false).putString("app_instance_id", "old-id").putLong("session_id", 5).commit();
        app().openOrCreateDatabase(LocalStore.DATABASE, 0, null).close();
        AppContext app = start();

        assertTrue(logged("Rechecking which service to use due to a GMP App Id change"));
        SharedPreferences prefs = app.preferences.getPrefs();
        // The session id is dropped, but the disabled measurement flag survives the reset.
        assertFalse(prefs.contains("session_id"));
        assertFalse(prefs.getBoolean("measurement_enabled", true));
        assertEquals("1:100:android:new", prefs.getString("gmp_app_id", null));
        assertEquals(app.firstOpenTime, prefs.getLong("first_open_time", 0));
        assertNull(app.preferences.instanceIdPref.get());
        // The local database is deleted, and the bridge ends up connected to a service.
        assertFalse(app().getDatabasePath(LocalStore.DATABASE).exists());
        assertNotNull(app.serviceBridge.service);
    }

    @Test
    public void manifestConsentDeniedClearsInstanceId() {
        grantAll();
        metaData("google_app_id", "1:100:android:a");
        metaData("google_analytics_default_allow_analytics_storage", false);
        app().getSharedPreferences("measurement.prefs", 0).edit().putString("app_instance_id", "old-id").commit();
        AppContext app = start();

        // The manifest default is recorded with consent source -10; 100 is only the fallback used
        // when nothing is stored.
        assertEquals(-10, app.preferences.getPrefs().getInt("consent_source", 100));
        assertFalse(app.preferences.getConsentState().isGranted(measurement.ConsentType.ANALYTICS_STORAGE));
        // Denied analytics storage clears both the stored instance id and the event processor's
        // copy.
        assertNull(app.preferences.instanceIdPref.get());
        assertNull(app.eventProcessor.instanceId);
    }

    @Test
    public void missingPermissionIsLoggedAndStartupCompletes() {
        // Grants only network-state access, so only the INTERNET permission is missing.
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AppContext app = start();

        assertTrue(logged("App is missing INTERNET permission"));
        assertFalse(logged("App is missing ACCESS_NETWORK_STATE permission"));
        assertTrue(logged("Uploading is not possible. App measurement disabled"));
        // Start-up still completes although uploading is disabled.
        assertEquals(Boolean.TRUE, app.preferences.initCompletePref.get());
    }
}
