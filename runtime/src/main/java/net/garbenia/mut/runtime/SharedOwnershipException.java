/*
 * Unchecked exception thrown when a carrier already has an owner node.
 */
package net.garbenia.mut.runtime;

public final class SharedOwnershipException extends RuntimeException {}
