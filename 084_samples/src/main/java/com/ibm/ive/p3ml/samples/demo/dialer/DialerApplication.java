/*
 * Runs the phone dialer inside the main application. Hyperlink refs switch the frame between the
 * keypad, contacts, cancel-call and speech pages, run commands, or add digits to the number, which
 * is echoed to the main status text. Each sub-page is rendered once, lazily, at the size of the
 * FRAME element of the dialer's own page, so getRendering must have filled rendering before any
 * page is shown. The talking flag blocks a second call, and calls from other applications, while a
 * call is in progress.
 */
package com.ibm.ive.p3ml.samples.demo.dialer;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.ILabelElement;
import com.ibm.ive.p3ml.samples.demo.AbstractStaticSubApplicationModel;
import com.ibm.ive.util.uri.URIonClass;

public class DialerApplication extends AbstractStaticSubApplicationModel {

	// Implementation related
	protected IDisplayableFile keypadRendering;
	protected IDisplayableFile contactsRendering;
	protected IDisplayableFile cancelCallRendering;
	protected IDisplayableFile speechRendering;
	protected IDisplayableFile previousRendering;
	protected IFrameElement frameToken;

	// Application logic
	protected String phoneNumber;
	/**
	 * When true, the next key replaces the number instead of appending to it; every command sets
	 * it back to true.
	 */
	protected boolean firstDigit;
	protected boolean talking;

	public static void installEFRMOn() {}

	public static void installGIFOn() {}

	public DialerApplication(SystemManager systemManager) {
		super(systemManager, new URIonClass(DialerApplication.class, "p3ml/main.p3ml"));
		// Clear the renderings
		this.previousRendering = null;
		this.speechRendering = null;
		this.cancelCallRendering = null;
		this.contactsRendering = null;
		this.keypadRendering = null;
		this.phoneNumber = "";
		this.firstDigit = true;
		this.talking = false;
	}

	public String getApplicationID() {
		return "dialer";
	}

	public void handleEvent(HyperlinkEvent e) {
		System.out.println(new StringBuffer(getClass().getName()).append(": <").append(e.getRef()).append(">").toString());
		String href = e.getRef();
		// Drops the first four characters of the ref, then dispatches on the prefix: 'abc:key.5'
		// gives 'key.5' and appends 5. Refs with other prefixes are ignored, and refs shorter than
		// four characters throw an exception.
		String action = href.substring(4);
		if (action.startsWith("switch.")) {
			switchTo(action.substring("switch.".length()));
		} else if (action.startsWith("cmd.")) {
			cmd(action.substring("cmd.".length()));
		} else if (action.startsWith("key.")) {
			appendKey(action.substring("key.".length()));
		}
	}

	protected void switchTo(String pageID) {
		if (pageID.equals("keypad")) {
			setFrame(getKeypadRendering());
		} else if (pageID.equals("contacts")) {
			setFrame(getContactsRendering());
		} else if (pageID.equals("cancelcall")) {
			setFrame(getCancelCallRendering());
		} else if (pageID.equals("speech")) {
			setFrame(getSpeechRendering());
		}
	}

	// Process commands
	protected void cmd(String cmd) {
		System.out.println(new StringBuffer("Dialer Cmd: ").append(cmd).toString());
		if ("clear".equals(cmd)) {
			this.phoneNumber = "";
			updateTextStatus();
		} else if ("talk".equals(cmd)) {
			enableCancelCall(new StringBuffer("Calling: ").append(phoneNumber).toString());
		} else if ("cancelcall".equals(cmd)) {
			disableCancelCall();
		}
		// Runs after any command, even an unknown one, so after 'talk' a press of 3 starts a fresh
		// number '3'.
		this.firstDigit = true;
	}

	// Local processing of raw key input
	protected void appendKey(String key) {
		if (firstDigit) {
			this.firstDigit = false;
			this.phoneNumber = key;
		} else {
			this.phoneNumber = new StringBuffer(this.phoneNumber).append(key).toString(); }
		updateTextStatus();
	}

	// Public API for other applications
	public void setAndDisplayPhoneNumber(String phoneNumber) {
		// While talking, the number is left unchanged and only a busy message is shown; firstDigit
		// is not touched, so a following key may append to the new number.
		if (talking) {
			main.setAndDisplayTextStatus("Phone in use...");
			return; }
		main.switchTo("dialer");
		this.phoneNumber = phoneNumber;
		updateTextStatus();
	}

	// Local display processing
	protected void updateTextStatus() {
		getMain().setAndDisplayTextStatus(phoneNumber);
	}

	// Local rendering access
	protected IDisplayableFile getKeypadRendering() {
		if (keypadRendering != null) {
			return keypadRendering;
		}
		this.keypadRendering =
			computeRendering(this.getBase().newWith("keypad.p3ml"), "P3ML", getFrameToken().getAreaWidth(), getFrameToken().getAreaHeight());
		return keypadRendering;
	}

	protected IDisplayableFile getSpeechRendering() {
		if (speechRendering != null) {
			return speechRendering;
		}
		this.speechRendering =
			computeRendering(this.getBase().newWith("speech.p3ml"), "P3ML", getFrameToken().getAreaWidth(), getFrameToken().getAreaHeight());
		return speechRendering;
	}

	protected IDisplayableFile getCancelCallRendering() {
		if (cancelCallRendering != null) {
			return cancelCallRendering;
		}
		this.cancelCallRendering =
			computeRendering(
				this.getBase().newWith("cancelcall.p3ml"),
				"P3ML",
				getFrameToken().getAreaWidth(),
				getFrameToken().getAreaHeight());
		return cancelCallRendering;
	}

	protected IDisplayableFile getContactsRendering() {
		if (contactsRendering != null) {
			return contactsRendering;
		}
		this.contactsRendering =
			computeRendering(this.getBase().newWith("contacts.p3ml"), "P3ML", getFrameToken().getAreaWidth(), getFrameToken().getAreaHeight());
		return contactsRendering;
	}

	// Display in the frame
	protected void setFrame(IDisplayableFile dFile) {
		IFrameElement frame = getFrameToken();
		frame.setDisplayedFile(dFile, this);
		frame.refresh();
	}

	protected IFrameElement getFrameToken() {
		if (frameToken != null) {
			return frameToken;
		}
		// Requires rendering, the dialer's own page, to have been computed through getRendering.
		this.frameToken = (IFrameElement) this.rendering.getElement("FRAME");
		return frameToken;
	}

	// CANCEL CALL

	public void enableCancelCall(String message) {
		if (talking) {
			main.setAndDisplayTextStatus("Phone in use...");
			return;
		}
		main.switchTo("dialer");
		talking = true;
		// Saves the page being shown so disableCancelCall can restore it; the talking check above
		// keeps a second call from capturing the cancel-call page itself.
		previousRendering = getFrameToken().getDisplayedFile();
		setFrame(getCancelCallRendering());
		ILabelElement label = getLabelOnCancelCall();
		label.setText(message);
		label.refresh();
	}

	protected ILabelElement getLabelOnCancelCall() {
		return (ILabelElement) getCancelCallRendering().getElement("MESSAGE");
	}

	public void disableCancelCall() {
		talking = false;
		ILabelElement label = getLabelOnCancelCall();
		// The label is cleared without a refresh; enableCancelCall sets and refreshes it before it
		// is shown again.
		label.setText("");
		// With no saved page, for example when the call is cancelled without a prior
		// enableCancelCall, the keypad is shown.
		if (previousRendering != null) {
			setFrame(previousRendering);
		} else {
			setFrame(getKeypadRendering());
		}
	}

}
