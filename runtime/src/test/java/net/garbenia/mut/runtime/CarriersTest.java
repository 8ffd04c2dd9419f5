/*
 * Exercises Carriers.freeze and Carriers.mutate on nested carrier lists. freeze copies a mutable
 * tree into an immutable one with its nested carriers frozen too. It returns the existing frozen
 * twin when nothing changed and passes null and non-carriers through unchanged. mutate applies
 * edits to a copy of a frozen base and leaves the base as it was.
 */
package net.garbenia.mut.runtime;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CarriersTest {

	@Test
	void freezeCopiesChangedTreeWithNestedCarriersFrozen() {
		var outer = CarrierList.mutableListOf(CarrierList.mutableListOf("a"));
		var frozen = Carriers.freeze(outer);
		// The frozen result is a new object, and the inner list is frozen too, so add fails at
		// both levels.
		assertNotSame(outer, frozen);
		assertEquals(List.of(List.of("a")), frozen);
		assertThrows(UnsupportedOperationException.class, () -> frozen.add(CarrierList.mutableListOf()));
		assertThrows(UnsupportedOperationException.class, () -> frozen.get(0).add("b"));
	}

	@Test
	void freezeGivesBackUnchangedTwinAndPassesOthersThrough() {
		var unchanged = CarrierList.<String>mutableListOf();
		var frozen = CarrierList.freeze(unchanged);
		// Freezing an unchanged list again returns the same frozen instance, and freezing an
		// already frozen list returns it as is.
		assertSame(frozen, Carriers.freeze(unchanged));
		assertSame(frozen, Carriers.freeze(frozen));
		assertThrows(UnsupportedOperationException.class, () -> frozen.add("a"));
		assertNull(Carriers.freeze(null));
		var text = "text";
		assertSame(text, Carriers.freeze(text));
	}

	@Test
	void mutateCopiesChangesAndLeavesBase() {
		var base = Carriers.freeze(CarrierList.mutableListOf(CarrierList.mutableListOf("a")));
		var changed = Carriers.mutate(base, list -> list.get(0).add("b"));
		assertEquals(List.of(List.of("a", "b")), changed);
		assertEquals(List.of(List.of("a")), base);
		// An empty mutation changes nothing, so mutate returns the base itself instead of a copy.
		assertSame(changed, Carriers.mutate(changed, list -> {}));
	}

	@Test
	void mutateRefusesNonCarrierAndMutableBase() {
		// mutate accepts only a frozen carrier as its base; a non-carrier or a mutable list throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> Carriers.mutate("text", text -> {}));
		assertThrows(IllegalArgumentException.class, () -> Carriers.mutate(CarrierList.mutableListOf(), list -> {}));
	}
}
