package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.event.FocusListener;
import com.ibm.ive.pgl.event.MouseListener;

import java.util.Vector;

/**
 * The input of a displayable file: hands the mouse events to the token under the
 * pointer, the key events to the element that has the focus and then to the key
 * listeners, and moves the focus among the focus listeners (Tab, Shift-Tab).
 * Coordinates are those of the document.
 */
public class InputEventManager {
	private DisplayableFile file;
	private Vector mouseListeners = new Vector();
	private Vector keyListeners = new Vector();
	private Vector focusListeners = new Vector();
	/** The focus listeners that currently want the focus, in document order; null when to compute. */
	private Vector availableFocusListeners;
	private FocusListener focus;
	private boolean hasFocus;
	private boolean backward;
	/** The token receiving the press, drag and release sequence, or null. */
	private MouseListener selected;

	public InputEventManager(DisplayableFile file) {
		this.file = file;
	}

	/**
	 * The key named by value: one of the MLRF key names ("ENTER", "F1", "ARROW_UP"...,
	 * with or without "Key_"), or null if value names none.
	 */
	public static Key getKey(String value) {
		// A null value names no key.
		if (value == null) return null;
		// Case and surrounding blanks don't matter: " enter " and "key_enter" both give the field
		// "Key_ENTER".
		String name = value.trim().toUpperCase();
		// The "KEY_" prefix left by toUpperCase is rewritten as "Key_" to match the MLRF field
		// names, e.g. "KEY_F1" becomes "Key_F1".
		if (!name.startsWith("KEY_")) name = "Key_" + name; //$NON-NLS-1$ //$NON-NLS-2$
		else name = "Key_" + name.substring(4); //$NON-NLS-1$
		try {
			// The key is read from a static field of MLRF; a missing or non-static field throws
			// and gives null.
			Object key = MLRF.class.getField(name).get(null);
			// A field that is not a Key names no key.
			return (key instanceof Key) ? (Key) key : null;
		} catch (Exception e) {
			return null;
		}
	}

	public DisplayableFile getFile() {
		return file;
	}

	// ---------------------------------------------------------------- mouse

	public void addMouseListener(MouseListener listener) {
		// A listener is registered once; adding it again keeps its place in the order.
		if (!mouseListeners.contains(listener)) mouseListeners.addElement(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		mouseListeners.removeElement(listener);
		// A removed token gets no more of the sequence it was in.
		if (selected == listener) selected = null;
	}

	/**
	 * The first registered token wanting the event.
	 */
	protected MouseListener getTokenAt(int x, int y) {
		for (int i = 0; i < mouseListeners.size(); i++) {
			MouseListener token = (MouseListener) mouseListeners.elementAt(i);
			if (((DisplayableObject) token).wantsMouseEvent(x, y)) return token;
		}
		return null;
	}

	public boolean mousePressed(int x, int y, long when) {
		// A press starts a new sequence, whatever the previous one was.
		selected = getTokenAt(x, y);
		if (selected == null) return false;
		MouseListener token = selected;
		// A token that refuses the press gets none of the sequence; the check on selected leaves
		// alone a selection the token changed in its own call.
		if (!token.mousePressed(x, y, when) && selected == token) selected = null;
		// True even for a refused press: a token was under the pointer.
		return true;
	}

	public boolean mouseReleased(int x, int y, long when) {
		MouseListener token = selected;
		// Cleared before the token is called, so the sequence ends even if the call throws.
		selected = null;
		if (token == null) return false;
		token.mouseReleased(x, y, when);
		return true;
	}

	/**
	 * A drag leaving the selected token sends it an exit, and ends the sequence.
	 */
	public boolean mouseDragged(int x, int y, long when) {
		MouseListener token = selected;
		if (token == null) return false;
		// The drag is only sent while the pointer stays on the selected token.
		if (((DisplayableObject) token).wantsMouseEvent(x, y)) {
			// A refused drag ends the sequence with an exit.
			if (!token.mouseDragged(x, y, when) && selected == token) {
				token.mouseExited(x, y, when);
				selected = null;
			}
		} else {
			// Cleared before the exit is sent, so the token's exit handler sees no selection.
			selected = null;
			token.mouseExited(x, y, when);
		}
		return true;
	}

	public boolean mouseExited(int x, int y, long when) {
		// False when no sequence is in progress.
		MouseListener token = selected;
		selected = null;
		if (token == null) return false;
		token.mouseExited(x, y, when);
		return true;
	}

	// ---------------------------------------------------------------- keys

	public void addKeyListener(KeyListener listener) {
		if (!keyListeners.contains(listener)) keyListeners.addElement(listener);
	}

	public void removeKeyListener(KeyListener listener) {
		keyListeners.removeElement(listener);
	}

	/**
	 * The focused element gets the key first; Tab and Shift-Tab not taken by it move the
	 * focus; then the key listeners get it, until one consumes it.
	 */
	public void keyPressed(KeyEvent e) {
		// Tab is handled only on press; release and typed Tab go to the focused element and the
		// key listeners as any key.
		FocusListener focused = getFocus();
		if (focused != null) focused.keyPressedOnFocus(e);
		// A Tab the focused element consumed does not move the focus.
		if (!e.isConsumed() && e.getKeyCode() == MLRF.TAB) {
			if (e.isShiftDown()) previousFocus();
			else nextFocus();
			// Consumed after moving, so the key listeners never get a Tab.
			e.consumed();
		}
		// A copy, so a listener may add or remove listeners while the key is sent.
		Object[] listeners = keyListenersCopy();
		for (int i = 0; i < listeners.length && !e.isConsumed(); i++)
			((KeyListener) listeners[i]).keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		FocusListener focused = getFocus();
		if (focused != null) focused.keyReleasedOnFocus(e);
		Object[] listeners = keyListenersCopy();
		for (int i = 0; i < listeners.length && !e.isConsumed(); i++)
			((KeyListener) listeners[i]).keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		FocusListener focused = getFocus();
		if (focused != null) focused.keyTypedOnFocus(e);
		Object[] listeners = keyListenersCopy();
		for (int i = 0; i < listeners.length && !e.isConsumed(); i++)
			((KeyListener) listeners[i]).keyTyped(e);
	}

	/**
	 * A snapshot of the key listeners, taken before the key is sent.
	 */
	private Object[] keyListenersCopy() {
		Object[] copy = new Object[keyListeners.size()];
		keyListeners.copyInto(copy);
		return copy;
	}

	// ---------------------------------------------------------------- focus

	/** Focus listeners are registered in document order; that is the Tab order. */
	public void addFocusListener(FocusListener listener) {
		if (!focusListeners.contains(listener)) focusListeners.addElement(listener);
		// The list of available listeners is rebuilt on the next use.
		availableFocusListeners = null;
	}

	public void removeFocusListener(FocusListener listener) {
		focusListeners.removeElement(listener);
		// Removing the focused element leaves no focus; it is not moved to another element.
		if (focus == listener) focus = null;
		availableFocusListeners = null;
	}

	/** To call when an element starts or stops wanting the focus (disabled...). */
	public void resetAvailableFocusListeners() {
		availableFocusListeners = null;
		// An element that stops wanting the focus loses it; the focus is not moved on.
		if (focus != null && !focus.wantsFocus()) {
			FocusListener old = focus;
			focus = null;
			old.setHasFocus(false);
			old.displayFocus();
		}
	}

	protected Vector getAvailableFocusListeners() {
		// Built once, in registration order, then kept until an add, remove or reset invalidates
		// it.
		if (availableFocusListeners == null) {
			availableFocusListeners = new Vector();
			for (int i = 0; i < focusListeners.size(); i++) {
				FocusListener listener = (FocusListener) focusListeners.elementAt(i);
				if (listener.wantsFocus()) availableFocusListeners.addElement(listener);
			}
		}
		return availableFocusListeners;
	}

	/** The element that has the focus, or null. */
	public FocusListener getFocus() {
		return focus;
	}

	/** True if an element of the file can take the focus. */
	public boolean wantsFocus() {
		return getAvailableFocusListeners().size() > 0;
	}

	public void setFocusOn(FocusListener listener) {
		// Giving the focus to the element that has it only shows the focus again if it was lost,
		// e.g. after loseFocus.
		if (focus == listener) {
			if (listener != null && !listener.hasFocus()) {
				listener.setHasFocus(true);
				listener.displayFocus();
			}
			return;
		}
		FocusListener old = focus;
		focus = listener;
		// The old element is told before the new one, so at most one shows the focus.
		if (old != null) {
			old.setHasFocus(false);
			old.displayFocus();
		}
		if (listener != null) {
			// Giving an element the focus also marks the file as focused; null clears the focus
			// and leaves that flag as it is.
			hasFocus = true;
			listener.setHasFocus(true);
			listener.displayFocus();
		}
	}

	/**
	 * Moves the focus to the next element wanting it; past the last one the focus
	 * goes back to the first, but in the file of a frame it leaves the file: the file of
	 * the frame moves it on. Returns false if no element wants the focus.
	 */
	public boolean nextFocus() {
		return moveFocus(1);
	}

	public boolean previousFocus() {
		return moveFocus(-1);
	}

	private boolean moveFocus(int step) {
		Vector available = getAvailableFocusListeners();
		int size = available.size();
		if (size == 0) return false;
		// Kept for gainFocus: a file entered backward starts on its last element.
		backward = step < 0;
		// A focus that is no longer available counts as no focus.
		int index = (focus == null) ? -1 : available.indexOf(focus);
		// With no focus, a forward move starts on the first element and a backward one on the
		// last.
		if (index == -1) index = (step > 0) ? 0 : size - 1;
		else {
			index += step;
			// Past either end: with 3 elements, index 2 plus 1 gives 3.
			if (index < 0 || index >= size) {
				// A frame's file gives up its focus and lets the file of the frame move it on; the
				// result is that file's.
				if (isInFrame()) {
					// past the end of a frame's file: the frame's file moves the focus on
					FocusListener old = focus;
					focus = null;
					old.setHasFocus(false);
					old.displayFocus();
					InputEventManager outer = file.getContainer().getInputEventManager();
					// False when the outer file has no input event manager, though the focus is
					// dropped anyway.
					return (outer != null) && ((step > 0) ? outer.nextFocus() : outer.previousFocus());
				}
				// Wraps around: 3 gives 0 and -1 gives 2 for 3 elements.
				index = (index + size) % size;
			}
		}
		setFocusOn((FocusListener) available.elementAt(index));
		return true;
	}

	/** True for the file shown in a frame of another file. */
	protected boolean isInFrame() {
		IContainer container = file.getContainer();
		// A file whose container is a Renderer is a top file, not one in a frame.
		return container != null && !container.isRenderer();
	}

	/**
	 * The file gets the focus: the element that had it gets it back, else the first
	 * element (the last one when the focus moves backward).
	 */
	public void gainFocus() {
		hasFocus = true;
		// The element that had the focus keeps it across loseFocus and gainFocus.
		if (focus != null) {
			focus.setHasFocus(true);
			focus.displayFocus();
			return;
		}
		Vector available = getAvailableFocusListeners();
		// With no element wanting the focus, only the flag is set.
		if (available.size() > 0)
			setFocusOn((FocusListener) available.elementAt(backward ? available.size() - 1 : 0));
	}

	public void loseFocus() {
		// The focused element is kept, so gainFocus can give it the focus back.
		hasFocus = false;
		if (focus != null) {
			focus.setHasFocus(false);
			focus.displayFocus();
		}
	}

	public boolean hasFocus() {
		return hasFocus;
	}

	public boolean getBackward() {
		return backward;
	}

	public void setBackward(boolean backward) {
		this.backward = backward;
	}

	/** Forgets every listener, e.g. when the page is replaced. */
	public void reset() {
		// The hasFocus and backward flags are kept.
		mouseListeners.removeAllElements();
		keyListeners.removeAllElements();
		focusListeners.removeAllElements();
		availableFocusListeners = null;
		focus = null;
		selected = null;
	}
}
