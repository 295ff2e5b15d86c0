/*
 * Gives the upload side a long preference for its first run time, kept in a separate
 * measurement.upload file.
 */
package measurement;

import android.content.Context;

/** Upload-side counters; the first run time is kept once. */
public class UploadCounter extends Component {
    public LongPreference firstRunPref;

    public UploadCounter(UploadService owner) {
        super(owner, 1);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Null until initialize has run, so nothing may read it earlier.
        firstRunPref = new LongPreference(getContext().getSharedPreferences("measurement.upload", Context.MODE_PRIVATE), "first_run_time");
    }
}
