package messenger;

import java.util.concurrent.ScheduledExecutorService;

/** What a connection runs its sending and its timeouts on. */
public class IpcClient {
    /**
     * Scheduled because every sent request also schedules its 30-second timeout here.
     */
    public final ScheduledExecutorService executor;

    public IpcClient(ScheduledExecutorService executor) {
        this.executor = executor;
    }
}
