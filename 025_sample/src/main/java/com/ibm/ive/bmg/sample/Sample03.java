/*
 * Opens a black window on the first reported display and registers this object for events of types
 * 0, 1, 2 and 4 with action 0, then runs the BMG event loop. handleEvent prints every event it
 * receives. A close request, or a pressed Q or q key, stops the loop, and the system is stopped
 * after runEventLoop returns.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgDisplayMetrics;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.BmgSystemEvent;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample03 implements IBmgEventListener
{
    public static void main(String[] args) throws InterruptedException
    {
        new Sample03().runMain();
    }
    
    public void handleEvent(BmgEvent aBmgEvent)
    {
        System.out.println("Event: " + aBmgEvent);

        if (BmgSystemEvent.isCloseRequestedEvent(aBmgEvent))
        {
            BmgSystem.stopEventLoop();
        }
        
        // keyboard event (type 2), key pressed (action 1)
        if ((2 == aBmgEvent.type) && (BmgKeyboardEvent.ACTION_PRESSED == aBmgEvent.action))
        {
            BmgKeyboardEvent keyboardEvent = (BmgKeyboardEvent) aBmgEvent;
            // Casting key to char and upper-casing it lets both q and Q end the loop.
            if ('Q' == Character.toUpperCase((char) keyboardEvent.key))
            {
                BmgSystem.stopEventLoop();
            }
        }        
    }
    
    private void runMain() throws InterruptedException {
        String name = getClass().getName();
        // Builds the window title from the simple class name, e.g. com.ibm.ive.bmg.sample.Sample03
        // becomes Sample03 - BMG. Without a package, lastIndexOf gives -1, so the whole name is
        // kept.
        name = name.substring(name.lastIndexOf('.')+1) + " - BMG";
        BmgSystem.start(getClass().getName());
        // Index 0 throws ArrayIndexOutOfBoundsException if no display is reported.
        BmgDisplayMetrics display = BmgDisplayMetrics.getAllDisplayMetrics()[0];
        BmgDisplay bmgDisplay = new BmgDisplay(display, name, 240, 320);
        bmgDisplay.clear(BmgColor.black);
        bmgDisplay.addEventListener(0, 0, this);
        bmgDisplay.addEventListener(1, 0, this);
        bmgDisplay.addEventListener(2, 0, this);
        bmgDisplay.addEventListener(4, 0, this);
        BmgSystem.runEventLoop();
        BmgSystem.stop();
    }
    
}
