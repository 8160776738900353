/*
 * Animates a switch element like a gauge by stepping an index from 0 up to 20 and back down, and
 * setting the zero-padded value as the switch state about every 100 ms. The "loaded" event looks
 * up the switch and starts a background thread in the paused state. Each "switch" event toggles
 * between pausing and running. The "unloaded" event ends the thread and turns the toggle button
 * back off. The thread and the event handlers share the running and threadRunning flags, and they
 * use this object's monitor to wait and notify.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;

public class GaugeUsingSwitch extends AbstractSample {

    /**
     * Looked up on the "loaded" event and cleared on "unloaded"; nextStep needs it to be set.
     */
    ISwitchElement switchElement;
    Thread thread;
    /**
     * Tells the thread whether to step the gauge (true) or to wait (false).
     */
    boolean running;
    /**
     * The thread loop runs only while this is true; uninstallThread clears it to end the thread.
     */
    boolean threadRunning;
    int index;
    /**
     * With the default values (index 0, increment false), the first step flips to counting up and
     * shows "01".
     */
    boolean increment;
    
    public GaugeUsingSwitch() {
        index = 0;
        running = false;
        threadRunning = false;
        increment = true;
    }


    public GaugeUsingSwitch(IRenderingArea renderingArea) {
        super(renderingArea);
    }


    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        if (ref.equals("loaded")) 
            install();
        else if (ref.equals("unloaded")) 
            uninstall();
        else if (ref.equals("switch")) 
            switchThreadState();
    }


    protected void install() {
        switchElement = (ISwitchElement) getRenderingArea().getElement("switch");
        installThread();
    }

    protected void uninstall() {
        uninstallThread();
        switchElement = null;
    }
    
    protected void installThread() {
        // The thread starts paused and waits until the first "switch" event.
        running = false;
        threadRunning = true;
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (threadRunning) {
                        if (running) {
                            nextStep();
                        }
                        else {
                            // Sleeps until switchThreadState or uninstallThread notifies
                            synchronized(GaugeUsingSwitch.this) {
                                // The flags are checked again while holding the lock, so a
                                // notifyAll sent between the unlocked check and this wait is not
                                // missed.
                                if (threadRunning && !running)
                                    GaugeUsingSwitch.this.wait();
                            }
                        }
                    }
                } catch (InterruptedException ie) {
                }
            }
        });
        thread.start();
    }


    /**
     * Synchronized because notifyAll needs the monitor. The null check makes a second uninstall do
     * nothing.
     */
    protected synchronized void uninstallThread() {
        if (thread == null)
            return;
        running = false;
        threadRunning = false;
        // Wakes the thread if it is waiting, so it sees threadRunning false and leaves its loop.
        notifyAll();
        thread = null;
        IButtonElement button = (IButtonElement) getRenderingArea().getElement("button");
        button.setState(false);
        button.syncRefresh();
    }
    
    protected synchronized void switchThreadState() {
        running = !running;
        notifyAll();
    }

    protected void nextStep() {
        
        // The index goes 0,1,...,20,19,...,0,1: at 20 it turns and moves to 19, so each end value
        // appears once per pass.
        if (increment) {
            if (index == 20) { 
                increment = false;
                --index;
            } else 
                ++index;
        } else {
            if (index == 0) {
                increment = true;
                ++index;
            } else {
                --index;
            }
        }
        String newState = String.valueOf(index);
        // Pads to two digits, so 7 becomes "07" while 20 stays "20".
        if (newState.length() < 2)
            newState = new StringBuffer("0").append(newState).toString();
        switchElement.setState(newState);
        switchElement.refresh();
        
        synchronized(this) {
            try {
                // Waits on the monitor rather than sleeping, so a notifyAll from switchThreadState
                // or uninstallThread ends the 100 ms pause early.
                wait(100);
            } catch (Exception e) {
            }
        }
    }



}
