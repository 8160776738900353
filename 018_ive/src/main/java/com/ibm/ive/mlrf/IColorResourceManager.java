package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.Color;

/**
 * Manages colors APIs for the viewer.
 * 
 * This class is used to specialize the color search in the viewer.
 * 
 */
public interface IColorResourceManager {
  
  /**
   * Maps a name to a specified RGB triplet.
   */
  void addNamedColor(String colorName, int red, int green, int blue);

  /**
   * Maps a name to a specified RGB value.
   */
  void addNamedColor(String colorName, Color rgb);

  /**
   * Maps a name to the given rgb value.
   * The HTML supported format of rgb values is supported, ie
   * rgb value can be expressed with one of thoses :
   * <ul>
   * <li> <code>#RRGGBB</code>  (an hexadecimal value)
   * <li> <code>RGB(ddd,ddd,ddd)</code>
   * <li> named color
   * </ul>
   */
  void addNamedColor(String colorName, String rgb);
  
  /**
   * Remove the mapping of the name to a color.
   */
  void removeNamedColor(String colorName);
  
  /**
   * Return the color associated to the given mapped name.
   */
  Color getColor(String colorName);
  
  /**
   * Return the color associated to the given mapped name.
   * If no color is associated to the given name, it will use the defaultColor
   * given as parameter.
   */
  Color getColor(String colorName, Color defaultColor);

  /**
   * Returns the color mapped to the specified name.
   * Known named colors are :
   * <ul>
   * <li>BLACK
   * <li>WHITE
   * <li>RED
   * <li>YELLOW
   * <li>LIME
   * <li>AQUA
   * <li>BLUE
   * <li>FUSCHSIA
   * <li>GRAY
   * <li>MAROON
   * <li>OLIVE
   * <li>GREEN
   * <li>TEAL
   * <li>NAVY
   * <li>PURPLE
   * <li>SILVER
   * </ul>
   */
  Color getColorNamed(String name);

  /**
   * Returns the default background color.
   */
  Color getDefaultBG();

  /**
   * Returns the default foreground color.
   */
  Color getDefaultFG();
  
  /**
   * Returns a color for an HTML like integer field.
   * These integers are either in RRGGBB hex format &quot;#AABBCC&quot; or in
   * decimal format &quot;RGB(aaa,bbb,ccc)&quot;. If a valid RGB value cannot
   * be parsed, it tries to look for a named color with this name.
   */
  Color getRGBColor(String rgbColor);

  /**
   * Set the default background color.
   */
  void setDefaultBG(Color c);

  /**
   * Set the default foreground color.
   */
  void setDefaultFG(Color c);
  
  /**
   * Installs the standard HTML color IDs with the associated RGB values.
   */
  void installHtmlColors();
  
  /**
   * Uninstall the standard HTML color IDs.
   */
  void uninstallHtmlColors();
  
  
  
  /**
   * These constants are the lookup keys for the named colors listed under getColorNamed, and they
   * are spelled in upper case.
   */
  public static final String BLACK = "BLACK"; //$NON-NLS-1$
  public static final String WHITE = "WHITE"; //$NON-NLS-1$
  public static final String RED   = "RED"; //$NON-NLS-1$
  public static final String YELLOW = "YELLOW"; //$NON-NLS-1$
  public static final String LIME   = "LIME"; //$NON-NLS-1$
  public static final String AQUA   = "AQUA"; //$NON-NLS-1$
  public static final String BLUE   = "BLUE"; //$NON-NLS-1$
  /**
   * The spelling here is the key itself; changing it to a different spelling changes which name
   * callers must pass to look up this color.
   */
  public static final String FUSCHSIA   = "FUSCHSIA"; //$NON-NLS-1$
  public static final String GRAY = "GRAY"; //$NON-NLS-1$
  public static final String MAROON   = "MAROON"; //$NON-NLS-1$
  public static final String OLIVE   = "OLIVE"; //$NON-NLS-1$
  public static final String GREEN   = "GREEN"; //$NON-NLS-1$
  public static final String TEAL   = "TEAL"; //$NON-NLS-1$
  public static final String NAVY = "NAVY"; //$NON-NLS-1$
  public static final String PURPLE   = "PURPLE"; //$NON-NLS-1$
  public static final String SILVER   = "SILVER"; //$NON-NLS-1$
  
}
