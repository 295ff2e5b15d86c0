/*
 * Sets NetworkMonitor's connected flag on every connectivity broadcast this receiver gets.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import network.NetworkMonitor;

/** Before network callbacks: the connectivity broadcast. */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final NetworkMonitor monitor;

    public ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the no-connectivity extra falls back to false, so it counts as
        // connected.
        monitor.connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }
}
