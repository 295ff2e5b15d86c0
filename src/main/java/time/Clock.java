package time;

/** The owners' clock; its readers take the time from System.currentTimeMillis(). */
public final class Clock {
}
