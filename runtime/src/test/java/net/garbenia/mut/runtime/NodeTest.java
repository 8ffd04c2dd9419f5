/*
 * Tests Node's dirty tracking across an ownership tree. A node reports tree-dirty while it or an
 * adopted descendant is dirty, and a child whose subtree is dirty counts once toward its owner.
 * Adopting or abandoning a child adds or removes its dirtiness, and a node may have only one
 * owner.
 */
package net.garbenia.mut.runtime;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NodeTest {

	@Test
	void dirtyGrandchildMakesTreeDirtyUntilClean() {
		var root = new Node();
		var child = new Node();
		var grandchild = new Node();
		root.adopt(child);
		child.adopt(grandchild);
		// Dirtiness two levels down propagates through child to root.
		grandchild.markDirty();
		assertTrue(root.isTreeDirty());
		grandchild.markClean();
		assertFalse(child.isTreeDirty());
		assertFalse(root.isTreeDirty());
	}

	@Test
	void dirtySubtreeIsCountedOnce() {
		var root = new Node();
		var child = new Node();
		var first = new Node();
		var second = new Node();
		root.adopt(child);
		child.adopt(first);
		child.adopt(second);
		// Both grandchildren turn dirty, yet child counts once; root stays dirty until the second
		// one is cleaned too.
		first.update(true);
		second.update(true);
		first.update(false);
		assertTrue(root.isTreeDirty());
		second.update(false);
		assertFalse(root.isTreeDirty());
	}

	@Test
	void adoptingAndAbandoningDirtyChildUpdatesOwner() {
		var owner = new Node();
		var child = new Node();
		child.markDirty();
		owner.adopt(child);
		assertTrue(owner.isTreeDirty());
		// Abandoning removes the child's contribution from the owner, while the child keeps its
		// own dirty state.
		owner.abandon(child);
		assertFalse(owner.isTreeDirty());
		assertTrue(child.isTreeDirty());
	}

	@Test
	void adoptingOwnedNodeThrows() {
		var child = new Node();
		new Node().adopt(child);
		// child already has an owner, so a second node cannot adopt it.
		assertThrows(SharedOwnershipException.class, () -> new Node().adopt(child));
	}
}
