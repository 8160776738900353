package com.ibm.pvc.messaging;

/**
 * Status codes, texts and XML names shared by MessageServer replies and listener notifications.
 */
public interface MessageConstants {

  //~ Static fields/initializers ===========================================
  
  // ERROR/STATUS CODES
  
  // Status codes used in the Reply element to signify various events.  
  // Codes less than {@value MessageConstants#ERROR_INVALID_REQUEST} signify
  // non-abnormal operation.
  public static final int NO_ERROR = 0;// No error occurred
  /**
   * Codes below 101 are normal events; 101 and up are errors.
   */
  public static final int TRANSACTION_START = 1;// A transaction just
                                                // started
  public static final int TRANSACTION_END = 2;// A transaction just ended

  // Status codes used in the Reply element to signify various events.  
  // Codes greater than or equal to {@value MessageConstants#ERROR_INVALID_REQUEST} signify
  // abnormb operation.
  public static final int ERROR_INVALID_REQUEST = 101;// The request element was
                                                      // missing
  public static final int ERROR_UNHANDLED_REQUEST = 
      102;// The request action was
                                                       // not recognized by the
                                                       // server.
  public static final int ERROR_EXCEPTION_OCCURRED = 
      103;// The server threw an exception
                                                        // while processing the
                                                        // request.

  public static final String NO_ERROR_TEXT = "";
  /**
   * Each text pairs with the code of the same name and is written as the Reply Reason attribute.
   */
  public static final String ERROR_INVALID_REQUEST_TEXT = "Invalid Request";
  public static final String ERROR_UNHANDLED_REQUEST_TEXT = 
      "Unhandled Request";
  public static final String ERROR_EXCEPTION_OCCURRED_TEXT = 
      "Exception Occurred";


  public static final String ERROR_INVALID_REPLY_MESSAGE = "Invalid Reply";
  public static final String ERROR_ACTION_FAILED = "Action Failed";
  
  
  // XML ELEMENT NAMES

  public static final String ELEMENT_REPLY = "Reply";
  /**
   * Element names used in requests and in transaction notifications.
   */
  public static final String ELEMENT_MESSAGE = "Message";
  public static final String ELEMENT_REQUEST = "Request";
  public static final String ELEMENT_ID = "Id";
  public static final String ELEMENT_NAME = "Name";
  public static final String ELEMENT_DESCRIPTION = "Description";
  public static final String ELEMENT_TRANSACTION_START = "StartTransaction";
  public static final String ELEMENT_TRANSACTION_END = "EndTransaction";

  
  // ATTRIBUTE VALUES
  
  public static final String ATTRIBUTE_STATUS = "Status";
  /**
   * Status and Reason are attributes of the Reply element that MessageServer writes.
   */
  public static final String ATTRIBUTE_REASON = "Reason";

  // ACTION NAMES
  
  public static final String ACTION_END_TRANSACTION = "EndTransaction";
  /**
   * These action names equal ELEMENT_TRANSACTION_START and ELEMENT_TRANSACTION_END.
   */
  public static final String ACTION_START_TRANSACTION = "StartTransaction";

  public static final String NO_CONTENTS = "";
}
