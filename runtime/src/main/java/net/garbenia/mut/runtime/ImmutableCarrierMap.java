package net.garbenia.mut.runtime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Read-only half of a map pair. The edits inherited from AbstractMap, and those made through
 * entrySet, throw UnsupportedOperationException.
 */
final class ImmutableCarrierMap<K extends @Nullable Object, V extends @Nullable Object>
	extends CarrierMap<K, V>
{

	HashMap<K, V> backingMap;

	MutableCarrierMap<K, V> mut;

	@Override
	public Set<Entry<K, V>> entrySet() {
		return Collections.unmodifiableMap(backingMap).entrySet();
	}
}
