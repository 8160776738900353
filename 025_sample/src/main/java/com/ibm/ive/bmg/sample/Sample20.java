package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Sample RoundRectangle fill commands    
 */
public class Sample20
{

    // The example "target". There is a single target for all
    // of the tests, and this is based off a BmgDisplay object.
    //
    private BmgDisplay fDisplay;
    /**
     * A single GC is kept for the whole sample and is never disposed in the code shown. Every fill
     * below goes through it.
     */
    private BmgGC fGC;

    /**
     * Main entry point. Just start up the default
     * constructor, which in turn starts us running.
     */
    public static void main(String[] args) throws InterruptedException
    {
        // Instantiate an instance of the test class,
        // and then run it.

        Sample20 inst = new Sample20();
        inst.runMain();
    }

    /**
     * Private constructor; instances are only created by main.
     */
    private Sample20() {}

    /**
     * The entry point for all of our tests, while being instantiated
     * it is called to start up all of the tests.
     */ 
    private void runMain() 
        throws InterruptedException
    {
        String displayName = this.getClass().getName();
        displayName = displayName.substring(displayName.lastIndexOf('.')+1);
        displayName = new StringBuffer(displayName).append(" - BMG").toString();

        // We are directly driving the BMG system from within this top-level
        // test method. First, we need to initialize BMG, and we do that
        // by calling BmgSystem#start. Then, we will create
        // the display and getting a GC for it. When we create the display,
        // we just pass it the title of the sample and the size.
        //
        BmgSystem.start(this.getClass().getName());

        // Create the display for the sample.
        //
        fDisplay = new BmgDisplay(displayName, 320, 240);
        
        // Get a GC for the display and clear the entire screen to black.
        //
        fGC = fDisplay.getGC();
        fDisplay.clear(BmgColor.black);

        // Add a listener for the keyboard, so we can quit the test.
        //
        fDisplay.addEventListener(
            2, 
            1, 
            new IBmgEventListener() 
            {
                public void handleEvent(
                    BmgEvent e)
                {
                    BmgKeyboardEvent ke = 
                        (BmgKeyboardEvent)e;
                    
                    if('Q' == Character.toUpperCase(
                        (char)ke.key))
                    {
                        BmgSystem.stopEventLoop();
                    }
                }
            }
        );

        // Add a listener for the close, so we can exit.
        //
        fDisplay.addEventListener(
            4, 
            1, 
            new IBmgEventListener() 
            {
                public void handleEvent(
                    BmgEvent e)
                {
                    BmgSystem.stopEventLoop();
                }
            }
        );

        // Start drawing colored roundrect whose width and height are each 20 pixels
        //
        fGC.setColor(BmgColor.red);
        // Both arc sizes are 0 here, with no try block around the call.
        fGC.fillRoundRectangle(10, 10, 20, 20, 0, 0);
       
        // Start drawing colored roundrect whose width and height are each 20 pixels
        //
        fGC.setColor(BmgColor.green);
        fGC.fillRoundRectangle(10, 40, 20, 20, 5, 5);
        
        // Start drawing colored roundrect whose width is 50 pixels
        //
        fGC.setColor(BmgColor.blue);
        fGC.fillRoundRectangle(10, 70, 50, 20, 5, 5);
        
        // Start drawing yellow roundrect whose width is 200, and height is 100
        //
        fGC.setColor(BmgColor.yellow);
        fGC.fillRoundRectangle(10, 100, 200, 100, 15, 15);
        
        // Start drawing white roundrect whose width and height are each 100 pixels
        //
        fGC.setColor(BmgColor.white);
        // At y = 300 this fill starts below the 240 pixel high display, so none of it appears on
        // screen.
        fGC.fillRoundRectangle(10, 300, 100, 100, 20, 20);
        
        // Start drawing red roundrect whose width is 100 pixels and height is 50,
        // with an arc width and arc height of half the width and height
        //
        fGC.setColor(BmgColor.red);
        fGC.fillRoundRectangle(80, 10, 100, 50, 50, 25);
  
        // Start drawing green roundrect whose arc width is greater than half of the 
        // width of the rectangle and whose arc height is greater than half of 
        // the height of the rectangle
        //
        fGC.setColor(BmgColor.green);
        // The arc sizes are larger than half the rectangle (60 > 50, 30 > 25), to show how sizes
        // above half are handled.
        fGC.fillRoundRectangle(200, 10, 100, 50, 60, 30);
 
        // Start drawing blue roundrect, with arc height of zero
        // this will cause an exception to be thrown
        //
        fGC.setColor(BmgColor.blue);
        try {
            // A zero arc height is expected to throw BmgError. Catching it keeps the sample
            // running.
            fGC.fillRoundRectangle(200, 70, 50, 20, 5, 0);
        } catch (BmgError e) {}
        
        // Start drawing blue roundrect. arcWidth is 0
        // this will cause an exception to be thrown
        //
        fGC.setColor(BmgColor.blue);
        try {   
            // A zero arc width is expected to throw in the same way.
            fGC.fillRoundRectangle(200, 70, 50, 20, 0, 5);              
        } catch (BmgError e) {}
        
        // The test can now run, so start our event loop, which will run
        // until the close event is received.
        //
        BmgSystem.runEventLoop();
        // Shutdown comes only after the event loop ends.
        BmgSystem.stop();
    }
}
