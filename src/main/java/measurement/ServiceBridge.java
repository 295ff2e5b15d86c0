package measurement;

import com.google.android.gms.measurement.internal.LocalMeasurementService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app side's link to the in-process measurement service; tasks wait for it in a queue. */
public class ServiceBridge extends Component {
    public MeasurementServiceApi service;
    public long screenSentAt;
    private UploadService uploadService;
    private final List<Runnable> queue = new ArrayList<>();

    public ServiceBridge(AppContext owner) {
        super(owner, 1);
    }

    public void resetConnection() {
        checkOnWorkerThread();
        // Queued tasks stay queued; the next connectIfNeeded makes a new service and runs them.
        service = null;
    }

    /** Connects to the service, creating the upload side the first time, and runs the queued tasks. */
    public void connectIfNeeded() {
        checkOnWorkerThread();
        if (service != null) {
            return;
        }
        // The upload side outlives resets, so reconnecting reuses its worker and database instead
        // of starting another.
        if (uploadService == null) {
            uploadService = new UploadService(getContext());
        }
        service = new LocalMeasurementService(uploadService);
        getEventLog().verbose.log("Connected to local measurement service");
        // Runs in queue order on the worker. If a task throws, the loop stops, and because service
        // is already set, the rest wait until a reset and a new connect.
        while (!queue.isEmpty()) {
            queue.remove(0).run();
        }
    }

    public void runOrQueue(Runnable task) {
        checkOnWorkerThread();
        // Used only on the worker, so the queue needs no locking.
        if (service != null) {
            task.run();
        } else {
            queue.add(task);
        }
    }

    public void fetchInto(AtomicReference<String> result) {
        ServiceRequest request = buildRequest(false);
        // The request is built now, so a queued fetch carries the ids and consent as they were
        // when it was asked for.
        runOrQueue(() -> service.getAppInstanceId(request, result));
    }

    /** The request for this app; remote is only for a service in another process, which is not used. */
    public ServiceRequest buildRequest(boolean remote) {
        PreferenceStore preferences = ((AppContext) owner).preferences;
        // The remote flag plays no part in the request.
        return new ServiceRequest(((AppContext) owner).requireAppMetadata().getGmpAppId(), getContext().getPackageName(),
                preferences.getPrefs().getString("dma_consent_settings", null));
    }

    /** The service always runs in this process. */
    public boolean usesRemoteService() {
        return false;
    }

    public ManagerUtils managerUtils() {
        return ((AppContext) owner).managerUtils;
    }

    public boolean isServiceAvailable() {
        return service != null;
    }

    public void recordScreenSent() {
        // Wall-clock milliseconds of the last screen send.
        screenSentAt = System.currentTimeMillis();
    }
}
