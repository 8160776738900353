/*
 * Registers BMG font metrics under string ids. The no-argument constructor loads a bundled font
 * stored beside the BmgFontMetrics class. It registers that font as "_DEFAULT" and makes it both
 * the default and the error font. The three-string installFont resolves a font URI, then passes it
 * to the URI overload. That overload reads the font data, keeps its first font under the id and
 * may make it the default. Any resolution or load failure fires an error event and returns null.
 */
package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.TargetFontResourceManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.bmg.BmgFontMetrics;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implement font resource manager
 */
public class BmgFontResourceManager extends TargetFontResourceManager {

	/**
	 * BmgFontResourceManager constructor.
	 */
	public BmgFontResourceManager() {
		super();
		try {
			// The class serves only as the anchor for the resource lookup. If it cannot be found,
			// no default or error font is set.
			Class clazz = Class.forName("com.ibm.ive.pgl.bmg.BmgFontMetrics");
			BmgFontData[] fData =
				BmgFontManager.loadFont(clazz, "SansSerif_p_12_96dpi.efnt");
			// Only the first entry of the loaded font data is used.
			IFontMetrics font = new BmgFontMetrics(fData[0].getFont());
			putFont("_DEFAULT", font);
			setDefaultFont(font);
			setErrorFont(font);
		} catch (ClassNotFoundException e) {
		};

	}
	/**
	 * BmgFontResourceManager constructor comment.
	 * @param system com.ibm.ive.mlrf.SystemManager
	 */
	public BmgFontResourceManager(SystemManager system) {
		// The default font is installed before the system manager is assigned.
		this();
		this.system = system;
	}
	
	public void installHtmlFonts(){
		// Font definitions are read from a resource stored beside this class.
		installFonts(new URIonClass(getClass(),"font-definition.mlrf"));
	}	
	/**
	 * @see com.ibm.ive.mlrf.pgl.TargetFontResourceManager#installFont(String, String, String, boolean, URI)
	 */
	public IFontMetrics installFont(final String id, final String base,final String src, final boolean isDefault,URI source) {
		URI fontURI =null;
		// With both base and src, the font is found relative to the named class; otherwise src is
		// resolved against the defining document.
		if ((base!=null)&&(src!=null)){
			try {
				Class clazz = Class.forName(base); 
				fontURI = new URIonClass(clazz,src);
			} catch (ClassNotFoundException e1){
				ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,ErrorEvent.FDBaseClassMissing,source,id,base));
				return null;				
			}
		} else if (source!=null){
			fontURI = source.newWith(src);
		}
		// This case is reached when base is given without src and there is no source document. It
		// reports the same event, with a null base class.
		if (fontURI == null) {
			ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,ErrorEvent.FDBaseClassMissing,source,id,null));
			return null;				
		}
		return installFont(id, fontURI, isDefault, source);
	}	/**
	 * @see com.ibm.ive.mlrf.pgl.TargetFontResourceManager#installFont(String, URI, boolean, URI)
	 */
	public IFontMetrics installFont(String id, URI fontURI, boolean isDefault,URI source) {
		BmgFontData[] fData = null;
		try {
			InputStream is = fontURI.openStream();
			if (is != null) {
				fData = BmgFontManager.loadFont(is, fontURI.getRef());
				is.close();
			}
		} catch (IOException e) {;
		}
		// A null fData covers three cases: no stream, an IOException, or a loader that returns
		// null.
		if (fData == null) {
			ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,ErrorEvent.MissingFontRsc,source,fontURI.toString()));
			return null;
		} else {
			IFontMetrics font = new BmgFontMetrics(fData[0].getFont());
			putFont(id, font);
			// isDefault changes only the default font; the error font stays the one set by the
			// constructor.
			if (isDefault)
				setDefaultFont(font);
			return font;
		}
	}
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#getNew(SystemManager)
	 */
	public AbstractFontResourceManager getNew(SystemManager system) {
		return new BmgFontResourceManager(system);
	}
}
