package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.pgl.event.ActionEvent;
import com.ibm.ive.pgl.event.ActionListener;

/**
 * An AbstractRenderer is the top container for a DisplayableFile. It is
 * associated to a view.
 * 
 * @see DisplayableFile
 * @see IOutputDeviceView
 */
public abstract class AbstractRenderer extends RenderingArea {

  //knowledge of the view which owns the renderer
  IOutputDeviceView view; //the view in which the renderer has been created

  /** The keyboardDialog associated to this renderer * */
  IKeyboardDialog keyboardDialog;

  /**
   * A floating dialog to display when a widget has open this dialog
   */
  DialogRenderer childPopUp;

  /**
   * Construct an AbstractRenderer.
   */
  public AbstractRenderer(IOutputDeviceView view) {
    super();
    // The renderer is the top of the focus chain, so it holds focus from creation.
    setHasFocus(true);
    this.view = view;
    keyboardDialog = null;
    childPopUp = null;
  }

  public Color getBgColor() {
    return getSystemManager().getDefaultBGColor();
  }

  /**
   * Sets the view.
   * 
   * @param view
   *          The view to set
   */
  void setView(IOutputDeviceView view) {
    this.view = view;
    // The displayed file gets the same view, so both stay in step.
    if (getDisplayedFile() != null) getDFile().setView(view);
  }

  /**
   * @return Always 0 (a renderer is not in a container)
   */
  protected int computeXPage() {
    return 0;
  }

  /**
   * @return Always 0 (a renderer is not in a container)
   */
  protected int computeYPage() {
    return 0;
  }

  /**
   * Get the view of the renderer.
   * 
   * @return view.
   */
  public IOutputDeviceView getView() {
    return view;
  }

  /**
   * Makes the renderer visible then refreshes it.
   */
  public void activate() {
    setVisible(true);
    refresh();
  }

  /*
   * @see IEventReceiver#deactivate
   */
  public void deactivate() {
    setVisible(false);
  }

  /**
   * @see DisplayableObject#getInputEventManager
   */
  public InputEventManager getInputEventManager() {
    return null;
  }

  /**
   * @see DisplayableObject#requestsKeyboardEvents
   */
  protected boolean requestsKeyboardEvents() {
    return getDisplayedFile() != null && super.requestsKeyboardEvents();
  }

  public abstract Renderer getTopRenderer();

  /**
   * @see DisplayableObject#getSystemManager
   */
  public SystemManager getSystemManager() {
    SystemManager system = getLocalSystemManager();
    if (system != null) return system;
    // Without a local system manager, one is made lazily from the view and stored, so later calls
    // reuse it.
    system = getView().createDefaultSystemManager();
    setSystemManager(system);
    return system;
  }

  /**
   * @see DisplayableObject#getFile
   */
  public DisplayableFile getFile() {
    return null;
  }

  /**
   * @see DisplayableObject#getPage
   */
  public Page getPage() {
    return null;
  }

  /**
   * @see DisplayableObject#getFont
   */
  public IFontMetrics getFont() {
    return getSystemManager().getDefaultFont();
  }

  /**
   * @see DisplayableObject#isShowing
   */
  public boolean isShowing(DisplayableObject dObject) {
    // Only the file shown directly by this renderer counts, and only while it is visible.
    return (dObject == getDisplayedFile() && getVisible());
  }

  /**
   * @see DisplayableObject#canShow
   */
  public boolean canShow(DisplayableObject dObject) {
    return (dObject == getDisplayedFile() && getVisible());
  }

  /**
   * @see DisplayableObject#getOutputDevice(short)
   */
  protected IOutputDevice getOutputDevice(short type) {
    return getOutputDevice(type, new TranslationArea(getClipRect()), null);
  }

  /**
   * Gets the output device from which request the resources. As AbstractRenderer
   * is the top renderer, this method calls the view's equivalent method.
   * 
   * @param tArea
   *          to be affected in the outputDevice
   */
  public IOutputDevice getOutputDevice(short type, TranslationArea tArea, IBitmap buffer) {
    return getView().getOutputDevice(type, tArea, buffer);
  }

  /**
   * @see DisplayableObject#clearClipRect
   */
  public void clearClipRect(IOutputDevice outputDevice) {
    if (getBgColor() != null && isVisible()) displayArea(outputDevice);
  }

  /**
   * @see DisplayableObject#postDisplay
   */
  public void postDisplay(IOutputDevice outputDevice) {
    // Without a popup there is nothing to draw over the content.
    if (childPopUp == null) return;
    Rectangle clipRect = outputDevice.getClipRect();
    Rectangle popupRect = childPopUp.getClipRect();
    // A popup overlapping the repainted area is redrawn in full; otherwise only its own children
    // get a chance to paint.
    if (clipRect.intersects(popupRect))
      childPopUp.display(outputDevice);
    else
      childPopUp.postDisplay(outputDevice);
  }

  /**
   * @see DisplayableObject#getClipRect
   */
  public Rectangle getClipRect() {
    return new Rectangle(getXPage(), getYPage(), getWidth(), getHeight());
  }

  /**
   * @see Renderer#getRenderedPage
   */
  public Page getRenderedPage() {
    return null;
  }

  /**
   * @see DisplayableObject#releaseResources
   */
  public void releaseResources() {
    super.releaseResources();
    setRendering(null);
  }

  public abstract void releaseForClosing();

  /**
   * @see DisplayableObject#isVisible
   */
  public boolean isVisible() {
    return getVisible();
  }

  public boolean canBeRefresh() {
    return (view != null && view.isVisible() && getVisible());
  }
  
  public DocumentListener getDocumentListener() {
    return getDefaultDocumentListener();
  }

  public Color getFgColor() {
    return getSystemManager().getDefaultFGColor();
  }

  protected IOutputDevice getContainerOutputDevice(short type, TranslationArea tArea, IBitmap buffer) {
    return getOutputDevice(type, tArea, buffer);
  }

  public boolean isRenderer() {
    return true;
  }

  /**
   * Closes the keyboard dialog if it is open.
   */
  public void closeKeyboard() {
    if (keyboardDialog != null && keyboardDialog.isOpen()) {
      keyboardDialog.close();
      keyboardDialog = null;
    }
  }

  /**
   * Opens the keyboard dialog, centered on the renderer.
   */
  public void openKeyboardOn(String initialValue, ActionListener listener) {
    openKeyboardOn(initialValue, false, listener);
  }

  public void openKeyboardOn(String initialValue, boolean isPassword, ActionListener listener) {
    //already open?
    if (keyboardDialog != null) return;
    keyboardDialog = getView().getKeyboardDialog();
    if (keyboardDialog == null) return;

    // Centres the dialog; with a dialog larger than the area the offsets go negative.
    int x = (getAreaWidth() - keyboardDialog.getWidth()) / 2;
    int y = (getAreaHeight() - keyboardDialog.getHeight()) / 2;
    ActionListener action = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // The field is cleared before the caller's listener runs, so that listener can open a new
        // keyboard.
        keyboardDialog = null;
        listener.actionPerformed(actionEvent);
      }
    };

    keyboardDialog.openOn(this, x, y, initialValue, isPassword, action);
  }

  protected void refreshAndParents(Rectangle rect) {
    refresh(rect);
  }

  /**
   * Creation of a popup dialog renderer whose parent is this.
   * 
   * @return a DialogRenderer, or null if the view is not visible
   */

  public IPopupArea createPopup(int x, int y, int width, int height, boolean autoClose) {
    if (view != null && view.isVisible()) {
      // Only one popup at a time; a second request throws until the child popup is cleared.
      if (childPopUp != null) throw new RuntimeException(MLRFMsg.NLS.getString("Pop_up_opened_yet"));

      // The position is given relative to this renderer and turned into page coordinates here.
      IPopupArea dialog = new DialogRenderer(getXPage() + x, getYPage() + y, width, height,
          autoClose, getSystemManager(), view, this);

      // propagate the namespace
      dialog.setNameSpace(getNameSpace());

      return dialog;
    } else
      return null;
  }

  protected synchronized void setChildPopUp(DialogRenderer childPopUp) {
    this.childPopUp = childPopUp;
  }

  /** Methods for tabbing */

  /**
   * @see DisplayableObject#installInputEventListenersOn
   */
  public void installInputEventListenersOn(InputEventManager inputMgr) {
    // nothing, because it is currently managed for a DisplayableFile
  }

  /**
   * @see DisplayableObject#uninstallInputEventListenersFrom
   */
  public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
    // nothing, because it is currently managed for a DisplayableFile
  }

  /**
   * @see DisplayableObject#initializeFocus
   */
  public void initializeFocus() {
    DisplayableFile dFile = getDFile();
    if (dFile != null) dFile.initializeFocus();
  }

  /**
   * @see DisplayableObject#hideFocusListener
   */
  public void hideFocusListener() {
    DisplayableFile dFile = getDFile();
    if (dFile != null) dFile.hideFocusListener();
  }

  /**
   * @see DisplayableObject#gainFocus
   */
  public void gainFocus() {
    // nothing
  }

  /**
   * For having the child pop up always display.
   * 
   * @see DisplayableObject#displayContent
   */
  protected void displayContent(IOutputDevice outputDevice) {
    super.displayContent(outputDevice);
    if (childPopUp != null) {
      Rectangle rect = outputDevice.getClipRect();
      // The popup is drawn last with its own clip so it stays on top of the content; the caller's
      // clip is restored afterwards.
      outputDevice.setClipRect(childPopUp.getClipRect());
      childPopUp.display(outputDevice);
      outputDevice.setClipRect(rect);
    }
  }

  public void installInputEventListeners() {
    if (getDFile() != null) getDFile().installInputEventListeners();
  }

  public void uninstallInputEventListeners() {
    if (getDFile() != null) getDFile().uninstallInputEventListeners();
  }

}
