package com.ibm.ive.mlrf.widgets;

/**
 * Deferred execution of a runnable; the runnable is run
 * at most once.
 */
public class Promise {
    Runnable runnable;
    boolean executed;   
    public Promise(Runnable runnable) {
        this.runnable = runnable;
        executed = false;
    }
    /**
     * Synchronized so that concurrent callers run the runnable at most once. Executed is set only
     * after it returns, so if it throws, a later call runs it again.
     */
    public synchronized void run() {
        if (executed) return;
        runnable.run();
        executed = true;
    }
}
