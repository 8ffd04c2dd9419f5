/*
 * Checks that a mutable carrier list takes ordinary edits and enforces its ownership rules. Frozen
 * carriers are refused as elements, and a mutable carrier element belongs to one list at a time
 * until it is removed or replaced.
 */
package net.garbenia.mut.runtime;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CarrierListTest {

	@Test
	void mutableListIsEdited() {
		var list = CarrierList.mutableListOf("a", "b");
		list.add("c");
		list.set(0, "z");
		list.remove(1);
		assertEquals(List.of("z", "c"), list);
	}

	@Test
	void carrierElementsAreAdoptedAndReleased() {
		var list = CarrierList.<CarrierList<String>>mutableListOf();
		var frozen = Carriers.freeze(CarrierList.mutableListOf("x"));
		// Only mutable carriers can be adopted as elements, so a frozen list is refused.
		assertThrows(MutabilityException.class, () -> list.add(frozen));

		var inner = CarrierList.mutableListOf("y");
		var other = CarrierList.mutableListOf(inner);
		assertThrows(SharedOwnershipException.class, () -> list.add(inner));
		// The refused add leaves the list empty, so a failed adoption inserts nothing.
		assertTrue(list.isEmpty());

		// Removing the element from its owner releases it, so another list can adopt it.
		other.remove(0);
		list.add(inner);
		// list now owns inner, so its previous owner cannot take it back.
		assertThrows(SharedOwnershipException.class, () -> other.add(inner));
		// set releases the element it replaces.
		list.set(0, CarrierList.mutableListOf());
		other.add(inner);
	}
}
