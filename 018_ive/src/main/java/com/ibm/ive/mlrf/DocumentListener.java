package com.ibm.ive.mlrf;

/**
 * A class implementing this interface can be registed as observer of a <code>IViewer</code>
 * 
 */
public interface DocumentListener {

  /**
   * Implements a listener which will be notified when an interresting event has occurred in the
   * viewer.
   * 
   */
  public void handleEvent(HyperlinkEvent evt);
}
