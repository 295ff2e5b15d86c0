package network;

import android.content.Context;
import android.net.ConnectivityManager;

/** Whether a network is up, as its callback or receiver last heard. */
public class NetworkMonitor {
    public final Context context;
    public final ConnectivityManager connectivityManager;
    public boolean connected;

    public NetworkMonitor(Context context) {
        this.context = context;
        // getSystemService(Class) requires API level 23 or higher.
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
    }
}
