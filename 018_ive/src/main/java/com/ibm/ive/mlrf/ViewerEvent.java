package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.widgets.IMLView;
import com.ibm.ive.pgl.event.MLEvent;

/**
 * This is the event object describing viewer events.
 * 
 */
public class ViewerEvent extends MLEvent {

  /**
   * These ids are declared as short but passed to the constructor as an int. They overlap the
   * numeric range of the HyperlinkEvent ids, so the event class, not the id, tells the two kinds
   * apart.
   */
  public static final short VIEWER_OPENED = 0;
  public static final short VIEWER_CLOSING = 1;
  public static final short VIEWER_CLOSED = 2;

  public ViewerEvent(IMLView src, int id) {
    super(src, id);
  }
}
