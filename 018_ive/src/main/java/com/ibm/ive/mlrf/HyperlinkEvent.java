/*
 * Carries a hyperlink or document event: a base URI, a reference string and the user input event
 * that caused it, with the event id taken from the constants below. Pointer coordinates are read
 * from the wrapped event.
 */
package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.event.MLEvent;
import com.ibm.ive.pgl.event.UserEvent;
import com.ibm.ive.util.uri.URI;

/**
 * Document events include visibility changes and hyperlink events.
 * 
 */
public class HyperlinkEvent extends MLEvent {

  private URI base;
  private String ref;
  private UserEvent event;
  
  public static final int LOAD = 0;
  public static final int UNLOAD = 1;
  public static final int PRESSED = 2;
  public static final int RELEASED = 3;
  public static final int DRAGGED = 4;
  public static final int EXIT = 5;
  public static final int HREF = 6;
  public static final int DOUBLECLICK = 7;
  /**
   * Equals one more than the highest id above (DOUBLECLICK is 7).
   */
  public static final int LAST_ID = 8;

  public HyperlinkEvent(Object source, URI base, String ref, int id, UserEvent event) {
    super(source, id);
    this.base = base;
    this.ref = ref;
    this.event = event;
  }

  public URI getBase() {
    return base;
  }

  public String getRef() {
    return ref;
  }

  public long getWhen() {
    return event.getWhen();
  }

  /**
   * Returns -1 when there is no wrapped event or it is not a MouseEvent, for example a key event;
   * getY follows the same rule.
   */
  public int getX() {
    return event != null && event instanceof MouseEvent ? ((MouseEvent) event).getX() : -1;
  }

  public int getY() {
    return event != null && event instanceof MouseEvent ? ((MouseEvent) event).getY() : -1;
  }
  
  public UserEvent getUserEvent() {
  	return event;
  }  
}
