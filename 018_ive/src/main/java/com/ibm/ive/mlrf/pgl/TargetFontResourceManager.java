package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.MlrfDocumentHandler;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * A FontResourceManager creates and stores the various fonts needed by the
 * application.
 * <p>
 * In addition to give access to the various font sent by the UCD's, a
 * ResourceManager gives access to the four fonts needed by the target;
 * <ul>
 * <li> the Widget Font which is font used for rendering widgets
 * <li> the Error Font which is a font used to render error messages
 * <li> the Default font which is a default font
 * <li> the HyperLink font which is the font used by the PGL engine to render
 * hyper links
 * </ul>
 * 
 * @see IFontMetrics
 */
public abstract class TargetFontResourceManager extends AbstractFontResourceManager implements
    IExtendedFontResourceManager {

  /**
   * Point sizes in increasing order; the bigger and smaller lookups step one index up or down in
   * this array, so an empty array leaves every size unchanged.
   */
  protected int[] supportedFontSizes = new int[0];
  /**
   * Maps a key of the form name_height_style (see getFontKey) to its IFontMetrics.
   */
  protected Hashtable logicalFonts = new Hashtable();
  protected IFontMetrics defaultFont = null, errorFont = null, widgetFont = null;
  protected SystemManager system = null;
  protected static final String FN_H1 = "H1";
  protected static final String FN_H2 = "H2";
  protected static final String FN_H3 = "H3";
  protected static final String FN_H4 = "H4";
  protected static final String FN_H5 = "H5";
  protected static final String FN_H6 = "H6"; //$NON-NLS-1$

  /**
   * Add a font mapped to fontKey in the Font Table.
   * 
   * @param fontKey
   *          The key to which the font is mapped in the Font Table.
   * @param font
   *          The font to cache
   */
  public void putFont(String fontKey, IFontMetrics font) {
    logicalFonts.put(fontKey, font);
  }

  /**
   * Get the font of the same kind than currentFont, but one size bigger.
   * 
   * @param currentFont
   *          To find a greater font size of this one.
   */
  public IFontMetrics getBiggerFont(IFontMetrics currentFont) {
    // The style is kept as is; the result is
    // null when no font is registered under the new key.
    return getFont(getFontName(currentFont), currentFont.getStyle(),
        getBiggerPointSize(currentFont.getPointSize()));
  }

  /**
   * @return the next available point size
   */
  protected int getBiggerPointSize(int currentSize) {
    // The last entry is not scanned because it has no successor; the largest size, or a size not
    // in the list, comes back unchanged.
    int length = this.supportedFontSizes.length - 1;
    for (int index = 0; index < length; index++) {
      if (this.supportedFontSizes[index] == currentSize) return supportedFontSizes[index + 1];
    }
    return currentSize;
  }

  /**
   * Get the current default font.
   * 
   * @return the default font.
   */
  public IFontMetrics getDefaultFont() {
    return this.defaultFont;
  }

  /**
   * Get the current error font.
   * 
   * @return the error font.
   */
  public IFontMetrics getErrorFont() {
    if (this.errorFont == null)
      return this.getDefaultFont();
    else
      return this.errorFont;
  }

  /**
   * Get the font mapped to fontKey in the Font Table.
   * 
   * @param fontKey
   *          The key to which the font is mapped in the Font Table.
   */
  public IFontMetrics getFont(String fontKey) {
    return (IFontMetrics) logicalFonts.get(fontKey);
  }

  /**
   * Get the font corresponding to UCD internal names.
   */
  public IFontMetrics getFont(String logicalName, int style, int height) {
    return this.getFont(getFontKey(logicalName, style, height));
  }

  /**
   * Get the key corresponding to UCD internal names. (static internal usage)
   */
  public static String getFontKey(String logicalName, int style, int height) {
    // Example: "Helvetica", style 1, height 12 gives "Helvetica_12_1"; the height comes before the
    // style, unlike the argument order.
    return logicalName + "_" + height + "_" + style;
  }

  /**
   * Get the HyperLink Font depending on the current Font.
   * 
   * @param currentFont
   *          the font to take into account.
   */
  public IFontMetrics getHyperLinkFont(IFontMetrics currentFont) {
    return currentFont;
  }

  public String getFontName(IFontMetrics currentFont) {
    // A font not in the table gives a null key, and getFontName(String) then throws
    // NullPointerException.
    return getFontName(getKeyForFont(currentFont));
  }

  protected String getKeyForFont(IFontMetrics currentFont) {
    // Linear scan comparing by identity, not equals, so only the exact registered instance is
    // found.
    for (Enumeration keys = this.logicalFonts.keys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      if (logicalFonts.get(key) == currentFont) return key;
    }
    return null;
  }

  protected String getFontName(String fontKey) {
    // Takes everything before the first underscore, so a logical name that itself contains an
    // underscore is cut short; a key with no underscore throws StringIndexOutOfBoundsException.
    return fontKey.substring(0, fontKey.indexOf('_', 0));
  }

  /**
   * Get the webfont of the same kind than aFont, but one size smaller.
   * 
   * @param aFont
   *          To find a smaller font size of this one.
   */
  public IFontMetrics getSmallerFont(IFontMetrics aFont) {
    // As with getBiggerFont, the style of the looked-up font is kept as is.
    return getFont(getFontName(aFont), aFont.getStyle(),
        getSmallerPointSize(aFont.getPointSize()));
  }

  /**
   * @return the previous available point size
   */
  protected int getSmallerPointSize(int currentSize) {
    int length = this.supportedFontSizes.length - 1;
    // Index 0 is not scanned because it has no predecessor; the smallest size, or an unknown size,
    // comes back unchanged.
    for (int index = length; index > 0; index--) {
      if (this.supportedFontSizes[index] == currentSize) return supportedFontSizes[index - 1];
    }
    return currentSize;
  }

  /**
   * Get the current widget font.
   * 
   * @return the current widget font
   */
  public IFontMetrics getWidgetFont() {
    if (this.widgetFont == null)
      return this.getDefaultFont();
    else
      return this.widgetFont;
  }

  /**
   * Set the current default font.
   * 
   * @param logicalName
   *          font logical name.
   * @param style
   *          (bold, italic...).
   * @param height
   *          the point size.
   */
  public void setDefaultFont(String logicalName, int style, int height) {
    this.setDefaultFont(this.getFont(logicalName, style, height));
  }

  /**
   * Set the current default font.
   * 
   * @param defaultFont
   *          The default FontMetrics to use.
   */
  public void setDefaultFont(IFontMetrics defaultFont) {
    // A null argument, such as a lookup that found nothing, keeps the previous default font; the
    // error and widget setters accept null and then fall back to the default font.
    if (defaultFont != null) this.defaultFont = defaultFont;
  }

  /**
   * Set the current error font.
   * 
   * @param logicalName
   *          font logical name.
   * @param style
   *          (bold, italic...).
   * @param height
   *          the point size.
   */
  public void setErrorFont(String logicalName, int style, int height) {
    this.setErrorFont(this.getFont(logicalName, style, height));
  }

  /**
   * Set the current error font.
   * 
   * @param errorFont
   *          The error FontMetrics to use.
   */
  public void setErrorFont(IFontMetrics errorFont) {
    this.errorFont = errorFont;
  }

  /**
   * Set the supported Font sizes.
   * 
   * @param sizes
   *          the supported point sizes, in increasing order.
   */
  public void setSupportedFontSizes(int[] sizes) {
    // The array is stored as given and is expected to be in increasing order for the step lookups
    // to make sense.
    this.supportedFontSizes = sizes;
  }

  /**
   * Set the current widget font.
   * 
   * @param logicalName
   *          font logical name.
   * @param style
   *          (bold, italic...).
   * @param height
   *          the point size.
   */
  public void setWidgetFont(String logicalName, int style, int height) {
    this.setWidgetFont(this.getFont(logicalName, style, height));
  }

  /**
   * Set the current widget font;
   * 
   * @param widgetFont
   *          The widget font to use.
   */
  public void setWidgetFont(IFontMetrics widgetFont) {
    this.widgetFont = widgetFont;
  }

  public void setSystemManager(SystemManager system) {
    this.system = system;
  }

  public void releaseResources() {
    Enumeration fonts = this.logicalFonts.keys();
    while (fonts.hasMoreElements()) {
      String key = (String) fonts.nextElement();
      // The font is removed and released in the same pass; a null value stored through putFont
      // would throw here.
      IFontMetrics font = (IFontMetrics) logicalFonts.remove(key);
      font.releaseResource();
    }
  }

  /**
   * Matching ignores case; any other text gives -1.
   */
  protected int getFontStyle(String style) {
    style = style.toLowerCase();
    if ("plain".equals(style)) return 0;
    if ("bold".equals(style)) return 1;
    if ("italic".equals(style)) return 2;
    if ("bolditalic".equals(style)) return 3;
    return -1;
  }

  /**
   * The fonts URI is ignored; only the base URI is parsed.
   */
  public Vector installFonts(URI baseURI, URI fontsURI) {
    return installFonts(baseURI);
  }

  /**
   * Install a file of fonts
   * 
   * @param uri
   *          the URI of the file containing fonts ressource
   * @return a vector of fonts or null if an error occurred
   */
  public Vector installFonts(URI uri) {
    // Create a SAX Parser to parse the file of fonts
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(false);
    factory.setValidating(false);
    try {
      // External entities are turned off where the parser supports these features; otherwise
      // parsing goes on with the parser defaults.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // the parser does not support these features
    }
    try {
      SAXParser parser = factory.newSAXParser();
      InputStream is = uri.openStream();
      // A null stream is reported through the same IOException path as a failed open.
      if (is == null) throw new IOException(uri.toString());
      MlrfDocumentHandler dh = new MlrfDocumentHandler(uri.toString(), system, this, uri);
      parser.parse(is, dh);
      // The stream is closed only on success; when parsing throws, it is left open.
      is.close();
      return dh.getFonts();
    } catch (ParserConfigurationException e) {
      // signal a runtime error
      ErrorHandlerManager.getDefault().fireErrorEvent(
          new RuntimeErrorEvent(this, ErrorEvent.ParserConfigurationException, uri, e.getMessage()));
    } catch (SAXException e) {
      // signal a runtime error
      ErrorHandlerManager.getDefault().fireErrorEvent(
          new RuntimeErrorEvent(this, ErrorEvent.ParserFatalError, uri, e.getMessage()));
    } catch (IOException e) {
      // signal a runtime error
      ErrorHandlerManager.getDefault().fireErrorEvent(
          new RuntimeErrorEvent(this, ErrorEvent.IOException, uri, e
              .getMessage()));
    }
    // Each failure is reported as an error event and the caller gets null, not an exception.
    return null;
  }

  public void uninstallFont(String fontName) {
    IFontMetrics font = (IFontMetrics) logicalFonts.remove(fontName);
    if (font != null) font.releaseResource();
  }

  public void uninstallHtmlFonts() {
    // Removes the fonts registered under the bare heading names; absent keys are skipped without
    // error.
    uninstallFont(FN_H1);
    uninstallFont(FN_H2);
    uninstallFont(FN_H3);
    uninstallFont(FN_H4);
    uninstallFont(FN_H5);
    uninstallFont(FN_H6);
  }

  /**
   * Create an IFontMetrics from this description if not yet loaded.
   * 
   * @param fontName
   *          the font name
   * @param style
   *          the style (plain, bold et italic)
   * @param height
   *          the points (number of point)
   * @param embedded
   *          true if embedded font
   * @param baseURI
   *          the document uri used to find embedded fonts
   * @return the IFontMetrics just loaded
   */
  public abstract IFontMetrics installFont(String fontName, String style, String height,
      boolean embedded, URI baseURI);
}
