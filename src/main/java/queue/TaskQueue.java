package queue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import app.tasks.TaskRunnable;

/** Tasks run in order by one worker at a time, a TaskRunnable of the default kind. */
public class TaskQueue {
    /**
     * The updater needs a volatile int field with exactly this name. Renaming the field breaks
     * class initialisation.
     */
    public static final AtomicIntegerFieldUpdater<TaskQueue> RUNNING_WORKERS = AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "runningWorkers");
    public final Dispatcher dispatcher;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile int runningWorkers;

    public TaskQueue(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Queues the task and starts a worker when none is running. */
    public void execute(Runnable task) {
        tasks.add(task);
        // Only the caller that moves the count from 0 to 1 starts a worker. Other callers leave
        // their task for the running worker.
        if (RUNNING_WORKERS.compareAndSet(this, 0, 1)) {
            // The task taken may be an earlier one, not this caller's.
            Runnable first = nextTask();
            // When this is null, nextTask() has already set the count back.
            if (first != null) {
                dispatcher.dispatch(this, new TaskRunnable(0, this, first));
            }
        }
    }

    /** The next task, or null once the queue is empty and the worker has stopped. */
    public Runnable nextTask() {
        while (true) {
            Runnable task = tasks.poll();
            if (task != null) {
                return task;
            }
            // The worker counts as stopped before the recheck. A concurrent execute() then either
            // starts its own worker or has its task picked up here, never neither.
            RUNNING_WORKERS.decrementAndGet(this);
            // a task queued while this worker was stopping gets this worker back
            if (tasks.isEmpty() || !RUNNING_WORKERS.compareAndSet(this, 0, 1)) {
                return null;
            }
        }
    }
}
