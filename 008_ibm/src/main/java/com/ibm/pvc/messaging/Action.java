/*
 * Contract for a handler that turns a parsed request tree into an ActionReply.
 */
package com.ibm.pvc.messaging;

public interface Action {
  public ActionReply execute(Node message);
}
