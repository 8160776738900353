package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * Defines the interface for a pluggable component.
 *
 */

public interface Pluggable {

  /**
   * Gives the component its context; the parameter is a plain Object, so each implementation must
   * cast it to whatever type it expects.
   */
  public void setContext(Object context) throws ServerException;

} // Pluggable
