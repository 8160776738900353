package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.Application;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.ScreenApplication;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGFontsBundle;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.EGPalettesBundle;

/**
 * Launches the whole home director system on the desktop. HDMainMenuApp is the first screen shown.
 */
public class HomeDirectorTest {

	/**
	 * Builds and initializes the system description, using the class named by the
	 * degas.systemDescription property when it is set.
	 */
	public static SystemDescription getSystemDescription() {

		EGFontsBundle fontsBundle = new HDFonts();
		EGMasksBundle masksBundle = new EGMasksBundle();
		EGPalettesBundle palettesBundle = new EGPalettes();

		SystemDescription systemDescription = null;

		String systemDescriptionName = System.getProperty("degas.systemDescription");
		if (systemDescriptionName == null) {
			// use default system description: 320 wide X 480 high, 1 bit per pixel
			systemDescription = new SystemDescription(320, 480, 1);
		} else {
			Class systemDescriptionClass = null;

			try {
				// A class named by the property that cannot be loaded or instantiated ends the
				// process rather than falling back to the default.
				systemDescriptionClass = Class.forName(systemDescriptionName);
			} catch (ClassNotFoundException e) {
				System.out.println("Error loading class: " + systemDescriptionName + " : " + e);
				System.exit(0);
				return null;
			}

			try {
				systemDescription = (SystemDescription) systemDescriptionClass.newInstance();
			} catch (Throwable e) {
				System.out.println("Error instantiating class: " + systemDescriptionName + " : " + e);
				System.exit(0);
				return null;
			}
		}

		// check the width, height and depth to be sure it matches what the application is expecting
		if (320 != systemDescription.getWidth() || 
			480 != systemDescription.getHeight() ||
			1 != systemDescription.getDepth()) {
			System.out.println("System description class " + systemDescription.getClass().getName() + " not valid for this application.");
			System.exit(0);
		}	

		// set the resources
		systemDescription.setDefaultFontStyle(0);
		systemDescription.setDefaultFontSize(24);
		systemDescription.setDefaultFontName("Sans");
		systemDescription.setFontsBundle(fontsBundle);
		systemDescription.setMasksBundle(masksBundle);
		systemDescription.setPalettesBundle(palettesBundle);

		// initialize the system with the settings 
		systemDescription.initializeSystem();

		return systemDescription;
	}

	public static void main(String args[]) {
		new HomeDirectorTest();

		// Get system description
		SystemDescription systemDescription = getSystemDescription();
		SystemLauncher systemLauncher = new SystemLauncher(systemDescription);

		// create the screen application
		ScreenApplication screenApplication = new HDScreenApplication();
		// The screen application must be created and registered before any application is added to
		// the manager.
		screenApplication.createView();
		ApplicationManager.setScreenApplication(screenApplication);

		// add the applications
		ApplicationManager.addApplication(new HDMainMenuApp());
		ApplicationManager.addApplication(new HDThermostatApp());
		ApplicationManager.addApplication(new HDDeviceApp());
		ApplicationManager.addApplication(new HDRoutineApp());
		ApplicationManager.addApplication(new HDConfigurationApp());

		// Now start the whole thing.
		systemLauncher.startSystem();

		// Now show main menu app.
		try {
			// The ID is the fully qualified class name, so renaming or moving HDMainMenuApp breaks
			// this switch.
			ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDMainMenuApp");
		} catch (NoSuchApplicationException e) {
			System.out.println("Unable to switch to initial application");
		}


	}
}
