package measurement;

import com.google.android.gms.internal.measurement.InitData;

/** What the app hands to a new AppContext. */
public class InitParams {
    /**
     * Plain mutable fields; unset ones stay 0 and null.
     */
    public long versionId;
    public InitData initData;
}
