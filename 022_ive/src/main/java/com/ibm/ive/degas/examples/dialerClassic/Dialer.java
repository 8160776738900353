/*
 * Starts the dialer. It describes a 320 by 480 system with default font and resource bundles and
 * initializes it. It then registers a screen application that owns the keypad bitmaps, adds one
 * DialerApp, starts the system and switches to that app by name.
 */
package com.ibm.ive.degas.examples.dialerClassic;

import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

public class Dialer {

	public static void main(String args[]) {
		new Dialer();

		SystemDescription sysDesc = new SystemDescription(320, 480, 8);
		sysDesc.setDefaultFontStyle(0);
		sysDesc.setDefaultFontSize(24);
		sysDesc.setDefaultFontName("Sans");
		sysDesc.setFontsBundle(new EGBitmapFontsBundle());
		sysDesc.setMasksBundle(new EGMasksBundle());
		sysDesc.setPalettesBundle(new EGPalettes());
		// The description must be initialized before the launcher is built from it.
		sysDesc.initializeSystem();
		SystemLauncher sysLaunch = new SystemLauncher(sysDesc);

		DefaultScreenApplication scrApp = new DefaultScreenApplication();
		// DialerApp.getBitmap reads every image through this screen application, so the bundle
		// must be set before the screen application is registered and before DialerApp builds its
		// view.
		scrApp.setBitmapResourceBundle(new KeypadBitmaps());
		scrApp.createView();

		ApplicationManager.setScreenApplication(scrApp);

		DialerApp app = new DialerApp();
		ApplicationManager.addApplication(app);

		sysLaunch.startSystem();

		try {
			// The lookup uses the name the app reports. If it fails, only a message is printed and
			// main returns.
			ApplicationManager.switchToApplicationID(app.getName()); 
		} catch (NoSuchApplicationException nsae) {
			System.out.println("Unable to switch to initial application");
		}
	}
}
