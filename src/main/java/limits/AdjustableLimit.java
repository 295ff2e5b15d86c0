/*
 * Pairs a name with a long held in an AtomicLong, so the value can be read and changed from
 * several threads. LimitIncrease takes a snapshot of that value.
 */
package limits;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/** A named limit that can be raised. */
public class AdjustableLimit {
    public static final Logger logger = Logger.getLogger(AdjustableLimit.class.getName());
    public final String name;
    public final AtomicLong value;

    public AdjustableLimit(String name, long value) {
        this.name = name;
        this.value = new AtomicLong(value);
    }
}
