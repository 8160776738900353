package com.ibm.ive.degas.appmgr;

import com.ibm.ive.degas.Application;
import com.ibm.ive.degas.input.Keyboard;
import com.ibm.ive.degas.input.Pointer;
import com.ibm.ive.egfx.Component;
import com.ibm.ive.egfx.Display;

import java.util.Enumeration;

/**
 * Component that starts up the display and the input component described
 * by a system description, and shuts the system down again.
 */
public class SystemLauncher implements Component {
	private SystemDescription systemDescription;

public SystemLauncher(SystemDescription systemDescription) {
	super();
	this.systemDescription = systemDescription;
}
public void shutDown() {
	stopSystem();
}

/**
 * Make a call to the system description in order to start up all required
 * objects for the system to arrive at a known state (so that the ScreenApplication
 * and loadable components can at this point take over).
 */
public void startSystem() {
	// Needs initializeSystem to have run first, otherwise the display is null.
	systemDescription.getDisplay().open();
	systemDescription.getInputComponent().setComponent(this);
	// Input goes to the shared pointer and keyboard singletons before the component starts.
	systemDescription.getInputComponent().setPointerListener(Pointer.getSingleton());
	systemDescription.getInputComponent().setKeyboardListener(Keyboard.getSingleton());
	systemDescription.getInputComponent().start();
}
public void startUp() {}
/**
 * This will release all loaded Applications, remove the Screen Application,
 * set up the application manager to its default state and clear the
 * default display.
 */
public void stopSystem() {
	Enumeration enumeration = ApplicationManager.loadedApplications();
	// Releases every loaded application before initialize drops the table.
	while (enumeration.hasMoreElements()) {
		((Application)enumeration.nextElement()).release();
	}
	// Passing null releases the current screen application and leaves none set.
	ApplicationManager.setScreenApplication(null);
	ApplicationManager.initialize();
	Display.setDefaultDisplay(null);
}
}
