/*
 * Starts the BMG system, prints the metrics of each display that getAllDisplayMetrics returns, one
 * per line, and then stops the system.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgDisplayMetrics;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample02 implements IBmgEventListener {

    public static void main(String[] args) throws InterruptedException {
        new Sample02().runMain();
    }

    /**
     * Prints each event it is handed, using the event's own string form.
     */
    public void handleEvent(BmgEvent aBmgEvent) {
        System.out.println("Event: " + aBmgEvent);
    }
    
    private void runMain() throws InterruptedException {
        BmgSystem.start(getClass().getName());
        BmgDisplayMetrics[] displays = BmgDisplayMetrics.getAllDisplayMetrics();
        // An empty array makes this loop print nothing before stop runs.
        for (int i = 0; i < displays.length; i++) {
            System.out.println(displays[i]);
        }
        BmgSystem.stop();
    }
    
}
