package measurement;

/** The owner that a configuration is read for. */
public interface AppProvider {
}
