package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.ColorResourceManager;
import com.ibm.ive.mlrf.pgl.IResourceLoader;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class collects all the managers that specify a view.
 * <p>
 * Currently, it gathers a color manager, a bitmap manager, and a set of font
 * loaders and drawing engines.
 * 
 */
public class SystemManager implements IBitmapRequestManager, IFontResourceManager, IColorResourceManager, IUserData {

  /**
   * A hashtable bounding IDisplayableFileRequestManager's to a namespace.
   */
  private Hashtable builders = new Hashtable();

  /**
   * The default color manager for this system instance. It can be replaced
   * through setColorResourceManager.
   */
  private ColorResourceManager colorManager;

  /**
   * The ordered set of loaders bound to this view.
   */
  private Vector resourceLoaders;

  private IOutputDeviceView view;
  private AbstractFontResourceManager fontManager;
  private AbstractBitmapRequestManager bitmapManager;
  private Hashtable userData;
  private IDOMRequestManager domRequestManager;



  /**
   * Only the color manager and the loader list exist after construction. The bitmap and font
   * managers stay null until they are set, so every delegating method that uses them throws until
   * then.
   */
  public SystemManager() {
    colorManager = new ColorResourceManager();
    resourceLoaders = new Vector();
  }

  /**
   * Make a new SystemManager instance based on the set of ressources installed in
   * another manager.
   */
  public SystemManager(SystemManager base) {
    this();
    // The bitmap and font managers are new instances obtained from the base manager's ones rather
    // than shared with it. The color manager is not copied, so this instance starts with a fresh
    // default one.
    setBitmapRequestManager(base.getBitmapRequestManager().getNew());
    // The font manager is set through setFontResourceManager so that it is also registered as a
    // resource loader of this instance.
    setFontResourceManager(base.getFontResourceManager().getNew(base));
  }

  /**
   * Return the associated bitmap manager.
   */
  public AbstractBitmapRequestManager getBitmapRequestManager() {
    return bitmapManager;
  }

  /**
   * Set the currently uses bitmap manager.
   */
  public void setBitmapRequestManager(AbstractBitmapRequestManager bitmapManager) {
    this.bitmapManager = bitmapManager;
    // The manager is told its owner only when it is not null; passing null simply clears the
    // field.
    if (this.bitmapManager != null) {
      this.bitmapManager.setSystemManager(this);
    }
  }

  /**
   * Return the associated color manager.
   */
  public ColorResourceManager getColorResourceManager() {
    return colorManager;
  }

  /**
   * Set the currently uses color manager.
   */
  public void setColorResourceManager(ColorResourceManager colorManager) {
    this.colorManager = colorManager;
  }

  /**
   * Return the associated font manager.
   */
  public IDOMRequestManager getDOMRequestManager() {
    return domRequestManager;
  }

  public void setDOMRequestManager(IDOMRequestManager domRequestManager) {
    this.domRequestManager = domRequestManager;
    if (domRequestManager != null)
      domRequestManager.setSystemManager(this);
  }

  /** The DOM of a document (the older DOM pipeline's style files), or null without a DOM request manager. */
  public org.w3c.dom.Document getDOM(URI fileName, boolean checkValidity, URI source) {
    return domRequestManager != null ? domRequestManager.getDOM(fileName, checkValidity, source) : null;
  }

  public AbstractFontResourceManager getFontResourceManager() {
    return fontManager;
  }

  /**
   * Set the currently used font manager.
   */
  public void setFontResourceManager(AbstractFontResourceManager fontManager) {
    // The old font manager is detached before the new one is attached. Without this it would stay
    // in the loader list and keep a reference to this owner.
    if (this.fontManager != null) { //detach
      removeResourceLoader(this.fontManager);
      this.fontManager.setSystemManager(null);
    }

    this.fontManager = fontManager;
    if (this.fontManager != null) {
      this.fontManager.setSystemManager(this);
      // Font managers are appended after any loaders already present, and installResourcesFrom
      // tries loaders in list order.
      addResourceLoader(this.fontManager);
    }
  }

  /**
   * Returns the document builder for the given namespace
   */
  public IDisplayableFileRequestManager getBuilder(String namespace) {
    return getDisplayableFileRequestManager(namespace);
  }

  /**
   * Returns the document builder for the given namespace.
   */
  public IDisplayableFileRequestManager getBuilder(String namespace, boolean respondException) {
    // The flag is passed on, but the lookup currently behaves the same whatever its value.
    return getDisplayableFileRequestManager(namespace, respondException);
  }

  /**
   * Adds a the builder to the renderers pool. <br>
   */
  public void addBuilder(IDisplayableFileRequestManager renderer) {
    // Builders are keyed by their namespace id. Adding a second builder with the same id replaces
    // the first one.
    builders.put(renderer.getNamespaceID(), renderer);
  }

  /**
   * Removes the document builder bound to the namespace builderID. <br>
   */
  public void removeBuilder(String builderID) {
    builders.remove(builderID);
  }

  /**
   * Find an IFont instance with the family, style and point size as specified in an HTML font
   * attribute.
   * 
   * An event is generated if necessary.
   * @param descriptor the font descriptor in HTML format.
   * @param source the DisplayableObject which requests the font.
   * @return the error font in case of a lookup failure.
   */

  public IFontMetrics getFont(String descriptor, DisplayableObject source) {
    // On failure an error event with code 2 is fired. The fallback is the error font, or null
    // when no font manager is set.
    IFontMetrics f = (fontManager != null) ? fontManager.getFont(descriptor) : null;
    if (f == null) {
      // The event needs a non-null source, because the source file of the DisplayableObject is
      // read to build it.
      getErrorHandlerManager().fireErrorEvent(
          new RuntimeErrorEvent(source, ErrorEvent.MissingFontRsc, source.getSourceFile(), descriptor));
      f = (fontManager != null) ? fontManager.getErrorFont() : null;
    }
    return f;
  }

  /**
   * Find a default background colour.
   */
  public Color getDefaultBGColor() {
    return colorManager.getDefaultBG();
  }

  /**
   * Find a default foreground colour.
   */
  public Color getDefaultFGColor() {
    return colorManager.getDefaultFG();
  }

  /**
   * Find a colour value with the colour as specified in an HTML attribute. <br>
   * It handles null values :
   * 
   * <pre>
   * 1: if 'colorValue' is null the 'dflt' is returned witout alerting the application (this is a
   *    normal situation);
   * 2: if 'colorValue' is not null but the corresponding colour cannot be found, an event is
   *    generated and 'dflt' is returned.
   * </pre>
   * @return the colour found for 'colorValue' or 'dflt';
   */
  public Color getColor(String colorValue, Color dflt, URI sourceFile) {
    if (colorValue == null) {
      return dflt;
    }
    // The null default means that a name which is unknown yields null rather than a fallback
    // color, so the error event can be fired before dflt is returned.
    Color c = (colorManager != null) ? colorManager.getColor(colorValue, null) : null;
    if (c != null) {
      return c;
    }

    getErrorHandlerManager().fireErrorEvent(
        new RuntimeErrorEvent(this, ErrorEvent.MissingColorRsc, sourceFile, colorValue));
    return dflt;
  }

  /**
   * Load resources from requestURI with the first loader able to handle it. An event is
   * generated if no loader can.
   */
  public void installResourcesFrom(URI requestURI) {
    int len = resourceLoaders.size();
    // Loading stops at the first loader that accepts the URI, so the order of the loader list
    // decides which loader wins. For example, with loaders A and B that both accept a URI, only A
    // loads it.
    for (int i = 0; i < len; ++i) {
      IResourceLoader loader = (IResourceLoader) resourceLoaders.elementAt(i);
      if (loader.canLoad(requestURI)) {
        loader.load(requestURI);
        return;
      }
    }

    // Error event 20 is fired only when no loader accepts the URI. An empty loader list always
    // reaches this point.
    getErrorHandlerManager().fireErrorEvent(
        new RuntimeErrorEvent(this, ErrorEvent.UnsupportedFormat, requestURI, requestURI.toString()));
  }

  public void installResourcesFrom(URI requestURI, IFontResourceManager frm) {
    frm.installFonts(requestURI);
  }

  public void installResourcesFrom(URI requestURI, URI sourceURI) {
    // The source URI is ignored, and loading goes straight to the font manager's installFonts.
    installResourcesFrom(requestURI, getFontResourceManager());
  }

  public void installResourcesFrom(URI requestURI, IFontResourceManager frm, URI sourceURI) {
    frm.installFonts(requestURI);
  }

  public ErrorHandlerManager getErrorHandlerManager() {
    return ErrorHandlerManager.getDefault();
  }

  /**
   * Set the output device view.
   */
  public void setView(IOutputDeviceView view) {
    this.view = view;
  }

  public void releaseResources() {
    // The font manager is released first and then the bitmap manager. Both must be set, otherwise
    // this call throws.
    fontManager.releaseResources();
    bitmapManager.releaseResources();
  }

  /**
   *  Returns the renderer for the given namespace
   */
  public IDisplayableFileRequestManager getDisplayableFileRequestManager(String namespace) {
    return getDisplayableFileRequestManager(namespace, true);
  }

  /**
   *  Returns the renderer for the given namespace
   */
  public IDisplayableFileRequestManager getDisplayableFileRequestManager(String namespace, boolean responseOnException) {
    // A null namespace throws IllegalArgumentException. An unknown namespace returns null.
    if (namespace != null) {
      return (IDisplayableFileRequestManager) builders.get(namespace);
    }
    throw new IllegalArgumentException();
  }

  /**
   *  Returns a displayable file for the given URI, or null if no renderer is bound to the namespace.
   *  If <code>reload</code> is set to true, the file will be reloaded from its original URI.
   *  The width and height parameters are the dimensions of the viewer.
   */
  public IDisplayableFile getDisplayableFile(URI name, String namespace, boolean reload, int viewerWidth, int viewerHeight) {
    // A null renderer for a known-but-unbound namespace returns null, but a null namespace throws
    // from the lookup.
    IDisplayableFileRequestManager fileRequetor = getDisplayableFileRequestManager(namespace);
    if (fileRequetor == null) {
      return null;
    }
    return fileRequetor.getDisplayableFile(name, this, reload, viewerWidth, viewerHeight);
  }

  /**
   *  Returns a displayable file for the given URI, or null if no renderer is bound to the namespace.
   *  If <code>reload</code> is set to true, the file will be reloaded from its original URI.
   *  This file is associated to a <code>source</code>.
   *  The width and height parameters are the dimensions of the viewer.
   */
  public IDisplayableFile getDisplayableFile(URI name, String source, String namespace, boolean reload, int viewerWidth, int viewerHeight) {
    IDisplayableFileRequestManager fileRequetor = getDisplayableFileRequestManager(namespace);
    if (fileRequetor == null) {
      return null;
    }
    return fileRequetor.getDisplayableFile(name, source, this, reload, viewerWidth, viewerHeight);
  }

  /**
   * Return a <CODE>IBitmap</CODE> instance for the given URI, reloading it if
   * requested.
   */
  public IBitmap getBitmap(URI sourceBitmapURI, boolean reload, DisplayableObject source) {
    return bitmapManager.getBitmap(sourceBitmapURI, reload, source);
  }

  public IBitmap getBitmap(URI uri) {
    return bitmapManager.getBitmap(uri);
  }

  public IBitmap getLocalBitmap(String key) {
    return bitmapManager.getLocalBitmap(key);
  }

  public IBitmap loadBitmap(URI requestURI) {
    return bitmapManager.loadBitmap(requestURI);
  }

  public void unloadBitmap(URI bitmapURI) {
    bitmapManager.unloadBitmap(bitmapURI);
  }

  public void addLocalBitmap(String key, IBitmap bitmap) {
    bitmapManager.addLocalBitmap(key, bitmap);
  }

  public void addLocalBitmap(String key, URI uri) {
    bitmapManager.addLocalBitmap(key, uri);
  }

  public void removeLocalBitmap(String key) {
    bitmapManager.removeLocalBitmap(key);
  }

  public IBitmap getNoBitmap() {
    return bitmapManager.getNoBitmap();
  }

  public void addResourceLoader(IResourceLoader renderer) {
    resourceLoaders.addElement(renderer);
  }

  public void resetResourceLoaders() {
    // The loaders only release their resources here. None of them is removed from the list.
    int len = resourceLoaders.size();
    for (int i = 0; i < len; ++i) {
      IResourceLoader loader = (IResourceLoader) resourceLoaders.elementAt(i);
      loader.releaseResources();
    }
  }

  public boolean removeResourceLoader(IResourceLoader renderer) {
    return resourceLoaders.removeElement(renderer);
  }


  public void setBitmapExtensionsLookupOrder(String extensions[]) {
    bitmapManager.setBitmapExtensionsLookupOrder(extensions);
  }

  public String[] getBitmapExtensionsLookupOrder() {
    return bitmapManager.getBitmapExtensionsLookupOrder();
  }

  public IFontMetrics getDefaultFont() {
    return fontManager.getDefaultFont();
  }

  public void setDefaultFont(IFontMetrics defaultFont) {
    fontManager.setDefaultFont(defaultFont);
  }

  public IFontMetrics getFont(String nameID) {
    return fontManager.getFont(nameID);
  }

  public void putFont(String nameID, IFontMetrics font) {
    fontManager.putFont(nameID, font);
  }

  public void setErrorFont(IFontMetrics font) {
    fontManager.setErrorFont(font);
  }

  public IFontMetrics getErrorFont() {
    return fontManager.getErrorFont();
  }

  public void installHtmlFonts() {
    fontManager.installHtmlFonts();
  }

  public void uninstallHtmlFonts() {
    fontManager.uninstallHtmlFonts();
  }

  public Vector installFonts(URI fontUri, URI sourceUri) {
    // The source URI is dropped, so this behaves exactly like installFonts with a single argument.
    return fontManager.installFonts(fontUri);
  }

  public Vector installFonts(URI fontDirectoryUri) {
    return fontManager.installFonts(fontDirectoryUri);
  }

  public void uninstallFont(String nameID) {
    fontManager.uninstallFont(nameID);
  }

  public void addNamedColor(String colorName, int red, int green, int blue) {
    colorManager.addNamedColor(colorName, red, green, blue);
  }

  public void addNamedColor(String colorName, Color rgb) {
    colorManager.addNamedColor(colorName, rgb);
  }

  public void addNamedColor(String colorName, String rgb) {
    colorManager.addNamedColor(colorName, rgb);
  }

  public void removeNamedColor(String colorName) {
    colorManager.removeNamedColor(colorName);
  }

  public Color getColor(String colorName) {
    return colorManager.getColor(colorName);
  }

  public Color getColor(String colorName, Color defaultColor) {
    return colorManager.getColor(colorName, defaultColor);
  }

  public Color getColorNamed(String name) {
    return colorManager.getColorNamed(name);
  }

  public Color getDefaultBG() {
    return colorManager.getDefaultBG();
  }

  public Color getDefaultFG() {
    return colorManager.getDefaultFG();
  }

  public Color getRGBColor(String rgbColor) {
    return colorManager.getRGBColor(rgbColor);
  }

  public void setDefaultBG(Color c) {
    colorManager.setDefaultBG(c);
  }

  public void setDefaultFG(Color c) {
    colorManager.setDefaultFG(c);
  }

  public void installHtmlColors() {
    colorManager.installHtmlColors();
  }

  public void uninstallHtmlColors() {
    colorManager.uninstallHtmlColors();
  }

  public Object getUserData(Object key) {
    return userData != null ? userData.get(key) : null;
  }

  public void putUserData(Object key, Object data) {
    // The table is created lazily on the first put. Before that, every lookup returns null without
    // allocating anything.
    if (userData == null) {
      userData = new Hashtable();
    }
    userData.put(key, data);
  }

}
