package com.ibm.ive.mlrf;

/**
 *  A class implementing this interface can be registed as a listener to manage viewer operations.
 * 
 */
public interface ViewerListener {

  /**
   * This method captures any event concerning this viewer.
   */
  public void handleViewerEvent(ViewerEvent event);

}
