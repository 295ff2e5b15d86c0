/*
 * Deletes the app side's local measurement database by name, logging only when deleteDatabase
 * reports that something was removed.
 */
package measurement;

/** The app side's local database of measurement data. */
public class LocalStore extends Component {
    public static final String DATABASE = "measurement_local.db";

    public LocalStore(AppContext owner) {
        super(owner, 1);
    }

    public void resetDatabase() {
        checkOnWorkerThread();
        if (getContext().deleteDatabase(DATABASE)) {
            getEventLog().verbose.log("Reset local analytics data");
        }
    }
}
