package androidx.appcompat.app;

/**
 * Releases a value handed on by a releasing holder: one that can be closed is closed.
 */
public final class ValueReleaser {
    private ValueReleaser() {
    }

    public static void release(Object value) {
        if (value instanceof AutoCloseable) {
            try {
                ((AutoCloseable) value).close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
