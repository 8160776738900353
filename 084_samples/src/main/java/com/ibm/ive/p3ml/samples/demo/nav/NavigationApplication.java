/*
 * Cycles the background of the "MAPS" area through four bitmaps each time the "app:NextMap"
 * hyperlink arrives, passing all other links to the superclass; the index of the shown bitmap is
 * kept in currentMap.
 */
package com.ibm.ive.p3ml.samples.demo.nav;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.p3ml.apis.IAreaElement;
import com.ibm.ive.p3ml.samples.demo.AbstractStaticSubApplicationModel;
import com.ibm.ive.util.uri.URIonClass;

public class NavigationApplication extends AbstractStaticSubApplicationModel {
	
	/**
	 * Index into maps, kept within 0 to maps.length - 1 by nextMap.
	 */
	protected int currentMap;
	protected static String[] maps = {
		"bitmaps/MapArea_Nav.gif",
		"bitmaps/MapArea_Services.gif",
		"bitmaps/MapArea_Weather.gif",
		"bitmaps/MapArea_Geo.gif"
	};
			
	
	public NavigationApplication(SystemManager systemManager) {
		super(systemManager, new URIonClass(NavigationApplication.class, "p3ml/main.p3ml"));
		currentMap = 0;
	}

	public String getApplicationID() {
		return "navigation";
	}
	
	public void handleEvent(HyperlinkEvent e) {
		if (e.getRef().equals("app:NextMap")) {
			nextMap();
		} else {
			super.handleEvent(e);
		}
	}
	
	protected void nextMap() {
		currentMap++;
		// Wraps around: from index 3, the increment gives 4, which equals maps.length, so the
		// index goes back to 0.
		if (currentMap == maps.length)
			currentMap = 0;
		setMap(maps[currentMap]);
	}
	
	public void setMap(String filename) {
		IAreaElement area = (IAreaElement) rendering.getElement("MAPS");
		// The filename is resolved against the rendering's base URI.
		area.setBackground(rendering.getBase().newWith(filename), false);
		area.refresh();
	}	
	
	public static void installEFRMOn() {
	}
	public static void installGIFOn() {
	}
	
}
