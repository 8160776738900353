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
 * Sample Arc draw commands    
 */
public class Sample21 
{

    // The example "target". There is a single target for all
    // of the tests, and this is based off a BmgDisplay object.
    //
    private BmgDisplay fDisplay;
    private BmgGC fGC;

    /**
     * Main entry point. Just start up the default
     * constructor, which in turn starts us running.
     */
    public static void main(String[] args) throws InterruptedException
    {
        // Instantiate an instance of the test class,
        // and then run it.
        //
        Sample21 inst = new Sample21();
        inst.runMain();
    }

    /**
     * Private constructor; instances are only created by main.
     */
    private Sample21() {}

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
        fDisplay = new BmgDisplay(displayName, 480, 240);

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

        // Start drawing an invisible arc, whose width and height are each 20 pixels.
        //
        fGC.setColor(BmgColor.red);
        try {
            // A sweep of 0 degrees is expected to throw. The catch lets the bounding square below
            // still be drawn.
            fGC.drawArc(10, 10, 20, 20, 0, 0);
        } catch (BmgError e) {}
        fGC.drawRectangle(10, 10, 200, 200);
        
        // Start drawing an arc centered in the 200x200 square,
        //
        fGC.setColor(BmgColor.green);
        fGC.drawArc(10, 10, 200, 200, 0, 89);
        
        // Start drawing another arc centered in the 200x200 square,
        // in a contrasting color next to the current arc
        fGC.setColor(BmgColor.blue);
        fGC.drawArc(10, 10, 200, 200, 90, 270);
        
        // Start drawing a series of arcs within a 50x50 square
        // these illustrate some of the cases that need to be handled
        fGC.setColor(BmgColor.red);
        fGC.drawArc(50, 50, 50, 50, 0, 360);
        
        // The arc from 0 to 180 degrees.
        fGC.setColor(BmgColor.red);
        // A start of 360 is the same angle as 0, so this covers 0 to 180 degrees.
        fGC.drawArc(110, 50, 50, 50, 360, 180);
        
        // The arc from 180 to 0.
        fGC.setColor(BmgColor.blue);
        // A negative sweep goes the other way and is drawn in blue over the same half as the red
        // arc.
        fGC.drawArc(110, 50, 50, 50, 0, -180);
        
        // The arc from 180 to 360 degrees.
        fGC.setColor(BmgColor.red);
        // A start of 540 reduces to 180.
        fGC.drawArc(50, 110, 50, 50, 540, 180);
        
        // The arc from 360 to 180.
        fGC.setColor(BmgColor.green);
        // A start of -540 also reduces to 180, and this sweep runs backward.
        fGC.drawArc(50, 110, 50, 50, -540, -180);
        
        // An arc sweeping more than a full circle, starting at middle left.
        fGC.setColor(BmgColor.red);
        // A sweep of 1000 degrees is more than two full turns (720), to test wrapping.
        fGC.drawArc(110, 110, 50, 50, -540, 1000);
        
        // Now show the same arcs filled
        int xOffset = 240;
         // Start drawing an invisible fill whose width and height are each 20 pixels.
        //
        fGC.setColor(BmgColor.red);
        try {
            // The same zero-sweep case for fill, expected to throw BmgError.
            fGC.fillArc(10 + xOffset, 10, 20, 20, 0, 0);
        } catch (BmgError e) {}
        fGC.drawRectangle(10 + xOffset, 10, 200, 200);
        
        // Start drawing an arc centered in the 200x200 square,
        //
        fGC.setColor(BmgColor.green);
        fGC.fillArc(10 + xOffset, 10, 200, 200, 0, 89);
        
        // Start drawing another arc centered in the 200x200 square,
        // in a contrasting color next to the current arc
        fGC.setColor(BmgColor.blue);
        fGC.fillArc(10 + xOffset, 10, 200, 200, 90, 270);
        
        // Start drawing a series of arcs within a 50x50 square
        // these illustrate some of the cases that need to be handled
        fGC.setColor(BmgColor.red);
        fGC.fillArc(50 + xOffset, 50, 50, 50, 0, 360);
        
        // The fill from 0 to 180 degrees.
        fGC.setColor(BmgColor.red);
        fGC.fillArc(110 + xOffset, 50, 50, 50, 360, 180);
        
        // The fill from 180 to 0.
        fGC.setColor(BmgColor.blue);
        fGC.fillArc(110 + xOffset, 50, 50, 50, 0, -180);
        
        // The fill from 180 to 360 degrees.
        fGC.setColor(BmgColor.red);
        fGC.fillArc(50 + xOffset, 110, 50, 50, 540, 180);
        
        // The fill from 360 to 180.
        fGC.setColor(BmgColor.green);
        fGC.fillArc(50 + xOffset, 110, 50, 50, -540, -180);
        
        // A fill sweeping more than a full circle, starting at middle left.
        fGC.setColor(BmgColor.red);
        fGC.fillArc(110 + xOffset, 110, 50, 50, -540, 1000);
        
        // The test can now run, so start our event loop, which will run
        // until the close event is received.
        //
        BmgSystem.runEventLoop();
        BmgSystem.stop();
    }
}
