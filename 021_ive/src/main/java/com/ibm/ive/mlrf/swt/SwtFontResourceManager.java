package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.TargetFontResourceManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.swt.SwtFontMetrics;
import com.ibm.ive.util.uri.URI;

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
 * The SwtFontResourceManager is a repository for SWT fonts. Logical font
 *   names are mapped to physical ones through a font.properties file.
 */
public class SwtFontResourceManager extends TargetFontResourceManager {
	/**
	 * Lower-cased font family names, filled once on first use and shared by every manager; the
	 * lazy fill is not synchronized.
	 */
	static Vector AvailableFonts = null;
	
	public static Vector getAvailableFonts(){
		if (AvailableFonts != null)return AvailableFonts; 
		AvailableFonts = new Vector();
		Display display = Display.getDefault(); 
		// Passing a null face name with scalable set to true lists scalable fonts of every face.
		FontData[] allFontData = display.getFontList(null , true);

		for(int i=0; i < allFontData.length; i++)
		     if(!AvailableFonts.contains( allFontData[i].getName().toLowerCase()))
		     	AvailableFonts.addElement( allFontData[i].getName().toLowerCase() );

		return AvailableFonts;
	}
	/**
	 * Create a new FontResourceManager for the system manager
	 */
	public SwtFontResourceManager() {
		// We put a default font at installation
		String fontname = (String) SwtLogicalFont.get("SANSSERIF");
		if (fontname == null)
			fontname = "SANSSERIF";
		IFontMetrics font = new SwtFontMetrics(fontname, SWT.NORMAL, 12);
		putFont("_DEFAULT", font);
		setDefaultFont(font);
		setErrorFont(font);
	}

	/**
	 * Create a new FontresourceManager for the system manager
	 *
	 * @param system The manager
	 */
	public SwtFontResourceManager(SystemManager system) {
		this.system = system;
	}

	/**
	 * Install a font
	 *
	 * @param name The name of the font.  It must be installed before
	 *      either being installed as default or being requested
	 * @param base Not used
	 *  
	 * @param font The font string
	 * @param isDefault true if this is to be the default font 
	 * The font request is in the form
	 *   family-style-size
	 *   The size specifies the size of the font in points
	 */
	public IFontMetrics installFont(String name, String base, String font, boolean isDefault, URI source) {
		return installFont(name, font, isDefault, source);
	}

	/**
	 * Install a font
	 *
	 * @param name The name of the font.  It must be installed before
	 *      either being installed as default or being requested
	 * @param font The font string
	 * @param isDefault true if this is to be the default font
	 */
	public IFontMetrics installFont(String name, String font, boolean isDefault, URI source) {
		int fontStart, styleStart, styleEnd;
		String fontName, styleString;
		int style, size;
		// Find font family
		int minusPos = font.indexOf('-');
		// A dash at position 0 means the family is empty, so this is rejected just as a missing
		// dash is.
		if (minusPos <= 0) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 10, source, name, font));
			return null;
		} else
			fontName = font.substring(0, minusPos);
		// Find style
		styleStart = minusPos + 1;
		styleEnd = minusPos = font.indexOf('-', styleStart);
		// A second dash must exist; a missing one gives indexOf -1, which is caught here.
		if (minusPos <= 0) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 12, source,
					name, font));
			return null;
		} else if (!getAvailableFonts().contains(fontName.toLowerCase())) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 2, source, fontName, font));
		} 
		styleString = font.substring(styleStart, styleEnd);
		// getFontStyle returns -1 for an unrecognised style name.
		style = getFontStyle(styleString.toLowerCase());
		if (style == -1) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 13, source, name, font));
			return null;
		}
		// Get size
		fontStart = minusPos+1;
		size = 0;

		try {
			// Everything after the second dash must parse as an integer, so "Arial-bold-12pt" is
			// rejected.
			size =Integer.parseInt(font.substring(fontStart));
		} catch (NumberFormatException e) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(this, 14, source, name, font));
			return null;
		}
		// Everything loaded correctly, heap up the font
		IFontMetrics mlFont = new SwtFontMetrics(fontName, style, size);
		// A font already installed under the same name is replaced.
		putFont(name, mlFont);

		if (isDefault)
			setDefaultFont(mlFont);
		return mlFont;
	}

	/**
	 * Get a new subclass of this
	 */
	public AbstractFontResourceManager getNew(SystemManager system) {
		return new SwtFontResourceManager(system);
	}
	
	public void installHtmlFonts() {
		String fontname = (String) SwtLogicalFont.get("SERIF");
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
		// H4 at 14 points becomes the default font, replacing any default set earlier.
		setDefaultFont(font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 12);
		putFont("H5", font);
		
		font = new SwtFontMetrics(fontname, SWT.BOLD, 10);
		putFont("H6", font);
}

	static Hashtable SwtLogicalFont =  new Hashtable();
	static{
		// Runs when the class loads, so the logical font map is ready before the first constructor
		// call.
		loadFontProperties();
	}
 
	static void loadFontProperties(){
		ResourceBundle rb = null;
		// 1. Try home/lib directory first
		try{
			String fontPropertiesFile = System.getProperty("java.home");
			// The separator is checked so that the path matches the platform, for example
			// JAVA_HOME\lib\font.properties on Windows.
			if(System.getProperty("file.separator").toString().equals("\\"))
				fontPropertiesFile +="\\lib\\font.properties";
			else
				fontPropertiesFile +="/lib/font.properties";
			InputStream in = new FileInputStream(fontPropertiesFile);
			rb = new PropertyResourceBundle(in);
			in.close();
		}catch( IOException e1 ) { rb = null; }
		// 2. If rb is null, default is the property file in the package.
		if( rb == null )  {// default font properties
 			Class cls = managerClass; 
			if (cls == null) {
				try {
					cls = Class.forName("com.ibm.ive.mlrf.swt.SwtFontResourceManager");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				managerClass = cls;
			}
 			// If the packaged resource is missing, in is null and the constructor throws before
 			// any exception handler is reached.
 			InputStream in = cls.getResourceAsStream("font.properties");
			try{
				rb = new PropertyResourceBundle(in);
				in.close();
			}catch( IOException e2 ) {} 
		} 	 
		// To check if properties file is loaded nicely.
		if( rb == null ) return; 
		
		// if it is, get the font settings according to my OS. 
		String osMatch = getOSName();
		if ( osMatch != null ) {	
			// Get all the keys from the resource bundle. 
			for( Enumeration e = rb.getKeys() ; e.hasMoreElements() ; ) {
				String fullKey = (String)e.nextElement();
				 
				// Keys have the form logical.os; the part after the last dot picks the OS, for
				// example "serif.Linux" maps SERIF on Linux.
				int i = fullKey.lastIndexOf(".");
				if( i != -1 ) {
					// get the substring behind the dot.
					String strNext = fullKey.substring( i+1 , fullKey.length() );
								 
					// and if it is matching the current OS.
					if( strNext.equalsIgnoreCase( osMatch ) ) {
						// yep, get the logical name and the
						// physical name.
						String logName = fullKey.substring(0,i); 
						String phyName = (String)rb.getObject(fullKey);
			

						// Logical names are stored in upper case, matching the lookups of
						// "SANSSERIF" and "SERIF".
						SwtLogicalFont.put( logName.toUpperCase() , phyName );
					}
				}
			}
			return;
		}
	}
	static Class managerClass;
	/**
	 * Only the four prefixes are recognised; any other OS gives "Unknown", which matches only keys
	 * that themselves end in "Unknown".
	 */
	static String getOSName() {
		String os = System.getProperty("os.name");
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
