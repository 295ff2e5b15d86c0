package messenger;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

import callbacks.CallbackHolder;
import ipc.IpcException;

/** A connection to a service's Messenger: requests wait in the queue until it is connected (state 2). */
public class MessengerConnection {
    public static final int CONNECTED = 2;
    public static final int RELEASED = 3;
    public static final int FAILED = 4;
    public final IpcClient client;
    public final Queue<PendingRequest> queue = new ArrayDeque<>();
    /**
     * Keyed by requestId. A second request with the same id replaces the first one in the map.
     */
    public final SparseArray<PendingRequest> requests = new SparseArray<>();
    public CallbackHolder serviceHandle;
    public int state;

    public MessengerConnection(IpcClient client) {
        this.client = client;
    }

    /** Fails the connection and every request, queued or sent, with the reason. */
    public synchronized void fail(int code, String reason) {
        state = FAILED;
        serviceHandle = null;
        // One exception instance is shared by every request failed below.
        IpcException error = new IpcException(reason, null);
        for (PendingRequest request; (request = queue.poll()) != null; ) {
            request.fail(error);
        }
        // Sent requests fail after the queued ones. The map is then cleared, so a later timeout
        // finds nothing to fail.
        for (int i = 0; i < requests.size(); i++) {
            requests.valueAt(i).fail(error);
        }
        requests.clear();
    }

    /** Lets the service go once nothing is queued or outstanding. */
    public synchronized void releaseIfIdle() {
        // Only a CONNECTED connection is released. A FAILED one keeps its state.
        if (state == CONNECTED && queue.isEmpty() && requests.size() == 0) {
            state = RELEASED;
            serviceHandle = null;
        }
    }
}
