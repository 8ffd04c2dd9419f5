package example;

import net.garbenia.mut.runtime.CarrierList;
import net.garbenia.mut.runtime.Carriers;

public final class Main {
    public static void main(String[] args) {
        // Build a mutable owner with one pet, then freeze it into an immutable carrier.
        var owner = Owner.mutableOf("Ann", CarrierList.mutableListOf(Pet.mutableOf("Rex", 3)));
        var base = Carriers.freeze(owner);

        // A changed copy: the pet grows a year older and a second pet joins; base stays as it was.
        var changed = Carriers.mutate(base, o -> {
            o.pets().get(0).age(4);
            o.pets().add(Pet.mutableOf("Tom", 1));
        });

        System.out.println("base:    " + base);
        System.out.println("changed: " + changed);
    }
}
