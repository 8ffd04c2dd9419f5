/*
 * Mutable half of a carrier list: each overridden write changes the backing list, marks the shared
 * node dirty and moves ownership of the elements it takes in or drops. Reads delegate straight to
 * the list.
 */
package net.garbenia.mut.runtime;

import java.util.List;

import org.jspecify.annotations.Nullable;

final class MutableCarrierList<T extends @Nullable Object>
	extends CarrierList<T>
{

	/**
	 * Elements of this list; carrier elements are held in their mutable form.
	 */
	List<T> backingList;

	ImmutableCarrierList<T> imm;

	@Override
	public T get(int index) {
		return backingList.get(index);
	}

	@Override
	public int size() {
		return backingList.size();
	}

	@Override
	public T set(int index, T element) {
		RuntimeSupport.<T>checkAcceptability(element);

		var replaced = backingList.set(index, element);
		node.markDirty();
		// Abandoning first means an element set over itself is released before it is taken back.
		RuntimeSupport.abandon(node, replaced);
		RuntimeSupport.adopt(node, element);
		return replaced;
	}

	@Override
	public void add(int index, T element) {
		RuntimeSupport.<T>checkAcceptability(element);

		backingList.add(index, element);
		node.markDirty();
		RuntimeSupport.adopt(node, element);
	}

	@Override
	public T remove(int index) {
		var removed = backingList.remove(index);
		node.markDirty();
		RuntimeSupport.abandon(node, removed);
		return removed;
	}


}
