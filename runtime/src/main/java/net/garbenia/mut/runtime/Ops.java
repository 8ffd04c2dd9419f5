/*
 * Defines the operations a carrier supports: reconcile, node lookup, conversion between immutable
 * and mutable copies, and type query. forCarrier finds them for an object at runtime. Derived
 * carriers find theirs by reflection, in a nested Ops class of their superclass. Carrier lists and
 * maps use shared instances. Any other object, and any reflection failure, yields null.
 */
package net.garbenia.mut.runtime;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public interface Ops<T extends @Nullable Object> {
    @NonNull T reconcile(@NonNull T self);

    @NonNull Node node(@NonNull T self);

    @NonNull T imm(@NonNull T self);

    @NonNull T mut(@NonNull T self);

    Type type(@NonNull T self);

    @SuppressWarnings("unchecked")
    static <T> @Nullable Ops<T> forCarrier(@Nullable T object) {
        if (object == null) {
            return null;
        }

        // The checks run in this order, so a class that matches more than one carrier kind takes
        // the derived-carrier path.
        if (DerivedCarrier.class.isAssignableFrom(object.getClass())) {
            // The ops of a derived carrier are the INSTANCE field of the nested Ops class of its superclass.
            var superClass = object.getClass().getSuperclass();

            Class<?> opsClass;
            try {
                opsClass = Class.forName(superClass.getName() + "$Ops");
            } catch (ClassNotFoundException e) {
                return null;
            }

            try {
                return (Ops<T>) opsClass.getField("INSTANCE").get(null);
            } catch (IllegalAccessException | NoSuchFieldException e) {
                return null;
            }
        } else if (CarrierList.class.isAssignableFrom(object.getClass())) {
            return (Ops<T>) CarrierListOps.of();
        } else if (CarrierMap.class.isAssignableFrom(object.getClass())) {
            return (Ops<T>) CarrierMapOps.of();
        }

        return null;
    }
}
