package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;

/*
 * HelloWorld07 shows an animated button. As soon as it is clicked
 * it starts moving, running by the right and coming back by
 * the left side of the display.
 * Only one button is used to display one character 
 * at a time.
 * The message used is "Hello World!", this is just an example in HelloWorld.
 * So it shows the characters in sequence, continuously 
 * until the stop button is clicked.
 */
public class HelloWorld07 extends AbstractSample {

    // This field will hold the moving button.
    protected IButtonElement button;
    // This field will always hold the current X position of the 
    // button
    protected int xButton;
    // The message string will hold the characters sent to the 
    // button in sequence
    protected String message;
    // The msgIndex will be used as the current displayed 
    // button's character
    protected int msgIndex;
    // Tells whether the button and the message have been set up.
    protected boolean initialized;
    // As always, can continue to move only if this field
    // is true.
    protected boolean running;

    public HelloWorld07() {
        this(null);
    }

    public HelloWorld07(IRenderingArea renderingArea) {
        super(renderingArea);
        button = null;
        running = false;
        initialized = false;
    }

    /**
     * "start" toggles: a running loop is stopped, otherwise the button is set up once and a new
     * loop thread starts.
     */
    public void handleEvent(HyperlinkEvent e) {
        // Now handle the start button for game start and stop and
        // the unloaded event to clean fields.
        if ("start".equals(e.getRef())) {
            if (running) 
                running = false;
            else {
                // Runs once per page. uninstall clears initialized so the next start looks the
                // button up again.
                if (!initialized)
                    initialize();
                startHelloLoop();
            }
        } else if ("unloaded".equals(e.getRef()))
            uninstall();
    }

    // Stops the animation and sets the switch button back off.
    protected void uninstall() {
        running = false;
        initialized = false;
        // This local hides the field: it resets the "switch" element, not the moving button.
        IButtonElement button = (IButtonElement) getRenderingArea().getElement("switch");
        if (button != null) {
            button.setState(false);
            button.syncRefresh();
        }
    }

    /*
        * This method initialize the current button, if any, with
        * the one on the current displayed window, and keeps its
        * X position. The initial message is also set.
        */
    protected void initialize() {
        // When the element is missing, button stays null and moveButton only advances the position
        // and the character index.
        button = (IButtonElement) getRenderingArea().getElement("button");
        if (button!=null)
            xButton = button.getX();
        else
            xButton = 0;

        // And set the message and message index for it.
        message = "Hello World!";
        msgIndex = 0;
        initialized = true;
    }

    // This method creates and start an animation thread that runs
    // until the running boolean becomes false
    protected void startHelloLoop() {
        Thread thread = new Thread() {
            public void run() {
                running = true;
                try {
                    while (running) {
                        moveButton();
                        Thread.sleep(100);
                    }
                } catch (InterruptedException ie) {
                    // nothing to do
                }
            }
        };
        thread.start();
    }

    // This method changes the button's X position by 10
    protected void moveButton() {
        // Moves right 10 per step and wraps past 300. For example 295 gives 305, which is over the
        // limit, so the button goes to 10. From 0 the positions are 10, 20, ..., 300, then 10
        // again.
        int xOffset = xButton + 10;
        if (xOffset > 300) {
            // Past the limit, the button comes back on the left side.
            xOffset = 10;
        }
        // notice that the check for null on button does not 
        // prevent correct refreshes. In reality, this check should 
        // be done on something answering "not null and visible on current window)".
        if (button != null) {
            button.moveTo(xOffset, button.getY());
        }
        xButton = xOffset;

        // And move the message forward by one character 
        // in a circular way.
        msgIndex++;
        // Cycles over the 12 characters of "Hello World!" with index 0 to 11. The index is
        // increased before use, so the first step shows "e".
        if (msgIndex == message.length()) {
            msgIndex = 0;
        }
        // Last, the button's label. It will be computed as a one character string, 
        // trying to appear as a letter dropped from a "Hello World!" at  every move
        if (button != null) {
            // substring(i, i + 1) is one character. The wrap above keeps i below the message
            // length.
            button.setOffLabel(message.substring(msgIndex, msgIndex + 1));
            button.refresh();
        }
    }
}
