/*
 * Keeps a singly linked first-in first-out list of QueueNode objects, guarded by the instance
 * monitor. add links a node at the tail and wakes waiting threads, poll unlinks the head, and take
 * waits briefly when the list is empty before polling. head and tail are typed Object, so each use
 * casts them.
 */
package app.dialog;

import queue.QueueNode;

public final class NodeQueue {
    public Object head;
    public Object tail;

    public NodeQueue(String text) {
        Alignment alignment = Alignment.CENTER;
        this.head = text;
        this.tail = alignment;
    }

    public NodeQueue() {}

    public final synchronized void add(QueueNode node) {
        Object desc = this.tail;
        QueueNode tailNode = (QueueNode) desc;
        // A non-null tail means the list is non-empty, so the node is simply linked after it.
        if (tailNode != null) {
            tailNode.next = node;
            this.tail = node;
        } else if ((QueueNode) this.head == null) {
            this.tail = node;
            this.head = node;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes any thread blocked in take so it can poll the new node.
        notifyAll();
    }

    public final synchronized QueueNode poll() {
        Object head = this.head;
        QueueNode headNode = (QueueNode) head;
        if (headNode != null) {
            this.head = headNode.next;
            // Emptying the list must clear tail too, or the next add would link onto a node no
            // longer in the list.
            if (this.head == null) {
                this.tail = null;
            }
        }
        return headNode;
    }

    // Waits at most once, for up to a second, before polling
    public final synchronized QueueNode take() throws InterruptedException {
        // wait releases the monitor so add can run. After a notify, the timeout or a spurious
        // wakeup it polls once, returning null if the list is still empty.
        if (((QueueNode) this.head) == null) {
            wait(1_000L);
        }
        return poll();
    }
}
