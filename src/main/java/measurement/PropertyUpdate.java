package measurement;

import java.util.AbstractMap;
import java.util.Map;

/** A user property for an app; a null value removes it. */
public class PropertyUpdate {
    public final String appId;
    public final Map.Entry<String, String> property;

    public PropertyUpdate(String appId, String name, String value) {
        this.appId = appId;
        // SimpleEntry accepts a null value, which is the removal case.
        this.property = new AbstractMap.SimpleEntry<>(name, value);
    }
}
