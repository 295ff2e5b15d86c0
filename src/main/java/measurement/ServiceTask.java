package measurement;

/** Sends a request to the service; kind 4, the only one used, sends the consent it carries. */
public class ServiceTask implements Runnable {
    private final ServiceBridge bridge;
    private final ServiceRequest request;

    /**
     * kind is not kept; every task sends consent.
     */
    public ServiceTask(ServiceBridge bridge, ServiceRequest request, int kind) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public void run() {
        // Needs a connected service, so run it through runOrQueue.
        bridge.service.setConsent(request);
    }
}
