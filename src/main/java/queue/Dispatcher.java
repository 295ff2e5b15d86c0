package queue;

import android.os.Handler;
import android.os.Looper;

/** Runs work on a handler's thread; dispatching is needed from any other thread. */
public class Dispatcher {
    private final Handler handler;

    public Dispatcher(Handler handler) {
        this.handler = handler;
    }

    public boolean isDispatchNeeded() {
        // Compares loopers by identity. A thread without a looper gets null here, so it always
        // needs dispatch.
        return Looper.myLooper() != handler.getLooper();
    }

    public void dispatch(TaskQueue queue, Runnable worker) {
        // Always posts, even from the handler's own thread, so the worker never runs inline.
        handler.post(worker);
    }
}
