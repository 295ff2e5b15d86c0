package measurement;

/** Sends the stored DMA consent to the service. */
public class ConsentSync implements Runnable {
    private final ServiceBridge bridge;

    public ConsentSync(ServiceBridge bridge, int kind) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // setConsent is called on whatever thread runs this task.
        bridge.service.setConsent(bridge.buildRequest(false));
    }
}
