package measurement;

/** The bridge that a service connection belongs to. */
public class ServiceHolder {
    /**
     * Fixed at construction; a holder never changes bridges.
     */
    public final ServiceBridge bridge;

    public ServiceHolder(ServiceBridge bridge) {
        this.bridge = bridge;
    }
}
