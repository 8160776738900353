package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.TargetFontResourceManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.swt.SwtFontMetrics;
import com.ibm.ive.util.uri.URI;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Font resource manager specific for SWT.
 * The one complication here is that MLRF expects fonts to be
 * specified as face-style-point especially in <style> blocks.
 * SWT font specification is just face and treats style and
 * point size as different fields. So some code is devoted
 * to decoding the compositially specified font into its
 * 3 parts.
 * 
 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager
 * @see IFontMetrics
 * @see com.ibm.ive.pgl.swt.SwtFontMetrics
 */
public class SwtFontResourceManager extends TargetFontResourceManager {
	Display display;

	/**
	 * Static cache shared by all instances and filled once, from whichever Display asks first.
	 */
	static Vector AvailableFonts = null;

	/**
	 * Lazy loading list of avaialable fonts on current Display.
	 */
	public Vector getAvailableFonts() {
		if (AvailableFonts != null)
			return AvailableFonts;

		AvailableFonts = new Vector();
		// true requests scalable fonts.
		FontData[] allFontData = display.getFontList(null, true);
		for (int i = 0; i < allFontData.length; i++) {
			// The check uses the raw name while lower-case names are stored. Names differing only
			// in case can therefore still be added more than once.
			if (AvailableFonts.contains(allFontData[i].getName()))
				continue;

			AvailableFonts.addElement(allFontData[i].getName().toLowerCase());
		}
		return AvailableFonts;
	}

	/**
	 * Constructor for SwtFontResourceManager.
	 */
	public SwtFontResourceManager(Display d) {
		super();
		display = d;
	
		// The logical name is mapped through font.properties when possible. Otherwise the name
		// itself is passed through.
		String fontname = (String)SwtLogicalFont.get("SANSSERIF");
		if (fontname == null)
			fontname = "SANSSERIF";
		
		IFontMetrics font = new SwtFontMetrics(fontname,  SWT.NORMAL, 12);
	
		// The 12-point normal font is the initial default, the error font and the font stored
		// under "_DEFAULT".
		putFont("_DEFAULT", font);
		setDefaultFont(font);
		setErrorFont(font);
	}
	
	/**
	 * Constructor for SwtFontResourceManager.
	 */
	public SwtFontResourceManager(SystemManager system) {
		this.system = system;
		// The display is taken from the system's current font manager, which must be a
		// SwtFontResourceManager.
		display = ((SwtFontResourceManager)system.getFontResourceManager()).display;
	}
	
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#installFont(String, String, String, boolean, URI)
	 */
	public IFontMetrics  installFont(String id, String base, String src, boolean isDefault, URI source) {
		// The base argument is ignored.
		return installFont(id, src, isDefault, source);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#installFont(String, String, boolean, URI)
	 */
	public IFontMetrics installFont(String id, String src, boolean isDefault, URI source) {		

		// src must be face-style-size, e.g. "Arial-bold-12": face "Arial", style "bold", size 12.
		// An index of 0 means an empty face and is rejected.
		int index = src.indexOf('-');
		if (index <= 0) {
			// 10: bad font format
			ErrorHandlerManager.getDefault().fireErrorEvent(
				    new RuntimeErrorEvent(
					        this,
						    ErrorEvent.FDFontNameExpected,
						    source,
						    id , src));			return null;
		}
		
		String fontname = src.substring(0, index);
		int pos = index + 1;
		// Finds the second dash, which separates style from size.
		index = src.indexOf('-', pos);
		if (index <= 0) {
			// 12: bad font format, missing point size part
			ErrorHandlerManager.getDefault().fireErrorEvent(
				    new RuntimeErrorEvent(
					        this,
						    ErrorEvent.FDFontStyleExpected,
						    source,	
						    id , src));
			return null;
		}

		// An unknown face is only reported as error 2, not rejected; SWT substitutes a font.
		if (!getAvailableFonts().contains(fontname.toLowerCase())) {
			// 2: font unavailable
			ErrorHandlerManager.getDefault().fireErrorEvent(
				    new RuntimeErrorEvent(
					        this,
						    ErrorEvent.MissingFontRsc,
						    source,
						    fontname, src));
		}
		
		int fontStyle;
		String style = src.substring(pos, index);
		// Style is matched in lower case. A result of -1 means unknown.
		fontStyle = getFontStyle(style.toLowerCase());
		if (fontStyle == -1) {
			// 13: bad font style
			ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(
					        this,
						    ErrorEvent.FDFontStyleUnknown,
						    source,
						    id , src));
			return null;
		}
		pos = index + 1;
		
		int pointSize = 0;
		try {
			// Everything after the second dash must be an integer. "Arial-bold-12pt" fails with
			// error 14.
			pointSize = Integer.parseInt(src.substring(pos ));
		} catch (NumberFormatException e) {
			// 14: bad point size
			ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(
					        this,
						    ErrorEvent.FDPointSizeError,
						    source,						     
						    id , src));
			return null;
		}				
			
		IFontMetrics font = new SwtFontMetrics(fontname, fontStyle , pointSize);
		putFont(id , font);
		// Only fonts marked isDefault replace the default.
		if (isDefault)
			setDefaultFont(font);		
		return font;
	}
	
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractFontResourceManager#getNew(SystemManager)
	 */
	public AbstractFontResourceManager getNew(SystemManager system) {
		return  new SwtFontResourceManager(system);
	}

	/* 
	 * Simple init for standard HTML h1 through h6 fonts.
	 * Typically for much of the HTML world, this means old Times New Roman.
	 */
	public void installHtmlFonts() {
		String fontname = (String)SwtLogicalFont.get("SERIF");
		if (fontname == null)
			fontname = "SERIF";

		IFontMetrics font = new SwtFontMetrics(fontname, SWT.BOLD, 36);
		putFont("H1", font);			
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 24);	
		putFont("H2", font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 18);
		putFont("H3", font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 14);
		putFont("H4", font);
		// H4 at 14 points becomes the default text font.
		setDefaultFont(font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 12);
		putFont("H5", font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 10);
		putFont("H6", font);
	}

	/**
	 * Maps upper-case logical names such as "SANSSERIF" to physical face names for the current OS.
	 * Filled once in the static block below.
	 */
	static Hashtable SwtLogicalFont = new Hashtable();

	static {
		loadFontProperties();
	}
	
	static void loadFontProperties() {
		ResourceBundle rb = null;
		InputStream in;

		try {
			// The JRE's lib/font.properties is tried first, with the path separator chosen to
			// match the host.
			String fontPropertiesFile = System.getProperty("java.home");
			if (System.getProperty("file.separator").toString().equals("\\"))
				fontPropertiesFile = fontPropertiesFile + "\\lib\\font.properties" ;
			else
				fontPropertiesFile =  fontPropertiesFile + "/lib/font.properties";

			in = new BufferedInputStream( new FileInputStream(fontPropertiesFile));
			rb = new PropertyResourceBundle(in);
			in.close();
		} catch (IOException ex) {
			rb = null;
		}

		// If not found, load the font.properties from the classpath
		if (rb == null) {
			// Lazily caches the Class object that is used to load the bundled font.properties as a
			// fallback.
			Class c = fontResourceClass;
			if (c == null) {
				try {
					c = Class.forName("com.ibm.ive.mlrf.swt.SwtFontResourceManager");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				fontResourceClass = c;
				}

			in = c.getResourceAsStream("font.properties");
			if (in != null)
			try {
				// If the classpath resource is missing, in is null and the bundle stays unset, so
				// the method returns without mappings.
				rb = new PropertyResourceBundle(in);
				in.close();
			} catch (IOException ioexception) {
				;
			}
		}
		if ( rb == null)
			return;

		String osMatch = getOSName();
	
		 if (osMatch != null) {
			Enumeration e = rb.getKeys();
			while (e.hasMoreElements()) {
				String fullKey = (String)e.nextElement();
				// Keys have the form logical.OS, e.g. "serif.Windows" maps "SERIF" for Windows.
				// Only keys whose suffix matches the current OS, ignoring case, are used.
				int i = fullKey.lastIndexOf(".");
				if (i != -1) {
					String strNext = fullKey.substring(i + 1,  fullKey.length());
					if (strNext.equalsIgnoreCase(osMatch)) {	
						String logName =  fullKey.substring(0, i);
						String phyName =  (String)rb.getObject(fullKey);
						SwtLogicalFont.put(logName.toUpperCase(),phyName);
					}
				}
			}		
		}
	}
  
  static Class fontResourceClass;
  
  /*
   * This function uses the property os.name found within 
   * the Java system properties to simply provide 
   * the operating system name in the form required for lookups against
   * the font.properties property netry identifiers:
   *
   *            Linux  Windows MacOS QNX Unknown 
   */      
  static String getOSName() {
		// Matching is by prefix. Every other OS gives "Unknown", which matches only keys ending in
		// ".Unknown".
		String os =  System.getProperty("os.name");
		if (os.startsWith("QNX"))
			return "QNX";
		if (os.startsWith("Lin"))
			return "Linux";
		if (os.startsWith("Win"))
			return "Windows";
		if (os.startsWith("Mac OS"))
			return "MacOS";
	  return "Unknown";
 }
}
