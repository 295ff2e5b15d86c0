package messenger;

import java.util.concurrent.CompletableFuture;

import ipc.IpcException;

/** A request by id; its result completes or fails, and the caller can wait on it. */
public class PendingRequest {
    public final int requestId;
    public final CompletableFuture<Object> result = new CompletableFuture<>();

    public PendingRequest(int requestId) {
        this.requestId = requestId;
    }

    public void fail(IpcException error) {
        // completeExceptionally leaves an earlier outcome in place. A caller's get() sees this
        // error wrapped in ExecutionException.
        result.completeExceptionally(error);
    }
}
