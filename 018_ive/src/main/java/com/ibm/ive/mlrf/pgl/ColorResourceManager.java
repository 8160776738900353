package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.IColorResourceManager;
import com.ibm.ive.pgl.Color;

import java.util.Hashtable;

/**
 * Manages named colors and the default foreground and background colors.
 */
public class ColorResourceManager implements IColorResourceManager {
	
	/**
	 * Keys are the names upper-cased for all forms; lookups upper-case the name.
	 */
	private Hashtable colorNames;
	private Color defaultBG;
	private Color defaultFG;

	public ColorResourceManager() {
		super();
		colorNames = new Hashtable();
		installDefaultColors();
	}
	
	public void addNamedColor( String colorName, int r, int g, int b ){
		colorNames.put(colorName.toUpperCase(), new Color(r, g, b));
	}

	public void addNamedColor( String colorName, Color rgbColor ){
		colorNames.put(colorName.toUpperCase(), rgbColor);
	}

	/**
	 * This form also upper-cases the name. An invalid rgb string stores null, which Hashtable
	 * rejects with NullPointerException.
	 */
	public void addNamedColor( String colorName, String rgbColor ){
		colorNames.put(colorName.toUpperCase(), getRGBColor(rgbColor));
	}

	/**
	 * The name is upper-cased, as the add forms store it.
	 */
	public void removeNamedColor( String colorName ){
		colorNames.remove( colorName.toUpperCase() );
	}

	public Color getColor(String colorId){
		return getColor(colorId, null);
	}

	/**
 	 * Get a color object
	 * @param colorId The color ID
	 * @param defaultColor A default color
	 * @return The color for this colorId, otherwise, the defaultColor.
	 */
	public Color getColor(String colorId, Color defaultColor){
		Color color = null;
	
		// Null or empty ids give defaultColor. A '#' prefix is parsed as hex, anything else is
		// looked up by name.
		if ( colorId != null && colorId.length() != 0){
			if ( colorId.charAt( 0 ) == '#' ){
				color = getRGBColor(colorId);
			}
			else {
				color = getColorNamed(colorId);
			}
		}
		return (color != null)? color : defaultColor;
	}
 
 	/**
 	 * Retrieve a color given its name
 	 */
	public Color getColorNamed(String colorName){
		Color color = null;
			
		// Throws NullPointerException on a null name. Names are stored upper-cased, so the lookup
		// ignores case.
		colorName = colorName.toUpperCase();	
				
		color = (Color)colorNames.get(colorName);

		return color;
	}

	public Color getDefaultBG(){
		return defaultBG;
	}

	public Color getDefaultFG(){
		return defaultFG;
	}
		
	/**
	 * Parses a color of the form #RRGGBB; returns null if it is not valid.
	 */
	public Color getRGBColor(String rgb){
		Color rgbColor = null;
			
		// Only 7 characters are accepted; for example "#FF8000" gives 0xFF8000, while "#F80" gives
		// null.
		if ( rgb != null && rgb.length() == 7 ){
			try {
				// Integer.parseInt accepts a sign, so "#-12345" parses to a negative value instead
				// of failing.
				rgbColor = new Color( Integer.parseInt(rgb.substring(1), 16) );
			}
			catch (NumberFormatException e){
				rgbColor = null;
			}
		}
		return rgbColor;
	}

	public void setDefaultBG(Color bg){
		defaultBG =	bg;		
	}

	public void setDefaultFG(Color fg){
		defaultFG = fg;
	}

	public void installHtmlColors() {
		addNamedColor("BLACK", 0, 0, 0 );
		addNamedColor("WHITE", 255, 255, 255 );
		addNamedColor("RED", 255, 0, 0 );
		addNamedColor("YELLOW", 255, 255, 0 );
		addNamedColor("LIME", 0, 255, 0 );
		addNamedColor("AQUA", 0, 255, 255 ); 
		addNamedColor("BLUE", 0, 0, 255 );
		addNamedColor("FUSCHSIA", 255, 0, 255 ); 
		addNamedColor("FUCHSIA", 255, 0, 255 ); 
		addNamedColor("GRAY", 128, 128, 128 );
		addNamedColor("MAROON", 128, 0, 0 );
		addNamedColor("OLIVE", 128, 128, 0 );
		addNamedColor("GREEN", 0, 128, 0 );
		addNamedColor("TEAL", 0, 128, 128 );
		addNamedColor("NAVY", 0, 0, 128 );
		addNamedColor("PURPLE", 128, 0, 128 ); 
		addNamedColor("SILVER", 192, 192, 192); 
	}

	/**
	 * Uninstalls HTML common Colors.
	 */
	public void uninstallHtmlColors() {
		removeNamedColor("BLACK" ); 
		removeNamedColor("WHITE" );
		removeNamedColor("RED"  );
		removeNamedColor("YELLOW" );
		removeNamedColor("LIME");
		removeNamedColor("AQUA" ); 
		removeNamedColor("BLUE" );
		removeNamedColor("FUSCHSIA" ); 
		removeNamedColor("FUCHSIA" ); 
		removeNamedColor("GRAY" );
		removeNamedColor("MAROON" );
		removeNamedColor("OLIVE" );
		removeNamedColor("GREEN" );
		removeNamedColor("TEAL" );
		removeNamedColor("NAVY" );
		removeNamedColor("PURPLE" );
		removeNamedColor("SILVER" ); 
	}


	// Default foreground/background and the link-state colors
	public void installDefaultColors(){
		setDefaultBG(Color.white); 
		setDefaultFG(Color.black); 

		addNamedColor("_VISITED", Color.red );
		addNamedColor("_UNVISITED", Color.blue );
		addNamedColor("_FOCUS", Color.red );
		addNamedColor("NONE", Color.NoColor );
	}


}
