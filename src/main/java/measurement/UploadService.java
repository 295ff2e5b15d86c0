/*
 * Runs the upload side as its own owner. The constructor builds config, log and a dedicated
 * worker, then posts a start-up task to that worker. It stores apps, user properties and trigger
 * URIs in UploadDatabase, which must be assigned and initialized before any storage method is
 * called. Components report their counts through addComponents, and work waiting in pendingTasks
 * is drained on the worker by processPendingTasks.
 */
package measurement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.tasks.TaskRunnable;

/** The upload side: its own worker and database. Constructing it starts it: kind 17 runs on its worker. */
public class UploadService implements ServiceOwner {
    public final Context context;
    private final AppConfig config;
    private final EventLog eventLog;
    private final SettingsHelper worker;
    /**
     * The service is its own AppProvider.
     */
    public final AppProvider provider = this;
    /**
     * Running totals summed by addComponents.
     */
    public int expectedComponents;
    public int initializedComponents;
    /**
     * ensureStarted throws until this is true.
     */
    public boolean started;
    /**
     * May be null; processPendingTasks treats null like an empty list.
     */
    public List<Runnable> pendingTasks;
    public UploadHelper uploadHelper;
    public UploadDatabase database;
    public UploadCounter uploadCounter;
    public ServiceCache serviceCache;
    public ComponentRegistry componentRegistry;
    public EventBatcher eventBatcher;
    public UploadNotifier uploadNotifier;
    /** What the app side last sent: its current screen and its default event parameters. */
    public Bundle currentScreen;
    public Bundle defaultEventParameters;

    public UploadService(Context context) {
        this.context = context;
        config = new AppConfig(context);
        eventLog = new EventLog(this);
        // Log and worker are initialized before the post, since the start-up task runs on that
        // worker thread rather than the caller's.
        eventLog.initialize();
        worker = new SettingsHelper(this);
        worker.initialize();
        worker.post(new TaskRunnable(this, this, 17));
    }

    public static void checkReady(UploadDatabase database) {
        if (database == null) {
            throw new IllegalStateException("Upload Component not created");
        }
        // A database that exists but was never initialized fails its own check here.
        database.checkInitialized();
    }

    public void ensureStarted() {
        if (!started) {
            throw new IllegalStateException("UploadService not initialized");
        }
    }

    /** Runs the pending runnables in order, on the worker. */
    public void processPendingTasks() {
        worker.checkOnWorkerThread();
        // Each task is removed before it runs, so tasks added while draining also run in this loop
        // until the list is empty.
        while (pendingTasks != null && !pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }

    public void scheduleWork() {
        // get(null) always yields the default, so the job waits at least 5000 ms.
        JobUploader.schedule(context, FlagDefaults.UPLOAD_DELAY.get(null));
    }

    /** Stores the app of a request and returns its app instance id, made the first time. */
    public String storeApp(ServiceRequest request) {
        // Requests without an app id are not stored and get null.
        if (TextUtils.isEmpty(request.appId)) {
            return null;
        }
        SQLiteDatabase db = database.getDatabase();
        String instanceId;
        try (Cursor cursor = db.rawQuery("SELECT app_instance_id FROM apps WHERE app_id = ?", new String[]{request.appId})) {
            // An existing row keeps its instance id, and a new app gets a random UUID, so repeated
            // calls for one app return the same id.
            instanceId = cursor.moveToFirst() ? cursor.getString(0) : UUID.randomUUID().toString();
        }
        ContentValues values = new ContentValues();
        values.put("app_id", request.appId);
        values.put("package_name", request.packageName);
        values.put("dma_consent", request.dmaConsent);
        values.put("app_instance_id", instanceId);
        // CONFLICT_REPLACE on the app_id primary key overwrites package name and consent with
        // those of the latest request.
        db.insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return instanceId;
    }

    /** The stored app with this id, or null. */
    public ServiceRequest findRequest(String appId) {
        try (Cursor cursor = database.getDatabase().rawQuery("SELECT package_name, dma_consent FROM apps WHERE app_id = ?", new String[]{appId})) {
            // app_id is the primary key, so there is at most one row; no row gives null.
            return cursor.moveToFirst() ? new ServiceRequest(appId, cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    public void storeProperty(PropertyUpdate update, ServiceRequest request) {
        ContentValues values = new ContentValues();
        values.put("app_id", request.appId);
        values.put("name", update.property.getKey());
        values.put("value", update.property.getValue());
        // (app_id, name) is the primary key, so storing a property again replaces its value.
        database.getDatabase().insertWithOnConflict("user_attributes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeProperty(PropertyUpdate update, ServiceRequest request) {
        // Deleting a property that is not stored changes nothing.
        database.getDatabase().delete("user_attributes", "app_id = ? AND name = ?", new String[]{request.appId, update.property.getKey()});
    }

    public List<TriggerUri> getTriggerUris(String appId) {
        List<TriggerUri> uris = new ArrayList<>();
        // No ORDER BY, so rows come back in no defined order; an unknown app id gives an empty
        // list.
        try (Cursor cursor = database.getDatabase().rawQuery("SELECT uri, source, timestamp_millis FROM trigger_uris WHERE app_id = ?", new String[]{appId})) {
            while (cursor.moveToNext()) {
                uris.add(new TriggerUri(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        }
        return uris;
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public SettingsHelper getWorker() {
        return worker;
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
        // Counts are added, not set, so each component's figures accumulate into the owner's
        // totals.
        expectedComponents += expected;
        initializedComponents += initialized;
    }
}
