package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.awt.AwtFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.awt.Font;
import java.awt.Toolkit;

public class AwtFontResourceManager extends AbstractFontResourceManager {

	/**
	 * list of available fonts
	 */
	private static String[] FontList = null;

	/**
	 * Constructor for AwtFontResourceManager.
	 */
	public AwtFontResourceManager() {
		super();
		IFontMetrics font = new AwtFontMetrics("SansSerif",Font.PLAIN,12);
		putFont("_DEFAULT",font); //$NON-NLS-1$
		setDefaultFont(font);
		setErrorFont(font);
	}

	/**
	 * This constructor registers no default or error font, unlike the no-argument constructor.
	 */
	public AwtFontResourceManager(SystemManager system){
		this.system = system;
	}

	
	/**
	 * Answers whether the font name is known on the current platform.
	 * @param fontname java.lang.String
	 */
	protected static boolean knownFont(String fontname) {
		String[] fontnames = getFontList();
		int len = fontnames.length;
		for (int i=0; i<len; i++)
			if (fontname.equalsIgnoreCase(fontnames[i]))
				return true;
		return false;
	}

	/**
	 * Returns the fontnames for known fonts on the current
	 * platform
	 */
	protected static String[] getFontList() {
		// The platform font list is cached in a static field and read once for all instances.
		if (FontList!=null) 
			return FontList;
		FontList = Toolkit.getDefaultToolkit().getFontList();
		return FontList;
	}

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#installFont(String, String, String, boolean, URI)
	 */
	public IFontMetrics installFont(String id, String base, String src, boolean isDefault, URI source) {
		return installFont(id,src,isDefault,source);
	}

	/**
	 * Installs a font described as name-style-size.
	 */
	public IFontMetrics installFont(String id, String src, boolean isDefault, URI source) {


		IFontMetrics font;

		int pointSize = 0;
		int pos = 0;

		int index = src.indexOf('-');
		// An index of 0 means the name is empty, so a source such as "-bold-12" is rejected with
		// error 10.
		if ( index <= 0 ) {
			getErrorHandlerManager().fireErrorEvent( new RuntimeErrorEvent( this, 10, source, id, src ));
			return null;
		}
		String fontname = src.substring( 0, index );
	

		// Check if the user provided the correct font name
		if ( !knownFont( fontname ) )
			getErrorHandlerManager().fireErrorEvent( new RuntimeErrorEvent( this, 11, source, id, src));
	
		// add one to skip the '-'
		pos = index + 1;

		index = src.indexOf('-', pos);
		// Because pos is at least 2 here, index is never 0, so only a missing second '-' triggers
		// error 12.
		if ( index <= 0 ) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent( this, 12, source, id, src) );
			return null;
		}
		String style = src.substring( pos, index );

		int fontStyle = getFontStyle( style.toLowerCase() );
		if (fontStyle == -1) {
			getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent( this, 13, source, id, src ));
			return null;
		}

		pos = index + 1;
		
		try {
			// The size must be the whole remaining text; a non-numeric size such as "Serif-bold-x"
			// fails with error 14.
			pointSize = Integer.parseInt( src.substring(pos) );
		} catch ( NumberFormatException e ) {
			getErrorHandlerManager().fireErrorEvent( new RuntimeErrorEvent( this, 14, source, id, src));
			return null;
		}

		font = new AwtFontMetrics(fontname, fontStyle, pointSize);
		// Installing under an existing id replaces the earlier font for that id.
		putFont(id,font);
		if (isDefault)
			setDefaultFont(font);
		return font;

	}

	/**
	 * Installs the font definitions of font-definition.mlrf.
	 * @param systemManager the target systemManager for storing font definitions
	 */
	public void installHtmlFonts(SystemManager systemManager) {
		systemManager.installResourcesFrom(new URIonClass(getClass(),"font-definition.mlrf"), null);//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.IFontResourceManager#getNew(com.ibm.ive.mlrf.SystemManager)
	 */
	public IFontResourceManager getNew(SystemManager system) {
		return new AwtFontResourceManager(system);
	}

}
