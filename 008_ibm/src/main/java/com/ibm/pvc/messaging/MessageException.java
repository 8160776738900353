package com.ibm.pvc.messaging;

/**
 * 
 * Exception thrown from calls to the Messaging API
 */
public class MessageException extends Exception {

  //~ Constructors =========================================================

  public MessageException(String message) {
    // Thrown by HttpServer.getMessage when input is null, unreadable or not parsable XML.
    super(message);
  }
}
