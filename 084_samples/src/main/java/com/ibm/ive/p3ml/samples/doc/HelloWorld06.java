package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;

/*
 * This HelloWorld sample switches five toggle buttons on and off
 * in sequence while the 'start' button is toggled on.
 * The buttons are looked up among the displayed area elements
 * by their ids.
 */
public class HelloWorld06 extends AbstractSample {

    // This array of buttons will be initialized with all the 
    // toggle buttons used in sequence for a game
    protected IButtonElement[] buttons;
    /**
     * Index of the lit button. It starts at -1 so that the first nextButton call returns
     * buttons[0].
     */
    protected int currentButtonIndex;
    protected IButtonElement currentButton;
    protected boolean running;
    protected boolean initialized;

    public HelloWorld06() {
        this(null);
    }

    public HelloWorld06(IRenderingArea renderingArea) {
        super(renderingArea);
        running = false;
        currentButton = null;
        currentButtonIndex = -1;
        initialized = false;
    }

    /**
     * A "start" click toggles the animation, "opened" looks up the buttons and "closed" tears
     * down.
     */
    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        if ("start".equals(ref)) {
            if (running) 
                stopRunning();
            else
                startRunning();
        } else
            if ("opened".equals(ref))
                initialize();
            else
                if ("closed".equals(ref))
                    uninstall();
    }

    protected void startRunning() {
        // Uses a boolean to control the thread. When running is true,
        // the following method call will initiate the animation loop.
        running = true;
        // Each start launches a new thread, which ends by itself once running is false.
        startHelloLoop();
    }

    protected void stopRunning() {
        running = false;
    }


    /**
     * Stopping first lets the loop thread end after its current step. The "switch" button is then
     * set off so the page shows the stopped state.
     */
    protected void uninstall() {
        stopRunning();
        initialized = false;
        buttons = null;
        IButtonElement button = (IButtonElement) getRenderingArea().getElement("switch");
        if (button != null) {
            button.setState(false);
            button.syncRefresh();
        }
    }

    /*
        * This method uses the list of five ids for the five buttons
        * we will put in on and off sequence. To do that it uses
        * the field buttons to store an array of the buttons widgets.
        */
    protected void initialize() {
        // The array order is the lighting order H, E, L1, L2, O. A missing element is stored as
        // null and skipped by processHelloLoop's null checks.
        buttons = new IButtonElement[5];
        buttons[0] = (IButtonElement) getRenderingArea().getElement("H-button");
        buttons[1] = (IButtonElement) getRenderingArea().getElement("E-button");
        buttons[2] = (IButtonElement) getRenderingArea().getElement("L1-button");
        buttons[3] = (IButtonElement) getRenderingArea().getElement("L2-button");
        buttons[4] = (IButtonElement) getRenderingArea().getElement("O-button");
        initialized = true;
    }

    protected void processHelloLoop() {
        // Shows an iteration of buttons state switch 
        // each 100 milliseconds
        IButtonElement previousButton = currentButton;
        // The previous button is turned off before the next one is turned on, so at most one
        // button is lit. A full pass over five buttons takes about 500 ms.
        currentButton = nextButton();
        if (previousButton != null) {
            // Set the button off
            previousButton.setState(false);
            // Refreshes it and only it with its new state
            previousButton.refresh();
        }
        if (currentButton != null) {
            // Set the button on
            currentButton.setState(true);
            currentButton.refresh();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) { // nothing to do
        }
    }

    // This method creates and start an animation thread until
    // the running boolean becomes false, at which time the 
    // thread stops by itself.
    protected void startHelloLoop() {
        Thread thread = new Thread() {
            public void run() {
                while (running) {
                    processHelloLoop();
                }
            }
        };
        thread.start();
    }

    // This method returns the next toggle button of the
    // buttons array, in a circular way
    protected IButtonElement nextButton() {
        // Here, the index at which the currentButton lies
        // relatively to the buttons array is increased.
        // To provide the next buttons, it has the up bound of
        // the buttons array.
        currentButtonIndex++;
        // Wraps after the fifth button, giving 0, 1, 2, 3, 4, 0, and so on. The 5 must match the
        // length of buttons.
        if (currentButtonIndex == 5)
            currentButtonIndex = 0;
        return buttons[currentButtonIndex];
    }


}
