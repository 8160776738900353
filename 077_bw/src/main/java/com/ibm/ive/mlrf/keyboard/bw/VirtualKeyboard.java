/*
 * An on-screen keyboard dialog. start loads the keyboard page into the dialog renderer, fills its
 * SCREEN text field, and loads a letter layout into its KEYBOARD frame. Every page is loaded with
 * one shared hyperlink listener, which splits each link reference into prefix and value and passes
 * it to appendCharacter, actionKey or applicationAction. The capsLock and shift flags choose the
 * uppercase or lowercase page, and shift turns itself off after one typed character. The SCREEN
 * and KEYBOARD lookups are cached until close clears them.
 */
package com.ibm.ive.mlrf.keyboard.bw;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IText;
import com.ibm.ive.mlrf.keyboard.AbstractVirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.mlrf.widgets.DialogRenderer;
import com.ibm.ive.mlrf.widgets.RenderingArea;
import com.ibm.ive.pgl.event.MLEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

public class VirtualKeyboard extends AbstractVirtualKeyboard {

	/**
	 * Cached on first use by getScreen and reset in close, so a later start looks it up again in
	 * the newly loaded page.
	 */
	private ITextFieldElement screen;
	private IFrameElement kbdFrame;
	private boolean capsLock;
	private boolean shift= false;
	private DocumentListener listener;
	
	public VirtualKeyboard() {
		super();
		this.capsLock= false;
		this.screen= null;
		this.kbdFrame= null;
		// Parses references of the form "PREFIX:value", matching the prefix in any case. For
		// example, "KEY:a" gives i=3, s1="KEY" and s2="a", which types 'a'. A reference without a
		// colon is ignored, and for KEY only the first character of the value is used.
		listener= new DocumentListener() {
			public void handleEvent(HyperlinkEvent e) {
			   String ref= e.getRef();
			   int i= ref.indexOf(':', 0);

			   if (i == -1)
			      return;

			   String s1= ref.substring( 0,i );
			   String s2= ref.substring( i + 1 );

			   if( "KEY".equals( s1.toUpperCase() ))
			      appendCharacter( s2.charAt(0) );
			   else if( "AKEY".equals( s1.toUpperCase() ))
			      actionKey( s2.toUpperCase() );			   
			   else if( "APP".equals( s1.toUpperCase() ))
				  applicationAction( s2, (IButtonElement)(((MLEvent) e).getSource()) );	
			}};
	}

	protected ITextFieldElement getScreen() {
		if (this.screen != null)
			return this.screen;
		this.screen= (ITextFieldElement) ((IRenderingArea) getDialogRenderer()).getElement("SCREEN");
		return this.screen;
	}

	protected IFrameElement getKBDFrame() {
		if (this.kbdFrame != null)
			return this.kbdFrame;
		this.kbdFrame= (IFrameElement) ((IRenderingArea) getDialogRenderer()).getElement("KEYBOARD");
		return this.kbdFrame;
	}

	protected void actionKey(String id) {
		// cursor codes follow the AWT virtual key codes (HOME, UP, END, LEFT, DOWN, RIGHT)
		if ("BS".equals(id))
			getScreen().backSpace();
		else  if ("CR".equals(id))
			enter();
		else if ("SP".equals(id))
			appendCharacter(' ');
		else if ("CL".equals(id))
			switchCapsLock();
		else if ("SHF".equals(id))
			switchShift();
		else if ("HOME".equals(id))
			getScreen().moveCursor(36);
		else if ("UP".equals(id))
			getScreen().moveCursor(38);
		else if ("END".equals(id))
			getScreen().moveCursor(35);
		else if ("LEFT".equals(id))
			getScreen().moveCursor(37);
		else if ("DOWN".equals(id))
			getScreen().moveCursor(40);
		else if ("RIGHT".equals(id))
			getScreen().moveCursor(39);
	}

	protected void switchCapsLock() {
		capsLock= !capsLock;
		// Reloads the letter page so the new case takes effect at once.
		switchToABC();
	}

	protected void switchShift() {
		shift= !shift;
		switchToABC();
	}

	protected void enter() {}

	protected void appendCharacter(char c) {
		getScreen().insertChar(c);
		// Makes shift last for one character: the next key clears it and reloads the lowercase or
		// uppercase page.
		if (shift)
			switchShift();
	}

	protected void applicationAction(String id, IButtonElement button) {
		/*
		 * Switch Keyboard
		 */		
		if ("ABC".equals(id)) {
			// ABC and 123 act as a pair of toggles: the pressed one is set on and the other one is
			// set off, and both are redrawn.
			switchToABC();
			((IBooleanState)button).setState( true );
			((IDrawing)button).refresh();
			IButtonElement numKeys = (IButtonElement)((IRenderingArea) getDialogRenderer()).getElement("123");
			((IBooleanState)numKeys).setState( false );
			((IDrawing)numKeys).refresh();
		} else if ("123".equals(id)) {
			switchTo123();
			((IBooleanState)button).setState( true );
			((IDrawing)button).refresh();
			IButtonElement alphaKeys = (IButtonElement)((IRenderingArea) getDialogRenderer()).getElement("ABC");
			((IBooleanState)alphaKeys).setState( false );
			((IDrawing)alphaKeys).refresh();
		}
		
		/*
		 * Close dialog and return result
		 */
		else if ("DONE".equals(id)) {
			doneAction();
		}	
	}

	protected void doneAction() {
		// Hands the current SCREEN text to the base class as the dialog result.
		actionPerformed(getText());
	}

	public void close() {
		// The caches must be dropped because the elements belong to the page that is being closed.
		this.kbdFrame= null;
		this.screen= null;
		
		getView().setKeyboardDialog(this);
		super.close();
		
	}
	
	protected void setCapsLockWidget() {
		if( capsLock ) {
			// A reloaded page does not keep the key states, so switchToABC calls this afterwards
			// to show caps lock as pressed again. Only the pressed state is set.
			IBooleanState keyWdt = (IBooleanState)((IRenderingArea) getKBDFrame()).getDisplayedFile().getElement("CAPS_LCK_KEY");
			keyWdt.setState(true);
			((IDrawing)keyWdt).refresh();
		}
	}
	
	protected void setShiftWidget() {
		if( shift ) {
			IBooleanState keyWdt = (IBooleanState)((IRenderingArea) getKBDFrame()).getDisplayedFile().getElement("SHIFT_KEY");
			keyWdt.setState(true);
			((IDrawing)keyWdt).refresh();
		}
	}

	protected void switchTo123() {
		 ((IRenderingArea) getKBDFrame()).setSrc(new URIonClass(getClass(),
			"p3ml/numeric.p3ml"),listener,false);
		 ((IRenderingArea) getKBDFrame()).refresh();
	}

	protected void switchToABC() {
		// The XOR means caps lock and shift cancel out. With both on, 'true ^ true' is false,
		// which selects the lowercase page.
		URI uri = new URIonClass(getClass(), (capsLock ^ shift) ? "p3ml/uppercase.p3ml" : "p3ml/lowercase.p3ml");
		((IRenderingArea) getKBDFrame()).setSrc(uri, listener, false);
		((IRenderingArea) getKBDFrame()).refresh();
		// These steps have to follow the reload, because they look up keys in the page that was
		// just loaded.
		setCapsLockWidget();
		setShiftWidget();
	}

	protected void start(String text, boolean pwd) {
		/* The dialog renderer is cast to RenderingArea first,
		 * then to DialogRenderer.
		 */
		
		RenderingArea areaCast = (RenderingArea)getDialogRenderer();
        DialogRenderer dr = (DialogRenderer)areaCast;
        ((RenderingArea)dr).setSrc(new URIonClass(getClass(), "p3ml/keyboard.p3ml"), this.listener, false);
		// The keyboard page must be loaded and refreshed before getScreen and getKBDFrame run,
		// because both look up elements in it and cache the result.
		dr.refresh();
		((IText) getScreen()).setText(text);
		getScreen().setPassword(pwd);
		// Always starts on the letter layout, with the current caps lock and shift state.
		switchToABC();
		getView().setKeyboardDialog(null);
	}

	public int getWidth() {
		return 300;
	}

	public int getHeight() {
		return 200;
	}

	// overwritten methods 

	/**
	 * Overwritten to set popup rendering area as p3ml.
	 */
	protected IPopupArea
	createsDialogRenderer
		(   IRenderingArea    parent
		,   int               x
		,   int               y
		)
	{
		IPopupArea dRenderer = super.createsDialogRenderer( parent
													, x, y );                                                
		((IRenderingArea)dRenderer).setNameSpace( "P3ML" );
		return dRenderer;			
	}

	protected SystemManager getSystemManager() {
		SystemManager sysm= getView().createDefaultSystemManager();
		sysm.installResourcesFrom(new URIonClass(this.getClass(), "font-definition.mlrf"));
		sysm.getColorResourceManager().installHtmlColors();	
		// Adds the p3ml builder so the system manager can build the keyboard's p3ml pages, using
		// the fonts and HTML colours installed above.
		sysm.addBuilder(P3mlDisplayableFileRequestManager.getDefault());
		return sysm;
	}

	protected String getText() {
		return ((IText) getScreen()).getText();
	}
}
