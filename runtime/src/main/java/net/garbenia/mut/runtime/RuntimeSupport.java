/*
 * Static helpers that apply carrier operations to any value, each finding its Ops through
 * Ops.forCarrier. Null and non-carrier values pass through unchanged or are ignored. adopt and
 * abandon pass the child's node to the owner node. mut and imm first check the carrier's current
 * Type, so each conversion starts only from the opposite variant.
 */
package net.garbenia.mut.runtime;

import org.jspecify.annotations.Nullable;

public final class RuntimeSupport {
    public static <T extends @Nullable Object> void abandon(Node ownerNode, T child) {
        if (child == null) {
            return;
        }
        var ops = Ops.forCarrier(child);
        if (ops == null) {
            return;
        }

        var childNode = ops.node(child);

        ownerNode.abandon(childNode);
    }

    public static <T extends @Nullable Object> void adopt(Node ownerNode, T child) {
        if (child == null) {
            return;
        }
        var ops = Ops.forCarrier(child);
        if (ops == null) {
            return;
        }

        var childNode = ops.node(child);

        ownerNode.adopt(childNode);
    }

    public static <T extends @Nullable Object> T reconcile(T carrier) {
        if (carrier == null) {
            return null;
        }

        var ops = Ops.forCarrier(carrier);
        if (ops == null) {
            return carrier;
        }

        return ops.reconcile(carrier);
    }

    /**
     * A carrier passes only if its node has no owner and its type is MUTABLE_COPY. Null and
     * non-carrier values pass without any check.
     */
    public static <T extends @Nullable Object> void checkAcceptability(T carrier) {
        if (carrier == null) {
            return;
        }
        var ops = Ops.forCarrier(carrier);
        if (ops != null) {
            if (ops.node(carrier).owner != null) {
                throw new SharedOwnershipException();
            }
            if (ops.type(carrier) != Type.MUTABLE_COPY) {
                throw new MutabilityException(
                        "Expected mutable variant but received immutable variant. (Did you accidentally call T.of(...) instead of T.mutableOf(...)?)"
                );
            }
        }
    }

    public static <T extends @Nullable Object> T mut(T carrier) {
        if (carrier == null) {
            return null;
        }
        var ops = Ops.forCarrier(carrier);
        if (ops == null) {
            return carrier;
        }
        // Calling mut on a value that is already a mutable copy throws instead of returning it
        // unchanged.
        if (ops.type(carrier) != Type.IMMUTABLE_COPY) {
            throw new MutabilityException();
        }
        return ops.mut(carrier);
    }

    public static <T extends @Nullable Object> T imm(T carrier) {
        if (carrier == null) {
            return null;
        }
        var ops = Ops.forCarrier(carrier);
        if (ops == null) {
            return carrier;
        }
        if (ops.type(carrier) != Type.MUTABLE_COPY) {
            throw new MutabilityException();
        }
        return ops.imm(carrier);
    }

    /**
     * The constructor throws, so even reflective instantiation fails.
     */
    private RuntimeSupport() {throw new UnsupportedOperationException();}
}
