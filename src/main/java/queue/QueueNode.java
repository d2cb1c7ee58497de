package queue;

/**
 * One link of app.dialog.NodeQueue.
 */
public class QueueNode {
    public QueueNode next;
}
