/*
 * Starts a description builder named with the object's simple class name, so the output reads
 * Name{...}.
 */
package platform;

import text.DescriptionBuilder;

public final class ObjectHelpers {
    private ObjectHelpers() {
    }

    public static DescriptionBuilder toStringHelper(Object self) {
        return new DescriptionBuilder(self.getClass().getSimpleName());
    }
}
