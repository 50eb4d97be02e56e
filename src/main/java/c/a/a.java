package c.a;

/**
 * Marker for providers that hand out the same instance on every call to {@code get}.
 */
public interface a<T> {}
