/*
 * Robolectric tests of a MessengerConnection: a kind-1 TaskRunnable binds it to a binder and sends
 * the queued requests, and a kind-2 TaskRunnable is the timeout for one request. Sent Messages
 * reach a main-looper Handler, which records each arg1.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import messenger.IpcClient;
import messenger.MessengerConnection;
import messenger.PendingRequest;

/** Kinds 1 and 2: the messenger connection and its request timeout. */
@RunWith(RobolectricTestRunner.class)
public class MessengerTest {
    /**
     * Single-threaded, so an empty task submitted and awaited later runs only after all work
     * queued before it.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final MessengerConnection connection = new MessengerConnection(new IpcClient(executor));
    private final List<Integer> received = new ArrayList<>();
    private final IBinder binder = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(message.arg1))).getBinder();

    @After
    public void stop() {
        // Drops the 30-second timeouts still scheduled, so none fires after the test ends.
        executor.shutdownNow();
    }

    private void connect(PendingRequest... requests) throws Exception {
        connection.queue.addAll(Arrays.asList(requests));
        new TaskRunnable(connection, binder, 1).run();
        // Waits for the work the bind put on the executor; idling the main looper then delivers
        // the Messages it sent.
        executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String failure(PendingRequest request) {
        // Returns the message of the exception that the request's future failed with.
        return assertThrows(ExecutionException.class, request.result::get).getCause().getMessage();
    }

    @Test
    public void boundBinderSendsQueuedRequests() throws Exception {
        connect(new PendingRequest(1), new PendingRequest(2));
        assertEquals(MessengerConnection.CONNECTED, connection.state);
        assertSame(binder, connection.serviceHandle.messenger.getBinder());
        // Both ids arrive in queue order, and both stay outstanding while awaiting replies.
        assertEquals(Arrays.asList(1, 2), received);
        assertEquals(2, connection.requests.size());
    }

    @Test
    public void nullOrForeignBinderFailsTheConnection() {
        PendingRequest request = new PendingRequest(1);
        connection.queue.add(request);
        new TaskRunnable(connection, null, 1).run();
        assertEquals(MessengerConnection.FAILED, connection.state);
        assertEquals("Null service connection", failure(request));

        PendingRequest next = new PendingRequest(2);
        connection.queue.add(next);
        // A binder with no interface descriptor is rejected too, failing the request queued after
        // the first failure.
        new TaskRunnable(connection, new Binder(), 1).run();
        assertEquals("Invalid interface descriptor: null", failure(next));
    }

    @Test
    public void timeoutFailsTheRequestAndReleasesTheConnection() throws Exception {
        PendingRequest request = new PendingRequest(1);
        connect(request);
        // Runs the timeout directly instead of waiting 30 seconds; with nothing else outstanding,
        // the connection is released.
        new TaskRunnable(connection, request, 2).run();
        assertEquals("Timed out waiting for response", failure(request));
        assertEquals(0, connection.requests.size());
        assertEquals(MessengerConnection.RELEASED, connection.state);

        // A second timeout for a request already removed leaves the state RELEASED.
        new TaskRunnable(connection, request, 2).run();
        assertEquals(MessengerConnection.RELEASED, connection.state);
    }
}
