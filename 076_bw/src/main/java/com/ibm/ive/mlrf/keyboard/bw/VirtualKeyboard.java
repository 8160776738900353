/*
 * An on-screen keyboard built from P3ML pages. start loads a dialog page that holds a SCREEN text
 * field and a KEYBOARD frame, puts the initial text in the field, and fills the frame with a
 * letter layout. Every link click in these pages reaches one listener, which splits the reference
 * at its first colon and sends KEY to character insertion, AKEY to editing, caps and cursor
 * commands, and APP to layout switching or finishing. The caps lock and shift flags decide whether
 * the uppercase or lowercase page is loaded. The field and frame lookups are cached and cleared by
 * doneAction.
 */
package com.ibm.ive.mlrf.keyboard.bw;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IText;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.keyboard.AbstractVirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.p3ml.parser.P3mlParser;
import com.ibm.ive.mlrf.p3ml.renderer.P3MLTagRenderer;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.DialogRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.RenderingArea;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

public class VirtualKeyboard extends AbstractVirtualKeyboard {

	private ITextFieldElement screen;
	private IFrameElement kbdFrame;
	private boolean capsLock = false;
	private boolean shift = false;
	private DocumentListener listener;
	
	public VirtualKeyboard() {
		super();
		screen = null;
		kbdFrame = null;
		// This one listener is passed to every setSrc call, so links in the dialog page and in
		// each keyboard layout all arrive here.
		listener = new DocumentListener() {
			public void handleEvent(HyperlinkEvent event) {
				String ref = event.getRef();
				// For example, "KEY:a" gives the prefix KEY and the name "a". A reference with no
				// colon is ignored.
				int k = ref.indexOf(':', 0);
				if(k == -1) return;
				String prefix = ref.substring(0, k);
				String itName = ref.substring(k + 1);
				// Prefixes match in any case. KEY inserts only the first character of the name,
				// and APP expects the event source to be a button.
				if ("KEY".equals(prefix.toUpperCase()))
					appendCharacter(itName.charAt(0));
				else if ("AKEY".equals(prefix.toUpperCase()))
					actionKey(itName.toUpperCase());
				else if ("APP".equals(prefix.toUpperCase()))
					applicationAction(itName, (IButtonElement)event.getSource());
			}
		};
	}
	
	// ----- UI manipulation
	protected ITextFieldElement getScreen() {
		// The element named SCREEN is looked up once and cached until doneAction clears it.
		if(screen != null) return screen;
		screen = (ITextFieldElement)((RenderingArea)getDialogRenderer()).getElement("SCREEN");//$NON-NLS-1$
		return screen;
	}
	
	protected IFrameElement getKBDFrame() {
		if(kbdFrame != null) return kbdFrame;
		kbdFrame = (IFrameElement)((RenderingArea)getDialogRenderer()).getElement("KEYBOARD");//$NON-NLS-1$
		return kbdFrame;
	}

	// ------- VC Listener
	protected void actionKey(String event) {
		// cursor moves use virtual key codes: 35 End, 36 Home, 37 Left, 38 Up, 39 Right, 40 Down
		if("BS".equals(event))//$NON-NLS-1$
			getScreen().backSpace();
		else if("CR".equals(event))//$NON-NLS-1$
			enter();
		else if("SP".equals(event))//$NON-NLS-1$
			appendCharacter(' ');
		else if("CL".equals(event))//$NON-NLS-1$
			switchCapsLock();
		else if("SHF".equals(event))//$NON-NLS-1$
			switchShift();
		else if("HOME".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(36);
		else if("UP".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(38);
		else if("END".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(35);
		else if("LEFT".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(37);
		else if("DOWN".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(40);
		else if("RIGHT".equals(event))//$NON-NLS-1$
			getScreen().moveCursor(39);
	}
	/**
	 * The flag is toggled and then the layout is reloaded, because switchToABC picks the page from
	 * the flags.
	 */
	protected void switchCapsLock() {
		capsLock = !capsLock;
		switchToABC();
	}
	protected void switchShift() {
		shift = !shift;
		switchToABC();
	}
	protected void enter() {
	}
	/**
	 * Shift lasts for one character: if it is on after the insert, it is switched off and the
	 * layout is reloaded.
	 */
	protected void appendCharacter(char c) {
		getScreen().insertChar(c);
		if(shift)
			switchShift();
	}
	protected void applicationAction(String itName, IButtonElement source) {
		if ("ABC".equals(itName)) {
			switchToABC();
			((IBooleanState)source).setState(true);
			((IDrawing)source).refresh();
			// The ABC and 123 buttons work as a pair. The pressed button is turned on and the
			// other one is turned off.
			IButtonElement numBut = (IButtonElement)((RenderingArea)getDialogRenderer()).getElement("123");
			((IBooleanState)numBut).setState(false);
			((IDrawing)numBut).refresh();
		}
		else if ("123".equals(itName)) {
			switchTo123();
			((IBooleanState)source).setState(true);
			((IDrawing)source).refresh();
			IButtonElement numBut = (IButtonElement)((RenderingArea)getDialogRenderer()).getElement("ABC");
			((IBooleanState)numBut).setState(false);
			((IDrawing)numBut).refresh();
		}
		else if ("DONE".equals(itName)) {
			doneAction();
		}
	}
	protected void doneAction() {
		// The text is reported before the caches are cleared, because getText reads the field
		// through getScreen.
		this.actionPerformed(getText());
		kbdFrame = null;
		screen = null;
		getView().setKeyboardDialog(this);
	}

	// ------- Keyboard UI Maintenance

	protected void setCapsLockWidget() {
		if(capsLock) {
			// This method only turns the key on. It relies on switchToABC having just loaded the
			// page that holds the key.
			IBooleanState token = (IBooleanState)((IRenderingArea) getKBDFrame()).getDisplayedFile().getElement("CAPS_LCK_KEY");//$NON-NLS-1$
			token.setState(true);
			((IDrawing)token).refresh();
		}
	}
	protected void setShiftWidget() {
		if(shift) {
			IBooleanState token = (IBooleanState)((IRenderingArea) getKBDFrame()).getDisplayedFile().getElement("SHIFT_KEY");//$NON-NLS-1$
			token.setState(true);
			((IDrawing)token).refresh();
		}
	}
	// ------- Dialog Initialization
	protected void switchTo123() {
		((IRenderingArea) getKBDFrame()).setSrc(new URIonClass(getClass(), "p3ml/numeric.p3ml"), listener, false);//$NON-NLS-1$
		((IRenderingArea) getKBDFrame()).refresh();
	}
	protected void switchToABC() {
		// The flags are combined with XOR. Shift alone or caps lock alone selects uppercase, while
		// both on (true ^ true = false) selects lowercase.
		URI keyboard = new URIonClass(getClass(), shift ^ capsLock ? "p3ml/uppercase.p3ml" : "p3ml/lowercase.p3ml"); //$NON-NLS-1$ //$NON-NLS-2$
		((IRenderingArea) getKBDFrame()).setSrc(keyboard, listener, false);
		((IRenderingArea) getKBDFrame()).refresh();
		// The key states are set after the page loads, because the keys are elements of the newly
		// displayed file.
		setCapsLockWidget();
		setShiftWidget();
	}

	/**
	 * The dialog page must be loaded first so that SCREEN and KEYBOARD exist before getScreen and
	 * switchToABC look them up.
	 */
	protected void start(String text) {
		((RenderingArea)getDialogRenderer()).setSrc(new URIonClass(getClass(), "p3ml/keyboard.p3ml"), listener, false); //$NON-NLS-1$
		((IText)getScreen()).setText(text);
		((AbstractRenderer)getDialogRenderer()).activate();
		((DisplayableObject)getDialogRenderer()).refresh();
		switchToABC();
		getView().setKeyboardDialog(null);
	}
	public int getWidth() { return 300; }
	public int getHeight() { return 200; }

	/**
	 * Parser errors go to the view's error handler. Fonts come from a resource next to this class,
	 * and HTML colours and the P3ML rendering builder are installed.
	 */
	protected SystemManager getSystemManager() {
		// We parse P3ML
		P3mlParser parser = new P3mlParser();
		parser.getErrHandler().setErrorHandlerManager(getView().getErrorHandlerManager());
		SystemManager systemManager = getView().createDefaultSystemManager(new DOMRequestManager(parser));
		
		systemManager.installResourcesFrom(new URIonClass(getClass(), "font-definition.mlrf"), null);

		systemManager.getColorResourceManager().installHtmlColors();
		systemManager.addBuilder(P3MLTagRenderer.getDefaultRenderingBuilder());
		return systemManager;	
	}
	protected String getText() {
		return ((IText)getScreen()).getText();
	}

	/**
	 * The namespace is set to the P3ML renderer's ID, which matches the builder added in
	 * getSystemManager.
	 */
	protected DialogRenderer createsDialogRenderer(int width, int height) {
		DialogRenderer dRenderer = super.createsDialogRenderer(width, height);
		((RenderingArea)dRenderer).setNameSpace(P3MLTagRenderer.getID());
		return dRenderer;
	}
}
