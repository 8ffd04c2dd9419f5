package net.garbenia.mut.runtime;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CarrierMapTest {

	@Test
	void mutableMapIsEdited() {
		CarrierMap<String, Integer> map = CarrierMap.mutableMapOf();
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		map.remove("a");
		var iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getKey().equals("b")) {
				iterator.remove();
			}
		}
		assertEquals(Map.of("c", 3), map);

		// A value set through an entry, as replaceAll does, reaches the frozen copy.
		var base = Carriers.freeze(map);
		assertEquals(Map.of("c", 4), Carriers.mutate(base, mut -> mut.replaceAll((key, value) -> value + 1)));
	}

	@Test
	void carrierValuesAreAdoptedAndReleased() {
		CarrierMap<String, CarrierList<String>> map = CarrierMap.mutableMapOf();
		CarrierMap<String, CarrierList<String>> other = CarrierMap.mutableMapOf();
		var value = CarrierList.mutableListOf("v");
		map.put("k", value);
		assertThrows(SharedOwnershipException.class, () -> other.put("k", value));
		assertThrows(MutabilityException.class, () -> other.put("k", Carriers.freeze(CarrierList.mutableListOf("w"))));

		// A removal through the entry set's iterator releases the value.
		var iterator = map.entrySet().iterator();
		iterator.next();
		iterator.remove();
		other.put("k", value);
		// So does a plain remove.
		other.remove("k");
		map.put("k", value);
	}
}
