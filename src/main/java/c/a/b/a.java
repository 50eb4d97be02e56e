package c.a.b;

/**
 * A provider that forwards to a delegate which is set later. Methods must be invoked in the
 * following order:
 *
 * <ol>
 *   <li>the constructor
 *   <li>{@link #a(c.b.a.a)}
 *   <li>{@link #get()} (zero or more times)
 * </ol>
 */
public final class a implements c.b.a.a {

    /** The delegate, set only once and never to null. */
    private c.b.a.a a;

    /** Sets the delegate, only once, where the delegate is not null. */
    public void a(c.b.a.a delegate) {
        // A null delegate is rejected before the state check, so a null call never marks this
        // provider as set.
        if (delegate == null) {
            throw new IllegalArgumentException();
        }

        // A second call throws even when it passes the same delegate.
        if (this.a == null) {
            this.a = delegate;
        } else {
            throw new IllegalStateException();
        }
    }

    /** Returns an instance from the delegate. */
    @Override
    public Object get() {
        if (a != null) {
            return a.get();
        }
        // Calling get before the delegate is set fails here instead of returning null.
        throw new IllegalStateException();
    }
}
