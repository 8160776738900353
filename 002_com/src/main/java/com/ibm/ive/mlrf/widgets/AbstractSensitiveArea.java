/*
 * Clickable display object whose type decides when its action fires: type 0 fires on click and
 * type 1 fires when the mouse enters. It registers itself as its own mouse listener and keeps a
 * pressed flag that triggers a refresh each time it changes, so the drawn state follows the mouse.
 * Subclasses supply the action, and only the type is serialized.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.ISwitchType;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;

import java.io.IOException;

//  Switch behavior.

public abstract class AbstractSensitiveArea extends DisplayableObject implements ISwitchType, MouseListener {
  /**
   * Starts at 0, so a new area fires on click.
   */
  private short type;
  /**
   * Not written by writeObject or restored by readObject.
   */
  private transient boolean mousePressed;

  //  Constructor  ********************************************************

  public AbstractSensitiveArea () {
    super();
    type = 0;
    mousePressed = false;
  }

  //  ISwitchType Methods  ************************************************

  public void setType (short type) {
    this.type = type;
  }
  
  public short getType () {
    return type;
  }

  //  Fires the action on click when the type is 0.
  protected void toggleAction () {
    if (type == 0) {
      fireAction();
    }
  }

  //  Fires the action on mouse enter when the type is 1.
  protected void triggerAction () {
    if (type == 1) {
      fireAction();
    }
  }

  //  Protected Methods  **************************************************
  
  protected boolean getMousePressed () {
    return mousePressed;
  }
  
  protected void setMousePressed (boolean pressed) {
    // Unchanged values return early, so a refresh happens only on a real change.
    if (mousePressed == pressed)
      return;
    mousePressed = pressed;
    refresh();
  }

  //  MouseListener Methods  **********************************************
  
  public void mouseClicked (MouseEvent me) {
    // Shows the area released before toggleAction runs.
    setMousePressed(false);
    toggleAction();
  }
  
  public void mouseEntered (MouseEvent me) {
    // Entering shows the area as pressed even with no button down.
    setMousePressed(true);
    triggerAction();
  }

  public void mousePressed (MouseEvent me) {
    setMousePressed(true);
  }

  public void mouseExited (MouseEvent me) {
    setMousePressed(false);
  }
           
  public void mouseReleased (MouseEvent me) {
    setMousePressed(false);
  }

  public void mouseDoubleClicked(MouseEvent e) {
    // A double click is handled as one more click, so a type 0 area fires again.
    mouseClicked(e);
  }

  public void mouseDragged (MouseEvent me) {}

  public void installMouseListenersOn(InputEventListener mouseMgr){
    if (requestsMouseEvents()){ 
      // Registers only when this object requests mouse events.
      mouseMgr.addMouseListener((MouseListener)this);
    } else {
      return;
    }
  }
    
  public void uninstallMouseListenersFrom(InputEventListener mouseMgr){
    if (requestsMouseEvents()){ 
      mouseMgr.removeMouseListener((MouseListener)this);
    } else {
      return;
    }
  }

  //  Abstract Methods  ***************************************************
  
  public abstract void fireAction();

  //  Serialization  ******************************************************
    
  public void writeObject(MLRFObjectOutputStream out) throws IOException{
    super.writeObject(out);
    // Only the type follows the inherited fields; the pressed flag is not written.
    out.writeShort(type);
  }

  public void readObject(MLRFObjectInputStream in) throws IOException{
    super.readObject(in);
    type = in.readShort();
  }
}
