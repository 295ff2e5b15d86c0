/*
 * Drains the connection's queue while it is connected: each request is registered by id, gets a
 * kind-2 timeout scheduled on the client's executor, and is sent to the service's Messenger as a
 * Message carrying that id. The work holds the connection's monitor, the same lock its
 * synchronized methods take.
 */
package messenger;

import android.os.Message;
import android.os.RemoteException;

import java.util.concurrent.TimeUnit;

import app.tasks.TaskRunnable;

/** Sends the connection's queued requests to its service, each with a timeout (kind 2). */
public class ConnectionTask implements Runnable {
    static final long TIMEOUT_SECONDS = 30;
    private final MessengerConnection connection;

    public ConnectionTask(MessengerConnection connection, int kind) {
        this.connection = connection;
    }

    @Override
    public void run() {
        synchronized (connection) {
            // A failed send calls fail, which sets the state to FAILED, so this condition ends the
            // loop.
            for (PendingRequest request; connection.state == MessengerConnection.CONNECTED && (request = connection.queue.poll()) != null; ) {
                // The request is registered before it is sent, so a failure can still reach it.
                connection.requests.put(request.requestId, request);
                connection.client.executor.schedule(new TaskRunnable(connection, request, 2), TIMEOUT_SECONDS, TimeUnit.SECONDS);
                Message message = Message.obtain();
                message.arg1 = request.requestId;
                try {
                    connection.serviceHandle.messenger.send(message);
                } catch (RemoteException e) {
                    connection.fail(2, e.getMessage());
                }
            }
        }
    }
}
