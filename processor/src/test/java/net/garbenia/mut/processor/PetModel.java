/*
 * Test model for a pet with a name and an age, annotated with @DeriveCarrier.
 */
package net.garbenia.mut.processor;

import net.garbenia.mut.runtime.DeriveCarrier;

@DeriveCarrier
public interface PetModel {
    String name();

    int age();
}
