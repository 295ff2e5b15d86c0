package measurement;

public enum ConsentType {
    /**
     * The order matters because encode writes one digit per type in this order.
     */
    AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA;

    /** The key of this type in a consent bundle, such as "ad_storage". */
    public String key() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
