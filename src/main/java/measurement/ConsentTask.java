/*
 * Runs one of two jobs for an EventProcessor when the ScheduledAction fires; the kind given at
 * construction picks the job.
 */
package measurement;

/** Kind 2 reads the TCF data again; kind 0 fetches trigger URIs. */
public class ConsentTask extends ScheduledAction {
    private final EventProcessor processor;
    private final int kind;

    public ConsentTask(EventProcessor processor, AppContext owner, int kind) {
        super(owner);
        this.processor = processor;
        this.kind = kind;
    }

    @Override
    public void fire() {
        // Any kind other than 2 takes the trigger-fetch branch, not only kind 0.
        if (kind == 2) {
            processor.updateTcf();
        } else {
            new Thread(new TriggerFetcher(processor, 0)).start();
        }
    }
}
