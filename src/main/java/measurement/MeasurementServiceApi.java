package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The measurement service that the bridge connects to. */
public interface MeasurementServiceApi {
    /**
     * RemoteException is checked, so callers must handle it even though the service runs in this
     * process.
     */
    void sendCurrentScreen(long screenId, String screenName, String screenClass, String packageName) throws RemoteException;

    /** Registers the app of the request and puts its app instance id into the result. */
    void getAppInstanceId(ServiceRequest request, AtomicReference<String> result);

    void setConsent(ServiceRequest request);

    void setDefaultEventParameters(ServiceRequest request, Bundle parameters);

    List<TriggerUri> getTriggerUris(String appId);
}
