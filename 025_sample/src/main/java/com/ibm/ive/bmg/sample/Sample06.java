/*
 * Stamps square outlines in a 641 by 480 black window. Pressing the mouse stamps one at the
 * pointer, and while the button stays down each motion event stamps another, all in the current
 * palette colour. A 20-pixel swatch at the top-left shows the colour, which advances on mouse
 * action 4 or on a release inside that swatch. fPressed links the press, motion and release
 * listeners. A pressed Q or q, or an event of type 4 with action 1, stops the loop.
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

public class Sample06
{
    private BmgDisplay fDisplay;
    private boolean fPressed = false;
    private BmgColor [] fColors;
    private int fColorIndex = 0;
    
    public static void main(String[] args) throws InterruptedException
    {
        new Sample06().runMain();
    }
    
    private Sample06()
    {
        /* intentionally empty */
    }

    private void drawCurrentColor()
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        gc.fillRectangle(0, 0, 20, 20);
        gc.dispose();        
    }
    
    /**
     * Outlines a 20 by 20 square centred on the pointer, e.g. a pointer at (100, 50) gives a
     * square with its corner at (90, 40).
     */
    private void drawRectangle (BmgMouseEvent aEvent)
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        gc.drawRectangle(aEvent.x - 10, aEvent.y - 10, 20, 20);
        gc.dispose();
    }

    /**
     * Advances the index with wraparound, e.g. 10 becomes 11 % 11, which is 0, and then repaints
     * the swatch.
     */
    private void changeColor()
    {
        fColorIndex = ++fColorIndex % fColors.length;
        drawCurrentColor();    
    }

    /**
     * Changes colour only when the release lands at an x and y of at most 20, the swatch's area.
     * Both tests are inclusive and have no lower bound.
     */
    private void changeColor(BmgMouseEvent aEvent)
    {
        if ((aEvent.x <= 20) && (aEvent.y <= 20))
            changeColor();
    }
    
    private void runMain() throws InterruptedException {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.')+1) + " - BMG";
        BmgSystem.start(getClass().getName());
        fDisplay = new BmgDisplay(name, 641, 480);
        fDisplay.clear(BmgColor.black);
        
        // The palette must be filled before drawCurrentColor runs, because that method indexes it.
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
                changeColor();
            }});
        fDisplay.addEventListener(1, 2, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                // The press itself also stamps a square, so a click without motion still leaves
                // one.
                fPressed = true;
                drawRectangle((BmgMouseEvent) aBmgEvent);
            }});
        fDisplay.addEventListener(1, 5, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                fPressed = false;
                // A release over the swatch switches colour, while a release elsewhere only ends
                // the stamping.
                changeColor((BmgMouseEvent) aBmgEvent);
            }});
        fDisplay.addEventListener(1, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                // Motion with the button up stamps nothing.
                if (!fPressed) return;
                drawRectangle((BmgMouseEvent) aBmgEvent);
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
