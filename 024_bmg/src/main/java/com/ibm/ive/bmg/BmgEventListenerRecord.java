/*
 * Holds one listener subscription (display, event type, action, listener) and decides whether a
 * given event should reach it. `matches` filters by type, then by action, then by display;
 * `dispatch` calls the listener and prints any exception instead of passing it on. `equals` and
 * `hashCode` compare all four fields, the display and listener by identity. A new record built
 * from the same arguments therefore finds an existing one in a Vector, which is how listeners are
 * removed.
 */
package com.ibm.ive.bmg;

class BmgEventListenerRecord {
    private BmgDisplay fDisplay;
    private int fEventType;
    private int fEventAction;
    private IBmgEventListener fListener;

    BmgEventListenerRecord(BmgDisplay display, int eventType, int eventAction, IBmgEventListener eventListener) {
        fDisplay = display;
        fEventType = eventType;
        fEventAction = eventAction;
        fListener = eventListener;

        // The check comes after the fields are set, but it still stops construction, so `hashCode`
        // can rely on `fListener` not being null.
        if (eventListener == null) {
            throw new NullPointerException("eventListener is null");
        }
    }

    boolean matches(BmgEvent event) {
        if (event.type != fEventType) {
            return false;
        }
        // An action of 0 acts as a wildcard: a record for type 8 with action 0 matches type-8
        // events with any action.
        if (fEventAction != 0) {
            if (event.action != fEventAction) {
                return false;    
            }        
        }

        // Displays are compared only when both the record and the event have one; a null on either
        // side matches.
        if (fDisplay != null) {
            BmgDisplay eventDisplay = event.getDisplay();
            if (eventDisplay != null) {
                if (fDisplay != eventDisplay) {
                    return false;
                }
            }
        }
        return true;
    }

    void dispatch(BmgEvent e) {
        // A listener that throws is reported and skipped, so the queue's dispatch loop still
        // reaches the remaining listeners.
        try {
            fListener.handleEvent(e);
        } catch (Exception exc) {
            System.out.println(BmgMsg.getString("BMG012", e, exc));
            exc.printStackTrace();
        }
    }

    public boolean equals(Object object) {
        if (! (object instanceof BmgEventListenerRecord)) {
            return false;
        }
        BmgEventListenerRecord test = (BmgEventListenerRecord) object;
        if ( test.fDisplay != fDisplay) {
            return false;
        }
        if ( test.fEventType != fEventType) {
            return false;
        }
        if ( test.fEventAction != fEventAction) {
            return false;
        }
        if ( test.fListener != fListener) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int displayHashCode;

        if (fDisplay == null) {
            displayHashCode = 0;
        }
        else {
            displayHashCode = fDisplay.hashCode();
        }

        return displayHashCode ^ fEventType ^ fEventAction ^ fListener.hashCode();
    }
}
