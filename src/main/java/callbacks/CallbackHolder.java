/*
 * Holds one of two callback shapes: a Messenger built from a binder, or an EventProcessor with the
 * TriggerUri it is registering. onSuccess and onFailure cast target and data to those types, so
 * they only work on a holder built from a processor and trigger. On success they touch the
 * processor's preferences; on failure they touch its registering flag and log.
 */
package callbacks;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import measurement.EventInterceptor;
import measurement.EventProcessor;
import measurement.TriggerUri;

/** A callback: a Messenger's binder, or the target and data of a trigger registration. */
public class CallbackHolder implements EventInterceptor {
    public final Messenger messenger;
    public final Object target;
    public final Object data;

    public CallbackHolder(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        // A binder whose descriptor is anything other than the IMessenger interface is refused
        // before the Messenger is built, so messenger is only ever set for such binders.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        messenger = new Messenger(binder);
        target = null;
        data = null;
    }

    public CallbackHolder(EventProcessor target, TriggerUri data) {
        messenger = null;
        this.target = target;
        this.data = data;
    }

    /** Remembers the registered trigger's timestamp for its source. */
    public void onSuccess() {
        TriggerUri trigger = (TriggerUri) data;
        ((EventProcessor) target).preferences().setTriggerTimestamp(trigger.source, trigger.timestamp);
    }

    public void onFailure(Throwable error) {
        EventProcessor processor = (EventProcessor) target;
        // Clearing the flag lets processTriggers start the next queued trigger; while it stays
        // set, processTriggers returns without doing anything.
        processor.registering = false;
        processor.getEventLog().error.logValue("registerTrigger failed", error);
    }
}
