/*
 * Checked exception that is only ever built from a message and a cause.
 */
package ipc;

public class IpcException extends Exception {
    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
