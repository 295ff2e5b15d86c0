package measurement;

import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunnable;

/** An action that fires once on its owner's worker after a delay; scheduledAt is 0 when none is pending. */
public abstract class ScheduledAction {
    public final ServiceOwner owner;
    public long scheduledAt;

    protected ScheduledAction(ServiceOwner owner) {
        this.owner = owner;
    }

    /** The delay runs on the main thread; kind 3 then moves to the worker and fires. */
    public void schedule(long delayMillis) {
        // Wall-clock time, while postDelayed counts uptime, so a clock change can make the two
        // disagree.
        scheduledAt = System.currentTimeMillis() + delayMillis;
        // Each call posts another delayed runnable; an earlier one still fires.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(owner, this, 3), delayMillis);
    }

    public abstract void fire();
}
