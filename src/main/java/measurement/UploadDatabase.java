/*
 * Owns the upload side's SQLite database through a SQLiteOpenHelper made in initialize. The file
 * opens lazily on the first getDatabase call, and onCreate then runs the schema once for a new
 * file. Trigger URIs, user properties and apps all live here.
 */
package measurement;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The upload side's SQLite database. */
public class UploadDatabase extends Component {
    private static final String[] SCHEMA = {
            "CREATE TABLE apps (app_id TEXT PRIMARY KEY, package_name TEXT, dma_consent TEXT, app_instance_id TEXT)",
            "CREATE TABLE user_attributes (app_id TEXT, name TEXT, value TEXT, PRIMARY KEY (app_id, name))",
            "CREATE TABLE trigger_uris (app_id TEXT, source INTEGER, uri TEXT, timestamp_millis INTEGER)",
    };
    /**
     * Null before initialize, so getDatabase and every query method need initialize to have run.
     */
    private SQLiteOpenHelper helper;

    public UploadDatabase(UploadService owner) {
        super(owner, 1);
    }

    @Override
    public void initialize() {
        super.initialize();
        helper = new SQLiteOpenHelper(getContext(), "measurement_upload.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet; an existing version 1 file
                // is opened as is.
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only version 1 exists
            }
        };
    }

    public void verifyInitialized() {
        checkInitialized();
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public boolean hasTriggerTable() {
        // Counts sqlite_master rows for a table named trigger_uris; any count above zero means the
        // table exists.
        return DatabaseUtils.queryNumEntries(getDatabase(), "sqlite_master", "type = 'table' AND name = ?", new String[]{"trigger_uris"}) > 0;
    }

    /** Drops the user properties of apps that are no longer stored. */
    public void cleanup() {
        checkOnWorkerThread();
        // Removes user_attributes rows whose app_id has no row in apps, keeping properties tied to
        // stored apps.
        getDatabase().delete("user_attributes", "app_id NOT IN (SELECT app_id FROM apps)", null);
    }
}
