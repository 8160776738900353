package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;

import java.io.IOException;
import java.util.Vector;

/** 
 * This class <code>SwitchToken</code> represents an area
 * of <code>DisplayableObject</code> which can change in time 
 * according to external events.
 * In other words, the states are separated in this area can only
 * be displayed when a given state is activated. Only one
 * component of this area can be displayed at a given instant. 
 * The active token to be represented
 * can be changed externally through the method 
 * <code>setState()</code>, which indicates the string value
 * of the state. In this latter case, the switch token must contain 
 * a mapping between the value of states and the token to represent
 * on display.
 *
 */

public class SwitchToken 
	extends AbstractAreaOfTokens 
	implements MouseListener,ISwitchElement,IHyperlinkReference {


    /**
     * Link base; activateLink sends href?<state id>.
     */
    private String href;
	private String stateID = null;
	/**
	 * The transient fields are rebuilt after reading: currentState through setState, previousState
	 * on the next mouseEntered.
	 */
	private transient DisplayableObject currentState = null;
    private transient DisplayableObject previousState = null;
	private short type = 0;
	
        /**
         * Create a new SwitchToken class
         */
	public SwitchToken() {
		super();
		href = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#setHRef(java.lang.String)
	 */
	@Override
	public void setHRef(String href) {
		this.href = href;
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISwitchElement#getHRef()
	 */
	@Override
	public String getHRef() {
		return href;
	}	
	
    @Override
	protected void displayContent(IOutputDevice outputDevice) {
		// Only the active state token is drawn; with no state, nothing is drawn.
		if (currentState != null) 
			currentState.display (outputDevice);
	}
	
    public DisplayableObject getCurrentState() {
    	return currentState; 

    }
    
    public void setCurrentState(DisplayableObject currentState) {
    	this.currentState = currentState;
    }

    /**
    * Receives an event when the mouse goes up. 
    * Set the current state to the previous state.
    *
    * @param me a <code>MouseEvent</code> object
    */
	@Override
	public void mouseClicked(MouseEvent me) {
		// A click reverts to the state held before entry, and in mode 0 sends the link for the
		// state that was showing.
		DisplayableObject lastState = currentState;
	    currentState = previousState;
	    refresh();
	    if (type == 0 && lastState != null) {
	    	activateLink (lastState);
	    }
	    	
	}
 
	/**
	 * Receives an event when the mouse goes up twice at the same position. Calls the
	 * method <code>mouseClicked</code>.
	 *
	 * @param e a <code>MouseEvent</code> object
	 */
	@Override
	public void mouseDoubleClicked(MouseEvent e) {
	    mouseClicked(e);
	}
	   
	/**
	 * Receives an event when the mouse goes down. Determines which state
	 * will be active.
	 *
	 * @param me a <code>MouseEvent</code> object
	 */
	@Override
	public void mouseEntered(MouseEvent me) {
	    // Remembers the state held before entry so that a click or exit can go back to it.
	    previousState = currentState;
	    currentState = seekForNextState (me.getX(),me.getY());
	    refresh();
	    if (type == 1 && currentState != null) {
			activateLink(currentState);
	    }    	
	}
	
	/**
	 * Receives an event when the mouse leaves this component. The previous
	 * state is restored.
	 *
	 * @param me a <code>MouseEvent</code> object
	 */
	@Override
	public void mouseExited(MouseEvent me) {
		currentState = previousState;
		refresh();
	}

	/**
	 * Receives an event when the mouse is pressed. Does nothing.
	 *
	 * @param me a <code>MouseEvent</code> object
	 */
	@Override
	public void mousePressed(MouseEvent me) {
	}
    
	/**
	 * Receives an event when the mouse is released. Does nothing.
	 *
	 * @param me a <code>MouseEvent</code> object
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
	}

	/**
	 * Receives an event when the cursor is dragged.
	 * If the left button is pressed, the central token changes 
	 * according to the current position of the token.
	 *
	 * @param me a <code>MouseEvent</code> object
	 */
	@Override
	public void mouseDragged(MouseEvent me) {
		// The state only changes when the mouse leaves the current state token; while it stays
		// inside, no refresh or link is sent.
		if (currentState != null && currentState.wantsMouseEvent (me.getX(),me.getY()))
			return;
	    currentState = seekForNextState (me.getX(),me.getY());
	    refresh();
 	    if (type == 1 && currentState != null) {
	    	activateLink(currentState);
		}
	}
	
	/**
	 * Scans tokens in list order, so when tokens overlap the earliest one wins; returns null when
	 * no token contains the point.
	 */
	protected DisplayableObject seekForNextState (int xMouse, int yMouse) {
		// The first state containing the mouse determines the new current state.
		// The test for containering is done on each of them
		Vector states = getTokens(); 
		int len = states.size();
		for (int i = 0; i < len; i++) {
			DisplayableObject stateToken = (DisplayableObject) states.elementAt(i);
			if (stateToken.wantsNRMouseEvent (xMouse,yMouse))
				return stateToken;
		}
		return null;
	}
	

	public void activateLink (DisplayableObject state) {
		// Sends nothing unless href, the state and the state's ID are all set.
		if (href != null && state != null && state.getID() != null)
			sendHyperlinkEvent(new HyperlinkEvent( 
		 		this,
		 		new Hyperlink(
		 			getFile().getBase(),
		 			href + "?" + state.getID())));		 	
	}
	
	public void addToken(DisplayableObject token) {
		super.addToken(token);
		
		// Connect the token to a state if its id identifies
		// a state token
		if (stateID != null && stateID.equals(token.getID())) {
			currentState = token;
		}
	}
		
	public void setStateID (String stateID) {
		this.stateID = stateID;
	}

	/**
	 * Set internally the current state of this switch. 
	 */
	public void setState (String stateID) {
		// Mouse listeners move with the active state, so only the displayed state token receives
		// input.
		if (currentState != null) 
			currentState.uninstallMouseListeners();
		setCurrentState (getStateNamed (stateID));
		if (currentState != null) 
			currentState.installMouseListeners();
	}
	
	/**
	 * Internally returns the string identifying the value of the internal switch state. 
	 */
	public String getState() {
		return currentState != null ? currentState.getID() : null;
	}
	
    protected DisplayableObject getStateNamed(String stateID) {
        if (stateID == null) {
            return null;
        }
        Vector tokens = getTokens();
        int len = tokens.size();
        for (int i = 0; i < len; i++) {
            DisplayableObject token = (DisplayableObject) tokens.elementAt(i);
            if (stateID.equals(token.getID())) {
                return token;
            }
        }
        return null;
    }
	
	/**
	 * Sets the type of state management for this switch.
	 */
	public void setType (short type) {
		this.type = type;
	}
	
	/**
	 * Returns the current type of state management for this switch.
	 */
	public short getType() {
		return type;
	}
		
	/**
	 * Installs the <code>MouseListeners</code> contained and returned by 
	 * this widget on a <code>InputEventListener</code>.
	 * @param mouseMgr the listener on which we want to register these
	 */
	@SuppressWarnings("javadoc")
	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (requestsMouseEvents()) 
			mouseMgr.addMouseListener (this);
	}
	
	/**
	 * Uninstalls the <code>MouseListeners</code> registered by this widget
	 * on a <code>InputEventListener</code>.
	 * @param mouseMgr the listener on which we want to unregister these
	 */
	@SuppressWarnings("javadoc")
	public  void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (requestsMouseEvents()) 
			mouseMgr.removeMouseListener(this);
	}
	
	/**
	 * Indicates whether the supplied object is a displayed child object.
	 * @param dObject the supplied object
	 * @return <code>true</code> if the supplied object is a displayed child object, <code>false</code>
	 * otherwise
	 * @see com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens#isShowing
	 */
	public boolean isShowing (DisplayableObject dObject) {
		// A child counts as showing only when it is the current state and the superclass also
		// reports it as showing.
		if (currentState == dObject && super.isShowing(dObject))
			return true;
		return false;
	}

	@Override
	protected Vector getDisplayedChildren() {
		return getChildren();
	}

	protected boolean hasToDisplayEditMode() {
		if (getBorder() != 0 && getBorderColor() != null) 
	   		return false ;
		return true;  
	}

	/**
	 * Writes the state of this object in the byte stream.
	 *
	 * @param out the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectOutputStream#writeObject
	 */
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		super.writeObject(out);
		out.writeISO(href);
		out.writeISO(stateID);
		out.writeShort (type);
	}
	
	/**
	 * Reads the state of a similar <code>Object</code> from the byte stream.
	 *
	 * @param in the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectInputStream#readObject
	 */
	public void readObject(MLRFObjectInputStream in) throws IOException {
		super.readObject(in);
		href = in.readISO();                          
		// setState looks up tokens by ID, so the tokens must already have been read by
		// super.readObject.
		stateID = in.readISO();
		setState(stateID);
		type = in.readShort();
	}
	

}
