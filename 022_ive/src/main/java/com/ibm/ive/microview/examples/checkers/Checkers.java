/*
 * Builds a SystemDescription with default font settings and bitmap font, mask and palette bundles,
 * then initializes it. A launcher is created from it, and a screen application with the checkers
 * bitmaps becomes the manager's screen application. Next a CheckersApp is registered and the
 * system is started. Finally the manager switches to that app by its name.
 */
package com.ibm.ive.microview.examples.checkers;

import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

import java.net.Socket;

public class Checkers {

	private static final int PORT = 7010;
	/*
		Starts the MicroView Checkers game
		by setting up the screen and behaviors
		for this particular application and
		then creating the actual checkers application
	*/

	public static void main(String[] args) {

		Socket sock = null;
		boolean server = true;
		
		SystemDescription systemDescription = new SystemDescription(240, 310, 8);


		systemDescription.setDefaultFontStyle(0);
		systemDescription.setDefaultFontSize(12);
		systemDescription.setDefaultFontName("Sans");
		systemDescription.setFontsBundle(new EGBitmapFontsBundle());
		systemDescription.setMasksBundle(new EGMasksBundle());
		systemDescription.setPalettesBundle(new EGPalettes());
		// Fonts, masks and palettes are set before this call, so they are in place when the system
		// is initialized and handed to the launcher.
		systemDescription.initializeSystem();

		
		SystemLauncher systemLauncher = new SystemLauncher(systemDescription);
		
		DefaultScreenApplication screenApplication = new DefaultScreenApplication();

		screenApplication.setBitmapResourceBundle(new CheckersBitmap());
		
		screenApplication.createView();
		ApplicationManager.setScreenApplication(screenApplication);
		CheckersApp app;
		if (sock == null)
			app = new CheckersApp();
		else
			app = new CheckersApp(server, sock);
		ApplicationManager.addApplication(app);
		systemLauncher.startSystem();
		
		try
		{
			// The switch comes after startSystem and uses the name the app was registered under.
			// On failure it only prints a message, and main returns normally.
			ApplicationManager.switchToApplicationID(app.getName());
		}
		catch (NoSuchApplicationException ignore)
		{
			System.out.println("Unable to switch to initial application");
		}	
	}
}
