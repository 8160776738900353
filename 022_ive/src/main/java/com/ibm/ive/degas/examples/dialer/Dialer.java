/*
 * Starts the dialer example. It builds a 173 by 254, 8-bit system description with a default Sans
 * font and bundles, then creates a launcher. It installs a screen application holding the dialer
 * bitmaps and registers the dialer application. It then starts the system and switches to the
 * dialer by its name.
 */
package com.ibm.ive.degas.examples.dialer;

import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

public class Dialer {
	public static void main(String [] args) {
		new Dialer();
		// create the system description
		SystemDescription system = new SystemDescription(173, 254, 8);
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
		// DialerApp.getBitmap reads every image through this screen application, so it has to be
		// installed before the dialer asks for one.
		masterApp.setBitmapResourceBundle(new KeypadBitmaps());
		masterApp.createView();
		ApplicationManager.setScreenApplication(masterApp);
		
		// create the dialer application
		DialerApp dialerApp = new DialerApp();
		ApplicationManager.addApplication(dialerApp);

		// start the session
		launcher.startSystem();
		
		try {
			// If the switch fails, main only prints a message and returns.
			ApplicationManager.switchToApplicationID(dialerApp.getName());
		} catch(NoSuchApplicationException e) {
			System.out.println("Unable to switch to initial application");
		}
		
	}
}
