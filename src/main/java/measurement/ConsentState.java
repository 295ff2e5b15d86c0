/*
 * Maps each consent type to a status and records the numeric source that set them. Statuses come
 * either from a consent bundle, which covers only ad and analytics storage, or from the digit
 * string that encode writes and decode reads. EventProcessor stores that string under
 * consent_settings.
 */
package measurement;

import android.os.Bundle;

import java.util.EnumMap;

/** A status per consent type and the source that set them; a lower source has precedence. */
public class ConsentState {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;

    public ConsentState(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public ConsentState(EnumMap<ConsentType, ConsentStatus> statuses, int source) {
        this.statuses = statuses;
        this.source = source;
    }

    public static boolean canOverride(int proposed, int stored) {
        // Equal sources may override, so a new write from the same source replaces the stored one.
        // Example: proposed 30 against stored 30 is allowed, but 40 against 30 is not.
        return proposed <= stored;
    }

    public static ConsentState fromBundle(int source, Bundle bundle) {
        return new ConsentState(read(bundle, ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE), source);
    }

    static EnumMap<ConsentType, ConsentStatus> read(Bundle bundle, ConsentType... types) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        for (ConsentType type : types) {
            // A missing or unknown bundle value is stored as UNINITIALIZED rather than left out of
            // the map.
            statuses.put(type, ConsentStatus.of(bundle.getString(type.key())));
        }
        return statuses;
    }

    /** The statuses as one digit per type, the status's ordinal; an unset type is 0. */
    static String encode(EnumMap<ConsentType, ConsentStatus> statuses) {
        StringBuilder text = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            ConsentStatus status = statuses.get(type);
            // One digit is written per enum constant in declaration order, so an empty map gives
            // "000".
            text.append(status == null ? 0 : status.ordinal());
        }
        return text.toString();
    }

    static EnumMap<ConsentType, ConsentStatus> decode(String text) {
        EnumMap<ConsentType, ConsentStatus> statuses = new EnumMap<>(ConsentType.class);
        // Characters beyond the number of types are ignored, and a short string leaves the
        // remaining types absent. Any character other than 0, 1 or 2 indexes outside the status
        // array and throws.
        for (int i = 0; text != null && i < text.length() && i < ConsentType.values().length; i++) {
            statuses.put(ConsentType.values()[i], ConsentStatus.values()[text.charAt(i) - '0']);
        }
        return statuses;
    }

    public static ConsentState parse(String text, int source) {
        return new ConsentState(decode(text), source);
    }

    public String serialize() {
        return encode(statuses);
    }

    /** Only an explicit denial withholds consent. */
    public boolean isGranted(ConsentType type) {
        // A type missing from the map also counts as granted, because get returns null, which is
        // not DENIED.
        return statuses.get(type) != ConsentStatus.DENIED;
    }
}
