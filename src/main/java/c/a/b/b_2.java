package c.a.b;

/**
 * A provider that memoizes the result of its delegate's {@code get} using double-checked
 * locking, so a single instance is returned for all later calls to {@link #get()}.
 *
 * <p>The cached instance is kept in a volatile non-final field, so the already-initialized case
 * costs one volatile read.
 */
public final class b_2<T> implements c.b.a.a<T>, c.a.a<T> {

    /** Marks that the delegate has not been called yet. */
    private static final Object a = new Object();

    /**
     * The instance returned by the delegate, or the {@link #a} marker if the delegate has
     * never been called.
     */
    private volatile Object c_4 = a;

    /** The delegate used to obtain the instance, or {@code null} once it has been called. */
    private volatile c.b.a.a<T> b;

    private b_2(c.b.a.a<T> provider) {
        this.b = provider;
    }

    /**
     * Wraps the given provider such that multiple calls to {@code get} are memoized.
     *
     * @param <T> the type parameter of the instance.
     * @param delegate the provider to cache
     * @return the delegate itself if it already memoizes, else a new memoizing wrapper
     * @throws NullPointerException if {@code delegate} is null
     */
    public static <P extends c.b.a.a<T>, T> c.a.a<T> a(P delegate) {
        // Any provider already marked as single-instance is returned unwrapped, so no second cache
        // layer is added.
        if (delegate instanceof c.a.a) {
            @SuppressWarnings("unchecked") // assumes such a delegate yields instances of T
            c.a.a<T> lazy = (c.a.a<T>) delegate;
            return lazy;
        } else {
            // A null delegate is not an instance of anything, so it reaches this check and throws
            // NullPointerException.
            return new b_2<T>(c_2.a(delegate));
        }
    }

    /**
     * Wraps the given provider such that multiple calls to {@code get} are memoized.
     *
     * @param <T> the type parameter of the instance.
     * @param delegate the provider to cache
     * @return the delegate itself if it is already such a wrapper, else a new one
     * @throws NullPointerException if {@code delegate} is null
     */
    @SuppressWarnings("unchecked")
    public static <P extends c.b.a.a<T>, T> c.b.a.a<T> b(P delegate) {
        c_2.a(delegate);
        // Only an existing b_2 is returned as is. Other single-instance providers still get
        // wrapped here.
        if (delegate instanceof b_2) {
            return delegate;
        }
        return new b_2<T>(delegate);
    }

    /**
     * Returns the lazily initialized instance.
     */
    @Override
    @SuppressWarnings("unchecked") // the cached instance came from the delegate of type T
    public T get() {
        // Fast path: once the instance is stored, get costs one volatile read and takes no lock.
        Object result = c_4;
        // This is an identity check against the private marker, so a delegate result of null is
        // cached like any other value.
        if (result == a) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have stored the instance
                // while this one waited.
                result = c_4;
                if (result == a) {
                    result = b.get();
                    // The lock is reentrant, so the delegate may have called get on this object
                    // recursively and stored a value already.
                    Object currentInstance = c_4;
                    // A recursive call through the delegate may already have stored an
                    // instance; it has to be the same one.
                    if (currentInstance != a && currentInstance != result) {
                        throw new IllegalStateException(
                            "Scoped provider was invoked recursively returning "
                                + "different results: "
                                + currentInstance
                                + " & "
                                + result
                                + ". This is likely due to a "
                                + "circular dependency.");
                    }
                    // Store before clearing b. b is only read under the lock while c_4 still holds
                    // the marker, so it is never read as null.
                    c_4 = result;
                    // The delegate is never needed again, so release it.
                    b = null;
                }
            }
        }
        return (T) result;
    }
}
