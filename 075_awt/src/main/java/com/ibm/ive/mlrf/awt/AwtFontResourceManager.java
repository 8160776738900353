package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.TargetFontResourceManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.awt.AwtFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * An AWT version of the Font Resource Manager. The default fonts
 * depend on the AWT capabilities.
 */
public class AwtFontResourceManager extends TargetFontResourceManager {
	private static String[] FontList = null;
/**
 * Constructor for AwtFontResourceManager.
 */
public AwtFontResourceManager() {
	super();
	IFontMetrics result;
	// Every manager built this way starts with a 12-point plain SansSerif font used as the
	// default, the error font and the "_DEFAULT" entry.
	result = new AwtFontMetrics("SansSerif",Font.PLAIN,12); //$NON-NLS-1$
	putFont("_DEFAULT", result); //$NON-NLS-1$
	setDefaultFont(result);
	setErrorFont(result);
}
/**
 * Constructor for AwtFontResourceManager used to create new
 * version of itself upon request to its AbstractFontResourceManager ancestor
 * (getNew() method).
 */
public AwtFontResourceManager(SystemManager system) {
	super();
	this.system = system;
}
/**
 * Return true if the font name is known
 */
protected static boolean  knownFont(String fontname) {
	String[] known = getFontList();
	for (int i=0,l=known.length;i<l;i++) {
		if (fontname.equalsIgnoreCase(known[i])) return true;
	}
	return false;
}
/**
 * Return the list of font names available from the environment
 */
protected  static String[] getFontList() {
	// The family list is fetched once and cached for all instances; it is not refreshed if fonts
	// change later.
	if (FontList != null) return FontList;
	
	FontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	return FontList;
}
/**
 * Create a new font based on the information contained in the font string id
 * as well as the additional base type.
 * The base type is IGNORED.
 */
public IFontMetrics installFont(String id, String base, String definition, boolean isDefaultFont, URI source) {
	return installFont(id,definition,isDefaultFont,source);
}
/**
 * Create a new font based on the information contained in the font string id.
 * For example: "AppleTimes-Bold-12"
 * Perform validation against the host system. Fire an error event
 * if the specified font seem invalid.
 */
public IFontMetrics installFont(String id, String definition, boolean isDefaultFont, URI source) {
	// extract the base at the first -, what follows MUST be a style
	// and what follows MUST be an integer.
	
	int dash = definition.indexOf('-');
	// A dash at index 0 or none at all means there is no font name, e.g. "-Bold-12" or "Times", so
	// error 10 is fired and no font is made.
	if (dash<=0) { ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,10,source,id,definition)); return null; }
	String name   = definition.substring(0,dash);
	
	// An unknown family only fires error 11; installation still goes on with that name.
	if (!knownFont(name)) ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,11,source,name,definition));

	int pos=dash+1;
	dash = definition.indexOf('-',pos);
	// A missing second dash means there is no separate size part, e.g. "Times-Bold", giving error
	// 12.
	if (dash<=0) { ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,12,source,id,definition)); return null; }
	String style = definition.substring(pos,dash);
	// Styles are matched in lower case, so "Bold" and "bold" are equal.
	style = style.toLowerCase();
	int s = getFontStyle(style);
	if (s==-1) { ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,13,source,id,definition)); return null; }
	
	int    pointSize = 0;
	pos = dash+1;

	try {
		// Everything after the second dash must be an integer; "Times-Bold-12pt" fails here with
		// error 14.
		pointSize = Integer.parseInt(definition.substring(pos));
	} catch (NumberFormatException e) {
		ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this,14,source,id,definition));
		return null;
	}
	
	IFontMetrics result = new AwtFontMetrics(name,s,pointSize);
	// The font is registered under id, not under its definition, so a later install with the same
	// id goes through putFont again.
	putFont(id,result);
	if (isDefaultFont) setDefaultFont(result);
	return result;
}
/**
 * Creates a new version of itself (the Manager) upon request
 * to its AbstractFontResourceManager ancestor (getNew() method).
 */
public AbstractFontResourceManager getNew(SystemManager system) {
	return new AwtFontResourceManager(system);
}
/**
 * Installs MLRF fonts from the HTML format.
 */
public void installHtmlFonts(){
	installFonts(new URIonClass(this.getClass(),"font-definition.mlrf")); //$NON-NLS-1$
}
}
