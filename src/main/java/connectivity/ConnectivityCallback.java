/*
 * Keeps NetworkMonitor's connected flag in step with ConnectivityManager network callbacks: it
 * becomes true when a network becomes available and false when one is lost.
 */
package connectivity;

import android.net.ConnectivityManager;
import android.net.Network;

import network.NetworkMonitor;

public class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    private final NetworkMonitor monitor;

    public ConnectivityCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        monitor.connected = true;
    }

    @Override
    public void onLost(Network network) {
        monitor.connected = false;
    }
}
