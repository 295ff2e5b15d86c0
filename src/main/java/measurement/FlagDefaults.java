/*
 * Defines the shared flags, each pairing a key name with the default that Flag.get returns when no
 * value is given.
 */
package measurement;

public final class FlagDefaults {
    public static final Flag<Boolean> CLIENT_UPLOAD = new Flag<>("measurement.client_upload", false);
    public static final Flag<Boolean> TRIGGER_URIS = new Flag<>("measurement.trigger_uris", false);
    public static final Flag<Long> UPLOAD_DELAY = new Flag<>("measurement.upload_delay", 5000L);
    /** Seconds after boot before trigger URIs are fetched. */
    public static final Flag<Integer> TRIGGER_FETCH_DELAY = new Flag<>("measurement.trigger_fetch_delay", 30);
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, thirty days; the 30L literal keeps the product
     * from overflowing int.
     */
    public static final Flag<Long> TRIGGER_URI_MAX_AGE = new Flag<>("measurement.trigger_uri_max_age", 30L * 24 * 60 * 60 * 1000);

    private FlagDefaults() {
    }
}
