package net.garbenia.mut.runtime;

import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

public final class Carriers {

	/**
	 * Produces a new immutable reconciled object from the provided object.
	 *
	 * <ol>
	 * <li>If an immutable object is provided, then this method is effectively a
	 * no-op, returning the same object that was provided.</li>
	 * <li>If a mutable object that is DIRTY is provided, the internal state of
	 * the object is reconciled and a new immutable object is returned.</li>
	 * <li>If a mutable object that is CLEAN is provided, the object is simply
	 * re-boxed into its immutable counterpart.</li>
	 * </ol>
	 * @param mut the target object to freeze
	 * @return an immutable object
	 * @param <T> the type of the frozen object
	 */
	public static <T extends @Nullable Object> T freeze(T mut) {
		// Null passes through, since it has no carrier ops.
		if (mut == null) {
			return null;
		}

		var ops = Ops.forCarrier(mut);
		if (ops == null) {
			// not a carrier, just return it directly.
			return mut;
		}

		// Only the mutable form is reconciled. The immutable form is already frozen and comes back
		// as the same reference.
		return switch (ops.type(mut)) {
			case MUTABLE_COPY -> ops.reconcile(mut);
			case IMMUTABLE_COPY -> mut;
		};
	}

	/**
	 * Produces a new immutable reconciled object from the provided object,
	 * applying the given mutations.
	 * @param base an immutable object
	 * @param delta a consumer of the mutable form of the provided base object
	 * @return a new reconciled object
	 * @param <T> the type of the object's data
	 */
	public static <T> T mutate(T base, Consumer<T> delta) {
		// Both checks throw IllegalArgumentException without a message. base must be a carrier,
		// and only in its immutable form.
		var ops = Ops.forCarrier(base);
		if (ops == null) {
			throw new IllegalArgumentException();
		}
		if (ops.type(base) != Type.IMMUTABLE_COPY) {
			throw new IllegalArgumentException();
		}

		// delta edits the mutable half, which shares base's Node. If delta changes nothing,
		// reconcile returns base's own immutable half rather than a copy.
		var mut = ops.mut(base);
		delta.accept(mut);
		return ops.reconcile(mut);
	}

	private Carriers() {
		throw new UnsupportedOperationException();
	}
}
