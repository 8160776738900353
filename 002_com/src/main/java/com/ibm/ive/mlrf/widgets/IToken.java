package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.util.uri.URI;

/**
 * This interface describes what is, at Rendering level (display)
 * a DisplayableObject. A DisplayableObject is an instance of
 * IToken held by an {@link IContainer} and reachable as a {@link MLViewAccessor}.
 */
public interface IToken extends IStateMemorize, MLViewAccessor {

    /**
     * Clears any clip rectangle this token set on the given output device.
     */
    public void clearClipRect(IOutputDevice outputDevice);
    /**
     * The mapping area translates token coordinates into the window area of the device.
     */
    public IOutputDevice getOutputDevice(short id, TranslationArea mappingArea, IBitmap buffer);

    /**
     * Coordinates are in view space; InputEventListener relies on this to pick the token that
     * receives a mouse event.
     */
    boolean wantsMouseEvent(int xView, int yView);

    /**
     * The enclosing container; it is null until the token is placed into one.
     */
    IContainer getContainer();
    void setContainer(IContainer newContainer);

    /**
     * Get height.
     */
     int getHeight();
    /**
     * Get width.
     */
    int getWidth();

    /**
     * The listener notified of document level events for this token.
     */
    DocumentListener getDocumentListener();
    /**
     * Returns the file.
     */
    DisplayableFile getFile();
    
    public Color getBgColor();
    
    public Color getFgColor();
    
    /**
     * Inner operation to display the DisplayableObject iff it is has
     * not been completely hidden.  
     * @param outputDevice The output device to use for displaying.
     */
    public void display(IOutputDevice outputDevice);

    /**
     * Generic method to install the input listeners (mouse, keys, focus) of this token, which
     * inform us correctly of interesting events.
     * @param inputMgr the manager which calls this method.
     */
    public void installInputEventListenersOn(InputEventManager inputMgr);

    /**
     * Generic method to uninstall the input listeners of this token.
     * @param inputMgr the manager which calls this method.
     */
    public void uninstallInputEventListenersFrom(InputEventManager inputMgr);

    /**
     * In case of xPageLocation is a percentage and the whole
     * page is resized, this method is used to recompute the real
     * x position in the page.
     */
    public void resetXPage();

    /**
     * In case of yPageLocation is a percentage and the whole
     * page is resized, this method is used to recompute the real
     * y position in the page.
     */
    public void resetYPage();

    /**
    * Looks up a displayable object by its id.
    * @param id the identified element
    * @return null if the id is not among this div children. 
    */
    public DisplayableObject retrieveObjectFromId(String id);

    /**
     * The input event manager of the file this token belongs to, or null.
     */
    public InputEventManager getInputEventManager();

    /**
     * The URI of the document this token was loaded from.
     */
    public URI getSourceFile();
}
