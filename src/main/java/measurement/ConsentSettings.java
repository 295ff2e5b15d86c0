/*
 * Holds DMA consent statuses with the numeric source that set them, and builds their stored form
 * when constructed. That form is the source, a semicolon, then one digit per consent type from
 * ConsentState.encode. parse reads that form back. fromBundle and the Boolean constructor build
 * settings that carry only AD_USER_DATA.
 */
package measurement;

import android.os.Bundle;

import java.util.Collections;
import java.util.EnumMap;

/** DMA consent: statuses and their source, stored as "source;statuses". */
public class ConsentSettings {
    public final EnumMap<ConsentType, ConsentStatus> statuses;
    public final int source;
    public final String serialized;

    public ConsentSettings(EnumMap<ConsentType, ConsentStatus> statuses, int source, Boolean dmaRegion, String cpsDisplay) {
        this.statuses = statuses;
        this.source = source;
        // Example: AD_USER_DATA GRANTED from source 30 gives "30;001". AD_STORAGE and
        // ANALYTICS_STORAGE are absent and written as 0, and GRANTED has ordinal 1.
        this.serialized = source + ";" + ConsentState.encode(statuses);
    }

    /** Settings with ad user data granted, denied, or unset when adUserData is null. */
    public ConsentSettings(Boolean adUserData, int source, Boolean dmaRegion, String cpsDisplay) {
        this(new EnumMap<>(Collections.singletonMap(ConsentType.AD_USER_DATA, adUserData == null
                ? ConsentStatus.UNINITIALIZED : adUserData ? ConsentStatus.GRANTED : ConsentStatus.DENIED)), source, dmaRegion, cpsDisplay);
    }

    /** Stored settings; none stored gives the lowest precedence, source 100. */
    public static ConsentSettings parse(String text) {
        // A split limit of 2 keeps any later semicolons in the status part. Null, or text without
        // a semicolon, gives fewer than two parts.
        String[] parts = text == null ? new String[0] : text.split(";", 2);
        if (parts.length < 2) {
            return new ConsentSettings(new EnumMap<>(ConsentType.class), 100, null, null);
        }
        // A source that is not numeric throws NumberFormatException.
        return new ConsentSettings(ConsentState.decode(parts[1]), Integer.parseInt(parts[0]), null, null);
    }

    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(ConsentState.read(bundle, ConsentType.AD_USER_DATA), source, null, null);
    }

    public static Boolean personalizationAllowed(Bundle bundle) {
        ConsentStatus status = ConsentStatus.of(bundle.getString("ad_personalization"));
        // An absent or unknown value gives null rather than false.
        return status == ConsentStatus.UNINITIALIZED ? null : status == ConsentStatus.GRANTED;
    }

    @Override
    public String toString() {
        return serialized;
    }
}
