package measurement;

import android.content.Context;

/** What a component reaches through its owner: the worker, the log, the clock and the context. */
public interface ServiceOwner extends AppProvider {
    AppConfig zzd();

    SettingsHelper zzl();

    EventLog zzj();

    Object zzb();

    Context zza();

    /** Counts components: how many initialisations are expected and how many happened. */
    void addComponents(int expected, int initialized);
}
