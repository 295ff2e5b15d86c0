/*
 * Backs a worker with a started HandlerThread; both posting and the thread check go through the
 * handler bound to its looper.
 */
package measurement;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** An owner's worker: one background thread that runs posted work in order. */
public class SettingsHelper extends Component {
    public final Handler handler;

    public SettingsHelper(ServiceOwner owner) {
        super(owner, 1);
        // Each instance starts a thread of its own, so every owner gets a separate worker.
        HandlerThread thread = new HandlerThread("Measurement Worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public void checkOnWorkerThread() {
        // Compares loopers, so the check passes only on this helper's thread, not on another
        // owner's worker.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
