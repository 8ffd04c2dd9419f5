package net.garbenia.mut.runtime;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Read-only half of a list pair. The edits inherited from AbstractList throw
 * UnsupportedOperationException.
 */
final class ImmutableCarrierList<T extends @Nullable Object>
	extends CarrierList<T>
{

	/**
	 * Elements of this list; carrier elements are held in their immutable form.
	 */
	List<T> backingList;

	MutableCarrierList<T> mut;

	@Override
	public T get(int index) {
		return backingList.get(index);
	}

	@Override
	public int size() {
		return backingList.size();
	}
}
