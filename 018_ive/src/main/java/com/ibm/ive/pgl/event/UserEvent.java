package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * The abstract base class for user events.
 */
public abstract class UserEvent extends MLEvent {

    /**
     * Package-private, so classes in this package can read and change the timestamp and done state
     * directly.
     */
    long when;
    boolean done;


    /**
     * Constructor
     * 
     * @param source the source of the event
     * @param id the id of the event
     * @param when the reported date of the event
     */
    public UserEvent(Object source, int id, long when) {
        super(source, id);
        this.when = when;
        this.done = false;
    }


    /**
     * Returns the date of the event.
     * 
     * @return the date of the event
     */
    public long getWhen() {
        return this.when;
    }


    /**
     * Returns whether this event has been processed and now should be
     * discarded. Internal processed events are marked as done when sent to the
     * application widget or input dispatcher.
     * 
     * @return true if the event has been processed, false otherwise
     * @ice.doc
     */
    public boolean isDone() {
        // isDone and isConsumed share the single done flag, so either name gives the same answer.
        return isConsumed();
    }


    /**
     * Returns whether this event has been processed and now should be
     * discarded. Internal processed events are marked as done when sent to the
     * application widget or input dispatcher.
     * 
     * @return true if the event has been processed, false otherwise
     * @ice.doc
     */
    public boolean isConsumed() {
        return this.done;
    }


    /**
     * 
     * @ice.doc
     * Set when the event has been processed and now should be discarded.
     * Internal processed events are marked as done when sent to the application
     * widget or input dispatcher.
     */
    public void done() {
        // done and consumed both set the same flag; there is no way to clear it once set.
        consumed();
    }


    /**
     * 
     * @ice.doc
     * Set when the event has been consumed and now should be discarded.
     * Internal processed events are marked as consumed when sent to the
     * application widget or input dispatcher.
     */
    public void consumed() {
        // Once set, the event stays consumed for the rest of its life.
        this.done = true;
    }

};
