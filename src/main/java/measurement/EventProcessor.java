/*
 * Keeps the app side's consent, DMA consent, user property, TCF, session and measurement-enabled
 * state, writing through the PreferenceStore's SharedPreferences. It also registers trigger URIs
 * with the platform's MeasurementManager. Most methods first check that they run on the worker
 * thread, and registration returns there too. processTriggers takes one queued TriggerUri, sets
 * registering and calls registerTrigger. The platform's outcome completes a CompletableFuture, and
 * that completion posts a TaskRunnable carrying a CallbackHolder back to the worker. The
 * registering flag keeps one registration in flight until it is cleared.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.OutcomeReceiver;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import app.tasks.TaskRunnable;
import callbacks.CallbackHolder;
import session.SessionHelper;

/** The app side's consent, session, TCF and trigger URI handling; it runs on the worker. */
public class EventProcessor extends Component {
    public final ConsentWriter consentWriter;
    private final SessionHelper sessionHelper;
    /**
     * Trigger URIs waiting for registration, taken in arrival order. ArrayDeque has no locking of
     * its own, and processTriggers reads it only after the worker-thread check.
     */
    private final Queue<TriggerUri> pendingTriggers = new ArrayDeque<>();
    public SharedPreferences.OnSharedPreferenceChangeListener tcfListener;
    public ConsentTask tcfTask;
    public ConsentTask triggerTask;
    public EventInterceptor interceptor;
    public ConsentState consent;
    public String instanceId;
    public String tcfData;
    /**
     * True while a registerTrigger call is outstanding. processTriggers does nothing while it is
     * set, and CallbackHolder.onFailure resets it.
     */
    public boolean registering;
    public int backoff = 1;

    public EventProcessor(AppContext owner) {
        super(owner, 1);
        consentWriter = new ConsentWriter(owner);
        sessionHelper = new SessionHelper(owner);
    }

    public PreferenceStore preferences() {
        // The cast always succeeds, because the constructor only accepts an AppContext as owner.
        return ((AppContext) owner).preferences;
    }

    public AppMetadata appMetadata() {
        // Returns whatever is assigned, possibly null. Unlike AppContext.requireAppMetadata, it
        // makes no check.
        return ((AppContext) owner).appMetadata;
    }

    public ServiceBridge serviceBridge() {
        return ((AppContext) owner).serviceBridge;
    }

    public SessionHelper sessionHelper() {
        return sessionHelper;
    }

    public Queue<TriggerUri> pendingTriggers() {
        return pendingTriggers;
    }

    /** Makes the state current, and stores it when persist is set. */
    public void applyConsent(ConsentState state, boolean persist) {
        checkOnWorkerThread();
        if (persist) {
            // The encoded statuses and their source go through one editor and are applied
            // asynchronously. For example, an empty state from source 100 stores "000" and 100.
            preferences().getPrefs().edit().putString("consent_settings", state.serialize()).putInt("consent_source", state.source).apply();
        }
        // The in-memory state changes even when persist is false, so it can differ from what is
        // stored.
        consent = state;
    }

    public void setConsent(ConsentState state) {
        // Unlike applyConsent, this skips the worker check and never writes to preferences.
        consent = state;
    }

    public void applyDmaConsent(ConsentSettings settings, boolean persist) {
        checkOnWorkerThread();
        if (persist) {
            // With persist false this method does nothing, since DMA settings keep no in-memory
            // copy here.
            preferences().getPrefs().edit().putString("dma_consent_settings", settings.serialized).apply();
        }
    }

    /** Keeps a user property; the personalized ads choice is stored with the preferences. */
    public void setUserProperty(String origin, String name, String value, boolean fromApp, long timestamp) {
        checkOnWorkerThread();
        getEventLog().verbose.logValues("Setting user property", name, value);
        // Only this property name is written to preferences; other names are only logged.
        // Boolean.valueOf gives false for null and for any text other than "true", ignoring case.
        if ("allow_personalized_ads".equals(name)) {
            preferences().personalizedAdsPref.set(Boolean.valueOf(value));
        }
    }

    /** Reads the TC string from the default preferences. */
    public void updateTcf() {
        checkOnWorkerThread();
        // A missing key sets tcfData to null, replacing any earlier value.
        tcfData = preferences().getDefaultSharedPrefs().getString("IABTCF_TCString", null);
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /** Starts a session when the last one has expired, and marks the app active now. */
    public void enableCollection() {
        checkOnWorkerThread();
        PreferenceStore preferences = preferences();
        long now = System.currentTimeMillis();
        // Session ids are whole seconds, so at now = 90,500 ms the new id is 90.
        if (preferences.isSessionExpired(now)) {
            preferences.sessionIdPref.set(now / 1000);
        }
        // Written on every call and after the expiry check, so that check sees the state from
        // before this call.
        preferences.lastActivityPref.set(now);
    }

    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        checkOnWorkerThread();
        getEventLog().verbose.logValue("Setting measurement enabled", enabled);
        if (persist) {
            // A null value removes the key, so isEnabled falls back to true. With persist false,
            // only the log line is written.
            SharedPreferences.Editor editor = preferences().getPrefs().edit();
            (enabled == null ? editor.remove("measurement_enabled") : editor.putBoolean("measurement_enabled", enabled)).apply();
        }
    }

    /**
     * Registers the next queued trigger URI with the platform, one at a time; the outcome comes back
     * to the worker as kind 18.
     */
    public void processTriggers() {
        checkOnWorkerThread();
        // Returns early while a registration is in flight, when the queue is empty, or when the
        // support level is anything but 1. In each case any queued trigger stays queued for a
        // later call.
        if (registering || pendingTriggers.isEmpty() || ((AppContext) owner).managerUtils.triggerSupportLevel() != 1) {
            return;
        }
        // poll removes the trigger before registration starts, so nothing here puts it back if
        // registration fails.
        TriggerUri trigger = pendingTriggers.poll();
        registering = true;
        CompletableFuture<Object> future = new CompletableFuture<>();
        CallbackHolder holder = new CallbackHolder(this, trigger);
        // whenComplete runs on the thread that completes the future, which here is the thread
        // delivering the platform's outcome. That is why the result is posted back to the worker
        // as a kind 18 task carrying the future and holder.
        future.whenComplete((result, error) -> owner.getWorker().post(new TaskRunnable(future, holder, 18)));
        // Runnable::run runs the OutcomeReceiver directly on the platform's delivering thread, and
        // the receiver only completes the future.
        getContext().getSystemService(MeasurementManager.class).registerTrigger(Uri.parse(trigger.uri), Runnable::run,
                new OutcomeReceiver<Object, Exception>() {
                    @Override
                    public void onResult(Object result) {
                        future.complete(result);
                    }

                    @Override
                    public void onError(Exception error) {
                        future.completeExceptionally(error);
                    }
                });
    }
}
