package net.garbenia.mut.runtime;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

import org.jspecify.annotations.Nullable;

/**
 * Base class for Carrier Lists, both mutable and immutable.
 *
 * <p>Warning for implementors: an {@link ImmutableCarrierList} and its
 * {@link MutableCarrierList} counterpart are a single ownership tree node.
 * Both Immutable and Mutable Carriers must reference the same Node.
 *
 * @param <T> the type carried by the carrier
 */
public abstract sealed class CarrierList<T extends @Nullable Object>
	extends AbstractList<T>
	implements Serializable
	permits MutableCarrierList, ImmutableCarrierList
{

	/**
	 * Ownership tree node shared by the immutable and mutable counterparts.
	 */
	Node node;

	/**
	 * Only a mutable list is accepted. An immutable one fails the instanceof check in reconcile
	 * and reaches the unreachable throw.
	 */
	public static <T extends @Nullable Object> CarrierList<T> freeze(CarrierList<T> mutable) {
		return CarrierListOps.<T>of().reconcile(mutable);
	}

	@SafeVarargs
	public static <T extends @Nullable Object> CarrierList<T> mutableListOf(T... elements) {
		CarrierList<T> list = newMutableCarrierList();
		// AbstractList.addAll goes through add(int, T), so every element is checked and adopted,
		// and the new node is marked dirty.
		list.addAll(Arrays.asList(elements));
		return list;
	}

	/**
	 * Both halves share one Node and point at each other, and each gets its own empty backing
	 * list. Only the mutable half is returned.
	 */
	private static <T extends @Nullable Object> CarrierList<T> newMutableCarrierList() {
		var node = new Node();
		var imm = new ImmutableCarrierList<T>();
		var mut = new MutableCarrierList<T>();
		imm.node = node;
		mut.node = node;
		imm.mut = mut;
		mut.imm = imm;
		imm.backingList = new ArrayList<>();
		mut.backingList = new ArrayList<>();
		return mut;
	}
}
