/*
 * Marker interface with no members of its own.
 */
package net.garbenia.mut.runtime;

public interface DerivedCarrier {

}
