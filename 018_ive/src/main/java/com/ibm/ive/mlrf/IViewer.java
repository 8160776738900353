package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.util.uri.URI;

/**
 * Main APIs for the viewer.
 * <p>
 * The two main methods are
 * <CODE>setPaletteFrom(URI paletteLocationURI)</CODE>, and
 * <CODE>render(URI documentURI)</CODE>.
 * 
 * 
 */
public interface IViewer extends IBitmapRequestManager, IFontResourceManager, IColorResourceManager {

  /**
   * Returns the rendering area of this viewer.
   */
  public IRenderingArea getRenderingArea();

  /**
   * Render the document located at <code>documentURI</code>.
   * 
   */
  public void render(URI documentURI);

  /**
   * Render the document located at <code>documentURI</code>, notifying the
   * given {@link com.ibm.ive.mlrf.DocumentListener} of hyperlink events.
   * 
   */
  public void render(URI documentURI, DocumentListener listener);

  /**
   * Associates a new keyboard with the viewer.
   * 
   */
  public void installKeyboard(IKeyboardDialog keyboard);

  /**
   * Load resources defined in the file <code>resourcesURI</code>..
   */
  public void installResourcesFrom(URI resourcesURI);

  /**
   * Render the viewer panel and/or viewer windows if any.
   */
  public void show();

  /**
   * Render a specific file.
   */
  public void showStartingWith(URI fileURI);

  /**
   * Release all stored resources.
   */
  public void shutDown();

  /**
   * Start the viewer.
   */
  public void start();

  /**
   * Installs some specific dithering colors table. This is an internal method
   * and its normal use is not recommended.
   * 
   */
  public void setPaletteFrom(URI paletteURI);

  /**
   * Returns the current font manager.
   */
  public IFontResourceManager getFontResourceManager();

  /**
   * Returns the current color manager.
   */
  public IColorResourceManager getColorResourceManager();

  /**
   * Return the current bitmap manager.
   */
  public IBitmapRequestManager getBitmapRequestManager();

  /**
   * Returns the current system manager.
   */
  public SystemManager getSystemManager();

  /**
   * Set the title of the viewer, if it belongs to a viewer window.
   */
  public void setTitle(String title);

  /**
   * Set the namespace of the viewer.
   */
  public void setNameSpace(String nameSpace);

  /**
   * Add a new builder for other MIME Types.
   */
  public void addBuilder(IDisplayableFileRequestManager builder);

  /**
   * Return the concrete output device view used by the viewer, or the pane to which it renders.
   */
  public IOutputDeviceView getOutputDeviceView();

  /**
   * Add a new Keylistener to the current keylistener vector
   */
  public void addKeyListener(KeyListener keyListener);

  /**
   * Remove Keylistener to the current keylistener vector
   */
  public KeyListener removeKeyListener(KeyListener keyListener);

  /**
   * Add a new ViewerListener.
   */
  public void addViewerListener(ViewerListener listener);

  /**
   * Remove a ViewerListener.
   */
  public ViewerListener removeViewerListener(ViewerListener listener);

}
