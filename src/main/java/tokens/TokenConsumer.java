package tokens;

/** Implemented by the caller to receive an app's name and its two tokens. */
public interface TokenConsumer {
    /**
     * The tests show the order: the app name, then the first token, then the second.
     */
    void accept(String appName, String first, String second);
}
