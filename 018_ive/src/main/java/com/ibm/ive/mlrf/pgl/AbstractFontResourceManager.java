/*
 * Base for font managers that also act as resource loaders: it accepts any URI whose extension is
 * MLRF, compared without regard to case, and loads such a URI by installing the fonts it
 * describes.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

public abstract class AbstractFontResourceManager implements IFontResourceManager, IResourceLoader {
	public abstract AbstractFontResourceManager getNew(SystemManager system);

	public abstract IFontMetrics installFont(String url, String fontName, String type, boolean scalable, URI uri);

	public abstract void setSystemManager(SystemManager system);

	public boolean canLoad(URI uri) {
		String ext = uri.getExtension();
		// A URI with a null extension is rejected, the same as any other extension.
		if ((ext != null) && ext.equalsIgnoreCase("MLRF")) {
			return true;
		}
		return false;
	}

	public Object load(URI uri) {
		return installFonts(uri);
	}
}
