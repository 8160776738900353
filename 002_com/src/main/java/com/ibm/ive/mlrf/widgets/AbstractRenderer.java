/*
 * Top-level rendering area that draws a displayed file onto an output-device view. It takes colors
 * and font from the system manager defaults, holds focus from construction, and wraps raw view
 * coordinates in mouse events for the inherited handlers. Partial refreshes are queued:
 * fullDisplay posts an event that later asks the top renderer for a device clipped to the given
 * rectangle, draws through it and disposes it. Drawing needs both a view and visibility, mouse
 * listeners go to the displayed file only when there is one, and serialization always fails with
 * an IOException.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.internal.TranslationArea;

import java.io.IOException;

public abstract class AbstractRenderer extends RenderingArea {
  /**
   * Source of every output device; while null, canDisplay and canBeRefresh return false.
   */
  private IOutputDeviceView view;

  //  Constructor *********************************************************
  
  public AbstractRenderer (IOutputDeviceView view) {
    setHasFocus(true);
    this.view = view;
  }

  public Color getBgColor () {
    return getSystemManager().getDefaultBGColor();
  }  

  //  Public Methods  *****************************************************
 
  void setView (IOutputDeviceView view) {
    this.view = view;
    // Passes the new view on to the displayed file so both draw to the same target.
    if (getDisplayedFile() != null)
      getDFile().setView(view);
  }
  
  protected int computeXPage () {
    // Page offsets are fixed at zero for the renderer.
    return 0;
  }
  
  protected int computeYPage () {
    return 0;
  }
  
  public IOutputDeviceView getView () {
    return view;
  }

  public void activate () {
    // Visibility is set first so the display call runs with the renderer already visible.
    setVisible(true);
    display();
  }

  public void deactivate () {
    setVisible(false);
  }

  public InputEventListener getInputEventListener() {
    if (getDisplayedFile() != null)
      return getDFile().getInputEventListener();
    else
      return null;
  }

  protected boolean requestsMouseEvents () {
    // No mouse events without a displayed file, even when the inherited check would allow them.
    if ((getDFile() == null) || (!super.requestsMouseEvents()))
      return false;
    return true;
  }

  public boolean mousePressed (int xView, int yView, long when) {
    // Turns view coordinates into a mouse event for the inherited handler and always reports the
    // event as handled; the other mouse methods below follow the same pattern.
    mousePressed(new MouseEvent (this, 4, 
                                 xView, yView, when));
    return true;
  }
  
  public boolean mouseReleased (int xView, int yView, long when) {
    mouseReleased(new MouseEvent (this, 5,
                                  xView, yView, when));
    return true;
  }
  
  public boolean mouseEntered (int xView, int yView, long when) {
    mouseEntered(new MouseEvent (this, 2, 
                                 xView, yView, when));
    return true;
  }

  public boolean mouseExited (int xView, int yView, long when) {
    mouseExited(new MouseEvent (this, 3, 
                                xView, yView, when));
    return true;
  }
  
  public boolean mouseDragged (int xView, int yView, long when) {
    mouseDragged(new MouseEvent (this, 1, 
                                 xView, yView, when));
    return true;
  }

  //  Used to refresh a part of the screen that will be fully displayed.
  public void fullDisplay (final int xRect, final int yRect, 
                           final int widthRect, final int heightRect) {
    // Nothing is queued when there is no view or the renderer is hidden; drawing happens later on
    // the event queue with the captured rectangle.
    if (canDisplay()) {
      MLEventQueue.asyncEvent(new MLRunnableEvent(this, 1) {
        public void run() { 
          fullDisplayEvent(xRect, yRect, widthRect, heightRect);
        }
      });
    }
  }
    
  private void fullDisplayEvent (final int xRect, final int yRect, 
		  final int widthRect, final int heightRect) {
	// Visibility is checked again because the event runs after the request was queued.
	if(isVisible()){
		IOutputDevice od = null;
		Renderer topRenderer = getTopRenderer();
		try{
			// The device comes from the top renderer, clipped to the rectangle; the finally block
			// disposes it even if drawing throws.
			od = topRenderer.getOutputDevice( 
				(short) 0, 
				new TranslationArea(xRect, yRect, widthRect, heightRect));
			if(od != null){
				fullDisplayEvent(od);
			}
		}finally{
			if(od != null){
				od.dispose();
			}
		}
	}
  }
    
  public void fullDisplayEvent (IOutputDevice outputDevice) {
    display(outputDevice);
    // Edit-mode extras are drawn over the normal output only when the renderer supports them and
    // the device is in edit mode.
    if (doesSupportEditMode() && outputDevice.getEditMode()) {
      displayForEditMode(outputDevice);
    }
  }
  
  //  DisplayableObject Methods  ******************************************
  
  public abstract Renderer getTopRenderer();

  public SystemManager getSystemManager () {
    return getLocalSystemManager();
  }
  
  public DisplayableFile getFile () {
    return null;
  }
  
  public void getFocus () {
    setHasFocus(true);
  }

  public IFontMetrics getFont () {
    return getSystemManager().getDefaultFont();
  }

  public boolean isShowing(DisplayableObject dObject) {
    // Only the displayed file itself counts as showing, and only while visible; any other object
    // gives false.
    if (dObject == getDFile() && getVisible())
      return true;
    else
      return false;
  }
  
  protected IOutputDevice getOutputDevice (short type) {
    // Uses the renderer's own page rectangle as the translation area.
    return getOutputDevice(type, new TranslationArea(getClipRect()));
  }

  public IOutputDevice getOutputDevice (short type, 
                                        TranslationArea tArea) {
    return getView().getOutputDevice(type, tArea);
  }

  public void clearClipRect (IOutputDevice outputDevice) {
    // The background is painted only when a background color exists and the renderer is visible.
    if (getBgColor() != null && isVisible()) {
      displayArea(outputDevice);
    }
  }
  
  public Rectangle getClipRect () {
    return new Rectangle(getXPage(), getYPage(), getWidth(), getHeight());
  }
  
  public PageWrapper getRenderedPage () {
    return null;
  }
  
  public void releaseResources () {
    super.releaseResources();
    // Drops the rendering after the inherited release has run.
    setRendering(null);
  }

  public abstract void releaseForClosing();
  
  protected boolean hasToDisplayEditMode() {
    return false;
  }
  
  public boolean isVisible () {
    return getVisible();
  }

  protected boolean canBeRefresh () {
    if (view != null && getVisible()){
      return true;
    } else {
      return false;
    }
  }
  
  public IFocusManager getFocusManager () {
    return null;
  }
  
  public boolean canDisplay () {
    if (view != null
        && getVisible()) {
      return true;
    } else {
      return false;
    }
  }
  
  public DocumentListener getDocumentListener () {
    return getDefaultDocumentListener();
  }

  public Color getFgColor () {
    return getSystemManager().getDefaultFGColor();
  }

  protected IOutputDevice getContainerOutputDevice (short type, TranslationArea tArea) {
    // A renderer draws straight to its own view instead of asking a container.
    return getOutputDevice(type, tArea);
  }
  
  public void displayForEditMode(IOutputDevice outputDevice) {
    super.displayForEditMode(outputDevice);
  }

  public void installMouseListenersOn(InputEventListener mouseMgr){
    if (requestsMouseEvents()){ 
      // Listeners go to the displayed file, which exists whenever requestsMouseEvents is true.
      getDFile().installMouseListenersOn(mouseMgr);
    } else {
      return;
    }
  }
    
  public void uninstallMouseListenersFrom(InputEventListener mouseMgr){
    if (requestsMouseEvents()){ 
      getDFile().uninstallMouseListenersFrom(mouseMgr);
    } else {
      return;
    }
  }
 
  public void writeObject(MLRFObjectOutputStream out) throws IOException{
      // Always throws; a renderer can't be written or read.
      throw new IOException(MLRFMsg.NLS.getString("Cannot_Serialize_a_renderer"));
  }
  
  public void readObject(MLRFObjectInputStream in) throws IOException{
      throw new IOException(MLRFMsg.NLS.getString("Cannot_Deserialize_a_renderer"));
  } 
}
