/*
 * For each top-level interface marked @DeriveCarrier whose name ends in "Model", generates a
 * sealed abstract carrier class named without that suffix. The carrier has two private subclasses,
 * an immutable Imm and a mutable Mut, built as a linked pair that share one Node, and a public Ops
 * singleton that switches between the two views and rebuilds an Imm from an edited Mut.
 * createCarrier walks the model's no-argument methods once. For each one it feeds a getter, a
 * setter, fields, factory parameters, a reconcile step and a toString entry into separate
 * builders, then assembles them. carrierOf maps property types, turning model, List and Map types
 * into carrier types.
 */
package net.garbenia.mut.processor;

import com.palantir.javapoet.ClassName;
import com.palantir.javapoet.CodeBlock;
import com.palantir.javapoet.FieldSpec;
import com.palantir.javapoet.JavaFile;
import com.palantir.javapoet.MethodSpec;
import com.palantir.javapoet.ParameterizedTypeName;
import com.palantir.javapoet.TypeName;
import com.palantir.javapoet.TypeSpec;

import java.io.Serializable;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.WildcardType;

import net.garbenia.mut.runtime.CarrierList;
import net.garbenia.mut.runtime.CarrierListOps;
import net.garbenia.mut.runtime.CarrierMap;
import net.garbenia.mut.runtime.DeriveCarrier;
import net.garbenia.mut.runtime.DerivedCarrier;
import net.garbenia.mut.runtime.Node;
import net.garbenia.mut.runtime.Ops;
import net.garbenia.mut.runtime.RuntimeSupport;
import net.garbenia.mut.runtime.Throwables;
import net.garbenia.mut.runtime.ToStringBuilder;
import net.garbenia.mut.runtime.Type;

import org.jspecify.annotations.Nullable;

import static javax.lang.model.SourceVersion.RELEASE_24;
import static javax.lang.model.element.ElementKind.INTERFACE;
import static javax.lang.model.element.Modifier.ABSTRACT;
import static javax.lang.model.element.Modifier.FINAL;
import static javax.lang.model.element.Modifier.PRIVATE;
import static javax.lang.model.element.Modifier.PUBLIC;
import static javax.lang.model.element.Modifier.SEALED;
import static javax.lang.model.element.Modifier.STATIC;
import static javax.lang.model.util.ElementFilter.methodsIn;
import static net.garbenia.mut.runtime.Throwables.unreachable;

@SupportedAnnotationTypes("net.garbenia.mut.runtime.DeriveCarrier")
@SupportedSourceVersion(RELEASE_24)
public final class ProcessorImpl extends AbstractProcessor {
    /**
     * Each element gets its own checks, and a failed check reports an error on that element and
     * moves to the next, so one bad model does not stop the others. Returning false leaves the
     * annotation unclaimed for other processors.
     */
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        for (var annotated: roundEnv.getElementsAnnotatedWith(DeriveCarrier.class)) {
            if (annotated instanceof TypeElement type) {
                // names() builds the carrier's class name from the enclosing package, so nested
                // types are refused here before it is called.
                if (!(annotated.getEnclosingElement() instanceof PackageElement)) {
                    processingEnv.getMessager().printError("Type annotated with @"  + DeriveCarrier.class.getSimpleName() + " must be top-level.", annotated);
                    continue;
                }
                if (annotated.getKind() != INTERFACE) {
                    processingEnv.getMessager().printError("Type annotated with @"  + DeriveCarrier.class.getSimpleName() + " must be an interface.", annotated);
                    continue;
                }
                {
                    // The name must end in "Model": for "UserModel" (length 9) lastIndexOf gives
                    // 4, which equals 9 - 5. A missing suffix (-1) or a bare "Model" (0) is refused.
                    var suffix = annotated.getSimpleName().toString().lastIndexOf("Model");
                    if (suffix <= 0 || suffix != annotated.getSimpleName().toString().length() - 5) {
                        processingEnv.getMessager().printError("Type annotated with @"  + DeriveCarrier.class.getSimpleName() + " must have name ending in 'Model'. (for example: UserModel, TodoModel, PetModel)", annotated);
                        continue;
                    }
                }
                // Builds one file per accepted model, in the model's own package. A write failure
                // escapes process as an UncheckedIOException instead of a reported error.
                var names = names(type);
                var carrierFile = createCarrier(type, names);
                JavaFileExt.writeToUnchecked(carrierFile, processingEnv.getFiler());
            } else processingEnv.getMessager().printError("@" + DeriveCarrier.class.getSimpleName() + " is only applicable to types.", annotated);
        }
        return false;
    }

    /**
     * Every builder below is filled in parallel during the single pass over the model's methods,
     * and nested types and factories are attached only after that pass, once their parameter lists
     * and bodies are complete.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private JavaFile createCarrier(TypeElement model, Names names) {
        // The face copies the model's visibility, implements the model itself, and is sealed so
        // that only the nested Imm and Mut can extend it.
        var faceBuilder = TypeSpec.classBuilder(names.face())
            .addModifiers(ElementExt.visibilityOf(model))
            .addModifiers(ABSTRACT)
            .addModifiers(SEALED)
            .addSuperinterface(model.asType())
            .addSuperinterface(DerivedCarrier.class)
            .addSuperinterface(Serializable.class)
            .addPermittedSubclass(names.imm())
            .addPermittedSubclass(names.mut());
        var immBuilder = TypeSpec.classBuilder(names.imm())
            .addModifiers(PRIVATE)
            .addModifiers(STATIC)
            .addModifiers(FINAL)
            .superclass(names.face());
        // The toString label is the name without "Model", so UserModel prints under "User".
        var toStringBuilderChain = CodeBlock.builder()
            .addStatement("final var builder = new $T($S)", ToStringBuilder.class, names.name);
        immBuilder.addMethod(MethodSpec.constructorBuilder().addModifiers(PRIVATE).build());
        // Each Imm points back to its paired Mut and shares its Node, which lets Ops.mut return
        // the pair without copying.
        immBuilder.addField(names.mut(), "__mut", PRIVATE);
        immBuilder.addField(Node.class, "__node", PRIVATE);
        var mutBuilder = TypeSpec.classBuilder(names.mut())
            .addModifiers(PRIVATE)
            .addModifiers(STATIC)
            .addModifiers(FINAL)
            .superclass(names.face());
        mutBuilder.addMethod(MethodSpec.constructorBuilder().addModifiers(PRIVATE).build());
        // Holds how many properties currently differ by reference from the paired Imm's value; the
        // setter keeps it in step and reports nonzero to the Node as dirty.
        mutBuilder.addField(FieldSpec.builder(int.class, "__dirtyCount").addModifiers(PRIVATE).initializer("0").build());
        mutBuilder.addField(Node.class, "__node", PRIVATE);
        mutBuilder.addField(names.imm(), "__imm", PRIVATE);
        // Private factory that the generated mutableOf and reconcile call. It stores the given
        // values as they are, with no conversion.
        var immutableOfBuilder = MethodSpec.methodBuilder("immutableOf")
            .addModifiers(PRIVATE)
            .addModifiers(STATIC)
            .returns(names.face());
        // The text of mutableOf's call to immutableOf is built piece by piece as arguments become
        // known, and its closing parenthesis is added after the loop.
        var mutInternalCallToOfBuilder = CodeBlock.builder();
        mutInternalCallToOfBuilder.add("final var __imm = $T.immutableOf(", names.face());
        // One Node is shared by both views, and each view points at the other. That gives every
        // Imm exactly one Mut and the reverse.
        immutableOfBuilder.addStatement("final var __node = new $T()", Node.class);
        immutableOfBuilder.addStatement("final var __mut = new $T()", names.mut());
        immutableOfBuilder.addStatement("final var __imm = new $T()", names.imm());
        immutableOfBuilder.addStatement("__mut.__node = __node");
        immutableOfBuilder.addStatement("__imm.__node = __node");
        immutableOfBuilder.addStatement("__mut.__imm = __imm");
        immutableOfBuilder.addStatement("__imm.__mut = __mut");
        // Public-facing factory with the model's visibility. It converts each argument through
        // RuntimeSupport.imm before building the pair and returns the Mut half.
        var mutableOfBuilder = MethodSpec.methodBuilder("mutableOf")
            .addModifiers(ElementExt.visibilityOf(model))
            .addModifiers(STATIC)
            .returns(names.face());
        var opsBuilder = TypeSpec.classBuilder(names.ops())
            .addModifiers(PUBLIC)
            .addModifiers(FINAL)
            .addModifiers(STATIC)
            .addSuperinterface(ParameterizedTypeName.get(ClassName.get(Ops.class), names.face()));
        opsBuilder.addMethod(MethodSpec.constructorBuilder().addModifiers(PRIVATE).build());
        // The constructor is private, so this single INSTANCE is the only Ops object for the
        // carrier.
        opsBuilder.addField(FieldSpec.builder(names.ops(), "INSTANCE").addModifiers(PUBLIC).addModifiers(STATIC, FINAL).initializer("new $T()", names.ops()).build());
        // The cast requires a Mut argument; passing an Imm raises ClassCastException. The
        // generated mut method below has the mirror-image requirement.
        opsBuilder.addMethod(MethodSpec.methodBuilder("imm")
            .addAnnotation(Override.class)
            .addModifiers(PUBLIC)
            .addParameter(names.face(), "mut")
            .returns(names.face())
            .addStatement("return (($T) mut).__imm", names.mut())
            .build());
        opsBuilder.addMethod(MethodSpec.methodBuilder("mut")
            .addAnnotation(Override.class)
            .addModifiers(PUBLIC)
            .addParameter(names.face(), "imm")
            .returns(names.face())
            .addStatement("return (($T) imm).__mut", names.imm())
            .build());
        // Because the face is sealed to Imm and Mut, any non-null argument matches one test; a
        // null argument fails both and reaches the throw.
        opsBuilder.addMethod(MethodSpec.methodBuilder("node")
            .addAnnotation(Override.class)
            .addModifiers(PUBLIC)
            .addParameter(names.face(), "either")
            .returns(Node.class)
            .addStatement("if (either instanceof $T cast) return cast.__node", names.imm())
            .addStatement("if (either instanceof $T cast) return cast.__node", names.mut())
            .addStatement("throw $T.unreachable()", Throwables.class)
            .build());
        // The switch needs no default because the sealed face permits only Mut and Imm.
        opsBuilder.addMethod(MethodSpec.methodBuilder("type")
            .addAnnotation(Override.class)
            .addModifiers(PUBLIC)
            .addParameter(names.face(), "either")
            .returns(Type.class)
            .addCode("""
                return switch (either) {
                    case $T _ -> $T.MUTABLE_COPY;
                    case $T _ -> $T.IMMUTABLE_COPY;
                };
            """, names.mut(), Type.class, names.imm(), Type.class)
            .build());
        // Generated method that turns a Mut into an Imm holding the Mut's current state.
        var reconcileMethodBuilder = MethodSpec.methodBuilder("reconcile")
            .addAnnotation(Override.class)
            .addModifiers(PUBLIC)
            .addParameter(names.face(), "__mut")
            .returns(names.face());
        var reconcileAggregatorBuilder = CodeBlock.builder().add("return $T.immutableOf(", names.face());
        // A non-Mut argument is rejected before any field access.
        reconcileMethodBuilder.addStatement("if (!(__mut instanceof $T __casted_mut)) throw $T.unreachable()", names.mut(), Throwables.class);
        // When the node's tree is not dirty, the paired Imm still matches, so it is returned as is
        // and no new objects are built; the node's owner is set to null first.
        reconcileMethodBuilder.beginControlFlow("if (!__casted_mut.__node.isTreeDirty())");
        reconcileMethodBuilder.addStatement("__casted_mut.__node.owner = null");
        reconcileMethodBuilder.addStatement("return __casted_mut.__imm");
        reconcileMethodBuilder.endControlFlow();
        // methodsIn keeps only methods declared directly in the interface, in the order
        // getEnclosedElements gives them. That order fixes the parameter order of mutableOf and
        // immutableOf and the field order in toString.
        var methods = methodsIn(model.getEnclosedElements());
        for (int i = 0; i < methods.size(); i++) {
            var method = methods.get(i);
            var property = method.getSimpleName().toString();
            var type = method.getReturnType();
            // A method with parameters cannot be a property, so it is reported and produces
            // nothing.
            if (!method.getParameters().isEmpty()) {
                processingEnv.getMessager().printError("Method in model interface must not accept arguments", method);
                continue;
            }
            // The face overrides the model method with the carrier return type and declares an
            // abstract setter of the same name. The setter takes and returns that type and carries
            // the model's visibility.
            faceBuilder.addMethod(
                MethodSpec.methodBuilder(property)
                    .addModifiers(PUBLIC)
                    .addModifiers(ABSTRACT)
                    .addAnnotation(Override.class)
                    .returns(carrierOf(type))
                    .build()
            );
            faceBuilder.addMethod(
                MethodSpec.methodBuilder(property)
                    .addModifiers(ElementExt.visibilityOf(model))
                    .addModifiers(ABSTRACT)
                    .addParameter(carrierOf(type), property)
                    .returns(carrierOf(type))
                    .build()
            );
            immBuilder.addField(carrierOf(type), property, PRIVATE);
            mutBuilder.addField(carrierOf(type), property, PRIVATE);
            immBuilder.addMethod(
                MethodSpec.methodBuilder(property)
                    .addModifiers(PUBLIC)
                    .addAnnotation(Override.class)
                    .returns(carrierOf(type))
                    .addStatement("return this.$N", property)
                    .build());
            // Mut hands out its stored value through RuntimeSupport.mut, while Imm's getter
            // returns the stored value unchanged.
            mutBuilder.addMethod(
                MethodSpec.methodBuilder(property)
                    .addModifiers(PUBLIC)
                    .addAnnotation(Override.class)
                    .returns(carrierOf(type))
                    .addStatement("return $T.mut($N)", RuntimeSupport.class, property)
                    .build());
            // Setters on the immutable view always throw.
            immBuilder.addMethod(
                MethodSpec.methodBuilder(property)
                    .addAnnotation(Override.class)
                    .addModifiers(ElementExt.visibilityOf(model))
                    .addParameter(carrierOf(type), property)
                    .returns(carrierOf(type))
                    .addStatement("throw new UnsupportedOperationException()")
                    .build());
            // Step order matters. The old value is abandoned from this node before being replaced,
            // and the new one is adopted after. The dirty count is first reduced if the old value
            // differed from the Imm's and then raised if the new one does, so the count stays
            // equal to the number of differing properties. Example: the Imm holds reference A, and
            // setting B takes before from false to after true, making the count 1 and the node
            // dirty. Setting A back gives a count of 0, provided RuntimeSupport.imm returns A
            // itself. An equal but distinct object still counts as dirty, because the comparison
            // is by reference.
            var setter = MethodSpec.methodBuilder(property);
            setter.addAnnotation(Override.class);
            setter.addModifiers(ElementExt.visibilityOf(model));
            setter.returns(carrierOf(type));
            setter.addParameter(carrierOf(type), property);
            setter.addStatement("final var __current = this.$N", property);
            setter.addStatement("$T.abandon(this.__node, __current)", RuntimeSupport.class);
            setter.addStatement("final var __dirtyBefore = (this.$N != this.__imm.$N)", property, property);
            setter.addStatement("if (__dirtyBefore) this.__dirtyCount -= 1");
            setter.addStatement("this.$N = $T.imm($N)", property, RuntimeSupport.class, property);
            setter.addStatement("$T.adopt(this.__node, $N)", RuntimeSupport.class, property);
            setter.addStatement("final var __dirtyAfter = (this.$N != this.__imm.$N)", property, property);
            setter.addStatement("if (__dirtyAfter) this.__dirtyCount += 1");
            setter.addStatement("__node.update(this.__dirtyCount != 0)");
            // The setter returns the value it replaced, seen through RuntimeSupport.mut.
            setter.addStatement("return $T.mut(__current)", RuntimeSupport.class);
            mutBuilder.addMethod(setter.build());
            // Each mutableOf argument is converted into a local named __imm_<property>, and the
            // call text lists those locals separated by commas.
            mutableOfBuilder.addParameter(carrierOf(type), property);
            mutableOfBuilder.addStatement("final var __imm_$N = $T.imm($N)", property, RuntimeSupport.class, property);
            if (i > 0) mutInternalCallToOfBuilder.add(", ");
            mutInternalCallToOfBuilder.add("__imm_$N", property);
            // Both views start with the same references, which matches Mut's initial dirty count
            // of zero. Each value is adopted into the shared node.
            immutableOfBuilder.addParameter(carrierOf(type), property);
            immutableOfBuilder.addStatement("__imm.$N = $N", property, property);
            immutableOfBuilder.addStatement("__mut.$N = $N", property, property);
            immutableOfBuilder.addStatement("$T.adopt(__node, $N)", RuntimeSupport.class, property);
            // Each property is read from the Mut, passed through RuntimeSupport.mut and then
            // RuntimeSupport.reconcile. The results are passed in property order to immutableOf,
            // which builds a fresh pair.
            reconcileMethodBuilder.addStatement("final var __reconciled_$N = $T.reconcile($T.mut(__casted_mut.$N))", property, RuntimeSupport.class, RuntimeSupport.class, property);
            if (i != 0) reconcileAggregatorBuilder.add(", ");
            reconcileAggregatorBuilder.add("__reconciled_$N", property);
            // toString reads through the getters, so on a Mut each value passes through
            // RuntimeSupport.mut before printing.
            toStringBuilderChain.addStatement("builder.addField($S, this.$N())", property, property);
        }
        reconcileAggregatorBuilder.add(")");
        reconcileMethodBuilder.addStatement("$L", reconcileAggregatorBuilder.build());
        immutableOfBuilder.addStatement("return __imm");
        faceBuilder.addMethod(immutableOfBuilder.build());
        // The call text was built with add rather than addStatement, so its semicolon and newline
        // are written here by hand.
        mutInternalCallToOfBuilder.add(");\n");
        mutableOfBuilder.addCode(mutInternalCallToOfBuilder.build());
        mutableOfBuilder.addStatement("return (($T) __imm).__mut", names.imm());
        faceBuilder.addMethod(mutableOfBuilder.build());
        // Mut, Ops and Imm become nested types of the face, which is why they can be named as
        // Face.Mut, Face.Ops and Face.Imm.
        faceBuilder.addType(mutBuilder.build());
        opsBuilder.addMethod(reconcileMethodBuilder.build());
        faceBuilder.addType(opsBuilder.build());
        faceBuilder.addType(immBuilder.build());
        toStringBuilderChain.addStatement("builder.finish()");
        toStringBuilderChain.addStatement("return builder.toString()");
        faceBuilder.addMethod(
            MethodSpec.methodBuilder("toString")
                .addAnnotation(Override.class)
                .addModifiers(PUBLIC, FINAL)
                .returns(String.class)
                .addCode(toStringBuilderChain.build())
                .build());

        // The file goes into the model's package, with four-space indentation.
        return JavaFile.builder(names.packageName(), faceBuilder.build()).indent("    ").build();
    }

    /**
     * Recognizes only a wildcard element such as List<? extends UserModel> whose bound is a model
     * type. A plain List<UserModel> returns null here and is handled as an ordinary list.
     */
    @SuppressWarnings("unused")
    private @Nullable DeclaredType getListElementModel(TypeMirror typeMirror) {
        var elementType = getListElementType(typeMirror);
        if (elementType instanceof WildcardType wildcardType) {
            var extendsBound = wildcardType.getExtendsBound();
            if (extendsBound instanceof DeclaredType declaredType) {
                var carrierAnnotation = declaredType.asElement().getAnnotation(DeriveCarrier.class);
                if (carrierAnnotation == null) return null;
                return declaredType;
            }
            return null;
        }
        return null;
    }

    private boolean isListOfModels(TypeMirror type) {
        return getListElementModel(type) != null;
    }

    /**
     * Matches only java.util.List itself by erased type, so subtypes such as ArrayList give null.
     * For a match, it returns the first type argument.
     */
    private @Nullable TypeMirror getListElementType(TypeMirror typeMirror) {
        if (typeMirror instanceof DeclaredType type) {
            var erasure = processingEnv.getTypeUtils().erasure(type);
            var list = processingEnv.getElementUtils().getTypeElement("java.util.List");
            var listType = processingEnv.getTypeUtils().getDeclaredType(list);
            if (!processingEnv.getTypeUtils().isSameType(erasure, listType)) {
                return null;
            }
            return type.getTypeArguments().getFirst();
        }
        return null;
    }

    private boolean isList(TypeMirror type) {
        return getListElementType(type) != null;
    }

    record MapTypeInfo(@SuppressWarnings("unused") TypeMirror key, TypeMirror value) { }

    /**
     * Same exact-type test for java.util.Map, returning the first type argument as the key and the
     * last as the value.
     */
    private @Nullable MapTypeInfo getMapTypeInfo(TypeMirror typeMirror) {
        if (typeMirror instanceof DeclaredType type) {
            var erasure = processingEnv.getTypeUtils().erasure(type);
            var map = processingEnv.getElementUtils().getTypeElement("java.util.Map");
            var mapType = processingEnv.getTypeUtils().getDeclaredType(map);
            if (!processingEnv.getTypeUtils().isSameType(erasure, mapType)) {
                return null;
            }
            var keyType = type.getTypeArguments().getFirst();
            var valueType = type.getTypeArguments().getLast();
            return new MapTypeInfo(keyType, valueType);
        }
        return null;
    }

    private boolean isMap(TypeMirror typeMirror) {
        return getMapTypeInfo(typeMirror) != null;
    }

    /**
     * Maps a model's declared type to its generated type. For a model p.UserModel: UserModel and ?
     * extends UserModel become p.User, and List<? extends UserModel> becomes CarrierList<p.User>.
     * List<String> becomes CarrierList<String>. Map<String, UserModel> becomes CarrierMap<String,
     * p.User>, because map values are mapped recursively while keys are kept unchanged. Any other
     * type is kept unchanged. The order of the tests matters, since the model-list check must run
     * before the general list check.
     */
    private TypeName carrierOf(TypeMirror type) {
        if (isModel(type)) return names(type).face();
        if (type instanceof WildcardType wc && isModel(wc.getExtendsBound())) return names(wc.getExtendsBound()).face();
        if (isListOfModels(type)) {
            var model = getListElementModel(type);
            if (model == null) throw unreachable();
            return ParameterizedTypeName.get(ClassName.get(CarrierList.class), names(model).face());
        }
        if (isList(type)) {
            var listElement = getListElementType(type);
            if (listElement == null) throw unreachable();
            return ParameterizedTypeName.get(ClassName.get(CarrierList.class), TypeName.get(listElement));
        }
        if (isMap(type)) {
            var info = getMapTypeInfo(type);
            if (info == null) throw unreachable();
            return ParameterizedTypeName.get(ClassName.get(CarrierMap.class), TypeName.get(info.key), carrierOf(info.value));
        }
        return TypeName.get(type);
    }

    private boolean isModel(TypeMirror typeMirror) {
        if (typeMirror instanceof DeclaredType declaredType &&
            declaredType.asElement() instanceof TypeElement typeElement &&
            typeElement.getAnnotation(DeriveCarrier.class) != null) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean isSpecial(TypeMirror type) {
        return isModel(type) || isList(type) || isMap(type);
    }

    /**
     * Accepts only declared types backed by a type element, and throws IllegalArgumentException
     * otherwise.
     */
    private ProcessorImpl.Names names(TypeMirror mirror) {
        if (mirror instanceof DeclaredType declared) {
            if (declared.asElement() instanceof TypeElement element) return names(element);
            else throw new IllegalArgumentException();
        }
        else throw new IllegalArgumentException();
    }

    /**
     * Holds the derived names for one model. For p.UserModel, name is "User", face is p.User, and
     * imm, mut and ops are p.User.Imm, p.User.Mut and p.User.Ops.
     */
    record Names(String name, String packageName, ClassName face) {
        ClassName imm() {
            return face.nestedClass("Imm");
        }

        ClassName mut() {
            return face.nestedClass("Mut");
        }

        ClassName ops() {
            return face.nestedClass("Ops");
        }

        /**
         * For the example above this gives CarrierListOps<p.User>.
         */
        TypeName listOps() {
            return ParameterizedTypeName.get(ClassName.get(CarrierListOps.class), face);
        }
    }

    /**
     * Builds the names by stripping the trailing "Model", so UserModel in package p gives name
     * "User". Non-top-level types, non-interfaces and names failing the suffix test throw
     * IllegalArgumentException.
     */
    private Names names(TypeElement type) {
        if (type.getEnclosingElement() instanceof PackageElement packageElement) {
            if (type.getKind() != INTERFACE) throw new IllegalArgumentException();
            var suffix = type.getSimpleName().toString().lastIndexOf("Model");
            if (suffix != type.getSimpleName().toString().length() - 5) throw new IllegalArgumentException();
            var packageName = packageElement.getQualifiedName().toString();
            var name = type.getSimpleName().toString().substring(0, suffix);
            var face = ClassName.get(packageName, name);
            return new ProcessorImpl.Names(name, packageName, face);
        }
        throw new IllegalArgumentException();
    }
}
