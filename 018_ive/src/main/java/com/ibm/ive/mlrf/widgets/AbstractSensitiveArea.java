package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.event.FocusListener;
import com.ibm.ive.pgl.event.MouseListener;

/**
 * This class represents an abstract area with multi-state.
 */
public abstract class AbstractSensitiveArea extends DisplayableObject implements ISwitchType,
    MouseListener, HyperlinkActivator, FocusListener {

  /** The action established by the type. */
  private SwitchAction action;

  /** The current state. */
  private boolean mousePressed;

  /** To keeps the info if the receiver has the focus */
  private boolean hasFocus;

  /** Constructor. */
  public AbstractSensitiveArea() {
    super();
    // TOGGLE is the starting switch type until setType changes it.
    action = new SwitchAction(TOGGLE);
    mousePressed = false;
    hasFocus = false;
  }

  /**
   * Get the SwitchAction.
   * 
   * @return SwitchAction.
   */
  protected SwitchAction getAction() {
    return this.action;
  }

  /**
   * Get the current state.
   * 
   * @return mousePressed.
   */
  protected boolean getMousePressed() {
    return this.mousePressed;
  }

  /**
   * Set the new state.
   * 
   * @param state	The new state.
   */
  protected void setMousePressed(boolean state) {
    // Repeated presses or releases do not cause an extra refresh.
    if (this.mousePressed == state)
      return ;

    this.mousePressed = state;
    this.syncRefresh();
  }

  public boolean mousePressed(int xDoc, int yDoc, long when) {
    this.setMousePressed(true);
    action.mousePressedOn(this, null, new MouseEvent(this, 0, xDoc, yDoc,
        when));
    // Returning true keeps the mouse events flowing to this area after the press.
    return true;
  }
  
  public void keyPressed(KeyEvent e) { 
    this.setMousePressed(true);
    action.keyPressedOn(this, null, e);   
  }

  public boolean mouseReleased(int xDoc, int yDoc, long when) {
    this.setMousePressed(false);
    action.mouseReleasedOn(this, null, new MouseEvent(this, 1, xDoc, yDoc,
        when));
    return false;
  }
  
  public void keyReleased(KeyEvent e) { 
    this.setMousePressed(false);
    action.keyReleasedOn(this, null, e); 
  }

  public boolean mouseDragged(int xDoc, int yDoc, long when) {
    // Drags are accepted only while the point still falls in the area, as wantsNRMouseEvent
    // decides.
    return wantsNRMouseEvent(xDoc, yDoc);
  }

  public boolean mouseExited(int xDoc, int yDoc, long when) {
    // Leaving the area cancels the pressed look even if the button is still down.
    this.setMousePressed(false);
    action.mouseExitedOn(this, null, new MouseEvent(this, 2, xDoc, yDoc, when));
    return false;
  }

  public void setType(short typeID) {
    action.setType(typeID);
  }

  public short getType() {
    return action.getID();
  }

  public void setDelay(int delay) {
    action.setDelay(delay);
  }

  public int getDelay() {
    return action.getDelay();
  }

  public void setPeriod(int period) {
    action.setPeriod(period);
  }

  public int getPeriod() {
    return action.getPeriod();
  }

  public void releaseResources() {
    // Stops any pending delayed or periodic action before the resources go.
    action.interrupt();
    super.releaseResources();
  }

  public void softReleaseResources() {
    action.interrupt();
    super.softReleaseResources();
  }

  public void setHRef(String name) {
    action.setHRef(name);
  }

  public String getHRef() {
    return action.getHRef();
  }

  public void setOnPressed(String name) {
    action.setOnPressed(name);
  }

  public String getOnPressed() {
    return action.getOnPressed();
  }

  public void setOnReleased(String name) {
    action.setOnReleased(name);
  }

  public String getOnReleased() {
    return action.getOnReleased();
  }

  public void setOnDragged(String name) {
    action.setOnDragged(name);
  }

  public String getOnDragged() {
    return action.getOnDragged();
  }

  /**
   * Get the name of the action to launch when quitting the receiver.
   * 
   * @return the name of its action.
   */
  public String getOnExit() {
    return action.getOnExit();
  }

  /**
   * Set the name of the action to launch when quitting the receiver.
   * 
   * @param name	The name of the action to set.
   */
  public void setOnExit(String name) {
    action.setOnExit(name);
  }
  
  /**
   * Is this receiver has the focus?
   * 
   */
  public boolean hasFocus() {
    return this.hasFocus;
  }

  /**
   * Set if this receiver has the focus or not
   * 
   */
  public void setHasFocus(boolean hasFocus) {
    this.hasFocus = hasFocus;
  }
    
  /**
   * Changes the disabled state and resets the available focus listeners.
   */
  public void setDisabled(boolean disabled) {
    // Reset of focus listeners is skipped when nothing changes; the input event manager must not
    // be null here.
    if (getDisabled() == disabled ) return;
    super.setDisabled(disabled);
    getInputEventManager().resetAvailableFocusListeners();
  }

  /**
   * Requests the focus if the receiver does not have it yet.
   */
  public void gainFocus() {
    // Already focused, so the manager is not asked again.
    if (this.hasFocus)
      return; 
    getInputEventManager().setFocusOn(this);
  }

  /**
   * Shows the focus token, or refreshes when the focus is lost.
   */
  public void displayFocus() {
    if (this.hasFocus) {
      showToken();
    }
    else {
      refresh();
    }
  }

  /**
   * @see FocusListener#keyPressedOnFocus
   */
  public void keyPressedOnFocus(KeyEvent event) {

    switch (event.getKeyCode()) {

      // tab key
      case MLRF.TAB:
        // Shift-Tab moves focus back and Tab moves it forward; the event is consumed either way.
        if (event.isShiftDown())
          getInputEventManager().previousFocus();
        else
          getInputEventManager().nextFocus();
        event.consumed();
        return;

      // enter key
      case MLRF.ENTER:
        // Enter and Space both act as a press, the same as a mouse press.
        this.keyPressed(event);
        event.consumed();
        return;

      default:
        // Any other key is left unconsumed so that other listeners can handle it.
        if (event.getKeyChar() == ' ') {
          this.keyPressed(event);
          event.consumed();
        }
    }
  }

  /**
   * @see FocusListener#keyTypedOnFocus
   */
  public void keyTypedOnFocus(KeyEvent event) {
    // nothing
  }

  /**
   * @see FocusListener#keyReleasedOnFocus
   */
  public void keyReleasedOnFocus(KeyEvent event) {

    switch (event.getKeyCode()) {
      // enter key
      case MLRF.ENTER:
        // Release mirrors the press handling, but Tab has no release action.
        this.keyReleased(event);
        event.consumed();
        return;

      default:
        if (event.getKeyChar() == ' ') {
          this.keyReleased(event);
          event.consumed();
        }
    }
  }

  /**
   * The receiver wants the focus unless it is disabled.
   * 
   * @see FocusListener#wantsFocus
   */
  public boolean wantsFocus() {
    return !getDisabled();
  }

}
