package com.ibm.ive.microview.examples.blackjack;

import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

/**
 * 
 * Initialize the user interface and start up the Black Jack 
 * application.
 *
 */
public class BlackJack {

	/**
	 * Passed to the system description as the default text size.
	 */
	private static final int DEFAULTFONTSIZE = 16;
	
	/**
	 * Entrypoint for the application.
	 */
	public static void main(String[] args) {

		/* Construct a System Description for enabling Degas */
		SystemDescription systemDescription =
			new SystemDescription(
				625,
				430,
				8);
		
		/* specify default appearance of text */
		systemDescription.setDefaultFontStyle(0);
		// Text defaults are set before initializeSystem so they take effect.
		systemDescription.setDefaultFontSize(DEFAULTFONTSIZE);
		systemDescription.setDefaultFontName("Courier");
		
		/* set the default fonts, palettes, and masks for the system */
		systemDescription.setFontsBundle(new EGBitmapFontsBundle());
		systemDescription.setMasksBundle(new EGMasksBundle());
		systemDescription.setPalettesBundle(new EGPalettes());

		/* Initialize the system.  This must be done before launching the system */
		systemDescription.initializeSystem();

		/* Create a SystemLauncher for launching the system */
		SystemLauncher systemLauncher = new SystemLauncher(systemDescription);

		/* Create a DefaultScreenApplication for managing the screen */
		DefaultScreenApplication screenApplication = new DefaultScreenApplication();
		
		// give the screen the card and button bitmaps, then build its view
		screenApplication.setBitmapResourceBundle(new BlackJackBitmap());
		// The bitmap bundle must be set before createView builds the screen.
		screenApplication.createView();
		
		/* Register the DefaultScreenApplication with the ApplicationManager */
		ApplicationManager.setScreenApplication(screenApplication);

		/* Create the application */
		BlackJackApp app = new BlackJackApp();


		/* Add the applications to the ApplicationManager */
		ApplicationManager.addApplication(app);
		
		/* Start the system (launch all threads) */
		systemLauncher.startSystem();
		
		/* activate the first application */
		try {
			// Switching needs the application registered and the system started first, so this
			// step comes last.
			ApplicationManager.switchToApplicationID(app.getName());
		} catch (NoSuchApplicationException e) {
			System.out.println("Unable to switch to initial application");
		}
	}

}
