package com.ibm.ive.egfx;

/**
 * This class provides the basis for a class which can respond to input events.
 * The <code>start</code> or <code>run<code> method of this class should be 
 * called by a subclass to enter the input event loop.
 * 
 *
 */
public class InputComponent implements Runnable, KeyboardEventListener, PointerEventListener, WindowEventListener, WindowMessageListener {
    /**
     * The component associated with this input component.
     */
    protected Component component;
    
    /**
     * The running thread that processes input messages.
     */
    protected Thread thread;
    
    /**
     * The display associated with this component.
     */
    protected Display display;

    /**
     * Internal quit flag.
     */
    private boolean quit = false;
    
    /**
     * The pointer event listener.
     */
    protected PointerEventListener pointerListener = null;
    /**
     * The keyboard event listener.
     */
    protected KeyboardEventListener keyboardListener = null;
    
    /**
     * Constructs a new input component.
     */
    public InputComponent() {
        super();
        // The display must be set before initiate, since paint messages received after
        // registration use it.
        setDisplay(Display.getDefaultDisplay());
        initiate();
    }
    
    
    /**
     * Return the component associated with this input component.
     * @return The value of the component.
     */
    public Component getComponent() {
        return component;
    }
    
    /**
     * Return the value of <code>display</code>.
     * @return The value of <code>display</code>.
     */
    public Display getDisplay() {
        return display;
    }
    
    /**
     * Return the proxy listening to keyboard events on behalf of the
     * input component.
     * @return The KeyboardEventListener attached to this widget.
     */
    public KeyboardEventListener getKeyboardListener() {
        return keyboardListener;
    }
    
    /**
     * Return the next message (if any) from the display's event queue.
     * @return The next Event received from the display
     * or <code>null</code> if there is none.
     */
    public Event getMessage() {
        return getDisplay().nextEvent();
    }
    
    /**
     * Return the proxy listening to pointer events on behalf of the
     * input component.
     * @return The PointerEventListener attached to this widget.
     */
    public PointerEventListener getPointerListener() {
        return pointerListener;
    }
    
    /**
     * Return the value of <code>quit</code>.
     * @return The flag indicating that this component is ready to quit processing
     * input messages.
     */
    protected boolean getQuit() {
        return quit;
    }
    
    /**
     * Return the thread that processes input messages.
     * @return The input message thread.
     */
    public Thread getThread() {
        return thread;
    }
    
    /**
     * Register this component as a listener for keyboard, pointer and window events.
     */
    public void initiate() {
        // Listeners are held in static lists with no removal here, so every instance keeps
        // receiving all events for the life of the program.
        KeyboardEvent.addKeyboardEventListener(this);
        PointerEvent.addPointerEventListener(this);
        WindowEvent.addWindowEventListener(this);
        WindowMessage.addWindowMessageListener(this);
    }
    
    public void keyboardEvent(KeyboardEvent event) {
       KeyboardEventListener listener = getKeyboardListener();
       if (listener != null) listener.keyboardEvent(event);
    }

    public void pointerEvent(PointerEvent event) {
        PointerEventListener listener = getPointerListener();
        if (listener != null) listener.pointerEvent(event);
    }

    /**
     * Process the next message from the input event queue.  If there is no
     * message or the message dispatched indicates a quit message, cause
     * processing to stop.
     * @return <code>true</code> if processing should stop, 
     * <code>false</code> otherwise.
     */
    public boolean processNextEvent() {
        // The flag is cleared first so a quit from a previous event does not carry over; a window
        // event with id 0 dispatched here sets it back.
        setQuit(false);
        Event msg = getMessage();
        // An empty queue ends the loop, so run returns as soon as no event is pending rather than
        // waiting.
        if (msg == null)
            setQuit(true);
        else
            msg.dispatch();
        return getQuit();
    }
    /**
     * Process event messages in a loop.  This method is called within a thread
     * to cause the receiving widget to begin processing events.
     */
    public void run() {
        // startUp and shutDown bracket the loop and are skipped when no component is set.
        boolean done = false;
        if (getComponent() != null)
            getComponent(). startUp();
        do {
            done = processNextEvent();
        } while (!done);
        if (getComponent() != null)
            getComponent(). shutDown();
    }
    
    /**
     * Set the value of <code>component</code>.  Each input component
     * may be associated with exactly one component.
     * @param newValue The new value of the component.
     */
    public void setComponent(Component newValue) {
        component = newValue;
    }
    
    /**
     * Set the value of <code>display</code>.  Each input component
     * may be associated with exactly one display.
     * @param newValue The new value of the display.
     */
    public void setDisplay(Display newValue) {
        display = newValue;
    }

    /**
     * Set the value of keyboardListener.
     * @param newValue The KeyboardListener to receive keyboard events for this widget.
     */
    public void setKeyboardListener(KeyboardEventListener newValue) {
        keyboardListener = newValue;
    }
    
    /**
     * Set the value of pointerListener.
     * @param newValue The PointerEventListener to receive pointer events for this widget.
     */
    public void setPointerListener(PointerEventListener newValue) {
        pointerListener = newValue;
    }
    /**
     * Set the quit value.
     * @param newValue <code>true</code> if the current thread should exit after
     * processing the current message, <code>false</code> if the thread should
     * continue processing messages.
     */
    protected void setQuit(boolean newValue) {
        quit = newValue;
    }
    
    /**
     * Set the thread that processes input messages.
     * @param newValue The new input message thread.
     */
    public void setThread(Thread newValue) {
        thread = newValue;
    }
    
    /**
     * Start a thread that processes input events.
     */
    public void start() {
        // The thread runs this object's run method; calling start twice replaces the stored thread
        // without stopping the first.
        setThread(new Thread(this, "Input Message Loop"));
        getThread().start();
    }
    
    public void windowEvent(WindowEvent event) {
        // Any other window event id clears the quit flag set by the same dispatch.
        setQuit(event.getId() == 0);
     }

    public void windowMessage(WindowMessage event) {
        int msg = event.getUMsg();
        // Only paint messages are handled; all others are ignored.
        if (msg == 0x0f/*wm_paint*/) {
            getDisplay().paint();
            return;
        }
    }
}
