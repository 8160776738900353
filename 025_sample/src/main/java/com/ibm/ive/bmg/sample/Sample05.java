/*
 * Lets the user draw freehand in a black window. While the mouse button is held, each motion event
 * joins the previous pointer position to the new one in the current colour. A 20-pixel swatch at
 * the top-left shows that colour, and mouse action 4 steps it through an 11-entry palette.
 * fPressed, fX and fY are shared by the listeners and carry a stroke from press through motion to
 * release. A pressed Q or q, or an event of type 4 with action 1, stops the loop.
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

public class Sample05
{
    private BmgDisplay fDisplay;
    private boolean fPressed = false;
    /**
     * fX and fY hold the last point of the current stroke. A value of -1 means none is stored, so
     * the next motion only records a start point.
     */
    private int fX = -1;
    private int fY = -1;
    private BmgColor [] fColors;
    private int fColorIndex = 0;
    
    public static void main(String[] args) throws InterruptedException
    {
        new Sample05().runMain();
    }
    
    private Sample05()
    {
        /* intentionally empty */
    }

    /**
     * Repaints the swatch with the selected colour. It needs fDisplay and fColors to be set, which
     * runMain does before its first call.
     */
    private void drawCurrentColor()
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        gc.fillRectangle(0, 0, 20, 20);
        gc.dispose();        
    }
    
    /**
     * Draws a segment from the stored point to the event position and then stores that position,
     * so successive motion events chain into one continuous stroke. A GC is taken and disposed on
     * every call.
     */
    private void drawDot (BmgMouseEvent aEvent)
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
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
        
        // The palette must exist before drawCurrentColor runs. Its last entry, black, matches the
        // cleared background.
        fColors = new BmgColor[] {
                BmgColor.blue,
                BmgColor.cyan,
                BmgColor.green,
                BmgColor.magenta,
                BmgColor.red,
                BmgColor.white,
                BmgColor.yellow,
                BmgColor.lightGray,
                BmgColor.gray,
                BmgColor.darkGray,
                BmgColor.black
            };
        
        drawCurrentColor();
    
        // mouse events (type 1): 4 cycles the color, 2/5 press/release, 1 motion
        fDisplay.addEventListener(1, 4, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                // The pre-increment updates the field and the remainder wraps it, e.g. index 10
                // becomes 11 % 11, which is 0, back to blue.
                fColorIndex = ++fColorIndex % fColors.length;
                drawCurrentColor();
            }});
        fDisplay.addEventListener(1, 2, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                fPressed = true;
            }});
        fDisplay.addEventListener(1, 5, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                fPressed = false;
                // Resetting the point on release keeps the next stroke from being joined to the
                // end of this one.
                fX = -1;
                fY = -1;
            }});
        fDisplay.addEventListener(1, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                // Motion with the button up draws nothing and leaves fX and fY untouched.
                if (!fPressed) return;
                drawDot((BmgMouseEvent) aBmgEvent);
            }});
        fDisplay.addEventListener(2, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                BmgKeyboardEvent keyboardEvent = (BmgKeyboardEvent) aBmgEvent;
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
