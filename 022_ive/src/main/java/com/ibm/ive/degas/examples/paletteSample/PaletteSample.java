package com.ibm.ive.degas.examples.paletteSample;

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
 * This sample shows how to bring up a Degas system.
 * 
 *  This sample shows how to bring up a Degas system.  Degas systems
 *  consist of at least one View and an Application that attaches to that view.
 *  places the application into the Application Manager, and starts
 *  the system running.  
 */
public class PaletteSample
{
  
  /**
   * The entry point.
   **/
  public static void main (String[] args) {
    PaletteSample paletteSample = new PaletteSample();
    
	// The system is described and initialized before the launcher is built from it, so fonts,
	// masks and palettes exist when views are created.
	SystemDescription systemDesc = new SystemDescription(320, 400, 8);
	systemDesc.setDefaultFontStyle(0);
	systemDesc.setDefaultFontSize(12);
	systemDesc.setDefaultFontName("Sans");
	systemDesc.setFontsBundle(new EGBitmapFontsBundle());
	systemDesc.setMasksBundle(new EGMasksBundle());
	systemDesc.setPalettesBundle(new EGPalettes());
    systemDesc.initializeSystem();
	SystemLauncher system = new SystemLauncher(systemDesc);
    
    // The screen application and its view must be registered before any application is added or
    // switched to.
    DefaultScreenApplication screen = new DefaultScreenApplication();
    screen.createView();
    ApplicationManager.setScreenApplication(screen);
    PaletteSampleApp pSampleApp = new PaletteSampleApp();
    ApplicationManager.addApplication(pSampleApp);
     
    // Switching happens only after startSystem, so the application manager is running when the
    // switch is requested.
    system.startSystem();
    
    try {
    	ApplicationManager.switchToApplicationID(pSampleApp.getName());
    }
    catch (NoSuchApplicationException exc) {
    	// A failed switch is only reported; the system keeps running without an active sample.
    	System.out.println("Unable to switch to initial application");
    }
  }
}
