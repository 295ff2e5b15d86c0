/*
 * Acts on two broadcast actions for the app context. Triggers-available starts a TriggerFetcher on
 * a new thread. Batches-available asks the trigger manager to schedule an upload after the
 * UPLOAD_DELAY flag's default delay. Any other action is ignored.
 */
package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** New trigger URIs are fetched; new batches schedule an upload. */
public class AppReceiver extends BroadcastReceiver {
    private final AppContext app;

    public AppReceiver(AppContext app, int kind) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE".equals(action)) {
            new Thread(new TriggerFetcher(app.eventProcessor, 0)).start();
        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE".equals(action)) {
            // triggerManager is not set in the AppContext constructor, so it must be assigned
            // before this broadcast arrives.
            app.triggerManager.scheduleUpload(FlagDefaults.UPLOAD_DELAY.get(null));
        }
    }
}
