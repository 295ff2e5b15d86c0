package measurement;

import android.content.Context;

/** What a component reaches through its owner: the worker, the log and the context. */
public interface ServiceOwner extends AppProvider {
    AppConfig getConfig();

    /**
     * Each owner has its own worker; UploadService builds one in its constructor.
     */
    SettingsHelper getWorker();

    EventLog getEventLog();

    Context getContext();

    /** Counts components: how many initialisations are expected and how many happened. */
    void addComponents(int expected, int initialized);
}
