/*
 * Routes the mouse input of a view to registered listeners, which must all be DisplayableObject
 * instances because each is cast to one. A press, an enter or a drag picks the first listener, in
 * registration order, whose wantsMouseEvent accepts the point as the selected token. The selected
 * token is shared state: later drag, exit and release calls go to it, and a release clears it. A
 * release still over the token becomes a click, and two clicks on the same token within the
 * double-click period become a double click.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;

import java.util.Vector;

/**
 * Used by DisplayableObjectListener like DisplayableFile,
 * PageWrapper or Popup to handle mouse event relative to
 * display objects.
 */
public class InputEventListener {

    /**
     * Cached double-click period, where -1 means the property has not been read yet.
     */
    private static int DoubleClickPeriod = -1;
    
    protected static int getDoubleClickPeriod() {
        if (DoubleClickPeriod != -1)
            return DoubleClickPeriod;
        
        // Read once and then reused; 500 is the default when the property is absent.
        DoubleClickPeriod = MLProperties.getIntProperty("DoubleClickPeriod", 500);
        return DoubleClickPeriod;
    }
    
    /**
     * Token that gets drag, exit and release events. It is set by a press, an enter or a drag, and
     * cleared by a release or by dragging off it.
     */
    private MouseListener selectedToken;
    /**
     * Time of the click that may start a double click, or -1 when no click is pending.
     */
    private long lastClickEvent;
    private MouseListener lastClickToken = null;
    private Vector mouseListeners;

    public InputEventListener() {
        selectedToken = null;
        lastClickEvent = -1L;

        mouseListeners = new Vector();
    }

    /**
     * Determines which token has to receive the mouse message.
     */
    protected void getSelectedToken(int x, int y) {
        // Only the first listener in registration order that wants the point is chosen, so earlier
        // registrations take precedence over overlapping later ones.
        int size = mouseListeners.size();
        for (int i = 0; i < size; i++) {
            MouseListener token = (MouseListener) mouseListeners.elementAt(i);
            if (((DisplayableObject)token).wantsMouseEvent(x, y)) {
                selectedToken = token;
                return;
            }
        }
        selectedToken = null;
    }

    /**
     * Invoked when the mouse is moved while a DisplayableObject is 
     * selected. If the mouse leaves the selected DisplayableObject,
     * it is sent an exit event and the selection is recomputed.
     */
    public boolean mouseDragged(final int pointX, final int pointY, final long timeMillis) {
        MouseListener pToken = selectedToken;
        if (pToken != null) {
            // While the pointer stays over the token, drags keep going to the same token.
            if (((DisplayableObject)pToken).wantsMouseEvent(pointX, pointY)) {
                pToken.mouseDragged(new MouseEvent(pToken, 1, pointX, pointY, timeMillis));
                return true;
            }
            // The pointer left the token, so it is told so, and the point is matched again;
            // another token may then get an enter event.
            pToken.mouseExited(new MouseEvent(pToken, 3, pointX, pointY, timeMillis));
            pToken = null;
            selectedToken = null;
        }
        getSelectedToken(pointX, pointY);
        if (selectedToken != null){     
            selectedToken.mouseEntered(new MouseEvent(selectedToken, 2, pointX, pointY, timeMillis));
            return true;
        }
        return false;
    }

    public boolean mousePressed(final int pointX, final int pointY, final long timeMillis) {
         getSelectedToken(pointX, pointY);
        if (selectedToken != null){
            selectedToken.mousePressed(new MouseEvent(selectedToken, 4, pointX, pointY, timeMillis));
            return true;
        }
        return false;
    }

    public boolean mouseEntered(final int pointX, final int pointY, final long timeMillis) {
        getSelectedToken(pointX, pointY);
        if (selectedToken != null){ 
            selectedToken.mouseEntered(new MouseEvent(selectedToken, 2, pointX, pointY, timeMillis));
            return true;
        }
        return false;
    }

    public boolean mouseExited(final int pointX, final int pointY, final long timeMillis) {
        if (selectedToken != null){
            selectedToken.mouseExited(new MouseEvent(selectedToken, 3, pointX, pointY, timeMillis));
            return true;
        }
        return false;
    }

    public boolean mouseReleased(final int pointX, final int pointY, final long timeMillis) {
        if (selectedToken != null) {
            // A release over the token is delivered only as a click, not also as a release; a
            // release elsewhere gets a plain release event.
            if (((DisplayableObject)selectedToken).wantsMouseEvent(pointX, pointY))
                mouseClicked(pointX, pointY, timeMillis);
            else 
                selectedToken.mouseReleased(new MouseEvent(selectedToken, 5, pointX, pointY, timeMillis));
            selectedToken = null;
        }
        // Always reports the release as handled, even when no token was selected.
        return true;
    }

     
    /**
     * The timeMillis value allows us to "get" when the previous event happened.
     *
     * Here is the part which also controls how the double click occurs.
     */
    protected void mouseClicked(final int pointX, final int pointY, final long timeMillis) {
        // For example, clicks on token A at 1000 and 1300 ms with a 500 ms period give a click and
        // then a double click. A third click at 2000 ms finds -1 and is a single click again.
        if (lastClickEvent == -1) {
            lastClickEvent = timeMillis;        
            lastClickToken = selectedToken;
            selectedToken.mouseClicked(
                new MouseEvent(selectedToken, 0, pointX, pointY, timeMillis));
        }
        else if (lastClickToken != selectedToken) {
            lastClickEvent = timeMillis;
            lastClickToken = selectedToken;
            selectedToken.mouseClicked(
                new MouseEvent(selectedToken, 0, pointX, pointY, timeMillis));
        }                
        else if (timeMillis - lastClickEvent <= InputEventListener.getDoubleClickPeriod()){ 
            // si interval d'entre le click est bien un double click.
            selectedToken.mouseDoubleClicked(
                new MouseEvent(selectedToken, 7, pointX, pointY, timeMillis));
            // Resetting makes the next click a single click, so a triple click is not a second
            // double click.
            lastClickEvent = -1;
        }
        else { 
            // Sinon ce n'est pas un double click
            lastClickEvent = timeMillis;        
            // The same token was clicked too late, so this click starts a new pair.
            selectedToken.mouseClicked(
                new MouseEvent(selectedToken, 0, pointX, pointY, timeMillis));
        }
    }

    public void addMouseListener(MouseListener token) {
        // A token already registered is not added twice, so it keeps its first position in the
        // order.
        if (!mouseListeners.contains(token))
            mouseListeners.addElement(token);
    }

    public void removeMouseListener(MouseListener token) {
        mouseListeners.removeElement(token);
    }
            
    public Vector getMouseListeners() {
        // This is the live vector, so changes made to it by callers change the routing.
        return mouseListeners;
    }    
        
    protected void resetMouseListeners() {
        mouseListeners.removeAllElements();
    }
}
