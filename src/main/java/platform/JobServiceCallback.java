package platform;

/** The job service that a finished upload reports to. */
public class JobServiceCallback {
    /**
     * Typed as Object, so no job-service method can be called on it without a cast.
     */
    public final Object service;

    public JobServiceCallback(Object service) {
        this.service = service;
    }
}
