/*
 * Robolectric tests of small TaskRunnable kinds: delivering tokens (19), unregistering network
 * listeners (20, 21), raising a limit (22), and passing an event and a delivery to a handler (23,
 * 24). A final test covers the default-kind worker that drains a TaskQueue.
 */
package app.tasks;

import static app.tasks.TestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.firebase.storage.Storage;
import com.google.firebase.storage.StorageLocation;
import com.google.firebase.storage.StorageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.LogRecord;

import appinfo.AppIdentity;
import connectivity.ConnectivityCallback;
import connectivity.ConnectivityReceiver;
import delivery.DeliveryEvent;
import events.Event;
import events.EventHandler;
import limits.AdjustableLimit;
import limits.LimitIncrease;
import network.NetworkMonitor;
import queue.Dispatcher;
import queue.TaskQueue;
import tokens.TokenConsumer;

/** Kinds 19 to 24 and the default branch. */
@RunWith(RobolectricTestRunner.class)
public class SmallJobsTest {
    @Test
    public void tokensReachTheConsumerOnlyForALiveApp() {
        AppIdentity identity = new AppIdentity("main-app");
        // The check token is given as UTF-8 bytes and is expected back as the string check-2.
        StorageRequest request = new StorageRequest("auth-1", "check-2".getBytes(StandardCharsets.UTF_8), new StorageLocation(new Storage(identity)));
        List<String> received = new ArrayList<>();
        TokenConsumer consumer = (name, first, second) -> received.addAll(Arrays.asList(name, first, second));

        new TaskRunnable(consumer, request, 19).run();
        assertEquals(Arrays.asList("main-app", "auth-1", "check-2"), received);

        identity.deleted = true;
        received.clear();
        // Once the app identity is deleted, the task throws before it calls the consumer.
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(consumer, request, 19).run());
        assertTrue(received.isEmpty());
    }

    @Test
    public void networkMonitorUnregistersCallbackAndReceiver() {
        NetworkMonitor monitor = new NetworkMonitor(app());
        ConnectivityCallback callback = new ConnectivityCallback(monitor);
        monitor.connectivityManager.registerDefaultNetworkCallback(callback);
        ConnectivityReceiver receiver = new ConnectivityReceiver(monitor);
        app().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Kind 20 removes the default network callback, and kind 21 removes the broadcast
        // receiver, from the monitor's context.
        new TaskRunnable(callback, monitor, 20).run();
        assertFalse(shadowOf(monitor.connectivityManager).getNetworkCallbacks().contains(callback));
        new TaskRunnable(receiver, monitor, 21).run();
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == receiver));
    }

    @Test
    public void limitDoublesOnceAndKeepsAConcurrentChange() {
        AdjustableLimit limit = new AdjustableLimit("maxSize", 8);
        List<LogRecord> records = new ArrayList<>();
        java.util.logging.Handler capture = new java.util.logging.Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        AdjustableLimit.logger.addHandler(capture);
        try {
            // The increase doubles 8 to 16 and logs the name and the new value as parameters.
            new TaskRunnable(new LimitIncrease(limit), null, 22).run();
            assertEquals(16, limit.value.get());
            assertEquals("Increased {0} to {1}", records.get(0).getMessage());
            assertEquals(Arrays.asList("maxSize", 16L), Arrays.asList(records.get(0).getParameters()));

            // Built while the value is 16; the value then changes to 20, so the increase leaves it
            // alone and logs nothing.
            LimitIncrease stale = new LimitIncrease(limit);
            limit.value.set(20);
            new TaskRunnable(stale, null, 22).run();
            assertEquals(20, limit.value.get());
            assertEquals(1, records.size());
        } finally {
            AdjustableLimit.logger.removeHandler(capture);
        }
    }

    @Test
    public void handlerReceivesEventAndDelivery() {
        List<Object> received = new ArrayList<>();
        EventHandler handler = new EventHandler() {
            @Override public void onEvent(Event event) { received.add(event); }
            @Override public void onDelivery(DeliveryEvent delivery) { received.add(delivery); }
        };
        Event event = new Event() { };
        DeliveryEvent delivery = new DeliveryEvent() { };

        // Argument order differs by kind: the event comes before the handler for 23, and the
        // handler before the delivery for 24.
        new TaskRunnable(event, handler, 23).run();
        new TaskRunnable(handler, delivery, 24).run();
        assertEquals(Arrays.asList(event, delivery), received);
    }

    @Test
    public void queueWorkerReportsFailuresAndHandsBackAfterSixteen() {
        HandlerThread dispatcherThread = new HandlerThread("dispatcher");
        dispatcherThread.start();
        TaskQueue queue = new TaskQueue(new Dispatcher(new Handler(dispatcherThread.getLooper())));
        // Marks a worker as running, so the execute calls below only queue their tasks and
        // dispatch nothing.
        TaskQueue.RUNNING_WORKERS.set(queue, 1); // the worker below, on this thread
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        // Queues tasks 1 to 19, each recording its number and the name of the thread that ran it.
        for (int i = 1; i < 20; i++) {
            int task = i;
            queue.execute(() -> ran.add(task + "@" + Thread.currentThread().getName()));
        }
        List<Throwable> reported = new ArrayList<>();
        // Captures what the worker reports for a failing task, since run itself is expected not to
        // throw.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> reported.add(error));
        try {
            // Runs the worker on this thread with a failing first task. The assertions expect that
            // task plus tasks 1 to 15, sixteen in all, to run here, with the rest handed to the
            // dispatcher thread.
            new TaskRunnable(0, queue, (Runnable) () -> { throw new IllegalStateException("first"); }).run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Runs the handed-back worker, which takes tasks 16 to 19 and then stops, bringing the
        // running count back to 0.
        shadowOf(dispatcherThread.getLooper()).idle();

        assertEquals("first", reported.get(0).getMessage());
        assertEquals(19, ran.size());
        assertEquals("15@" + Thread.currentThread().getName(), ran.get(14));
        assertEquals("16@dispatcher", ran.get(15));
        assertEquals("19@dispatcher", ran.get(18));
        assertEquals(0, TaskQueue.RUNNING_WORKERS.get(queue));
    }
}
