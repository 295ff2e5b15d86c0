package lifecycle;

/** The context that the app's own tasks run in; it holds nothing. */
public final class AppLifecycle {
    /**
     * The only instance, since the constructor is private, so comparing by identity works.
     */
    public static final AppLifecycle INSTANCE = new AppLifecycle();

    private AppLifecycle() {
    }
}
