/*
 * Helper for impossible states; unreachable throws itself, so the caller's throw never runs.
 */
package net.garbenia.mut.runtime;

public final class Throwables {
    public static RuntimeException unreachable() {
        throw new RuntimeException();
    }

    private Throwables() {throw new UnsupportedOperationException();}
}
