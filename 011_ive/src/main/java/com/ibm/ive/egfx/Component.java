package com.ibm.ive.egfx;

/**
 * Callers may use startUp again to leave the quiescent state entered by shutDown.
 */
public interface Component {

/**
 * This method signals that the component should put itself in its `active`
 * state, performing any actions that are appropriate.
 *
 */

public void startUp();

/**
 * This method signals that the component should put itself in its `quiescent`
 * state, performing any actions that are appropriate. Following a call to
 * 'shutdown', the component can only be brought out of the quiescent state
 * by calling 'startUp'.
 *
 */

public void shutDown();

}
