/*
 * Unchecked exception for mutability errors, built with or without a message.
 */
package net.garbenia.mut.runtime;

public final class MutabilityException extends RuntimeException {

	public MutabilityException(String message) {
		super(message);
	}
	public MutabilityException() {}
}
