/*
 * Starts the calculator example. It builds a 320 by 480, 8-bit system description with a default
 * Sans font and the font, mask and palette bundles, then wraps it in a launcher. It installs a
 * screen application that serves the calculator's bitmaps and registers the calculator. Finally it
 * starts the system and switches to the calculator by its name.
 */
package com.ibm.ive.degas.examples.calculator;

import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

public class Calculator {
	public static void main(String[] args) {
		new Calculator();
		// create the system description
		SystemDescription system = new SystemDescription(320, 480, 8);
		system.setDefaultFontStyle(0);
		system.setDefaultFontSize(24);
		system.setDefaultFontName("Sans");
		system.setFontsBundle(new EGBitmapFontsBundle());
		system.setMasksBundle(new EGMasksBundle());
		system.setPalettesBundle(new EGPalettes());
		system.initializeSystem();

		// create the session layer
		SystemLauncher launcher = new SystemLauncher(system);

		// create the master application
		DefaultScreenApplication masterApp = new DefaultScreenApplication();
		// CalculatorApp.getBitmap fetches every image through the screen application set here, so
		// this bundle and setScreenApplication must be in place before the calculator asks for a
		// bitmap.
		masterApp.setBitmapResourceBundle(new KeypadBitmaps());
		masterApp.createView();
		ApplicationManager.setScreenApplication(masterApp);

		// create the calculator app
		CalculatorApp calcApp = new CalculatorApp();
		ApplicationManager.addApplication(calcApp);

		// start the session
		launcher.startSystem();

		// switch to the calculator
		try {
			ApplicationManager.switchToApplicationID(calcApp.getName());
		}
		catch (NoSuchApplicationException e) {
			// A failed switch is only reported on standard output, and main then returns normally.
			System.out.println("Unable to switch to initial application");
		}

	}
}
