/*
 * Writes messages to the Android log under the tag "FA" at one fixed priority; the value variants
 * join their arguments into one line.
 */
package measurement;

import android.util.Log;

public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logValue(String message, Object value) {
        log(message + ": " + value);
    }

    public void logValues(String message, Object first, Object second) {
        log(message + ": " + first + ", " + second);
    }
}
