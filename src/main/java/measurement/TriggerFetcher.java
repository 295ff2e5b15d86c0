package measurement;

import app.tasks.TaskRunnable;

/** Off the worker: reads the trigger URIs that the upload side holds, then hands them to the worker as kind 8. */
public class TriggerFetcher implements Runnable {
    private final EventProcessor processor;

    public TriggerFetcher(EventProcessor processor, int kind) {
        // kind is not kept.
        this.processor = processor;
    }

    @Override
    public void run() {
        // Read off the worker, so this may see a connection state that the worker has just
        // changed.
        MeasurementServiceApi service = processor.serviceBridge().service;
        if (service == null) {
            processor.getEventLog().warning.log("Service not connected; trigger URIs not fetched");
            return;
        }
        // The database read happens on this thread; only the resulting list is posted to the
        // worker.
        processor.owner.getWorker().post(new TaskRunnable(processor, service.getTriggerUris(processor.appMetadata().getGmpAppId()), 8));
    }
}
