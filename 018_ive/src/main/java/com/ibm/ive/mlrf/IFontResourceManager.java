package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

/**
 * Manages fonts APIs for the viewer.
 * 
 * 
 */
public interface IFontResourceManager {

  /**
  * Returns the default document font.
   */
  IFontMetrics getDefaultFont();

  /**
  * Set the default document font.
   */
  void setDefaultFont(IFontMetrics defaultFont);
  
  /**
   * Returns the font associated to a name.
   */
  IFontMetrics getFont(String nameID);

  /**
   * Set the font associated to a name.
   */
  void putFont(String nameID, IFontMetrics font);
  
  /**
  * Set the font used as last resort font
  * when mapping a name to a font fails.
   */
  void setErrorFont(IFontMetrics font);

  /**
  * Return the font used as last resort font
  * when mapping a name to a font fails.
   */
  IFontMetrics getErrorFont();

  /** 
   * Install standard HTML fonts 
  */
 void installHtmlFonts();
 
 /**
  * Uninstall standard HTML fonts.
  */
 void uninstallHtmlFonts();
 
 /**
  * Load a group of font descriptors from a source indentified by a given URI.
  * A font is described in an HTML-like file.
  * The font will be mapped to either the HTML standard font IDs
  * if found, or the filename. It will return the vector of font MLIDs
  * defined in the font file.
  * The URI passed as parameter must be a directory containing all HTML font files.
  */
 Vector installFonts(URI fontDirectoryUri);
 
 /**
  * Load a group of font descriptors from a source indentified by a given URI.
  * A font is described in an HTML-like file.
  * The font will be mapped to either the HTML standard font IDs
  * if found, or the uri parameter passed. (uri must be a fully qualified URI).
 * It will return a vector of font MLIDs defined in the font file.
 */
Vector installFonts(URI fontUri, URI sourceUri);
 
 /**
  * Remove the mapping of the name to a font.
  */
 void uninstallFont(String nameID);
   
  /**
   * To release resources.
   */
  void releaseResources();
  
}
