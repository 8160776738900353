/*
 * Linked node for Queue; prev points to the newer neighbour, next to the older.
 */
package com.ibm.ive.analyzer.collector;

public final class QueueItem {
    protected QueueItem prev;
    protected QueueItem next;
    protected Object item;

    public QueueItem() {
    }

    public QueueItem(Object item) {
        this.item = item;
    }
}
