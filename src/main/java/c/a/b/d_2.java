package c.a.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder class for set bindings.
 *
 * @param <T> The element type of the set.
 */
public final class d_2<T> {
    private final List<T> a;

    private d_2(int size) {
        // The size is only an initial capacity. Adding more elements than expected still works.
        a = new ArrayList<T>(size);
    }

    /**
     * Creates a new builder of the expected size.
     *
     * @param size The expected size of the set.
     * @param <T> The element type of the set.
     * @return A new builder.
     */
    public static <T> d_2<T> c(int size) {
        return new d_2<T>(size);
    }

    /**
     * Adds an element to the set builder.
     *
     * @param element The element in the set.
     * @return This builder.
     * @throws NullPointerException if {@code element} is null
     */
    public d_2<T> a(T element) {
        // Nulls are rejected on add, so the build step never sees one.
        this.a.add(c_2.b(element, "Set contributions cannot be null"));
        return this;
    }

    /**
     * Builds the set.
     *
     * @return An immutable set.
     */
    public Set<T> b() {
        switch (a.size()) {
            case 0:
                return Collections.emptySet();
            case 1:
                // A single element gives an immutable singleton without building a HashSet.
                return Collections.singleton(a.get(0));
            default:
                // Duplicates collapse here: adding x, x, y gives a two-element set.
                return Collections.unmodifiableSet(new HashSet<T>(a));
        }
    }
}
