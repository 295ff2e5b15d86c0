package measurement;

/** The app's package and its GMP and AdMob app ids, read from meta-data. */
public class AppMetadata extends Component {
    public long deferredTimestamp;
    public String trackedId;
    public long versionId;
    public String admobAppId;
    private String gmpAppId;

    public AppMetadata(AppContext owner) {
        // Two initialisations are counted as expected for this component.
        super(owner, 2);
    }

    public void initMetadata() {
        AppConfig config = owner.getConfig();
        gmpAppId = config.getString("google_app_id");
        admobAppId = config.getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    /** Reads the ids again, for meta-data that has changed. */
    public void refresh() {
        // Only the ids are read again and registration isn't repeated, so this can be called any
        // number of times.
        initMetadata();
    }

    public String getAppPackage() {
        return getContext().getPackageName();
    }

    public String getGmpAppId() {
        // Null until initMetadata runs, or when the manifest has no google_app_id.
        return gmpAppId;
    }
}
