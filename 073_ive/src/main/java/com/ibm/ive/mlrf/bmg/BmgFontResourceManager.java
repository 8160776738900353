/*
 * Keeps Bmg font metrics under string ids: the constructor loads a bundled default font that also
 * serves as the default and error font. installFont finds a font either as a resource next to a
 * named class or relative to the requesting document's URI, then loads it and registers it.
 * installHtmlFonts passes a bundled font definition file to the system manager.
 */
package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.bmg.BmgFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;

/**
 * Font manager.
 */
public class BmgFontResourceManager extends AbstractFontResourceManager {
	
	/*
	 * Constructor for BmgFontResourceManager.
	 */
	public BmgFontResourceManager() {
		super();
		try {
			// The class only anchors the lookup of the bundled font file; if it cannot be found,
			// no default font is installed.
			Class clazz = Class.forName("com.ibm.ive.pgl.bmg.BmgFontMetrics");
			BmgFontData [] fData = BmgFontManager.loadFont(clazz, "SansSerif_p_12_96dpi.efnt");
			IFontMetrics font = new BmgFontMetrics(fData[0].getFont());
			putFont("_DEFAULT", font);
			setDefaultFont(font);
			setErrorFont(font);
		} catch (java.lang.ClassNotFoundException e) {
		}
	}
		
	public BmgFontResourceManager(SystemManager system) {
		this();
		// The field is inherited, and this() has already installed the default font before it is
		// set.
		this.system = system;
	}

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#installFont(String, String, String, boolean, URI)
	 */
	public IFontMetrics installFont(String id, String base, String src, boolean isDefault, URI source) {
		URI fontURI = null;
		// When base and src are both given, src is a resource of class base; otherwise src is
		// resolved against source, and with neither, error 15 is fired.
		if (base != null && src != null) {
			try {
				Class  clazz = Class.forName(base);
				fontURI = new URIonClass(clazz, src);
			} catch (ClassNotFoundException e) {
				getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 15, source, id, base));
				return null;
			}
		} else if (source != null) {
			fontURI = source.newWith(src);
		}
		if (fontURI == null) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 15, source, id, null));
			return null;
		}
		return installFont(id, fontURI, isDefault, source);
	}
	
	/**
	 * @see IFontResourceManager#installFont.
	 */
	public IFontMetrics installFont(String id, URI fontURI, boolean isDefault, URI source) {
		BmgFontData[] fData = null;
		try {
			InputStream is = fontURI.openStream();
			if (is != null) {
				fData = BmgFontManager.loadFont(is, fontURI.getRef());
				is.close();
			}
		} catch(IOException e) {}
		// A null fData covers both a stream that could not be opened and an IOException while
		// reading.
		if (fData == null) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 2, source, fontURI.toString()));
			return null;
		} else {
			// Only the first entry of the loaded font data is used, and it replaces any font
			// already stored under id.
			IFontMetrics font = new BmgFontMetrics(fData[0].getFont());		
			putFont(id, font);					
			if (isDefault)
				setDefaultFont(font);	
			return font;
		}
	}


	public void installHtmlFonts(SystemManager system) {
		system.installResourcesFrom(new URIonClass(getClass(), "font-definition.mlrf"), null);
	}

	public IFontResourceManager getNew(SystemManager system) {
		return new BmgFontResourceManager(system);
	}
}
