/*
 * Describes an owner, with a name and a list of pet models, as a @DeriveCarrier model.
 */
package example;

import java.util.List;

import net.garbenia.mut.runtime.DeriveCarrier;

@DeriveCarrier
public interface OwnerModel {
    String name();

    List<? extends PetModel> pets();
}
