/*
 * Shows an on-screen keyboard built from P3ML pages loaded from class resources. start loads the
 * keyboard page into the dialog renderer, fills the SCREEN text field with the startup value and
 * loads a letter layout into the KEYBOARD frame. One DocumentListener is passed to every page it
 * loads and routes hyperlink refs of the form prefix:param to character insertion, action keys or
 * application actions. The caps lock and shift flags choose the uppercase or lowercase page, and
 * shift is cleared after one typed character. DONE hands the text to the listener through
 * actionPerformed, drops the cached elements and sets this keyboard back on the view, reversing
 * the null that start set.
 */
package com.ibm.ive.mlrf.keyboard.bw;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.keyboard.AbstractVirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.p3ml.parser.P3mlParser;
import com.ibm.ive.mlrf.p3ml.renderer.P3MLTagRenderer;
import com.ibm.ive.mlrf.widgets.DialogRenderer;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

public class VirtualKeyboard extends AbstractVirtualKeyboard {
	/**
	 * Default constructor
	 */	
	public VirtualKeyboard(){
		super();
	}
	
	
	/**
	 * Toggled by the caps lock key; switchToABC combines it with shift by XOR to pick the letter
	 * page.
	 */
	private boolean capsLock = false;
	/**
	 * One-shot modifier: appendCharacter clears it after inserting a single character.
	 */
	private boolean shift = false;
	/**
	 * Cached on first lookup and reset to null in doneAction, because each openOn builds a new
	 * renderer whose elements must be looked up again.
	 */
	private ITextFieldElement screen = null;
	private IFrameElement kbdFrame = null;
	/**
	 * The same instance is given to every setSrc call, so the keyboard, letter and numeric pages
	 * all report their links here.
	 */
	private DocumentListener listener = new DocumentListener() {
		public void handleEvent(HyperlinkEvent event) {
			String ref = event.getRef();
			// The ref is split at the first colon and refs without one are ignored; for example
			// "AKEY:bs" gives app "AKEY" and param "bs", which is uppercased to "BS" and deletes a
			// character. KEY params are not uppercased, so the typed character keeps its case.
			int semiColumn = ref.indexOf(':', 0);
			if (semiColumn == -1) {
				return;
			}				
			String app = ref.substring(0, semiColumn);
			String param = ref.substring(semiColumn + 1);
			if ("KEY".equals(app.toUpperCase())) {
				appendCharacter(param.charAt(0));
			} else if ("AKEY".equals(app.toUpperCase())) {
				actionKey(param.toUpperCase());
			} else if ("APP".equals(app.toUpperCase())) {
				// The event source is cast to a button, so APP links are expected to come from
				// button elements.
				applicationAction(param, (IButtonElement)event.getSource());
			}
		}
	};
	
	
	protected ITextFieldElement getScreen() {
		if (screen != null ) {
			return screen;
		}
		// Looked up by id in the page that start loaded, so this works only after start's setSrc
		// call.
		screen = (ITextFieldElement) getDialogRenderer().getElement("SCREEN");
		return screen;
	}
	
	protected IFrameElement getKBDFrame(){
		if (kbdFrame != null ) {
			return kbdFrame;
		}
		kbdFrame = (IFrameElement) getDialogRenderer().getElement("KEYBOARD");
		return kbdFrame; 
	}
	
	/**
	 * Receives an already uppercased code; codes not listed here are ignored.
	 */
	protected void actionKey(String param) {
		// cursor moves use the key codes of home, up, end, left, down and right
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
			getScreen().moveCursor(36);
		} else if ("UP".equals(param)) {
			getScreen().moveCursor(38);
		} else if ("END".equals(param)) {
			getScreen().moveCursor(35);
		} else if ("LEFT".equals(param)) {
			getScreen().moveCursor(37);
		} else if ("DOWN".equals(param)) {
			getScreen().moveCursor(40);
		} else if ("RIGHT".equals(param)) {
			getScreen().moveCursor(39);
		}
	}
	
	protected void switchCapsLock() {
		capsLock = !capsLock;
		switchToABC();
	}
	
	protected void switchShift() {		 
		shift = !shift;
		switchToABC();
	} 
	
	/**
	 * The CR key does nothing in this class.
	 */
	protected void enter() {
		
	}
	
	protected void appendCharacter(char param) {
		getScreen().insertChar(param);
		// With shift on and caps lock off, typing 'A' turns shift off and reloads the lowercase
		// page for the next key.
		if (shift) {
			switchShift();
		}
	}
	
	protected void applicationAction(String param, IButtonElement token) {
		// ABC and 123 act as a pair: the pressed button is set on and the other one, looked up by
		// id, is set off.
		if ("ABC".equals(param)) {
			switchToABC();
			token.setState(true);
			token.refresh();
			IButtonElement btn = (IButtonElement) getDialogRenderer().getElement("123");
			btn.setState(false);
			btn.refresh();
		} else if ("123".equals(param)) {
			switchTo123();
			token.setState(true);
			token.refresh();
			IButtonElement btn = (IButtonElement)getDialogRenderer().getElement("ABC");
			btn.setState(false);
			btn.refresh();
		} else if ("DONE".equals(param)){
			doneAction();
		}
	}
	
	protected void doneAction(){	
		// Must run before screen is cleared: actionPerformed releases the renderer and then calls
		// getText, which relies on the cached screen because the renderer is already null by then.
		actionPerformed(getText());
		//set to null to allow gc to operate
		kbdFrame = null;
		screen = null;
		getView().setKeyboardDialog(this);
	}
	
	protected void setCapsLockWidget() {
		if (capsLock) {
			// Only the on state is set, on the element of the freshly loaded page; when the flag
			// is off the key is left as the page defines it.
			IBooleanState token = (IBooleanState) getKBDFrame().getDisplayedFile().getElement("CAPS_LCK_KEY");
			token.setState(true);
			token.refresh();
		}
	}
	
	protected void setShiftWidget() {
		if (shift) {
			IBooleanState token = (IBooleanState) getKBDFrame().getDisplayedFile().getElement("SHIFT_KEY");
			token.setState(true);
			token.refresh();
		}
	}


	protected void switchTo123() {
		// Replaces the KEYBOARD frame content with the numeric layout, keeping the same listener.
		getKBDFrame().setSrc(new URIonClass(getClass(), "p3ml/numeric.p3ml"), listener, false);
		getKBDFrame().refresh();
	}
	
	protected void switchToABC() {
		// XOR means shift and caps lock together give the lowercase page; exactly one of them
		// gives uppercase.
		URI uri = new URIonClass(getClass(), shift ^ capsLock ? "p3ml/uppercase.p3ml" : "p3ml/lowercase.p3ml"); //$NON-NLS-2$ //$NON-NLS-1$
		getKBDFrame().setSrc(uri, listener, false);
		getKBDFrame().refresh();
		// Widget states are set after setSrc and refresh, since the reload replaced the previous
		// key elements.
		setCapsLockWidget();
		setShiftWidget();
	}
	
	protected void start(String startupValue) {
		// Order matters: the page must load before SCREEN can be found, and the renderer is
		// activated and refreshed before the letter page is loaded into its frame.
		getDialogRenderer().setSrc(new URIonClass(getClass(), "p3ml/keyboard.p3ml"), listener, false);
		getScreen().setText(startupValue);
		getDialogRenderer().activate();
		getDialogRenderer().refresh(); 
		switchToABC();
		getView().setKeyboardDialog(null);
	}
	
	/**
	 * Fixed 300 by 200 size; openOn fires an error instead of opening when the view area is
	 * smaller.
	 */
	public int getWidth() {
		return 300;
	}

	public int getHeight() {
		return 200;
	}
	
	protected SystemManager getSystemManager() {
		// Builds a new SystemManager on each call; parser errors go to the view's error handler,
		// and fonts, HTML colors and the P3ML builder are installed before use.
		P3mlParser parser = new P3mlParser();
		parser.getErrHandler().setErrorHandlerManager(getView().getErrorHandlerManager());
		SystemManager systemManager = getView().createDefaultSystemManager(new DOMRequestManager(parser));
		systemManager.installResourcesFrom(new URIonClass(getClass(), "font-definition.mlrf"), null); //$NON-NLS-1$
		systemManager.getColorResourceManager().installHtmlColors();
		systemManager.addBuilder(P3MLTagRenderer.getDefaultRenderingBuilder());
		return systemManager;
	}

	protected String getText() {
		return getScreen().getText();
	}

	protected DialogRenderer createsDialogRenderer(int x, int y) {
		DialogRenderer dRenderer;
		dRenderer = super.createsDialogRenderer(x, y);
		// Sets the P3ML namespace so the keyboard pages are rendered with the P3ML tag renderers.
		dRenderer.setNameSpace(P3MLTagRenderer.getID());
		return dRenderer;
	}

}
