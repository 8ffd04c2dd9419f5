/*
 * Mutable half of a carrier map: put and remove change the backing HashMap, mark the shared node
 * dirty and move ownership of values. Entry-set views wrap the backing set and its iterator, so
 * that removals, entry setValue and iterator remove keep ownership and the dirty flag in step with
 * the map.
 */
package net.garbenia.mut.runtime;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

final class MutableCarrierMap<K extends @Nullable Object, V extends @Nullable Object>
	extends CarrierMap<K, V>
{

	HashMap<K, V> backingMap;

	ImmutableCarrierMap<K, V> imm;

	@Override
	public @Nullable V put(K key, V value) {
		RuntimeSupport.<V>checkAcceptability(value);

		// HashMap.put returns null when the key was absent or mapped to null, so abandon then
		// receives null.
		var removed = backingMap.put(key, value);
		RuntimeSupport.abandon(node, removed);
		RuntimeSupport.adopt(node, value);
		node.markDirty();
		return removed;
	}

	@Override
	public @Nullable V remove(Object key) {
		// Checked before removal so that removing an absent key does not mark the node dirty. A
		// key mapped to null still counts as present.
		var containsKey = backingMap.containsKey(key);
		if (containsKey) {
			node.markDirty();
		}
		var removed = backingMap.remove(key);
		RuntimeSupport.abandon(node, removed);
		return removed;
	}

	@Override
	public boolean containsKey(Object key) {
		return backingMap.containsKey(key);
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		// A new wrapper over the live backing entry set is returned on each call.
		return new EntrySetImpl(backingMap.entrySet());
	}

	final class EntrySetImpl
		extends AbstractSet<Entry<K, V>>
	{
		final Set<Map.Entry<K, V>> backingSet;

		EntrySetImpl(Set<Map.Entry<K, V>> backingSet) {
			this.backingSet = backingSet;
		}

		@Override
		@SuppressWarnings("SuspiciousMethodCalls")
		public boolean contains(Object element) {
			return backingSet.contains(element);
		}

		@Override
		public boolean add(Map.Entry<K, V> entry) {
			var added = backingSet.add(entry);
			var value = entry.getValue();
			RuntimeSupport.adopt(node, value);
			node.markDirty();
			return added;
		}

		@Override
		public boolean remove(Object element) {
			if (element instanceof Map.Entry<?, ?> entry) {
				// The stored value is read before removal, since the argument's value may be an
				// equal but distinct object. Ownership is released only if the entry was removed.
				var value = backingMap.get(entry.getKey());
				var removed = backingSet.remove(element);

				if (removed) {
					RuntimeSupport.abandon(node, value);
					node.markDirty();
				}

				return removed;
			} else {
				return false;
			}
		}

		@Override
		public Iterator<Entry<K, V>> iterator() {
			return new IteratorImpl(backingSet.iterator());
		}

		@Override
		public int size() {
			return backingSet.size();
		}

		final class IteratorImpl
			implements Iterator<Entry<K, V>>
		{
			final Iterator<Entry<K, V>> backingIterator;
			@Nullable Entry<K, V> last;

			IteratorImpl(Iterator<Entry<K, V>> backingIterator) {
				this.backingIterator = backingIterator;
			}

			@Override
			public boolean hasNext() {
				return backingIterator.hasNext();
			}

			@Override
			public Entry<K, V> next() {
				var next = backingIterator.next();
				// Kept so that remove() knows which value to abandon after the backing iterator
				// drops it.
				last = next;
				// A value set through the entry goes through put, so it is checked, adopted and
				// marks the node dirty.
				return new AbstractMap.SimpleEntry<>(next) {
					@Override
					public V setValue(V value) {
						// SimpleEntry holds its own copy of key and value, so the map is updated
						// through put and the copy's field is updated separately.
						var old = MutableCarrierMap.this.put(getKey(), value);
						super.setValue(value);
						return old;
					}
				};
			}

			@Override
			public void remove() {
				// Runs first, so a remove without a preceding next throws from the HashMap
				// iterator before any ownership changes.
				backingIterator.remove();

				var value = last.getValue();
				RuntimeSupport.abandon(node, value);
				node.markDirty();
			}

		} // end class MutableCarrierMap.EntrySetImpl.IteratorImpl

	} // end class MutableCarrierMap.EntrySetImpl

} // end class MutableCarrierMap
