package measurement;

import android.os.SystemClock;

/** When the current upload period began. */
public class UploadTracker {
    public long startedAt;

    /**
     * Uses elapsedRealtime, which keeps counting through deep sleep and ignores changes to the
     * wall clock.
     */
    public void resetTimer() {
        startedAt = SystemClock.elapsedRealtime();
    }
}
