/*
 * Null-preserving conversions: asString calls toString on any object, asText decodes bytes as
 * UTF-8, and both return null for null.
 */
package support;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    private StringUtils() {
    }

    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    /** Decodes UTF-8 bytes; null stays null. */
    public static String asText(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }
}
