package net.garbenia.mut.runtime;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;

import org.jspecify.annotations.Nullable;

/**
 * Base class for Carrier Maps, both mutable and immutable.
 *
 * <p>Warning for implementors: an {@link ImmutableCarrierMap} and its
 * {@link MutableCarrierMap} counterpart are a single ownership tree node.
 * Both Immutable and Mutable Carriers must reference the same Node.
 *
 * @param <K> the type of keys
 * @param <V> the type of values
 */
public abstract sealed class CarrierMap<K extends @Nullable Object, V extends @Nullable Object>
	extends AbstractMap<K, V>
	implements Serializable
	permits MutableCarrierMap, ImmutableCarrierMap
{

	/**
	 * Ownership tree node shared by the immutable and mutable counterparts.
	 */
	Node node;

	/**
	 * Same pairing as for lists. Both halves start empty with separate HashMaps, share one clean
	 * Node, and the mutable half is returned.
	 */
	public static <K extends @Nullable Object, V extends @Nullable Object> CarrierMap<K, V> mutableMapOf() {
		var node = new Node();
		var imm = new ImmutableCarrierMap<K, V>();
		var mut = new MutableCarrierMap<K, V>();
		imm.node = node;
		mut.node = node;
		imm.mut = mut;
		mut.imm = imm;
		imm.backingMap = new HashMap<>();
		mut.backingMap = new HashMap<>();
		return mut;
	}
}
