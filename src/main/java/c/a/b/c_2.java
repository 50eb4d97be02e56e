package c.a.b;

import java.util.Objects;

/**
 * Static checks that a method or constructor was invoked with valid arguments.
 */
public final class c_2 {
    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T a(T reference) {
        // Returns the argument, so a caller can check and pass it on in one expression, as b_2
        // does.
        return Objects.requireNonNull(reference);
    }


    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T b(T reference, String errorMessage) {
        // The message is only used when the check fails.
        return Objects.requireNonNull(reference, errorMessage);
    }
}
