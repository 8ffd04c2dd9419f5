/*
 * Test model mixing a plain property, a list, a map and a nested pet model.
 */
package net.garbenia.mut.processor;

import java.util.List;
import java.util.Map;

import net.garbenia.mut.runtime.DeriveCarrier;

@DeriveCarrier
public interface UserModel {
    String name();

    List<? extends PetModel> pets();

    Map<String, ? extends PetModel> petsByName();

    PetModel favorite();
}
