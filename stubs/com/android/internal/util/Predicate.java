package com.android.internal.util;

/**
 * Stand-in for the hidden framework interface that ACRA 4.9.2 uses (IOUtils, LogCatCollector) and
 * that android-all 15 no longer has.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
