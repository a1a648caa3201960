/*
 * Lets two-argument lambdas throw a checked exception chosen by the caller.
 */
package org.valrivik.platform.android.utils.lambdas;

/**
 * A two-argument function that may throw a checked exception of type E.
 */
public interface ThrowingBiFunction<A, B, R, E extends Exception> {
    R apply(A a, B b) throws E;
}
