/*
 * True only when the calling thread's looper is the main looper; a thread without a looper gets
 * false.
 */
package support;

import android.os.Looper;

public final class MainThreadChecker {
    private MainThreadChecker() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
