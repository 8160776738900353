/*
 * Thread-safe first-in first-out queue built on a doubly linked list: enqueue adds at the head and
 * wakes one waiter, while dequeue takes from the tail. setCompleted marks the end of input, so
 * consumers drain the remaining items and then receive null.
 */
package com.ibm.ive.analyzer.collector;

public final class Queue {
    protected QueueItem head;
    protected QueueItem tail;
    protected int length = 0;
    protected boolean completed = false;

    /**
     * Rechecks after every wake-up; returns null only once the queue is completed and empty, and a
     * timeout of 0 waits until notified.
     */
    public synchronized Object dequeue(long timeout) throws InterruptedException {
        for (;;) {
            if (tail != null) {
                QueueItem dequeueItem = tail;

                tail = dequeueItem.prev;

                if (tail == null) {
                    head = null;
                } else {
                    tail.next = null;
                }

                length--;

                return (dequeueItem.item);
            }

            if (isCompleted()) {
                return (null);
            }

            wait(timeout);
        }
    }

    public synchronized Object enqueue(Object item) {
        QueueItem newItem = new QueueItem(item);

        if (head == null) {
            head = newItem;
            tail = newItem;
        } else {
            newItem.next = head;
            head.prev = newItem;
            head = newItem;
        }

        length++;

        notify();

        return (item);
    }

    public boolean isCompleted() {
        boolean indicator = false;

        synchronized (this) {
            // Reports done only when no items remain, so queued work is still handed out after
            // completion.
            indicator = completed && (length == 0);
        }

        return (indicator);
    }

    public synchronized int length() {
        return (length);
    }

    public synchronized void setCompleted(boolean completed) {
        this.completed = completed;

        notifyAll();
        Thread.currentThread().yield();
    }
}
