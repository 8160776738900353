package com.ibm.ive.mlrf.keyboard.bw;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.keyboard.AbstractVirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.mlrf.widgets.DialogRenderer;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

/**
 * This class implements a virtual keyboard.
 * 
 */
public class VirtualKeyboard extends AbstractVirtualKeyboard {
	/**
	 * Shift is one-shot: appendCharacter clears it after a single character.
	 */
	private boolean shift = false;	
	private ITextFieldElement screen = null;
	private IFrameElement kbdFrame = null;
	private boolean capsLock = false;
	// hyperlink references have the form "TYPE:param", with TYPE one of KEY, AKEY or APP
	private DocumentListener listener = new DocumentListener() {
		@Override
        public void handleEvent(HyperlinkEvent event) {
			String ref = event.getRef();
			int index = ref.indexOf(':', 0);
			if (index == -1)
				return;
			String leftValue = ref.substring(0, index);
			String rightValue = ref.substring(index+1);
			if ("KEY".equals(leftValue.toUpperCase())) {
				appendCharacter(rightValue.charAt(0));
			} else if ("AKEY".equals(leftValue.toUpperCase())) {
				actionKey(rightValue.toUpperCase());
			} else if ("APP".equals(leftValue.toUpperCase())) {
				// APP references are assumed to come from button elements; any other source fails
				// the cast.
				applicationAction(rightValue, (IButtonElement)event.getSource());
			}
		}
	};
public VirtualKeyboard() {
	super();
}
/**
 * Returns the screen Component.
 */
protected ITextFieldElement getScreen() {
	// Both elements are cached until close, since lookups only work while the popup document is
	// loaded.
	if (screen != null)
		return screen;
	screen = (ITextFieldElement) getDialogRenderer().getElement("SCREEN");
	return screen;
}
/**
 * Returns the keyboard frame.
 */
protected IFrameElement getKBDFrame() {
	if (kbdFrame != null)
		return kbdFrame;
	kbdFrame = (IFrameElement) getDialogRenderer().getElement("KEYBOARD");
	return kbdFrame;
}
/**
 * Callback upon an action key is selected by user. 
 */
protected void actionKey(String param) {
	if ("BS".equals(param)) {
		getScreen().backSpace();
	} else if ("CR".equals(param)) {
		enter();
	} else if ("SP".equals(param)) {
		appendCharacter(' ');
	} else if ("CL".equals(param)) {
		switchCapsLock();
	} else if ("SHF".equals(param)) {
		switchShift();
	} else if ("HOME".equals(param)) {
		getScreen().moveCursor(MLRF.HOME);
	} else if ("UP".equals(param)) {
		getScreen().moveCursor(MLRF.ARROW_UP);
	} else if ("END".equals(param)) {
		getScreen().moveCursor(MLRF.END);
	} else if ("LEFT".equals(param)) {
		getScreen().moveCursor(MLRF.ARROW_LEFT);
	} else if ("DOWN".equals(param)) {
		getScreen().moveCursor(MLRF.ARROW_DOWN);
	} else if ("RIGHT".equals(param)) {
		getScreen().moveCursor(MLRF.ARROW_RIGHT);
	}
}
/**
 * Switch cap-lock status.
 */
protected void switchCapsLock() {
	capsLock = !capsLock;
	switchToABC();
}
/**
 * Switch shift status.
 */
protected void switchShift() {
	shift = !shift;
	switchToABC();
}
/**
 * Callback upon ENTER key is selected. This maps to the ENTER key on 
 * a physical keyboard.
 */
protected void enter() {
}
/**
 * Calls back when a character is selected. 
 */
protected void appendCharacter(char c) {
	getScreen().insertChar(c);
	// Turning shift off reloads the lower-case layout, unless caps lock is on.
	if (shift)
		switchShift();
}
/**
 * Callback upon an application action is selected by user. 
 */
protected void applicationAction(String param, IButtonElement token) {
	// The ABC and 123 buttons act as a radio pair: the pressed one is set and the other is
	// cleared, then both are redrawn.
	if ("ABC".equals(param)) {
		switchToABC();
		token.setState(true);
		token.refresh();
		token = (IButtonElement) getDialogRenderer().getElement("123");
		token.setState(false);
		token.refresh();
	} else if ("123".equals(param)) {
		switchTo123();
		token.setState(true);
		token.refresh();
		token = (IButtonElement) getDialogRenderer().getElement("ABC");
		token.setState(false);
		token.refresh();
	} else if ("DONE".equals(param)) { // done key.
		doneAction();
	}
}
/**
 * Callback upon DONE key; sends the text of the screen to the listener.
 */
protected void doneAction() {
	actionPerformed(getText());
}

/**
 * Clears out the reference to the different parts of the keyboard, and close the internal renderer.
 */
@Override
public void close() {
	// The cached elements belong to the popup being closed and must not be reused after reopening.
	kbdFrame = null;
	screen = null;
	// The view gets the keyboard back on close and null on start, so it holds the keyboard only
	// while it is closed.
	getView().setKeyboardDialog(this);
	super.close();
}

/**
 * Shows the caps-lock key as pressed when caps lock is on.
 */
protected void setCapsLockWidget() {
	// The layout is reloaded on each switch and the key widgets come back unpressed, so they are
	// set again here.
	if (capsLock) {
		IBooleanState key = (IBooleanState) getKBDFrame().getDisplayedFile().getElement("CAPS_LCK_KEY");
		key.setState(true);
		key.refresh();
	}
}
/**
 * Shows the shift key as pressed when shift is on.
 */
protected void setShiftWidget() {
	if (shift) {
		IBooleanState key = (IBooleanState) getKBDFrame().getDisplayedFile().getElement("SHIFT_KEY");
		key.setState(true);
		key.refresh();
	}
}
/**
 * Switches to 123 keyboard.
 */
protected void switchTo123() {
	getKBDFrame().setSrc(new URIonClass(getClass(), "p3ml/numeric.p3ml"), listener, false);
	getKBDFrame().refresh();
}
/**
 * Switches to abc keyboard.
 */
protected void switchToABC() {
	// Upper case is used when exactly one of shift and caps lock is on. For example, caps lock on
	// and shift on gives lower case.
	URI uri = shift ^ capsLock ? new URIonClass(getClass(), "p3ml/uppercase.p3ml")
								 : new URIonClass(getClass(), "p3ml/lowercase.p3ml");
	getKBDFrame().setSrc(uri, listener, false);
	getKBDFrame().refresh();
	setCapsLockWidget();
	setShiftWidget();
}
/**
 * Opens the keyboard with the given startup value.
 */
protected void start(String startupValue, boolean isPW) {
	// Assumes the popup from createsDialogRenderer is a DialogRenderer.
	DialogRenderer dRenderer = (DialogRenderer) getDialogRenderer();
	dRenderer.setSrc(new URIonClass(getClass(), "p3ml/keyboard.p3ml"), listener, false);
	dRenderer.refresh();
	// The screen element exists only after the keyboard document has loaded and refreshed.
	getScreen().setText(startupValue);
	getScreen().setPassword(isPW);
	switchToABC();

	getView().setKeyboardDialog(null);
}
/**
 * Returns the width of the dialog.
 */
public int getWidth() {
	return 300;
}
/**
 * Returns the height of the dialog.
 */
public int getHeight() {
	return 200;
}
/**
 * Creates, and returns a SystemManager with custom configurations.
 */
protected SystemManager getSystemManager() {
	SystemManager manager = getView().createDefaultSystemManager();
	manager.installResourcesFrom(new URIonClass(getClass(), "font-definition.mlrf"));
	manager.getColorResourceManager().installHtmlColors();
	manager.addBuilder(P3mlDisplayableFileRequestManager.getDefault());
	return manager;
}
/**
 * Returns the text in the screen.
 */
protected String getText() {
	return getScreen().getText();
}
/**
 * Creates a popup renderer for the given area and coordinates.
 */
protected IPopupArea createsDialogRenderer(IRenderingArea renderingArea, int x, int y) {
	// The P3ML namespace lets element names such as SCREEN and KEYBOARD resolve.
	IPopupArea popup = super.createsDialogRenderer(renderingArea,x,y);
	popup.setNameSpace("P3ML");
	return popup;
}
}
