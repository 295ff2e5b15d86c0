/*
 * Runs one of many deferred actions, picked by the integer `kind` fixed at construction, with
 * `owner` and `payload` cast to whatever types that action needs. Most kinds are short handoffs:
 * IPC connect and timeout handling, consent and property writes, screen reports, interceptor and
 * listener changes, trigger-URI results, limit doubling and event delivery. Kind 4 runs the
 * measurement startup on the worker thread: it builds and initializes components, settles consent,
 * registers receivers, detects app-id changes and schedules trigger fetching. Kind 17 does the
 * same for the upload service. Any other kind drains a task queue, reusing `owner` as its cursor.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.GmpAppIdReceiver;
import com.google.android.gms.internal.measurement.InitData;
import com.google.android.gms.internal.measurement.TriggerUriSupport;
import com.google.android.gms.internal.measurement.UploadEligibility;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.LocalMeasurementService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import measurement.AppContext;
import measurement.UploadCounter;
import measurement.JobUploader;
import measurement.AdsController;
import measurement.ServiceOwner;
import measurement.ConsentType;
import measurement.ConsentState;
import measurement.TriggerUri;
import measurement.ConsentStatus;
import measurement.EventBatcher;
import measurement.EventInterceptor;
import measurement.InitParams;
import measurement.EventProcessor;
import measurement.ConsentWriter;
import measurement.UploadService;
import measurement.ConsentListener;
import measurement.ConsentTask;
import measurement.ServiceRequest;
import measurement.ManagerUtils;
import measurement.AppReceiver;
import measurement.ServiceCache;
import measurement.TriggerManager;
import measurement.ComponentRegistry;
import measurement.ScreenEvent;
import measurement.ServiceBridge;
import measurement.ConsentSync;
import measurement.SettingsHelper;
import measurement.ServiceTask;
import measurement.ServiceHolder;
import measurement.TriggerFetcher;

/**
 * Runnable whose work is selected by {@code kind}; {@code owner} and {@code payload}
 * carry the objects that work operates on.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); toString() also checks it, and only 18 gets a custom
     * description. Values outside 1 to 24, including 0, fall through to the queue-draining default
     * branch.
     */
    public final int kind;
    /**
     * Second operand of the selected action; depending on kind it is the subject of the work (an
     * AppContext, service or processor) or the data passed to it (a binder, request, list or
     * handler).
     */
    public final Object payload;

    /**
     * Not final because the default branch overwrites it with each next queued task. A
     * re-dispatched instance therefore resumes with the task that was fetched but not yet run.
     */
    public Object owner;

    /**
     * Assigns the same three fields as the next constructor; only the argument order differs, so
     * callers must match the order of the overload they pick.
     */
    public TaskRunnable(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public TaskRunnable(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Fixes kind to 16, the branch that appends `payload` to the service's pending task list and
     * processes it.
     */
    public TaskRunnable(UploadService owner, Runnable payload) {
        this.kind = 16;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final String toString() {
        // For kind 18 the helper's description gets one entry holding the CallbackHolder. Every
        // other kind uses Object's default text.
        switch (kind) {
            case 18: {
                text.DescriptionBuilder builder = platform.ObjectHelpers.toStringHelper(this);
                callbacks.CallbackHolder holder = (callbacks.CallbackHolder) payload;
                values.DescriptionEntry entry = new values.DescriptionEntry();
                // Appends the entry to the builder's singly linked list: link it after the current
                // tail, then advance the tail. Reversing these two steps would drop the entry from
                // the chain.
                builder.holderTail.next = entry;
                builder.holderTail = entry;
                entry.value = holder;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Kind 1 handler. It runs under the connection's monitor so the service handle and state
     * change together with respect to other code that locks the same connection. A null binder
     * fails the connection with code 0 and leaves everything else untouched.
     */
    private final void onConnected() {
        messenger.MessengerConnection connection = (messenger.MessengerConnection) owner;
        IBinder iBinder = (IBinder) payload;
        synchronized (connection) {
            if (iBinder == null) {
                connection.fail(0, "Null service connection");
                return;
            }
            try {
                connection.serviceHandle = new callbacks.CallbackHolder(iBinder);
                // The state moves to CONNECTED only after the holder has been built; if building it throws
                // RemoteException, the connection is failed and the state stays unchanged.
                connection.state = messenger.MessengerConnection.CONNECTED;
                // Only reached on success: hands a ConnectionTask with argument 0 to the client's
                // executor, so further work happens there and not inside this lock.
                connection.client.executor.execute(new messenger.ConnectionTask(connection, 0));
            } catch (RemoteException e) {
                connection.fail(0, e.getMessage());
            }
        }
    }

    /**
     * Dispatches on kind; each case returns right after its work, so no case falls through into
     * another.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 1:
                onConnected();
                return;
            case 2: {
                // Kind 2 times out a request. The request id is read from the payload, but the
                // live entry is looked up again in the connection's map under its lock.
                messenger.MessengerConnection connection = (messenger.MessengerConnection) owner;
                int requestId = ((messenger.PendingRequest) payload).requestId;
                synchronized (connection) {
                    messenger.PendingRequest request = (messenger.PendingRequest) connection.requests.get(requestId);
                    // A missing entry means the request was already removed elsewhere, so the
                    // timeout does nothing. Otherwise the request is removed before it is failed,
                    // so it can't be completed twice, and the connection is then offered the
                    // chance to release if nothing else is pending.
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.requests.remove(requestId);
                        request.fail(new ipc.IpcException("Timed out waiting for response", null));
                        connection.releaseIfIdle();
                    }
                }
                return;
            }
            case 3: {
                // Kind 3 must not do its work on the main thread. There it posts this same
                // runnable to the owner's worker and returns, and the work happens on the re-run.
                if (support.MainThreadChecker.isMainThread()) {
                    ((ServiceOwner) owner).getWorker().post(this);
                    return;
                }
                // A nonzero scheduledAt marks the action as pending. It is cleared before fire()
                // runs, so a second run of this task before rescheduling finds 0 and does nothing.
                boolean pending = ((measurement.ScheduledAction) payload).scheduledAt != 0L;
                ((measurement.ScheduledAction) payload).scheduledAt = 0L;
                if (pending) {
                    ((measurement.ScheduledAction) payload).fire();
                    return;
                }
                return;
            }
            case 4: {
                // Kind 4: the payload is the AppContext being brought up and the owner carries the
                // init parameters, including versionId and the optional InitData bundle.
                AppContext appContext = (AppContext) payload;
                InitParams initParams = (InitParams) owner;
                SettingsHelper settingsHelper = appContext.settingsHelper;
                // Everything below touches components owned by the worker thread, so the thread
                // check comes first and fails before any component is built.
                AppContext.requireValid(settingsHelper);
                settingsHelper.checkOnWorkerThread();
                // Components are built and attached to the AppContext in a fixed order.
                // AppMetadata starts with no deferred timestamp and no tracked id, and gets the
                // caller's versionId.
                measurement.EnvironmentInfo environmentInfo = new measurement.EnvironmentInfo(appContext);
                environmentInfo.setup();
                appContext.environmentInfo = environmentInfo;
                long versionId = initParams.versionId;
                measurement.AppMetadata appMetadata = new measurement.AppMetadata(appContext);
                appMetadata.deferredTimestamp = 0L;
                appMetadata.trackedId = null;
                appMetadata.versionId = versionId;
                appMetadata.register();
                appContext.appMetadata = appMetadata;
                measurement.LocalStore localStore = new measurement.LocalStore(appContext);
                localStore.register();
                appContext.localStore = localStore;
                ServiceBridge serviceBridge = new ServiceBridge(appContext);
                serviceBridge.register();
                appContext.serviceBridge = serviceBridge;
                ManagerUtils managerUtils = appContext.managerUtils;
                // Init-once pattern repeated for each component: run its initializer, bump the
                // shared initializedComponents counter, then set its flag. A second initialization
                // throws IllegalStateException without touching the counter.
                if (!managerUtils.initialized) {
                    managerUtils.initUtils();
                    ((AppContext) managerUtils.owner).initializedComponents.incrementAndGet();
                    managerUtils.initialized = true;
                } else {
                    throw new IllegalStateException("Can't initialize twice");
                }
                measurement.PreferenceStore preferenceStore = appContext.preferences;
                if (!preferenceStore.initialized) {
                    preferenceStore.initialize();
                    ((AppContext) preferenceStore.owner).initializedComponents.incrementAndGet();
                    preferenceStore.initialized = true;
                } else {
                    throw new IllegalStateException("Can't initialize twice");
                }
                measurement.AppMetadata registeredMetadata = appContext.appMetadata;
                if (!registeredMetadata.initialized) {
                    registeredMetadata.initMetadata();
                    ((AppContext) registeredMetadata.owner).initializedComponents.incrementAndGet();
                    registeredMetadata.initialized = true;
                } else {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // TriggerManager is created here, after the stores it depends on, and goes through
                // the same init-once sequence.
                TriggerManager triggerManager = new TriggerManager(appContext);
                triggerManager.register();
                appContext.triggerManager = triggerManager;
                if (!triggerManager.initialized) {
                    triggerManager.initTriggers();
                    ((AppContext) triggerManager.owner).initializedComponents.incrementAndGet();
                    triggerManager.initialized = true;
                } else {
                    throw new IllegalStateException("Can't initialize twice");
                }
                measurement.EventLog eventLog = appContext.eventLog;
                AppContext.requireValid(eventLog);
                measurement.LogChannel infoChannel = eventLog.info;
                infoChannel.logValue("App measurement initialized, version", 114010L);
                AppContext.requireValid(eventLog);
                infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appPackage = appMetadata.getAppPackage();
                // The debug-mode hint is logged only when no custom app id is set. Which text is
                // logged depends on whether the package matches the configured debug app.
                if (TextUtils.isEmpty(appContext.customAppId)) {
                    String message;
                    if (managerUtils.matchesDebugApp(appPackage, appContext.config.debugApp)) {
                        AppContext.requireValid(eventLog);
                        message = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                    } else {
                        AppContext.requireValid(eventLog);
                        message = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appPackage;
                    }
                    infoChannel.log(message);
                }
                AppContext.requireValid(eventLog);
                eventLog.debug.log("Debug-level message logging enabled");
                // A shortfall in initialized components is only logged as an error. Startup
                // continues and `ready` is still set.
                int expectedComponents = appContext.expectedComponents;
                AtomicInteger atomicInteger = appContext.initializedComponents;
                if (expectedComponents != atomicInteger.get()) {
                    AppContext.requireValid(eventLog);
                    eventLog.error.logValues("Not all components initialized", appContext.expectedComponents, atomicInteger.get());
                }
                // From this point the AppContext counts as ready; the rest of this case applies
                // configuration and consent on top of it.
                appContext.ready = true;
                // Reads payload and owner again for the second phase; they are the same objects as
                // appContext and initParams above.
                AppContext app = (AppContext) payload;
                InitData initData = ((InitParams) owner).initData;
                SettingsHelper settingsHelper2 = app.settingsHelper;
                AppContext.requireValid(settingsHelper2);
                settingsHelper2.checkOnWorkerThread();
                // uploadEligible is true only when the client-upload flag is on and the trigger
                // manager reports CLIENT_UPLOAD_ELIGIBLE. For example, a flag that is on with any
                // other eligibility value ends up false.
                measurement.Flag clientUploadFlag = measurement.FlagDefaults.CLIENT_UPLOAD;
                measurement.AppConfig appConfig = app.config;
                boolean uploadEligible = appConfig.isFeatureEnabled(null, clientUploadFlag);
                if (uploadEligible) {
                    AppContext.requireNonNullComponent(app.triggerManager);
                    if (app.triggerManager.getUploadEligibility() == UploadEligibility.CLIENT_UPLOAD_ELIGIBLE) {
                        uploadEligible = true;
                    } else {
                        uploadEligible = false;
                    }
                }
                // triggersSupported needs three things: platform trigger-URI support, the
                // TRIGGER_URIS flag, and a support level of exactly 1 from ManagerUtils.
                boolean triggersEnabled = TriggerUriSupport.isEnabled();
                ManagerUtils managerUtils2 = app.managerUtils;
                boolean triggersSupported = false;
                if (triggersEnabled && appConfig.isFeatureEnabled(null, measurement.FlagDefaults.TRIGGER_URIS)) {
                    AppContext.requireStarted(managerUtils2);
                    managerUtils2.checkOnWorkerThread();
                    if (managerUtils2.triggerSupportLevel() == 1L) {
                        triggersSupported = true;
                    }
                }
                // One receiver covers both features. TRIGGERS_AVAILABLE is always in the filter,
                // and BATCHES_AVAILABLE is added only when the client-upload flag is on, even if
                // the receiver was registered only for triggers.
                if (triggersSupported || uploadEligible) {
                    AppContext.requireStarted(managerUtils2);
                    managerUtils2.checkOnWorkerThread();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    if (managerUtils2.config().isFeatureEnabled(null, clientUploadFlag)) {
                        intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    }
                    AppContext receiverContext = (AppContext) managerUtils2.owner;
                    AppReceiver appReceiver = new AppReceiver(receiverContext, 0);
                    compat.ContextHelper.registerReceiver(managerUtils2.getContext(), appReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                    managerUtils2.getEventLog().debug.log("Registered app receiver");
                }
                // Upload scheduling uses the UPLOAD_DELAY flag value and happens only on the
                // client-upload path, after the receiver is in place.
                if (uploadEligible) {
                    AppContext.requireNonNullComponent(app.triggerManager);
                    app.triggerManager.scheduleUpload(measurement.FlagDefaults.UPLOAD_DELAY.get(null));
                }
                // The stored consent state is the starting point; manifest or bundle defaults
                // below may replace it before it is pushed to the event processor.
                measurement.PreferenceStore prefs = app.preferences;
                AppContext.requireStarted(prefs);
                ConsentState consentState = prefs.getConsentState();
                // Both manifest defaults are read with false as the fallback argument; the test
                // below treats a value of UNINITIALIZED as not set in the manifest.
                ConsentStatus adStorage = appConfig.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentStatus analyticsStorage = appConfig.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                ConsentType analyticsType = ConsentType.ANALYTICS_STORAGE;
                EventProcessor eventProcessor = app.eventProcessor;
                ConsentState manifestConsent = null;
                // Manifest consent with source -10 is built directly only when at least one
                // storage default is set and canOverride(-10, storedSource) holds. The stored
                // source is read with 100 as the fallback when absent. Otherwise the code looks
                // for a default elsewhere.
                if ((adStorage == uninitialized && analyticsStorage == uninitialized) || !ConsentState.canOverride(-10, prefs.getPrefs().getInt("consent_source", 100))) {
                    boolean appliedDefault = false;
                    // With a GMP app id present and a stored source of 0, 30, 10 or 40, an empty
                    // ConsentState with source -10 is applied with the flag false, and the bundle
                    // path below is skipped.
                    if (!TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId())) {
                        int source = consentState.source;
                        if (source == 0 || source == 30 || source == 10 || source == 40) {
                            AppContext.requireInitialized(eventProcessor);
                            eventProcessor.applyConsent(new ConsentState(-10), false);
                            appliedDefault = true;
                        }
                    }
                    // The InitData bundle is used only with no default applied, no GMP app id, a
                    // non-null bundle, and a stored source that canOverride lets source 30
                    // replace.
                    if (!appliedDefault && TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId()) && initData != null && initData.bundle != null && ConsentState.canOverride(30, prefs.getPrefs().getInt("consent_source", 100))) {
                        ConsentState bundleConsent = ConsentState.fromBundle(30, initData.bundle);
                        // Only use the bundle's consent when it sets at least one status.
                        Iterator iterator = bundleConsent.statuses.values().iterator();
                        while (iterator.hasNext()) {
                            if ((ConsentStatus) iterator.next() != ConsentStatus.UNINITIALIZED) {
                                manifestConsent = bundleConsent;
                                break;
                            }
                        }
                    }
                } else {
                    // Manifest path: only AD_STORAGE and ANALYTICS_STORAGE are filled, from the
                    // two manifest values, under source -10.
                    EnumMap enumMap = new EnumMap(ConsentType.class);
                    enumMap.put(ConsentType.AD_STORAGE, adStorage);
                    enumMap.put(analyticsType, analyticsStorage);
                    manifestConsent = new ConsentState(enumMap, -10);
                }
                // A chosen manifest or bundle consent is applied with the flag true and also
                // becomes the state handed to setConsent(). Without one, the stored state is
                // passed unchanged.
                if (manifestConsent != null) {
                    AppContext.requireInitialized(eventProcessor);
                    eventProcessor.applyConsent(manifestConsent, true);
                    consentState = manifestConsent;
                }
                AppContext.requireInitialized(eventProcessor);
                eventProcessor.setConsent(consentState);
                prefs.checkOnWorkerThread();
                // The stored DMA settings string may be absent (null); its parsed source gates the
                // DMA defaults below.
                int dmaSource = measurement.ConsentSettings.parse(prefs.getPrefs().getString("dma_consent_settings", null)).source;
                ConsentStatus personalization = appConfig.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                measurement.EventLog eventLog2 = app.eventLog;
                // The ad-personalization manifest default is only logged here, never applied; the
                // bundle path further down is what may set allow_personalized_ads.
                if (personalization != uninitialized) {
                    AppContext.requireValid(eventLog2);
                    eventLog2.verbose.logValue("Default ad personalization consent from Manifest", personalization);
                }
                ConsentStatus adUserData = appConfig.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                measurement.ConsentSettings consentSettings;
                // A manifest ad-user-data default wins whenever canOverride lets source -10
                // replace the stored DMA source, and is applied as DMA consent holding only
                // AD_USER_DATA.
                if (adUserData != uninitialized && ConsentState.canOverride(-10, dmaSource)) {
                    AppContext.requireInitialized(eventProcessor);
                    EnumMap enumMap2 = new EnumMap(ConsentType.class);
                    enumMap2.put(ConsentType.AD_USER_DATA, adUserData);
                    consentSettings = new measurement.ConsentSettings(enumMap2, -10, null, null);
                    eventProcessor.applyDmaConsent(consentSettings, true);
                } else if (TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId()) || (dmaSource != 0 && dmaSource != 30)) {
                    // Reached when the manifest default did not apply and either there is no GMP
                    // app id or the stored DMA source is neither 0 nor 30. The bundle's DMA
                    // settings are applied only if at least one status in them is set.
                    if (TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId()) && initData != null && initData.bundle != null && ConsentState.canOverride(30, dmaSource)) {
                        measurement.ConsentSettings bundleSettings = measurement.ConsentSettings.fromBundle(30, initData.bundle);
                        Iterator iterator = bundleSettings.statuses.values().iterator();
                        while (iterator.hasNext()) {
                            if ((ConsentStatus) iterator.next() != ConsentStatus.UNINITIALIZED) {
                                AppContext.requireInitialized(eventProcessor);
                                eventProcessor.applyDmaConsent(bundleSettings, true);
                                break;
                            }
                        }
                    }
                    // allow_personalized_ads is taken from the bundle only when no
                    // personalized-ads preference is stored yet, so an existing user choice is
                    // kept. A null result from the bundle leaves it unset.
                    if (TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId()) && initData != null && initData.bundle != null && prefs.personalizedAdsPref.get() == null) {
                        Boolean allowed = measurement.ConsentSettings.personalizationAllowed(initData.bundle);
                        if (allowed != null) {
                            AppContext.requireInitialized(eventProcessor);
                            eventProcessor.setUserProperty(initData.origin, "allow_personalized_ads", allowed.toString(), false, System.currentTimeMillis());
                        }
                    }
                } else {
                    // Remaining case: a GMP app id exists and the stored DMA source is 0 or 30.
                    // Settings with every value null and source -10 are applied.
                    AppContext.requireInitialized(eventProcessor);
                    consentSettings = new measurement.ConsentSettings((Boolean) null, -10, (Boolean) null, (String) null);
                    eventProcessor.applyDmaConsent(consentSettings, true);
                }
                // A missing google_analytics_tcf_data_enabled value counts as enabled; only an
                // explicit false skips TCF setup.
                Boolean tcfEnabled = appConfig.getBoolean("google_analytics_tcf_data_enabled");
                if (tcfEnabled == null || tcfEnabled.booleanValue()) {
                    AppContext.requireValid(eventLog2);
                    eventLog2.debug.log("TCF client enabled.");
                    AppContext.requireInitialized(eventProcessor);
                    eventProcessor.checkOnWorkerThread();
                    eventProcessor.getEventLog().debug.log("Register tcfPrefChangeListener.");
                    // The listener and its ConsentTask are created once per processor, so later
                    // startups register the same listener object again instead of a new one.
                    if (eventProcessor.tcfListener == null) {
                        AppContext processorContext = (AppContext) eventProcessor.owner;
                        eventProcessor.tcfTask = new ConsentTask(eventProcessor, processorContext, 2);
                        ConsentListener consentListener = new ConsentListener();
                        consentListener.processor = eventProcessor;
                        eventProcessor.tcfListener = consentListener;
                    }
                    // The listener watches the default shared preferences. updateTcf() then runs
                    // once immediately, so values stored before registration are applied without
                    // waiting for a change.
                    eventProcessor.preferences().getDefaultSharedPrefs().registerOnSharedPreferenceChangeListener(eventProcessor.tcfListener);
                    AppContext.requireInitialized(eventProcessor);
                    eventProcessor.updateTcf();
                }
                // First-open time is persisted only when none is stored (stored value 0), so later
                // starts keep the original value.
                measurement.LongPreference firstOpen = prefs.firstOpen;
                long storedFirstOpen = firstOpen.get();
                long firstOpenTime = app.firstOpenTime;
                if (storedFirstOpen == 0L) {
                    AppContext.requireValid(eventLog2);
                    eventLog2.verbose.logValue("Persisting first open", firstOpenTime);
                    firstOpen.set(firstOpenTime);
                }
                AppContext.requireInitialized(eventProcessor);
                ConsentWriter consentWriter = eventProcessor.consentWriter;
                // Pending consent held by the writer is cleared from preferences only when it is
                // both pending and due to be cleared.
                if (consentWriter.hasPending() && consentWriter.shouldClear()) {
                    measurement.PreferenceStore writerPrefs = consentWriter.appContext.preferences;
                    AppContext.requireStarted(writerPrefs);
                    writerPrefs.pendingConsentPref.set(null);
                }
                // If uploading is impossible, the enabled case only logs missing permissions and
                // components; none of the id, collection or trigger work below the else runs.
                // Trigger fetching and initComplete still follow.
                if (!app.canUpload()) {
                    if (app.isEnabled()) {
                        AppContext.requireStarted(managerUtils2);
                        if (!managerUtils2.hasPermission("android.permission.INTERNET")) {
                            AppContext.requireValid(eventLog2);
                            eventLog2.error.log("App is missing INTERNET permission");
                        }
                        if (!managerUtils2.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AppContext.requireValid(eventLog2);
                            eventLog2.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context androidContext = app.context;
                        // Receiver and service registration are checked only when the device is
                        // not exempt and the config does not skip the check.
                        if (!platform.ServiceAvailability.of(androidContext).isExempt() && !appConfig.skipRegistrationCheck()) {
                            if (!ManagerUtils.isReceiverEnabled(androidContext)) {
                                AppContext.requireValid(eventLog2);
                                eventLog2.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!ManagerUtils.isServiceEnabled(androidContext)) {
                                AppContext.requireValid(eventLog2);
                                eventLog2.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AppContext.requireValid(eventLog2);
                        eventLog2.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // hasAppId is false only when both the GMP app id and the AdMob app id are
                    // empty; either one is enough to continue.
                    boolean isEmpty = TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId());
                    measurement.StringPreference instanceIdPref = prefs.instanceIdPref;
                    boolean hasAppId = true;
                    if (isEmpty) {
                        measurement.AppMetadata metadata = app.requireAppMetadata();
                        metadata.checkInitialized();
                        if (TextUtils.isEmpty(metadata.admobAppId)) {
                            hasAppId = false;
                        }
                    }
                    if (hasAppId) {
                        app.verifyWorkerThread();
                        String gmpAppId = app.requireAppMetadata().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        String storedGmpAppId = prefs.getPrefs().getString("gmp_app_id", null);
                        measurement.AppMetadata metadata = app.requireAppMetadata();
                        metadata.checkInitialized();
                        String admobAppId = metadata.admobAppId;
                        prefs.checkOnWorkerThread();
                        String storedAdmobAppId = prefs.getPrefs().getString("admob_app_id", null);
                        // On an app-id change the whole preference file is wiped, but
                        // measurement_enabled is saved first and written back afterwards, so that
                        // one setting survives.
                        if (ManagerUtils.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, storedAdmobAppId)) {
                            AppContext.requireValid(eventLog2);
                            eventLog2.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorkerThread();
                            // Three-valued capture: null when the key is absent, so an absent
                            // setting stays absent after the wipe instead of becoming true.
                            Boolean measurementEnabled = prefs.getPrefs().contains("measurement_enabled") ? Boolean.valueOf(prefs.getPrefs().getBoolean("measurement_enabled", true)) : null;
                            SharedPreferences.Editor edit = prefs.getPrefs().edit();
                            edit.clear();
                            edit.apply();
                            if (measurementEnabled != null) {
                                prefs.checkOnWorkerThread();
                                SharedPreferences.Editor edit2 = prefs.getPrefs().edit();
                                edit2.putBoolean("measurement_enabled", measurementEnabled.booleanValue());
                                edit2.apply();
                            }
                            // After the wipe, the local database is reset and the service
                            // connection is rebuilt. First-open is written back because clear()
                            // erased it, and the instance id is dropped.
                            AppContext.requireInitialized(app.localStore);
                            app.localStore.resetDatabase();
                            app.serviceBridge.resetConnection();
                            app.serviceBridge.connectIfNeeded();
                            firstOpen.set(firstOpenTime);
                            instanceIdPref.set(null);
                        }
                        // The current GMP and AdMob ids are stored on every start, changed or not,
                        // so the next start compares against them.
                        String newGmpAppId = app.requireAppMetadata().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor edit3 = prefs.getPrefs().edit();
                        edit3.putString("gmp_app_id", newGmpAppId);
                        edit3.apply();
                        measurement.AppMetadata newMetadata = app.requireAppMetadata();
                        newMetadata.checkInitialized();
                        String newAdmobAppId = newMetadata.admobAppId;
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor edit4 = prefs.getPrefs().edit();
                        edit4.putString("admob_app_id", newAdmobAppId);
                        edit4.apply();
                    }
                    // Without analytics-storage consent the stored instance id is cleared before
                    // it is handed to the event processor, so the processor receives null.
                    if (!prefs.getConsentState().isGranted(analyticsType)) {
                        instanceIdPref.set(null);
                    }
                    AppContext.requireInitialized(eventProcessor);
                    eventProcessor.setInstanceId(instanceIdPref.get());
                    AppContext.requireStarted(managerUtils2);
                    // Loading the class only probes whether it is present. When it is missing, any
                    // stored rollouts are cleared with a warning; when present, nothing changes.
                    try {
                        managerUtils2.getContext().getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException unused) {
                        measurement.StringPreference rolloutsPref = prefs.rolloutsPref;
                        if (!TextUtils.isEmpty(rolloutsPref.get())) {
                            AppContext.requireValid(eventLog2);
                            eventLog2.warning.log("Remote config removed with active feature rollouts");
                            rolloutsPref.set(null);
                        }
                    }
                    // Same either-id test as hasAppId, evaluated again with fresh reads of the
                    // metadata.
                    boolean hasIds = true;
                    if (TextUtils.isEmpty(app.requireAppMetadata().getGmpAppId())) {
                        measurement.AppMetadata metadata = app.requireAppMetadata();
                        metadata.checkInitialized();
                        if (TextUtils.isEmpty(metadata.admobAppId)) {
                            hasIds = false;
                        }
                    }
                    if (hasIds) {
                        boolean enabled = app.isEnabled();
                        SharedPreferences sharedPreferences = prefs.secondaryPrefs;
                        // Deferred collection is written only when the secondary preferences are
                        // missing or lack the key, and collection is not explicitly deactivated.
                        // The stored value is the inverse of isEnabled().
                        if (sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) {
                            Boolean deactivated = appConfig.getBoolean("firebase_analytics_collection_deactivated");
                            if (deactivated == null || !deactivated.booleanValue()) {
                                prefs.setDeferredCollection(!enabled);
                            }
                        }
                        if (enabled) {
                            AppContext.requireInitialized(eventProcessor);
                            eventProcessor.enableCollection();
                        }
                        AdsController adsController = app.adsController;
                        AppContext.requireInitialized(adsController);
                        // With an id present, the upload timer is reset and the bridge is asked to
                        // fetch into a fresh AtomicReference that is not read here.
                        adsController.uploadTracker.resetTimer();
                        app.requireServiceBridge().fetchInto(new AtomicReference());
                        ServiceBridge bridge = app.requireServiceBridge();
                        // The stored bundle goes out in a DispatchTask with arguments 11 and 0 on
                        // a request built with false; runOrQueue either runs it or queues it
                        // behind the connection.
                        Bundle bundle = prefs.bundlePref.getBundle();
                        bridge.checkOnWorkerThread();
                        bridge.checkInitialized();
                        ServiceRequest request = bridge.buildRequest(false);
                        bridge.runOrQueue(new messenger.DispatchTask(bridge, request, bundle, 11, 0));
                    }
                }
                // Trigger fetching needs the same three conditions as triggersSupported above,
                // checked again here.
                if (TriggerUriSupport.isEnabled() && appConfig.isFeatureEnabled(null, measurement.FlagDefaults.TRIGGER_URIS)) {
                    AppContext.requireStarted(managerUtils2);
                    managerUtils2.checkOnWorkerThread();
                    if (managerUtils2.triggerSupportLevel() == 1L) {
                        measurement.Flag fetchDelay = measurement.FlagDefaults.TRIGGER_FETCH_DELAY;
                        if (((Integer) fetchDelay.get(null)).intValue() > 0) {
                            // Target delay in ms is the flag value in seconds times 1000 plus up
                            // to 4999 ms of jitter, minus time since boot, with a floor of 500.
                            // Example: flag 10, jitter 2000, 4000 ms since boot gives 12000 − 4000
                            // = 8000; at 60000 ms since boot the result is negative and becomes
                            // 500.
                            long target = ((Integer) fetchDelay.get(null)).intValue() * 1000L + new Random().nextInt(5000);
                            long max = Math.max(500L, target - SystemClock.elapsedRealtime());
                            // Only a delay above the 500 ms floor is logged.
                            if (max > 500L) {
                                AppContext.requireValid(eventLog2);
                                eventLog2.verbose.logValue("Waiting to fetch trigger URIs until some time after boot. Delay in millis", max);
                            }
                            AppContext.requireInitialized(eventProcessor);
                            eventProcessor.checkOnWorkerThread();
                            // The trigger task is created lazily with argument 0 and reused, so
                            // repeated startups reschedule one task instead of stacking new ones.
                            if (eventProcessor.triggerTask == null) {
                                AppContext processorContext = (AppContext) eventProcessor.owner;
                                eventProcessor.triggerTask = new ConsentTask(eventProcessor, processorContext, 0);
                            }
                            eventProcessor.triggerTask.schedule(max);
                        } else {
                            // A fetch-delay flag of zero or less skips scheduling and fetches at
                            // once on a new thread.
                            AppContext.requireInitialized(eventProcessor);
                            TriggerFetcher triggerFetcher = new TriggerFetcher(eventProcessor, 0);
                            new Thread(triggerFetcher).start();
                        }
                    }
                }
                // Marks the end of startup; it is set on every path through this case, including
                // the one where uploading is impossible.
                prefs.initCompletePref.set(true);
                return;
            }
            // Kind 5 starts the upload service first. A property update with a null value is
            // treated as a removal, anything else as a store.
            case 5: {
                ((LocalMeasurementService) payload).uploadService.ensureStarted();
                if (((measurement.PropertyUpdate) owner).property.getValue() == null) {
                    UploadService service = ((LocalMeasurementService) payload).uploadService;
                    measurement.PropertyUpdate update = (measurement.PropertyUpdate) owner;
                    String appId = update.appId;
                    // A null app id fails the precondition before any lookup. If no request
                    // matches the app id, the update is dropped silently.
                    checks.Preconditions.checkNotNull(appId);
                    ServiceRequest request = service.findRequest(appId);
                    if (request != null) {
                        service.removeProperty(update, request);
                    }
                    return;
                }
                UploadService service = ((LocalMeasurementService) payload).uploadService;
                measurement.PropertyUpdate update = (measurement.PropertyUpdate) owner;
                String appId = update.appId;
                checks.Preconditions.checkNotNull(appId);
                ServiceRequest request = service.findRequest(appId);
                if (request != null) {
                    service.storeProperty(update, request);
                    return;
                }
                return;
            }
            case 6:
                AppMeasurementDynamiteService.sendGmpAppId((AppMeasurementDynamiteService) owner, (GmpAppIdReceiver) payload);
                return;
            case 7: {
                // Kind 7 replaces the tracked id and refreshes metadata only when a previous
                // non-null id differs. Example: null to "a" sets without refresh; "a" to "b"
                // refreshes; "a" to "a" does neither.
                EventProcessor processor = (EventProcessor) owner;
                String value = (String) payload;
                measurement.AppMetadata metadata = processor.appMetadata();
                String previous = metadata.trackedId;
                boolean changed = false;
                if (previous != null && !previous.equals(value)) {
                    changed = true;
                }
                metadata.trackedId = value;
                if (changed) {
                    processor.appMetadata().refresh();
                    return;
                }
                return;
            }
            case 8: {
                EventProcessor processor = (EventProcessor) owner;
                List list = (List) payload;
                processor.checkOnWorkerThread();
                // Kind 8 acts only on API level R and above; on older platforms the list is
                // dropped without processing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    SparseArray timestamps = processor.preferences().getTriggerTimestamps();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        TriggerUri triggerUri = (TriggerUri) it.next();
                        // A trigger is queued when its source has no stored timestamp or its own
                        // timestamp is newer. Example: stored 100 for a source, so a trigger at
                        // 100 is skipped and one at 101 is queued.
                        if (!timestamps.contains(triggerUri.source) || ((Long) timestamps.get(triggerUri.source)).longValue() < triggerUri.timestamp) {
                            processor.pendingTriggers().add(triggerUri);
                        }
                    }
                    processor.processTriggers();
                    return;
                }
                return;
            }
            case 9: {
                // Kind 9 yields a session id only with analytics-storage consent, an unexpired
                // session and a stored id other than 0; every other case yields null.
                session.SessionHelper helper = ((EventProcessor) payload).sessionHelper();
                Long sessionId;
                if (!helper.preferences().getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    helper.getEventLog().notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    measurement.PreferenceStore store = helper.preferences();
                    if (!store.isSessionExpired(System.currentTimeMillis()) && helper.preferences().sessionIdPref.get() != 0L) {
                        sessionId = helper.preferences().sessionIdPref.get();
                    } else {
                        sessionId = null;
                    }
                }
                // A found id goes back through ManagerUtils.sendLong. Otherwise the receiver gets
                // null, and a RemoteException on that path is logged instead of thrown.
                if (sessionId != null) {
                    ManagerUtils managerUtils3 = ((AppContext) ((EventProcessor) payload).owner).managerUtils;
                    AppContext.requireStarted(managerUtils3);
                    managerUtils3.sendLong((BundleReceiver) owner, sessionId);
                    return;
                }
                try {
                    ((BundleReceiver) owner).send(null);
                    return;
                } catch (RemoteException e) {
                    measurement.EventLog log = ((AppContext) ((EventProcessor) payload).owner).eventLog;
                    AppContext.requireValid(log);
                    log.error.logValue("getSessionId failed with exception", e);
                    return;
                }
            }
            case 10: {
                measurement.PreferenceStore store = ((EventProcessor) payload).preferences();
                // Kind 10: the owner holds the proposed DMA settings, compared by source against
                // what is stored. If canOverride rejects them, only an info log is written.
                measurement.ConsentSettings proposed = (measurement.ConsentSettings) owner;
                store.checkOnWorkerThread();
                measurement.ConsentSettings stored = measurement.ConsentSettings.parse(store.getPrefs().getString("dma_consent_settings", null));
                if (ConsentState.canOverride(proposed.source, stored.source)) {
                    // When accepted, the serialized settings are written with apply(), so the
                    // write to disk is asynchronous; the service sync below does not wait for it.
                    SharedPreferences.Editor edit5 = store.getPrefs().edit();
                    edit5.putString("dma_consent_settings", proposed.serialized);
                    edit5.apply();
                    ((EventProcessor) payload).getEventLog().verbose.logValue("Setting DMA consent(FE)", proposed);
                    ServiceBridge bridge = ((EventProcessor) payload).serviceBridge();
                    bridge.checkOnWorkerThread();
                    bridge.checkInitialized();
                    // A ConsentSync goes out when no remote service is used or the managed APK
                    // version is at least 241200. Otherwise a ServiceTask with argument 4 is
                    // queued, and only if the service is available.
                    if (!bridge.usesRemoteService() || bridge.managerUtils().apkVersion() >= 241200) {
                        ServiceBridge bridge2 = ((EventProcessor) payload).serviceBridge();
                        bridge2.checkOnWorkerThread();
                        bridge2.checkInitialized();
                        bridge2.runOrQueue(new ConsentSync(bridge2, 0));
                        return;
                    }
                    ServiceBridge bridge3 = ((EventProcessor) payload).serviceBridge();
                    bridge3.checkOnWorkerThread();
                    bridge3.checkInitialized();
                    if (bridge3.isServiceAvailable()) {
                        ServiceRequest request = bridge3.buildRequest(false);
                        bridge3.runOrQueue(new ServiceTask(bridge3, request, 4));
                        return;
                    }
                    return;
                }
                ((EventProcessor) payload).getEventLog().info.logValue("Lower precedence consent source ignored, proposed source", proposed.source);
                return;
            }
            // Kind 11 passes the owner's Boolean through to setMeasurementEnabled along with true.
            case 11:
                ((EventProcessor) payload).setMeasurementEnabled((Boolean) owner, true);
                return;
            case 12: {
                ServiceBridge bridge = (ServiceBridge) payload;
                measurement.MeasurementServiceApi service = bridge.service;
                // Kind 12 needs a bound service; without one it logs an error and drops the
                // screen.
                if (service == null) {
                    bridge.getEventLog().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    // A null owner sends an empty screen (id 0, null name and class). The sent
                    // time is recorded only after a call that did not throw.
                    if (owner == null) {
                        service.sendCurrentScreen(0L, null, null, bridge.getContext().getPackageName());
                    } else {
                        service.sendCurrentScreen(((ScreenEvent) owner).screenId, ((ScreenEvent) owner).screenName, ((ScreenEvent) owner).screenClass, bridge.getContext().getPackageName());
                    }
                    bridge.recordScreenSent();
                    return;
                } catch (RemoteException e2) {
                    bridge.getEventLog().error.logValue("Failed to send current screen to the service", e2);
                    return;
                }
            }
            case 13: {
                EventProcessor processor = ((AppMeasurementDynamiteService) payload).appContext.eventProcessor;
                AppContext.requireInitialized(processor);
                callbacks.CallbackHolder newInterceptor = (callbacks.CallbackHolder) owner;
                processor.checkOnWorkerThread();
                processor.checkInitialized();
                // Kind 13: a null interceptor always clears the field, and setting the same
                // instance again is a no-op. A different non-null one passes the state check only
                // when none is set yet.
                if (newInterceptor != null) {
                    EventInterceptor currentInterceptor = processor.interceptor;
                    if (newInterceptor != currentInterceptor) {
                        checks.Preconditions.checkState("EventInterceptor already set.", currentInterceptor == null);
                    }
                }
                processor.interceptor = newInterceptor;
                return;
            }
            case 14: {
                ServiceBridge bridge = ((ServiceHolder) payload).bridge;
                ComponentName componentName = (ComponentName) owner;
                bridge.checkOnWorkerThread();
                // Kind 14 handles a disconnect: it clears the service and reconnects only when a
                // service was set, so a repeated disconnect does nothing.
                if (bridge.service != null) {
                    bridge.service = null;
                    bridge.getEventLog().verbose.logValue("Disconnected from device MeasurementService", componentName);
                    bridge.checkOnWorkerThread();
                    bridge.connectIfNeeded();
                    return;
                }
                return;
            }
            case 15: {
                platform.JobServiceCallback callback = (platform.JobServiceCallback) owner;
                JobParameters jobParameters = (JobParameters) payload;
                // Kind 15 logs and then finishes the job with the same JobParameters, telling the
                // job service its work is done.
                Log.v("FA", "AppMeasurementJobService processed last Scion upload request.");
                ((JobUploader) callback.service).finishJob(jobParameters);
                return;
            }
            // Kind 16 starts the service first. On the worker thread it lazily creates the pending
            // list, appends the runnable and processes the list.
            case 16: {
                ((UploadService) owner).ensureStarted();
                UploadService uploadService = (UploadService) owner;
                Runnable runnable = (Runnable) payload;
                uploadService.getWorker().checkOnWorkerThread();
                if (uploadService.pendingTasks == null) {
                    uploadService.pendingTasks = new ArrayList();
                }
                uploadService.pendingTasks.add(runnable);
                ((UploadService) owner).processPendingTasks();
                return;
            }
            case 17: {
                UploadService uploadService = (UploadService) payload;
                uploadService.getWorker().checkOnWorkerThread();
                // Kind 17 builds the upload components in dependency order: the database before
                // the counters and caches that follow. The provider must be non-null before it is
                // copied into the config.
                uploadService.uploadHelper = new measurement.UploadHelper(uploadService);
                measurement.UploadDatabase database = new measurement.UploadDatabase(uploadService);
                database.initialize();
                uploadService.database = database;
                measurement.AppConfig config = uploadService.getConfig();
                measurement.AppProvider provider = uploadService.provider;
                checks.Preconditions.checkNotNull(provider);
                config.provider = provider;
                UploadCounter uploadCounter = new UploadCounter(uploadService);
                uploadCounter.initialize();
                uploadService.uploadCounter = uploadCounter;
                ServiceCache serviceCache = new ServiceCache(uploadService);
                serviceCache.initialize();
                uploadService.serviceCache = serviceCache;
                ComponentRegistry componentRegistry = new ComponentRegistry(uploadService);
                componentRegistry.initialize();
                uploadService.componentRegistry = componentRegistry;
                EventBatcher eventBatcher = new EventBatcher(uploadService);
                eventBatcher.initialize();
                uploadService.eventBatcher = eventBatcher;
                uploadService.uploadNotifier = new measurement.UploadNotifier(uploadService);
                // Mismatched component counts are only logged; `started` is still set and startup
                // goes on.
                if (uploadService.expectedComponents != uploadService.initializedComponents) {
                    measurement.EventLog log = uploadService.getEventLog();
                    log.error.logValues("Not all upload components initialized", uploadService.expectedComponents, uploadService.initializedComponents);
                }
                uploadService.started = true;
                UploadService startedService = (UploadService) payload;
                startedService.getWorker().checkOnWorkerThread();
                measurement.UploadDatabase cleanupDb = startedService.database;
                UploadService.checkReady(cleanupDb);
                cleanupDb.cleanup();
                measurement.UploadDatabase triggerDb = startedService.database;
                UploadService.checkReady(triggerDb);
                triggerDb.checkOnWorkerThread();
                triggerDb.verifyInitialized();
                // Trigger rows are pruned when the table exists and the max-age flag is nonzero. A
                // row is deleted when its timestamp is more than maxAge ms from now in either
                // direction; for example, now 5000 and maxAge 1000 deletes rows at 3500 or 6500
                // but keeps 4200.
                if (triggerDb.hasTriggerTable()) {
                    measurement.Flag maxAge = measurement.FlagDefaults.TRIGGER_URI_MAX_AGE;
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase sqLiteDatabase = triggerDb.getDatabase();
                        int delete = sqLiteDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (delete > 0) {
                            measurement.EventLog log2 = triggerDb.getEventLog();
                            log2.verbose.logValue("Deleted stale trigger uris. rowsDeleted", delete);
                        }
                    }
                }
                // The first-run time is written only when none is stored (0), then work is
                // scheduled.
                if (startedService.uploadCounter.firstRunPref.get() == 0L) {
                    measurement.LongPreference firstRunPref = startedService.uploadCounter.firstRunPref;
                    firstRunPref.set(System.currentTimeMillis());
                }
                startedService.scheduleWork();
                return;
            }
            case 18: {
                // Kind 18: the future is expected to be finished. An ExecutionException passes its
                // cause to onFailure; other runtime exceptions and errors are passed as they are,
                // and neither path reaches the success handling.
                try {
                    checks.Preconditions.getDone((Future) owner);
                } catch (ExecutionException e5) {
                    ((callbacks.CallbackHolder) payload).onFailure(e5.getCause());
                    return;
                } catch (RuntimeException | Error e5) {
                    ((callbacks.CallbackHolder) payload).onFailure(e5);
                    return;
                }
                // On success the holder's callback runs on the worker thread, the registration
                // flag is cleared and backoff resets to 1. processTriggers() then continues with
                // any remaining pending triggers.
                callbacks.CallbackHolder holder = (callbacks.CallbackHolder) payload;
                ((EventProcessor) holder.target).checkOnWorkerThread();
                holder.onSuccess();
                EventProcessor processor = (EventProcessor) holder.target;
                processor.registering = false;
                processor.backoff = 1;
                measurement.EventLog log = processor.getEventLog();
                String uri = ((TriggerUri) holder.data).uri;
                log.debug.logValue("Successfully registered trigger URI", uri);
                ((EventProcessor) holder.target).processTriggers();
                return;
            }
            case 19: {
                // Kind 19 converts both tokens to strings and verifies the app, then passes the
                // app name and both tokens to the consumer.
                tokens.TokenConsumer consumer = (tokens.TokenConsumer) owner;
                String first = support.StringUtils.asString(((com.google.firebase.storage.StorageRequest) payload).firstToken);
                String second = support.StringUtils.asText(((com.google.firebase.storage.StorageRequest) payload).secondToken);
                appinfo.AppIdentity appIdentity = ((com.google.firebase.storage.StorageRequest) payload).location.storage.app;
                appIdentity.verify();
                consumer.accept(appIdentity.name, first, second);
                return;
            }
            // Kinds 20 and 21 unregister the network callback or broadcast receiver passed as
            // owner from the monitor's manager or context.
            case 20:
                ((network.NetworkMonitor) payload).connectivityManager.unregisterNetworkCallback((connectivity.ConnectivityCallback) owner);
                return;
            case 21:
                ((network.NetworkMonitor) payload).context.unregisterReceiver((connectivity.ConnectivityReceiver) owner);
                return;
            case 22: {
                // Kind 22 doubles the limit; Math.max keeps the current value if doubling
                // overflows to a negative. Example: 8 becomes 16. compareAndSet only succeeds if
                // no other thread has changed the value since `current` was read, and only a
                // successful update is logged.
                limits.LimitIncrease increase = (limits.LimitIncrease) owner;
                long current = increase.current;
                long doubled = Math.max(2L * current, current);
                limits.AdjustableLimit limit = increase.limit;
                if (limit.value.compareAndSet(current, doubled)) {
                    Logger logger = limits.AdjustableLimit.logger;
                    logger.log(Level.WARNING, "Increased {0} to {1}", new Object[]{limit.name, Long.valueOf(doubled)});
                }
                return;
            }
            // Kinds 23 and 24 deliver an event or delivery to the handler; the roles of owner and
            // payload are swapped between the two.
            case 23:
                ((events.EventHandler) payload).onEvent((events.Event) owner);
                return;
            case 24:
                ((events.EventHandler) owner).onDelivery((delivery.DeliveryEvent) payload);
                return;
            default: {
                // Runs queued tasks; after 16 of them, hands back to the dispatcher if it needs dispatching.
                int count = 0;
                do {
                    // An exception from one task goes to the error reporter and does not stop the
                    // drain; the next task is fetched regardless.
                    try {
                        ((Runnable) owner).run();
                    } catch (Throwable th) {
                        errors.ErrorReporter.handle(lifecycle.AppLifecycle.INSTANCE, th);
                    }
                    queue.TaskQueue taskQueue = (queue.TaskQueue) payload;
                    Runnable next = taskQueue.nextTask();
                    // An empty queue ends the drain without re-dispatching.
                    if (next == null) {
                        return;
                    }
                    // The next task is stored in `owner` before the loop test. If the loop hands
                    // back to the dispatcher, this same runnable resumes with that task when it
                    // runs again, so no task is lost.
                    owner = next;
                    count++;
                } while (count < 16 || !((queue.TaskQueue) payload).dispatcher.isDispatchNeeded());
                queue.TaskQueue taskQueue = (queue.TaskQueue) payload;
                taskQueue.dispatcher.dispatch(taskQueue, this);
                return;
            }
        }
    }
}
