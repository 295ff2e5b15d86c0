package measurement;

/** Receives the app's events before they are logged; at most one is set. */
public interface EventInterceptor {
}
