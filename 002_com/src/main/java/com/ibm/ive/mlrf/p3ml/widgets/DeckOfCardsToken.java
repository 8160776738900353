/*
 * Displays at most one of its child tokens at a time: the card whose ID matches the selected state
 * ID. The ID is kept and streamed, while the matching token is transient and is resolved lazily by
 * getCurrentState or when a matching token is added. Mouse listeners are installed only on the
 * shown card and move when the card changes. nextCard and previousCard step through the children
 * in order and wrap around at both ends.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.IDeckElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.pgl.IOutputDevice;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is responsible to display tokens in a deck of cards
 * 
 */
public class DeckOfCardsToken extends AbstractAreaOfTokens implements IDeckElement {
	private String currentStateID;
	private transient DisplayableObject currentState;

	public void setState(String currentStateID) {
		this.currentStateID = currentStateID;
		setCurrentState(getStateNamed(currentStateID));
	}

	/**
	 * Sets the ID without resolving the token or switching the card on display.
	 */
	public void _setStateID(String currentStateID) {
		this.currentStateID = currentStateID;
	}

	protected void displayContent(IOutputDevice outputDevice) {
		if (getCurrentState() != null)
			currentState.display(outputDevice);
	}

	protected DisplayableObject getCurrentState() {
		if (currentState != null)
			return currentState;

		setCurrentState(getStateNamed(currentStateID));
		return currentState;
	}

	public String getState() {
		return currentStateID;
	}

	protected void setCurrentState(DisplayableObject state) {
		// Moving the listeners from the old card to the new one keeps mouse input going only to
		// the card on display; the identity check avoids reinstalling listeners on the same card.
		if (currentState == state)
			return;
		if (currentState != null)
			currentState.uninstallMouseListeners();
		currentState = state;
		if (currentState != null)
			currentState.installMouseListeners();
	}

	public void addToken(DisplayableObject token) {
		super.addToken(token);
		// Lets a state ID chosen before its card was added take effect as soon as that card
		// arrives.
		if (currentStateID != null && currentStateID.equals(token.getID()))
			currentState = token;
	}

	protected DisplayableObject getStateNamed(String stateID) {
		if (stateID == null)
			return null;
			
		Vector tokens = getTokens();
		int len = tokens.size();
		for (int i = 0; i < len; i++) {
			DisplayableObject token = (DisplayableObject) tokens.elementAt(i);
			if (stateID.equals(token.getID()))
				return token;
		}
		return null;
	}

	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (requestsMouseEvents() && getCurrentState() != null)
			currentState.installMouseListenersOn(mouseMgr);
	}

	public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (requestsMouseEvents() && getCurrentState() != null)
			currentState.uninstallMouseListenersFrom(mouseMgr);
	}

	public boolean isShowing(DisplayableObject dObject) {
		// A child counts as showing only if it is the current card and the deck itself reports it
		// as showing.
		if (currentState == dObject && super.isShowing(dObject))
			return true;
		return false;
	}

	public void nextCard() {
		DisplayableObject state = getCurrentState();
		if (state == null)
			setState(0);
		else {
			int index = getTokens().indexOf(state) + 1;
			// Wraps around: with three cards, next from index 2 goes to 0, and previous from index
			// 0 goes to 2.
			if (index == getTokens().size())
				setState(0);
			else
				setState(index);
		}
	}

	public void previousCard() {
		DisplayableObject state = getCurrentState();
		if (state == null)
			setState(getTokens().size() - 1);
		else {
			int index = getTokens().indexOf(state) - 1;
			if (index == -1)
				setState(getTokens().size() - 1);
			else
				setState(index);
		}
	}

	protected void setState(int index) {
		// An out-of-range index, such as 0 or -1 on an empty deck, makes elementAt throw
		// ArrayIndexOutOfBoundsException; the exception is swallowed, so the current card stays as
		// it was.
		try {
			DisplayableObject nextState = (DisplayableObject) getTokens().elementAt(index);
			currentStateID = nextState.getID();
			setCurrentState(nextState);
		}
		catch (ArrayIndexOutOfBoundsException e) {
		}
	}
	
	protected java.util.Vector getDisplayedChildren() {
		// Null when no card resolves; otherwise a one-element vector holding the current card.
		if (getCurrentState() == null)
			return null;
		java.util.Vector res = new java.util.Vector(0);
		res.addElement(getCurrentState());
		return res;
	}
	
	protected boolean hasToDisplayEditMode() {
		if (getBorder() != 0 && getBorderColor() != null) return false;
		return true;
	}
	
	public void writeObject(MLRFObjectOutputStream out) throws java.io.IOException
	{
		super.writeObject(out);
		out.writeISO(currentStateID);
	}
	

	public void readObject(MLRFObjectInputStream in) throws java.io.IOException
	{
		super.readObject(in);
		// If no child with this ID exists yet, the card stays unresolved until getCurrentState or
		// addToken finds it.
		setState(in.readISO());
		
	}
}
