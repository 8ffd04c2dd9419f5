package net.garbenia.mut.runtime;

import java.io.Serializable;

import org.jspecify.annotations.Nullable;

/**
 * Unique per-carrier-object ownership tree node that tracks when its contents
 * have changed.
 *
 * <p>A mutated object is considered DIRTY if it or any of its nested
 * mutable objects have changed. This flag is propagated to ancestor nodes
 * in the ownership tree for efficient lookups.</p>
 *
 * <p>{@code adopt} rejects a child that already has an owner, so every node
 * has at most one owner in the tree.</p>
 */
public final class Node
	implements Serializable
{
	/**
	 * This node's owner Node in the ownership tree, or {@code null} if this is
	 * a root node.
	 */
	public @Nullable Node owner;

	/**
	 * {@code true} if the data at this node has changed since the last
	 * freeze (reconciliation), this doesn't include nested nodes. For a
	 * tree-wide freeze status, consider calling {@link #isTreeDirty()} instead.
	 * @see #isTreeDirty()
	 */
	private boolean dirty;

	/**
	 * Counts children that report {@link #isTreeDirty()} as true. A node's
	 * freeze status is the OR of {@link #dirty} and {@code dirtyChildren > 0}.
	 * @see #isTreeDirty()
	 */
	private int dirtyChildren = 0;

	/**
	 * @return {@code true} if this node's data, or any of its children's data,
	 * at any level, has changed since the last freeze
	 */
	public boolean isTreeDirty() {
		// dirtyChildren counts each owned child whose tree is dirty exactly once, however many
		// dirty nodes lie below that child.
		return dirty || dirtyChildren > 0;
	}

	/**
	 * Assigns the specified child to this node. Notifies this node and all its
	 * ancestors of the mutable status of the child.
	 * @param child the child node to adopt
	 * @throws SharedOwnershipException if the child already has an owner
	 */
	public void adopt(Node child) {
		// The owner check comes before any change, so a rejected child leaves both nodes as they
		// were.
		if (child.owner != null) {
			throw new SharedOwnershipException();
		}
		child.owner = this;

		if (child.isTreeDirty()) {
			dirtyChild();
		}
	}

	/**
	 * Removes the given child from this node's ownership. Propagates to
	 * ancestors if the removed child's tree was dirty.
	 * @param child the child to abandon
	 */
	public void abandon(Node child) {
		if (child.owner != this) {
			throw Throwables.unreachable();
		}

		// The child keeps its own dirty flags; only this node's count of dirty children drops.
		child.owner = null;
		var propagate = child.isTreeDirty();

		if (propagate) {
			cleanChild();
		}
	}

	/**
	 * Notifies this node that one of its children has become mutated.
	 */
	public void dirtyChild() {
		// Ancestors are told only when this tree turns from clean to dirty. Example: child C with
		// two dirty grandchildren has C.dirtyChildren = 2, while C's owner counts 1.
		var wasTreeDirtyAlready = isTreeDirty();
		dirtyChildren++;

		if (owner != null && !wasTreeDirtyAlready) {
			owner.dirtyChild();
		}
	}

	/**
	 * Notifies this node that one of its children is no longer mutated.
	 */
	public void cleanChild() {
		// The owner is notified only once this whole tree is clean, mirroring the single increment
		// made in dirtyChild.
		dirtyChildren--;

		if (owner != null && !isTreeDirty()) {
			owner.cleanChild();
		}
	}

	/**
	 * Marks the data at this node as having changed since the last freeze. The
	 * tree status is updated, meaning that ancestor nodes may be notified of
	 * the change depending on their own tree status.
	 */
	public void markDirty() {
		// Returning early keeps an already-dirty node from being counted twice by its owner.
		if (dirty) {
			return;
		}

		// The tree may already be dirty through a child. In that case the owner has counted this
		// node and must not be told again.
		var wasTreeDirtyAlready = isTreeDirty();
		dirty = true;
		if (owner != null && !wasTreeDirtyAlready) {
			owner.dirtyChild();
		}
	}

	/**
	 * Marks the data at this node as having gone through a freeze. The tree
	 * status is updated. Does nothing if the node's data is not dirty, the tree
	 * may still be dirty depending on this node's children nodes, use
	 * {@link #isTreeDirty} for a full assessment.
	 */
	public void markClean() {
		if (!dirty) {
			// was already clean
			return;
		}

		dirty = false;
		// The owner is notified only if no dirty children remain. Otherwise the tree stays dirty
		// and the owner's count is still correct.
		if (owner != null && !isTreeDirty()) {
			owner.cleanChild();
		}
	}

	/**
	 * Sets this node's data state to the one denoted by the given boolean, i.e.
	 * {@code update(true)} is equivalent to {@code markDirty()}, and
	 * {@code update(false)} is equivalent to {@code markClean()}.
	 * @param dirty the state to set to the node's data
	 */
	public void update(boolean dirty) {
		// Equal states return early, so update never repeats a propagation.
		if (this.dirty == dirty) {
			return; // no changes
		}

		if (dirty) {
			markDirty();
		} else {
			markClean();
		}
	}

}
