package android.support.v4.util;

/**
 * Stand-in for the old Android support library's Pools, which Fresco 1.13.0 uses: androidx's.
 */
public final class Pools {
    private Pools() {
    }

    public static class SynchronizedPool<T> extends androidx.core.util.Pools.SynchronizedPool<T> {
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
