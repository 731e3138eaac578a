/*
 * Checks the pointer count that decides when a node linked before a tail is removed. With one
 * pointer given at construction and one taken, the second release removes the node for good, and a
 * tail node stays in place whatever its counts.
 */
package max;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In Java: RefCountedNode's base, kotlinx-coroutines' ConcurrentLinkedListNode, is internal to Kotlin code. */
public class RefCountedNodeTest {
  static final class Node extends RefCountedNode<Node> {
    Node(Node prev, int pointers) {
      super(0, prev, pointers);
    }

    @Override
    public int getMaxSlots() {
      return 0;
    }
  }

  @Test
  public void lastReleasedPointerRemovesANonTailNodeForGood() {
    Node first = new Node(null, 1);
    Node tail = new Node(first, 0);
    assertTrue(first.trySetNext(tail));
    assertFalse(first.isRemoved());
    assertTrue(first.tryIncPointer());
    assertFalse(first.releasePointer());
    // The count went from 1 to 2 on the increment, back to 1 on the first release, and reaches 0
    // here, which reports the removal.
    assertTrue(first.releasePointer());
    assertTrue(first.isRemoved());
    assertFalse(first.tryIncPointer());
    // The tail is never removed, whatever its counts.
    assertFalse(tail.isRemoved());
    assertTrue(tail.tryIncPointer());
    assertFalse(tail.releasePointer());
  }
}
