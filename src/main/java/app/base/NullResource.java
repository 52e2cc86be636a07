package app.base;

/**
 * Every try-with-resources block using this type ends by throwing, because close always throws.
 */
public final class NullResource implements AutoCloseable {
    public static final Object NONE = null;

    /**
     * Always fails with a NullPointerException.
     */
    @Override
    public final void close() {
        throw null;
    }
}
