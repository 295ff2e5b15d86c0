/*
 * Plain mutable holder of a screen's id, name and class.
 */
package measurement;

public class ScreenEvent {
    public long screenId;
    public String screenName;
    public String screenClass;
}
