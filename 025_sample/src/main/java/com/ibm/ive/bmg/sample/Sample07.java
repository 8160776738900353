/*
 * Plots clicked points in a white window. Each mouse event of action 2 marks the pointer with a
 * small cross and joins it by a line to the previous point, building a polyline. Mouse action 4
 * repaints the window white and starts a new line. fX and fY carry the last point between calls,
 * with -1 meaning none is stored. A pressed Q or q, or an event of type 4 with action 1, stops the
 * loop.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample07
{
    private BmgDisplay fDisplay;
    private int fX = -1;
    private int fY = -1;
    
    public static void main(String[] args) throws InterruptedException
    {
        new Sample07().runMain();
    }
    
    private Sample07()
    {
        /* intentionally empty */
    }

    /**
     * Fills the whole display white using its reported width and height. It also clears the stored
     * point, so the next click starts a fresh line instead of joining the old one.
     */
    private void clearWindow()
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(BmgColor.white);
        gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
        gc.dispose();
        fX = -1;
        fY = -1;
    }
    
    /**
     * Draws an 11-pixel cross at the click, spanning x-5 to x+5 and y-5 to y+5. It then draws a
     * segment from the previous click if one is stored, and finally stores this click.
     */
    private void drawLine (BmgMouseEvent aEvent)
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(BmgColor.black);
        gc.drawLine(aEvent.x - 5, aEvent.y, aEvent.x + 5, aEvent.y);
        gc.drawLine(aEvent.x, aEvent.y - 5, aEvent.x, aEvent.y + 5);
        if (fX != -1)
            gc.drawLine(fX, fY, aEvent.x, aEvent.y);
        gc.dispose();
        fX = aEvent.x;
        fY = aEvent.y;    
    }
    
    private void runMain() throws InterruptedException {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.')+1) + " - BMG";
        BmgSystem.start(getClass().getName());
        fDisplay = new BmgDisplay(name, 320, 240);
        fDisplay.clear(BmgColor.black);
        // clearWindow runs once before the listeners are added, so the window starts white and the
        // stored point starts cleared.
        clearWindow();
        
        // mouse events (type 1): 4 clears the window, 2 adds a point
        fDisplay.addEventListener(1, 4, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                clearWindow();
            }});
        fDisplay.addEventListener(1, 2, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                drawLine((BmgMouseEvent) aBmgEvent);
            }});
        fDisplay.addEventListener(2, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                BmgKeyboardEvent keyboardEvent = (BmgKeyboardEvent) aBmgEvent;
                // Upper-casing the key code lets q and Q both stop the loop.
                if ('Q' == Character.toUpperCase((char) keyboardEvent.key))
                    BmgSystem.stopEventLoop();
            }});
        fDisplay.addEventListener(4, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                BmgSystem.stopEventLoop();
            }});
        BmgSystem.runEventLoop();
        BmgSystem.stop();
    }
}
