package app.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import measurement.AppContext;
import measurement.InitParams;
import measurement.ServiceOwner;

/** Starts owners as the app does, runs work on their workers and reads the "FA" log. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Sets the app's manifest meta-data: a Boolean or a String. */
    static void metaData(String key, Object value) {
        // Edits Robolectric's internal package info directly, so the app reads this meta-data.
        ApplicationInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // An app without meta-data has null here.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (value instanceof Boolean) {
            info.metaData.putBoolean(key, (Boolean) value);
        } else {
            // Any other value must be a String, or the cast throws.
            info.metaData.putString(key, (String) value);
        }
    }

    static final String APP_ID = "1:100:android:a";

    /** Starts an app that has both permissions and a GMP app id. */
    static AppContext startApp() {
        grantAll();
        metaData("google_app_id", APP_ID);
        return start();
    }

    static AppContext start() {
        InitParams params = new InitParams();
        params.versionId = 7;
        AppContext appContext = new AppContext(app(), params);
        // Startup work is posted to the owner's worker. Idling runs it before this returns.
        idle(appContext);
        return appContext;
    }

    static void idle(ServiceOwner owner) {
        // Runs every task already due on the worker's looper, on this thread.
        shadowOf(owner.getWorker().handler.getLooper()).idle();
    }

    static void idleMain(long seconds) {
        // Advances the main looper's clock, running delayed work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the task on the owner's worker and waits; a failure there fails the caller. */
    static void onWorker(ServiceOwner owner, Runnable task) {
        // An array, so the lambda can store the failure.
        Throwable[] failure = new Throwable[1];
        owner.getWorker().post(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        idle(owner);
        if (failure[0] != null) {
            // Rethrown wrapped; callers read getCause() for the original failure.
            throw new IllegalStateException(failure[0]);
        }
    }

    static boolean logged(String text) {
        // Substring match over every "FA" log entry so far.
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }
}
