package measurement;

import android.content.Context;

/**
 * A part that an owner builds. It counts itself as expected with its owner once for each
 * initialisation it has; its first initialisation is register(), setup() or initialize().
 */
public abstract class Component {
    public final ServiceOwner owner;
    public boolean initialized;
    boolean registered;

    protected Component(ServiceOwner owner, int initializations) {
        this.owner = owner;
        // All initialisations are counted as expected up front; register() later counts each one
        // as done.
        owner.addComponents(initializations, 0);
    }

    public void register() {
        // A second call throws, whichever of register, setup or initialize made the first.
        if (registered) {
            throw new IllegalStateException("Can't initialize twice");
        }
        registered = true;
        owner.addComponents(0, 1);
    }

    public void setup() {
        register();
    }

    public void initialize() {
        register();
    }

    public void checkInitialized() {
        // Checks registered, not the initialized flag.
        if (!registered) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void checkOnWorkerThread() {
        owner.getWorker().checkOnWorkerThread();
    }

    public Context getContext() {
        return owner.getContext();
    }

    public EventLog getEventLog() {
        return owner.getEventLog();
    }
}
