/*
 * Reads the one access modifier of an annotation-processing element and returns it as an array.
 * The array is empty when the element has no public, private or protected modifier, so generated
 * code can copy a model's visibility through varargs addModifiers calls.
 */
package net.garbenia.mut.processor;

import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;

import org.jspecify.annotations.Nullable;

import static javax.lang.model.element.Modifier.PRIVATE;
import static javax.lang.model.element.Modifier.PROTECTED;
import static javax.lang.model.element.Modifier.PUBLIC;

final class ElementExt {
    static Modifier[] visibilityOf(Element element) {
        return getVisibilityModifierAsArray(element);
    }

    private static final Set<Modifier> VISIBILITY_MODIFIERS = Set.of(
        PUBLIC, PRIVATE, PROTECTED
    );

    /**
     * Returns the first public, private or protected modifier found, or null for package-private
     * access.
     */
    private static @Nullable Modifier getVisibilityModifier(Element element) {
        for (var modifier: element.getModifiers()) {
            if (VISIBILITY_MODIFIERS.contains(modifier)) return modifier;
        }
        return null;
    }

    private static final Modifier[] EMPTY_MODIFIER_ARRAY = new Modifier[]{};

    private static Modifier[] getVisibilityModifierAsArray(Element element) {
        var modifier = getVisibilityModifier(element);
        // The shared empty array makes addModifiers add nothing, which leaves generated members
        // package-private.
        if (modifier == null) return EMPTY_MODIFIER_ARRAY;
        return new Modifier[] { modifier };
    }

    private ElementExt() {
        throw new UnsupportedOperationException();
    }
}
