/*
 * Base class for games that sets up a 480 by 400, depth 1 system with bitmap fonts, masks and
 * palettes, then lets the subclass build its own state. initializeSystem must run before the game
 * loop: it initializes the description, calls init, registers the game with the ApplicationManager
 * and starts the system.
 */
package com.ibm.ive.egfx.games;

import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemDescription;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.Component;
import com.ibm.ive.egfx.Display;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

public abstract class GraphicsGame extends DefaultApplication implements Component {
	
	protected void initializeSystem()
	{
		
		SystemDescription systemDesc = new SystemDescription(480, 400, 1);
		systemDesc.setDefaultFontStyle(0);
		systemDesc.setDefaultFontSize(24);
		systemDesc.setDefaultFontName("Sans");
		systemDesc.setFontsBundle(new EGBitmapFontsBundle());
		systemDesc.setMasksBundle(new EGMasksBundle());
		systemDesc.setPalettesBundle(new EGPalettes());
		systemDesc.initializeSystem();

		// Runs after system setup so that init can use the display and masks.
		init();

		ApplicationManager.addApplication(this);
		SystemLauncher system = new SystemLauncher(systemDesc);
		system.startSystem();
	}
	
	abstract void init();

	public void release()
	{
		// Releasing a game shuts it down; DegasBlocks extends shutDown to stop its loop before the
		// display is cleared.
		shutDown();
	}
    
	public void startUp() {
	}
	
    public void shutDown() {
		Display.setDefaultDisplay(null);
    }
}
