package limits;

/** A request to raise a limit from the value it had when the request was made. */
public class LimitIncrease {
    public final AdjustableLimit limit;
    public final long current;

    public LimitIncrease(AdjustableLimit limit) {
        this.limit = limit;
        // Taken once at construction; later raises to the limit aren't seen here.
        this.current = limit.value.get();
    }
}
