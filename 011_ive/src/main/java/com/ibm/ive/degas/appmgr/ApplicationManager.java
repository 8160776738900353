package com.ibm.ive.degas.appmgr;

import com.ibm.ive.degas.Application;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.ScreenApplication;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Application Manager is an interface for managing the existence of
 * applications. It provides facilities for switching applications.
 *
 * This implementation stores the loaded applications internally in a 
 * hashtable keyed by application name.
 *
 * This class keeps track of the following:
 *	(1) The list of the applications that have been loaded into memory.
 *	(2) The screen application
 *	(3) The current application
 */
public class ApplicationManager{
	/**
	 * Null after switchOutCurrent, empty string after initialize; both mean no current
	 * application.
	 */
	private static String CurrentApplicationID;
	private static Hashtable LoadedApplications;
	private static ScreenApplication ScreenApplication;
static {
	// The table exists before any static method runs.
	initialize();
}
private ApplicationManager() {
	super();
}
/**
 * Add a specified Application object to the set of loaded Applications. 
 * The methods for retrieving, unloading and switching to an loaded 
 * Application will be dependent on the Application IDs that were added.
 *
 * The view of the added Application is created.
 */
public static void addApplication(Application app) {
	String appName = app.getName();
	// An application with the same name replaces the earlier entry.
	LoadedApplications.put(appName, app);
	app.createView();
	if (ScreenApplication != null) {
		ScreenApplication.startedApplication(appName);
	}
}
/**
 * Remove the specified Application object from the set of loaded 
 * Application objects and release it.
 */
public static void removeApplication(Application app) {
	String appName = app.getName();
	LoadedApplications.remove(appName);
	app.release();
	if (ScreenApplication != null) {
		ScreenApplication.unloadedApplication(appName);
	}
}
/**
 * Return the currently active Application object that the system is running.
 */
public static Application getCurrentApplication() {
	// With the empty-string ID from initialize, the lookup simply misses and returns null.
	if (CurrentApplicationID == null)
		return null;
	return (Application)LoadedApplications.get(CurrentApplicationID);
}
/**
 * Return the current screen application
 */
public static ScreenApplication getScreenApplication() {
	return ScreenApplication;
}
public static ApplicationManager getSingleton() {
	// Always null; the class is used only through static methods.
	return null;
}
public static void initialize() {
	LoadedApplications = new Hashtable(10);
	// Stale applications are dropped without release; SystemLauncher.stopSystem releases them
	// first.
	CurrentApplicationID = "";
	ScreenApplication = null;
}
/**
 * Performs any required static class initialization. Default implementation
 * does nothing.
 */
public static void initializeClass() {
}
public static Enumeration loadedApplications() {
	return LoadedApplications.elements();
}
/**
 * Set the screen application. The screen applciation is the set of graphics 
 * functions that a system uses. Any previous screen application is released.
 */
public static void setScreenApplication(ScreenApplication aScreenApp) {
	if (ScreenApplication != null) {
		ScreenApplication.release();
	}
	ScreenApplication = aScreenApp;
}
/**
 * Prepare the current application for activation and switch it in on the
 * screen application.
 */
public static void switchInCurrent(){
	Application currApp = getCurrentApplication();
	if (currApp != null) {
		currApp.aboutToActivate();
		// Needs a screen application set, or this throws NullPointerException.
		ScreenApplication.switchInApp(currApp);
	}
}
public static void switchOutCurrent() {
	Application currApp = getCurrentApplication();
	if (currApp != null) {
		currApp.aboutToDeactivate();
		ScreenApplication.switchOutApp(currApp);
		currApp.deactivate();
		// Cleared so later lookups return null until a new ID is set.
		CurrentApplicationID = null;
	}
}
/**
 * Switch to the specified application. If not found among the set of
 * loaded applications then throw an exception. If it is already the
 * current application then just return.
 */
public static void switchToApplicationID(String id) throws NoSuchApplicationException {
	if (!LoadedApplications.containsKey(id)) {
		throw new NoSuchApplicationException(
				"No such application ID in loaded applications");
	}
	// Switching to the current application does nothing, so its activate is not called again.
	if (!id.equals(CurrentApplicationID)) {
		getCurrentApplication();
		// The switch is bracketed so the screen application sees the old app leave and the new one
		// enter as one step.
		ScreenApplication.startApplicationSwitch();
		switchOutCurrent();
		CurrentApplicationID = id;
		switchInCurrent();
		ScreenApplication.endApplicationSwitch();
		if (getCurrentApplication() != null) {
			getCurrentApplication().activate();
		}
	}
}
}
