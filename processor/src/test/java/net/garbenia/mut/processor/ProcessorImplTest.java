/*
 * Tests the @DeriveCarrier processor in two ways. The first test drives the carriers derived from
 * the test models: it freezes a mutable User, edits a copy through Carriers.mutate and checks that
 * the frozen base keeps its text. The second test writes deliberately broken model sources to a
 * temporary directory. It runs the compiler with only ProcessorImpl and compares the sorted error
 * messages with the expected rule violations.
 */
package net.garbenia.mut.processor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import net.garbenia.mut.runtime.CarrierList;
import net.garbenia.mut.runtime.CarrierMap;
import net.garbenia.mut.runtime.Carriers;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ProcessorImplTest {

    // Pet and User are generated from PetModel and UserModel when this module's tests compile.
    @Test
    void derivedCarrierFreezesAndMutates() {
        // The explicit type sets the key and value types, which a no-argument generic factory
        // could not infer from var.
        CarrierMap<String, Pet> petsByName = CarrierMap.mutableMapOf();
        petsByName.put("Kit", Pet.mutableOf("Kit", 1));
        // mutableOf takes the properties in the order UserModel declares them: name, pets,
        // petsByName, favorite, which is also the order toString prints them in.
        var user = User.mutableOf("Ann", CarrierList.mutableListOf(Pet.mutableOf("Rex", 3)), petsByName, Pet.mutableOf("Tom", 5));
        var base = Carriers.freeze(user);
        var baseText = "User[name=Ann,pets=[Pet[name=Rex,age=3]],petsByName={Kit=Pet[name=Kit,age=1]},favorite=Pet[name=Tom,age=5]]";
        assertEquals(baseText, base.toString());
        // The frozen carrier still exposes setters, but a call on one throws instead of changing
        // base.
        assertThrows(UnsupportedOperationException.class, () -> base.name("Bob"));

        // Each edit hits a different kind of property: a nested carrier's field, a carrier list
        // and a carrier map.
        var changed = Carriers.mutate(base, mut -> {
            mut.favorite().age(6);
            mut.pets().add(Pet.mutableOf("Zed", 9));
            mut.petsByName().remove("Kit");
        });
        // Traced: Rex stays at 3, Zed is appended after Rex, removing Kit leaves the map as {},
        // and Tom's age goes from 5 to 6.
        assertEquals("User[name=Ann,pets=[Pet[name=Rex,age=3], Pet[name=Zed,age=9]],petsByName={},favorite=Pet[name=Tom,age=6]]", changed.toString());
        // Checking base again after the mutation proves the edits went to a copy and not to the
        // base.
        assertEquals(baseText, base.toString());

        // This replaces the whole pets property rather than editing it; the later size check shows
        // changed still holds its two pets.
        var replaced = Carriers.mutate(changed, mut -> mut.pets(CarrierList.mutableListOf(Pet.mutableOf("Max", 2))));
        assertEquals("[Pet[name=Max,age=2]]", replaced.pets().toString());
        assertEquals(2, changed.pets().size());

        // A property set and then set back to its old value leaves nothing to copy.
        assertSame(replaced, Carriers.mutate(replaced, mut -> {
            // The setter returns the value it replaced, so putting old back leaves favorite as it
            // began.
            var old = mut.favorite(Pet.mutableOf("Ned", 4));
            mut.favorite(old);
        }));
    }

    @Test
    void misusedDeriveCarrierIsReported(@TempDir Path dir) throws IOException {
        // Each source breaks one rule. The nested interface breaks the top-level rule, ClassModel
        // the interface rule and ArgsModel the no-arguments rule. Three name errors are expected
        // for Thing, Abcd and Model, so the bare name Model counts as failing too.
        var sources = Map.of(
            "Outer.java", "class Outer { @net.garbenia.mut.runtime.DeriveCarrier interface NestedModel {} }",
            "ClassModel.java", "@net.garbenia.mut.runtime.DeriveCarrier class ClassModel {}",
            "Thing.java", "@net.garbenia.mut.runtime.DeriveCarrier interface Thing {}",
            "Abcd.java", "@net.garbenia.mut.runtime.DeriveCarrier interface Abcd {}",
            "Model.java", "@net.garbenia.mut.runtime.DeriveCarrier interface Model {}",
            "ArgsModel.java", "@net.garbenia.mut.runtime.DeriveCarrier interface ArgsModel { String name(int index); }");
        for (var source : sources.entrySet()) {
            // Each map key becomes the file name, matching the type it declares.
            Files.writeString(dir.resolve(source.getKey()), source.getValue());
        }
        // getSystemJavaCompiler is only available on a JDK, not on a bare runtime.
        var compiler = ToolProvider.getSystemJavaCompiler();
        var diagnostics = new DiagnosticCollector<JavaFileObject>();
        try (var files = compiler.getStandardFileManager(null, null, null)) {
            var units = files.getJavaFileObjectsFromPaths(sources.keySet().stream().map(dir::resolve).toList());
            // -proc:only runs annotation processing without generating class files, and -d keeps
            // any output inside the temporary directory.
            var task = compiler.getTask(null, files, diagnostics, List.of("-proc:only", "-d", dir.toString()), null, units);
            // Setting the processors explicitly skips service discovery, so only ProcessorImpl
            // runs.
            task.setProcessors(List.of(new ProcessorImpl()));
            // The call returns false because the processor reported errors.
            assertFalse(task.call());
        }
        // Sorting the messages makes the comparison independent of Map.of's unspecified iteration
        // order and of the order the processor reports them in.
        var errors = diagnostics.getDiagnostics().stream()
            .filter(diagnostic -> diagnostic.getKind() == Diagnostic.Kind.ERROR)
            .map(diagnostic -> diagnostic.getMessage(null))
            .sorted()
            .toList();
        // The name-rule message appears three times, once per offending source, so the list is
        // compared with its duplicates kept.
        assertEquals(List.of(
            "Method in model interface must not accept arguments",
            "Type annotated with @DeriveCarrier must be an interface.",
            "Type annotated with @DeriveCarrier must be top-level.",
            "Type annotated with @DeriveCarrier must have name ending in 'Model'. (for example: UserModel, TodoModel, PetModel)",
            "Type annotated with @DeriveCarrier must have name ending in 'Model'. (for example: UserModel, TodoModel, PetModel)",
            "Type annotated with @DeriveCarrier must have name ending in 'Model'. (for example: UserModel, TodoModel, PetModel)"
        ), errors);
    }
}
