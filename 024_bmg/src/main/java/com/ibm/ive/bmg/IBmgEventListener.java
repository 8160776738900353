package com.ibm.ive.bmg;

/**
 * Implemented by subsystems which want to be notified of BMG events.
 */
public interface IBmgEventListener {

    /**
     * Called to handle the specified event.
     */
    public void handleEvent(BmgEvent e);

}
