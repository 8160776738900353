/*
 * Keeps a bounded FIFO of events guarded by the object's monitor, plus the listener records that
 * events are dispatched to. `postEvent` appends an event and calls `notifyAll` to wake threads
 * blocked in `sleep`; `getNextEvent` pops the head or blocks until something arrives.
 * `readAndDispatch` hands each real event to every matching record in registration order. A null
 * post becomes a `BmgNullEvent`, which wakes readers without reaching listeners. After `close`,
 * posts and reads print a message and yield nothing.
 */
package com.ibm.ive.bmg;

import java.util.Vector;

/**
 *  @see BmgEvent
 *  @see IBmgEventListener
 */
public class BmgEventQueue {

    private Vector fQueue = new Vector();
    /**
     * The maximum number of queued events; `postEvent` rejects new events once the size reaches
     * it.
     */
    private int fLimit;
    private boolean fClosed;
    private Vector fListeners;

    BmgEventQueue(int limit) {
        fLimit = limit;
        fClosed = false;
        fListeners = new Vector();

        // With a null display and action 0, this record receives every type-8 event.
        addEventListener(null, 8, 0, BmgSystem.getRunnableEventListener());
    }

    synchronized void addEventListener(BmgDisplay display, int type, int action, IBmgEventListener listener) {
        BmgEventListenerRecord elr = new BmgEventListenerRecord(display, type, action, listener);
        // Duplicates are not checked, so registering twice gives two deliveries; `removeElement`
        // drops only the first equal record.
        fListeners.addElement(elr);
    }

    synchronized void close() {
        if (isClosed()) {
            return;
        }

        // This must come before `fClosed` is set, because `postEvent` refuses events on a closed
        // queue. Waiters cannot resume until `close` releases the monitor, so they then see the
        // closed flag.
        postEvent(null);    /* will wake up threads waiting in the queue */
        fClosed = true;
    }

    synchronized void dispatch(BmgEvent event) {
        if (event == null) {
            return;
        }
        // The size is read on each pass, so a listener added during dispatch on this thread is
        // also checked against the current event.
        for (int i = 0; i < fListeners.size(); i++) {
            BmgEventListenerRecord elr = (BmgEventListenerRecord) fListeners.elementAt(i);
            if (elr.matches(event)) {
                elr.dispatch(event);
            }
        }
    }

    synchronized BmgEvent getNextEvent() throws InterruptedException {
        return getNextEvent(0);
    }

    synchronized BmgEvent getNextEvent(int milliseconds) throws InterruptedException {

        /* return null if the user wants to get an event from a closed queue */
        if (fClosed) {
            return handleQueueClosed();
        }

        // Loops until the queue is non-empty or the queue has been closed while blocked in
        // `sleep`.
        for (;;) {

            if (!fQueue.isEmpty()) {
                return popNextEvent();
            }

            /* Wait until something becomes available */
            sleep();

            if (isClosed()) {
                return handleQueueClosed();
            }
        }
    }

    /**
     * Reports a post to a closed queue; a nonzero return from the print call is raised as a
     * `BmgError`.
     */
    private void handleQueueClosed(BmgEvent event) {

        int rc;

        rc = Bmg.Printf(BmgSystem.getBmgEnv(), 0, BmgMsg.getString("BMG027", getClass().getName(), event) + "\n");
        if (rc != 0) {
            throw new BmgError(rc);
        }

    }

    private BmgEvent handleQueueClosed() {

        int rc;

        rc = Bmg.Printf(BmgSystem.getBmgEnv(), 0, BmgMsg.getString("BMG028", getClass().getName()) + " : " + "\n");
        if (rc != 0) {
            throw new BmgError(rc);
        }

        return null;
    }

    private void handleQueueFull(BmgEvent event) {
        int rc;

        rc = Bmg.Printf(BmgSystem.getBmgEnv(), 0, BmgMsg.getString("BMG029", getClass().getName(), event) + "\n");
        if (rc != 0) {
            throw new BmgError(rc);
        }
    }

    boolean isClosed() {
        return fClosed;
    }

    private BmgEvent popNextEvent() {
        /* Get the first event (FIFO) */
        if (fClosed) {
            return handleQueueClosed();
        }

        if (fQueue.isEmpty()) {
            return null;
        }

        // Takes the oldest event, keeping FIFO order.
        BmgEvent event = (BmgEvent) fQueue.elementAt(0);
        fQueue.removeElementAt(0);
        return event;
    }

    public synchronized void postEvent(BmgEvent event) {
        if (fClosed) {
            handleQueueClosed(event);
            return;
        }
        /*
         * the event will be null for nullevents (and that is okay)
         */
        if (event == null) {
            event = new BmgNullEvent();
        }

        /* don't allow the number of events to go above a set limit */
        if (fQueue.size() >= fLimit) {
            // A full queue discards the event rather than queueing it. For example, with a limit
            // of 2 and two events already queued, a third is reported and lost, and waiters are
            // still woken so they can drain the queue.
            handleQueueFull(event);
            notifyAll();
            return;
        }

        fQueue.addElement(event);
        notifyAll();
    }

    synchronized void removeEventListener(BmgDisplay display, int type, int action, IBmgEventListener listener) {
        BmgEventListenerRecord elr = new BmgEventListenerRecord(display, type, action, listener);
        fListeners.removeElement(elr);
    }

    synchronized void setLimit(int limit) {
        fLimit = limit;
    }

    synchronized boolean readAndDispatch() {
        BmgEvent event;

        try {
            event = getNextEvent();
        } catch (InterruptedException e) {
            // An interrupted wait counts as handled, so the caller keeps looping.
            return true;
        }

        // Wake-ups from `wake` or `close` return false; `dispatch` ignores the null a closed queue
        // yields.
        if (event instanceof BmgNullEvent) {
            return false;
        }

        dispatch(event);
        return true;
    }

    synchronized boolean sleep() throws InterruptedException {
        if (fClosed) {
            return false;
        }

        boolean noEvent = true;

        while (noEvent) {
            if (!fQueue.isEmpty()) {
                return !fQueue.isEmpty();
            }
            // Waits with no timeout until a post or close calls `notifyAll`; the loop rechecks
            // both conditions afterwards.
            wait(0);

            if (isClosed()) {
                noEvent = false;
            }
        }
        return false;
    }

    synchronized void wake() {
        // Posting a null enqueues a `BmgNullEvent`, so a blocked reader returns and
        // `readAndDispatch` reports false.
        postEvent(null);
    }
}
