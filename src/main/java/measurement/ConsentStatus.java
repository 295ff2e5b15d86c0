package measurement;

public enum ConsentStatus {
    /**
     * The ordinals are the stored digits, so new values may only be added at the end.
     */
    UNINITIALIZED, GRANTED, DENIED;

    /** Reads "granted" or "denied"; anything else is uninitialized. */
    public static ConsentStatus of(String value) {
        return "granted".equals(value) ? GRANTED : "denied".equals(value) ? DENIED : UNINITIALIZED;
    }
}
