/*
 * Implements Ops for carrier maps in the same way as for lists. Each half of a pair maps to the
 * other, and reconcile either returns the existing immutable half of a clean tree or copies every
 * entry into a new HashMap, reconciling each value, for make to wrap in a fresh pair. Keys are
 * copied as they are.
 */
package net.garbenia.mut.runtime;

import java.util.HashMap;

import org.jspecify.annotations.Nullable;

public final class CarrierMapOps<K extends @Nullable Object, V extends @Nullable Object>
	implements Ops<CarrierMap<K, V>>
{
	public static <K extends @Nullable Object, V extends @Nullable Object> CarrierMapOps<K, V> of() {
		return new CarrierMapOps<>();
	}

	private CarrierMapOps() {}

	@Override
	public CarrierMap<K, V> imm(CarrierMap<K, V> mut) {
		return ((MutableCarrierMap<K, V>) mut).imm;
	}

	@Override
	public CarrierMap<K, V> mut(CarrierMap<K, V> imm) {
		return ((ImmutableCarrierMap<K, V>) imm).mut;
	}

	@Override
	public Node node(CarrierMap<K, V> either) {
		return either.node;
	}

	@Override
	public CarrierMap<K, V> reconcile(CarrierMap<K, V> mut) {
		if (mut instanceof MutableCarrierMap<K, V> mutMap) {
			// Clean tree: the node is detached from any owner, and the immutable half sharing it
			// is returned.
			if (!mutMap.node.isTreeDirty()) {
				// nothing to reconcile
				mut.node.owner = null;
				return mutMap.imm;
			}

			// some entry is DIRTY, a copy is required
			var copy = new HashMap<K, V>();
			for (var entry : mutMap.entrySet()) {
				copy.put(entry.getKey(), RuntimeSupport.reconcile(entry.getValue()));
			}
			return make(copy);
		}
		throw Throwables.unreachable();
	}

	private static <
		K extends @Nullable Object,
		V extends @Nullable Object
		> ImmutableCarrierMap<K, V> make(HashMap<K, V> backingMap)
	{
		var node = new Node();
		var imm = new ImmutableCarrierMap<K, V>();
		var mut = new MutableCarrierMap<K, V>();
		imm.node = node;
		mut.node = node;
		imm.mut = mut;
		mut.imm = imm;
		imm.backingMap = backingMap;
		// The mutable half gets its own map holding carrier values in mutable form, so changes to
		// them reach the new node through adoption.
		mut.backingMap = new HashMap<>();

		for (var entry : backingMap.entrySet()) {
			var immValue = entry.getValue();
			var ops = Ops.<V>forCarrier(immValue);
			if (ops == null) {
				// non-carrier value, just use the immutable copy and move on
				mut.backingMap.put(entry.getKey(), entry.getValue());
				continue;
			}
			node.adopt(ops.node(immValue));
			var mutValue = ops.mut(immValue);
			mut.backingMap.put(entry.getKey(), mutValue);
		}

		return imm;
	}

	@Override
	public Type type(CarrierMap<K, V> either) {
		// The class is sealed with two subclasses, so the switch needs no default.
		return switch (either) {
			case ImmutableCarrierMap<K, V> _ -> Type.IMMUTABLE_COPY;
			case MutableCarrierMap<K, V> _ -> Type.MUTABLE_COPY;
		};
	}
}
