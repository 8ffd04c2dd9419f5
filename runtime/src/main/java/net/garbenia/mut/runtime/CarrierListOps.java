/*
 * Implements Ops for carrier lists: it maps each half of a pair to the other, reports which half a
 * list is, and freezes a mutable list. A clean tree returns the existing immutable half; a dirty
 * one reconciles every element into a new list, which make wraps in a fresh pair.
 */
package net.garbenia.mut.runtime;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class CarrierListOps<T extends @Nullable Object> implements Ops<CarrierList<T>> {

	private CarrierListOps() {}

	public static <T extends @Nullable Object> CarrierListOps<T> of() {
		return new CarrierListOps<>();
	}

	@Override
	public CarrierList<T> imm(CarrierList<T> mut) {
		// The cast means that passing an immutable list throws ClassCastException.
		return ((MutableCarrierList<T>) mut).imm;
	}

	@Override
	public CarrierList<T> mut(CarrierList<T> imm) {
		return ((ImmutableCarrierList<T>) imm).mut;
	}

	@Override
	public Node node(CarrierList<T> either) {
		return either.node;
	}

	@Override
	public CarrierList<T> reconcile(CarrierList<T> mut) {
		if (mut instanceof MutableCarrierList<T> mutList) {
			// Clean tree: the shared node is detached from any owner, and the immutable half over
			// that same node is returned without copying.
			if (!mutList.node.isTreeDirty()) {
				// nothing to reconcile
				mut.node.owner = null;
				return mutList.imm;
			}

			// some element is DIRTY, a copy is required
			var copy = new ArrayList<T>();
			for (var element : mutList) {
				copy.add(RuntimeSupport.reconcile(element));
			}
			return make(copy);
		}
		throw Throwables.unreachable();
	}

	static <T extends @Nullable Object> ImmutableCarrierList<T> make(List<T> list) {
		var node = new Node();
		var imm = new ImmutableCarrierList<T>();
		var mut = new MutableCarrierList<T>();
		imm.node = node;
		mut.node = node;
		imm.mut = mut;
		mut.imm = imm;
		imm.backingList = list;
		mut.backingList = new ArrayList<>();

		for (var immItem : list) {
			var elementOps = Ops.forCarrier(immItem);
			if (elementOps == null) {
				// non-carrier element, just use the immutable copy and move on
				mut.backingList.add(immItem);
				continue;
			}
			// adopt throws SharedOwnershipException if the element's node already has an owner.
			node.adopt(elementOps.node(immItem));
			var mutItem = elementOps.mut(immItem);
			mut.backingList.add(mutItem);
		}

		return imm;
	}

	@Override
	public Type type(CarrierList<T> either) {
		return switch (either) {
			case ImmutableCarrierList<T> _ -> Type.IMMUTABLE_COPY;
			case MutableCarrierList<T> _ -> Type.MUTABLE_COPY;
		};
	}
}
