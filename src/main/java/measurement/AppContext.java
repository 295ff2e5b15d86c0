/*
 * Builds the app side of measurement in its constructor. It creates the config, log, worker
 * (SettingsHelper), manager utilities, preferences, event processor and ads controller, then
 * initialises the log, worker, processor and ads controller. The start-up task is posted last.
 * Components report progress through addComponents, which adds the initialisations each one
 * expects and counts the ones it completes. The static checks guard access to components.
 * Metadata, environment, local store, bridge and trigger manager are not set here.
 */
package measurement;

import android.Manifest;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import app.tasks.TaskRunnable;

/** The app side of measurement. Constructing it starts it: kind 4 runs on its worker. */
public class AppContext implements ServiceOwner {
    public final Context context;
    public final AppConfig config;
    public final long firstOpenTime = System.currentTimeMillis();
    /**
     * Raised by one each time a component finishes its first initialisation. expectedComponents
     * holds the total that components announced when they were built.
     */
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public int expectedComponents;
    public String customAppId;
    public boolean ready;
    public final EventLog eventLog;
    public final SettingsHelper settingsHelper;
    public final ManagerUtils managerUtils;
    public final PreferenceStore preferences;
    public final EventProcessor eventProcessor;
    public final AdsController adsController;
    public EnvironmentInfo environmentInfo;
    public AppMetadata appMetadata;
    public LocalStore localStore;
    public ServiceBridge serviceBridge;
    public TriggerManager triggerManager;

    public AppContext(Context context, InitParams initParams) {
        this.context = context;
        config = new AppConfig(context);
        // Every Component constructor calls addComponents on this object. That works here because
        // field initialisers, such as the counter above, run before the constructor body.
        eventLog = new EventLog(this);
        eventLog.initialize();
        settingsHelper = new SettingsHelper(this);
        settingsHelper.initialize();
        managerUtils = new ManagerUtils(this);
        preferences = new PreferenceStore(this);
        eventProcessor = new EventProcessor(this);
        eventProcessor.initialize();
        adsController = new AdsController(this);
        adsController.initialize();
        // Posted only after the components above exist, so the kind 4 task can use all of them.
        settingsHelper.post(new TaskRunnable(initParams, this, 4));
    }

    /** Throws unless the component exists and had its first initialisation. */
    public static void requireValid(Component component) {
        // A null component fails with "Component not created" before its registered flag is read,
        // instead of raising NullPointerException.
        requireNonNullComponent(component);
        if (!component.registered) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    /** Throws unless the component exists and its initialized flag is set. */
    public static void requireStarted(Component component) {
        requireNonNullComponent(component);
        // Unlike requireValid, this reads the public initialized flag, which register() leaves
        // untouched.
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    public static void requireInitialized(Component component) {
        // This makes the same check as requireValid: the registered flag.
        requireValid(component);
    }

    public static void requireNonNullComponent(Component component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public AppMetadata requireAppMetadata() {
        // Throws until appMetadata has been assigned and registered. sendGmpAppId, for example,
        // fails here rather than reading a missing id.
        requireValid(appMetadata);
        return appMetadata;
    }

    public ServiceBridge requireServiceBridge() {
        requireValid(serviceBridge);
        return serviceBridge;
    }

    public void verifyWorkerThread() {
        settingsHelper.checkOnWorkerThread();
    }

    /** Measurement is on unless it was stored as disabled. */
    public boolean isEnabled() {
        // Only a stored false disables measurement. setMeasurementEnabled(null, true) removes the
        // key, which brings back the true default.
        return preferences.getPrefs().getBoolean("measurement_enabled", true);
    }

    /** Both permissions, and the receiver and job service unless the app is exempt from that check. */
    public boolean canUpload() {
        // Example: with both permissions but the receiver or job service disabled, upload is still
        // allowed when the platform reports the app as exempt or the manifest sets
        // google_analytics_skip_registration_check to true.
        return managerUtils.hasPermission(Manifest.permission.INTERNET)
                && managerUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                && (platform.ServiceAvailability.of(context).isExempt() || config.skipRegistrationCheck()
                        || (ManagerUtils.isReceiverEnabled(context) && ManagerUtils.isServiceEnabled(context)));
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public SettingsHelper getWorker() {
        return settingsHelper;
    }

    @Override
    public EventLog getEventLog() {
        return eventLog;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void addComponents(int expected, int initialized) {
        // Called with (n, 0) from each component constructor and with (0, 1) from register(). For
        // example, EventProcessor first adds 1 expected, and its initialize() later adds 1
        // initialized.
        expectedComponents += expected;
        initializedComponents.addAndGet(initialized);
    }
}
