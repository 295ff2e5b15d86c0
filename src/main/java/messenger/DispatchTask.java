/*
 * When run, passes the stored parameters bundle and the request to setDefaultEventParameters on
 * the bridge's service, which is read at run time rather than at construction.
 */
package messenger;

import android.os.Bundle;

import measurement.ServiceBridge;
import measurement.ServiceRequest;

/** Sends the app's default event parameters to the service. */
public class DispatchTask implements Runnable {
    private final ServiceBridge bridge;
    private final ServiceRequest request;
    private final Bundle parameters;

    public DispatchTask(ServiceBridge bridge, ServiceRequest request, Bundle parameters, int kind, int flags) {
        this.bridge = bridge;
        this.request = request;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        bridge.service.setDefaultEventParameters(request, parameters);
    }
}
