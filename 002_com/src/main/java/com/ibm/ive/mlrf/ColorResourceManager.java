package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.Color;

import java.util.Hashtable;

/**
 * Used to provide a global repository for colors.  In practice
 * this is maintained at the <code>SystemManager</code> level.
 * This manager is deicdated to help resolving color names
 * or RGB value written in HTML.
 */
public class ColorResourceManager {

    // maps color name to RGB color
    private Hashtable colorNames;

	private Color defaultBG;
	private Color defaultFG;
    
    public ColorResourceManager() {
        colorNames = new Hashtable();
        installDefaultColors();
    }

    /**
      * Add a named color to the manager.
      */
	public void addNamedColor(String name, int red, int green, int blue) {
		// Names added by this overload and the Color overload are stored as given, not
		// upper-cased, while getColorNamed upper-cases its argument, so only upper-case names
		// stored here can be found by lookup.
		colorNames.put(name, new Color(red, green, blue));
	}

    /**
      * Add a named color to the manager.
      */
	public void addNamedColor(String name, Color rgbValue) {
		colorNames.put(name, rgbValue);
	}

    /**
        * Given a color name as a string and its RGB 24 bit color value as a string
        * add this information to the color manager mapping.
        */
    public void addNamedColor(String name, String rgbValue) {
        // The name is upper-cased here, so lookup by getColorNamed is case-insensitive. If
        // rgbValue is not a valid "#rrggbb" string the name is stored with a null value, which the
        // Hashtable rejects.
        colorNames.put(name.toUpperCase(), getRGBColor(rgbValue));
    }

    /**
      * Remove a named color from the manager.
      */
	public void removeNamedColor(String name) {
		colorNames.remove(name);
	}

    /**
      * Returns the diplay color for the given color id which may
      * be a color name or an RGB value.  
      */
	public Color getColor(String colorID) {
		return getColor(colorID, null);
	}

    /**
      * Returns the diplay color for the given color id which may
      * be a color name or an RGB value. if it cannot be found
      * the specified default color is returned   
      */
	public Color getColor(String colorID, Color defaultColor) {
		Color result;
		
		// Null and empty ids count as "not found" and yield the default instead of failing on
		// charAt(0).
		if(colorID == null || colorID.length() == 0) {
			result = null;
		}else {
			// A leading '#' marks an RGB literal; anything else is treated as a color name.
			if(colorID.charAt(0) == '#') {
				result = getRGBColor(colorID);
			}else {
				result = getColorNamed(colorID);
			}
		}
		return result == null?defaultColor:result;
	}

    /**
      * Given a color name returns the color value or null if not
      * found.
      */
    public Color getColorNamed(String colorName) {
        // Throws on a null name; getColor guards against that before calling.
        return (Color) colorNames.get(colorName.toUpperCase());
    }

	public Color getDefaultBG() {
		return defaultBG;
	}

	public Color getDefaultFG() {
		return defaultFG;
	}

    /**
        * Given a 24 bit RGB color value as a string in the following format
        * #rrggbb where r,g,b are sequences of 8 bits defining the color return
        * the corresponding display color.  Return <code>null</code> if the given
        * string does not represent a color value.
        */
    public Color getRGBColor(String rgbColor) {
    	Color result = null;    
    	
    	// Only the exact form "#rrggbb" is accepted. The first character is skipped without being
    	// checked, so "#ff0000" gives 0xFF0000 (red), while "#fff" or "ff0000" give null.
    	if(rgbColor != null && rgbColor.length()== 7) {
			try {
				// Unparsable hex digits are swallowed, so the method returns null and does not
				// throw.
				result = new Color(Integer.parseInt(rgbColor.substring(1), 16));
			} catch (NumberFormatException e) {
			}
    	}
    	
   		return result;
	}

	public void setDefaultBG(Color color) {
		defaultBG = color;
	}

	public void setDefaultFG(Color color) {
		defaultFG = color;
	}

	/**
	 * The HTML names are stored upper-case, so getColorNamed matches them in any case.
	 */
	public void installHtmlColors() {

		// see HTML4 specification

		addNamedColor("BLACK",		0,	0,    0);
		addNamedColor("WHITE", 		255,255,255);
		addNamedColor("RED", 		255,0,  0);
		addNamedColor("YELLOW", 	255,255,0);
		addNamedColor("LIME", 		0,  255,0);
		addNamedColor("AQUA", 		0,  255,255);
		addNamedColor("BLUE",		0,  0,  255);
		addNamedColor("FUSCHSIA",	255,0,  255);
		addNamedColor("GRAY", 		128,128,128);
		addNamedColor("MAROON",		128,0,  0);
		addNamedColor("OLIVE",		128,128,0);
		addNamedColor("GREEN",		0,  128,0);
		addNamedColor("TEAL", 		0,  128,128);
		addNamedColor("NAVY", 		0,  0,  128);
		addNamedColor("PURPLE",		128,0,  128);
		addNamedColor("SILVER",		192,192,192);

	}

	/**
	  * Here we arbitrarily set the default colors
	  */
	public void installDefaultColors() {
        // the following colors have a @NeedCheck code which means that
        // they should probably be drawn from e.g preferences whenever possible
        setDefaultBG(Color.white);
		setDefaultFG(Color.black);
		// The underscore-prefixed names hold link-state colors. Because they are added through the
		// Color overload they are stored exactly as given, and upper-cased lookup still finds them
		// since they are already upper-case.
		addNamedColor("_VISITED", Color.red);	// @NeedCheck
		addNamedColor("_UNVISITED", Color.blue);  // @NeedCheck 
		addNamedColor("_FOCUS", Color.red); // @NeedCheck
	}

}
