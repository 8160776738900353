package com.ibm.ive.p3ml.samples.demo.main;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IDeckElement;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.p3ml.samples.demo.AbstractStaticApplicationModel;
import com.ibm.ive.p3ml.samples.demo.AbstractStaticSubApplicationModel;
import com.ibm.ive.p3ml.samples.demo.dialer.DialerApplication;
import com.ibm.ive.p3ml.samples.demo.nav.NavigationApplication;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Hashtable;

public class MainApplication extends AbstractStaticApplicationModel {
	protected IRenderingArea renderer;
	protected AbstractStaticSubApplicationModel currentApp;
	protected IFrameElement barFrame;
	protected IFrameElement applicationFrame;
	protected Hashtable applications;
	protected URI longMessage;
	
	public static final String DIALER = "dialer";
	public static final String NAV = "navigation";
	public static final String LOG = "log";
	public static final String PIM = "pim";
	
	/**
	 * Constructor for MainApplication.
	 * @param renderer
	 */
	public MainApplication(IRenderingArea renderer) {
		super(renderer.getSystemManager(), new URIonClass(MainApplication.class, "p3ml/main.p3ml"));
		this.renderer = renderer;
		this.currentApp = null;
		this.applications = new Hashtable();
		installDefaultApplications();
	}
	
	protected void installDefaultApplications() {
		addApplication(DIALER, new DialerApplication(systemManager));
		addApplication(NAV, new NavigationApplication(systemManager));
	}

	public IDisplayableFile getRendering() {
		// already computed don't do it
		if (rendering != null) {
			return rendering;
		}
		// Rendered once at a fixed 640 by 480 and cached; later calls return the same file.
		rendering = computeRendering(640, 480);
		return rendering;
	}

	public void start() {
		renderer.setDisplayedFile(getRendering(), this);
		renderer.refresh();
	}

	protected void updateApplicationArea() {
		IFrameElement frame = getApplicationFrame();
		if (currentApp == null) {
			// no current application: show the default page for the application area
			frame.setSrc(getBase().newWith("logo.p3ml"));
		} else {
			// the current application is there, even if it has nothing to display
			frame.setDisplayedFile(currentApp.getRendering(), currentApp);
		}
		frame.refresh();
	}

	/**
	 * Gets the applicationFrame.
	 * @return Returns a IFrameElement
	 */
	public IFrameElement getApplicationFrame() {
		// already computed don't do it
		if (applicationFrame != null) {
			return applicationFrame;
		}
		// Looked up once and cached; the rendering must contain an element named APP_VIEW.
		applicationFrame = (IFrameElement) getRendering().getElement("APP_VIEW");
		return applicationFrame;
	}

	/**
	 * Sets the current application.
	 * @param currentApp The current application to set
	 */
	public void setCurrentApp(AbstractStaticSubApplicationModel currentApp) {
		// The old application loses focus before the field changes; null on either side is
		// allowed.
		if (this.currentApp != null)
			this.currentApp.lostFocus();
		this.currentApp = currentApp;
		if (this.currentApp != null)
			this.currentApp.gainFocus();
	}
	
	public void setCurrentApp(String appID) {
		setCurrentApp(getApplication(appID));
	}

	/**
	 * Adds an application.
	 * @param appID the application id
	 * @param app the application to add
	 */
	public void addApplication(String appID, AbstractStaticSubApplicationModel app) {
		// A second add with the same id replaces the earlier entry in the table.
		applications.put(appID, app);
		app.setMain(this);
	}
	
	/**
	 * Gets an application.
	 * @param appID the application id
	 * @return the application or null
	 */
	public AbstractStaticSubApplicationModel getApplication(String appID) {
		return (AbstractStaticSubApplicationModel)applications.get(appID);
	}

	public void handleEvent(HyperlinkEvent e) {
		System.out.println(this.getClass().getName()+": <"+e.getRef()+">");
		String href = e.getRef();
		// The first four characters of the ref are dropped before matching, so "xxx:run.dialer"
		// yields "run.dialer"; a ref shorter than four characters throws here.
		String action = href.substring(4);
		// if the message is "run.MENU_ID", then run the sub application "MENU_ID"
		if (action.startsWith("run.")) {
			toggle(action.substring(4));
		}
		// switch to the next menu item in the menu bar 
		else if ("nextMenu".equals(action)) {
			nextMenuItem();
		}
	}
	
	protected void turnMenuButton(String appID, boolean state) {
		IButtonElement token = (IButtonElement) renderer.getElement(appID);
		token.setState(state);
		token.refresh();
	}
	
	/**
	 * Unlike toggle, selecting the already current application leaves it on, and an unknown id
	 * returns null without touching focus, frame or buttons.
	 */
	public AbstractStaticSubApplicationModel switchTo(String appID) {
		// remember the current app
		AbstractStaticSubApplicationModel lastApp = currentApp;

		AbstractStaticSubApplicationModel nextApp = getApplication(appID);

		// the new application to switch on is not a new application
		// so don't change anything
		if (lastApp == nextApp) {
			return currentApp;
		}

		// compute the new application: if the required application does not exist
		// nothing to do there neither
		if (nextApp == null) {
			return nextApp;
		}

		// switch to the new application
		setCurrentApp(nextApp);
		
		// set the application area
		updateApplicationArea();

		// turn off the last button
		if (lastApp != null) {
			turnMenuButton(lastApp.getApplicationID(), false);
		}

		// turn on the new button
		turnMenuButton(appID, true);
		
		return nextApp;
	}

	/**
	 * Selecting the current application switches it off; an unknown id while another is current
	 * does nothing, but an unknown id with no current application still refreshes the area to the
	 * logo.
	 */
	protected void toggle(String appID) {
		// remember the current app
		AbstractStaticSubApplicationModel lastApp = currentApp;
		
		AbstractStaticSubApplicationModel nextApp = getApplication(appID);
		
		// the new application to switch on is the current application,
		// so switch off
		if (nextApp == lastApp) {
			// switch off the current app
			setCurrentApp((AbstractStaticSubApplicationModel)null);
			
			// update the application area
			updateApplicationArea();
			
			// turn off the last button
			if (lastApp != null) {
				turnMenuButton(lastApp.getApplicationID(), false);
			}
		} 
		// switch on the new application
		else if (nextApp != null) {
			// switch to the new application
			setCurrentApp(nextApp);

			// set the application area
			updateApplicationArea();
			
			// turn off the last button
			if (lastApp != null) {
				turnMenuButton(lastApp.getApplicationID(), false);
			}
			
			// turn on the new button
			turnMenuButton(appID, true);
		}
	}
	
	public void setAndDisplayTextStatus(String shortMsg) {
		setAndDisplayTextStatus(shortMsg, null);
	}
	
	/**
	 * The long message is stored before the label is set, so its colour and text refresh together.
	 */
	public void setAndDisplayTextStatus(String shortMsg, URI longMessage) {
		// store the long message for further display
		setLongMessage(longMessage);
		// set the text displayed in the STATUS button
		setTextStatus(shortMsg);
		// display the STATUS button 
		displayTextStatus();
	}
	
	public void setTextStatus(String msg) {
		IButtonElement label = getTextStatusToken();
		label.setLabel(msg);
		label.refresh();
	}
	
	protected void setLongMessage(URI longMessage) {
		this.longMessage = longMessage;
		IButtonElement label = getTextStatusToken();
		// A status with a long message is drawn in the unvisited-link colour, otherwise in black.
		label.setOffColor(longMessage != null ? systemManager.getColorResourceManager().getColor("_UNVISITED") : Color.black);
	}
	
	protected IButtonElement getTextStatusToken() {
		// Reads the cached rendering field directly, so getRendering or start must have run first.
		return (IButtonElement) rendering.getElement("STATUS");
	}
	
	protected void displayTextStatus() {
		IDeckElement deck = getMenuDeck();
		// no need to display anything if the status token is already visible
		if ("STATUS".equals(deck.getState()))
			return;
		deck.setState("STATUS");
		deck.refresh();
	}
	
	public void enableCancelCallWith(String message) {
		// Casts to DialerApplication, so the DIALER id must stay bound to a dialer instance.
		DialerApplication app = (DialerApplication) getApplication(DIALER);
		app.enableCancelCall(message);
	}
	
	public void disableCancelCall() {
		DialerApplication app = (DialerApplication) getApplication(DIALER);
		app.disableCancelCall();
	}
	
	protected IDeckElement getMenuDeck() {
		// Also needs the rendering to exist; the deck holds the menu and the STATUS card.
		return (IDeckElement) rendering.getElement("SWITCHABLE");
	}
	
	protected void nextMenuItem() {
		IDeckElement deck = getMenuDeck();
		
		deck.nextCard();
		deck.refresh();
	}
	
	public void setAndDisplayDialerWith(String phoneNumber) {
		DialerApplication app = (DialerApplication) getApplication(DIALER);
		app.setAndDisplayPhoneNumber(phoneNumber);
	}
	
	public void setAndDisplayNavigationWith(String address) {
		// if we don't do anything sophisticated, just display the address in the status bar
		setAndDisplayTextStatus(address);
	}
	
	public static void installEFRMOn() {
	}
	public static void installGIFOn() {
	}
}
