package measurement;

/** The app that a call to the service is for. */
public class ServiceRequest {
    public final String appId;
    public final String packageName;
    /**
     * May be null when no DMA consent string is stored.
     */
    public final String dmaConsent;

    public ServiceRequest(String appId, String packageName, String dmaConsent) {
        this.appId = appId;
        this.packageName = packageName;
        this.dmaConsent = dmaConsent;
    }
}
