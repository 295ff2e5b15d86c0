package measurement;

/** A named setting with its default. */
public class Flag<V> {
    public final String name;
    private final V defaultValue;

    /**
     * A null defaultValue is allowed; get then returns null for a null value.
     */
    public Flag(String name, V defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The given value, or the default when it is null. */
    public V get(V value) {
        return value != null ? value : defaultValue;
    }
}
