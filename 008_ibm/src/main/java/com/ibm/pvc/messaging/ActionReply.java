/*
 * Holds the status code, reason text and data string of one reply. The constructors either take
 * all three values, wrap plain data with the no-error status and text, or turn a throwable into an
 * exception-occurred reply. In that last case the data is an XML fragment that holds the escaped
 * message and the escaped stack trace. No method changes a field after construction.
 */
package com.ibm.pvc.messaging;

import com.ibm.pvc.nanoxml.XmlParser;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * ValueObject containing action reply info
 */
public class ActionReply {

  //~ Instance fields ======================================================
  private int status;
  private String reason;
  private String data;
  /**
   * One shared success reply; it can be shared because nothing changes its fields after
   * construction.
   */
  public static final ActionReply OK = 
      new ActionReply(MessageConstants.NO_ERROR_TEXT);

  //~ Constructors =========================================================
  // todo - what do we do about actions that succeeded, but return error
  //        messages/data (ie status code != 0)?
  public  ActionReply(int status, String reason, String data){
   this.status = status;
   this.reason = reason;
   this.data = data;
  }

  public ActionReply(String data) {
    this(MessageConstants.NO_ERROR, MessageConstants.NO_ERROR_TEXT, data);
 }

  /**
   * When getMessage() returns null, the MessageDetails element is left empty by the null check in
   * getExceptionString.
   */
  public ActionReply(Throwable throwable) {
    this(MessageConstants.ERROR_EXCEPTION_OCCURRED, 
         MessageConstants.ERROR_EXCEPTION_OCCURRED_TEXT,
            getExceptionString(throwable, throwable.getMessage()));
  }

  public ActionReply(Throwable throwable, String message) {
    this(MessageConstants.ERROR_EXCEPTION_OCCURRED, 
           MessageConstants.ERROR_EXCEPTION_OCCURRED_TEXT,
             getExceptionString(throwable, message));
  }

  //~ Methods ==============================================================
  private static String getExceptionString(Throwable throwable,
                                     String message) {
    // Builds <Exception><MessageDetails>message</MessageDetails><Trace>stack
    // trace</Trace></Exception>, with both texts passed through stringToPcdata before being placed
    // between the tags.
    StringBuffer buffer = new StringBuffer();
    StringWriter sw = new StringWriter();
    PrintWriter writer = new PrintWriter(sw);
    buffer.append("<Exception>");
    buffer.append("<MessageDetails>");

    if (message != null) {
      buffer.append(XmlParser.stringToPcdata(message));
    }
    buffer.append("</MessageDetails>");
    buffer.append("<Trace>");

    // The trace goes into a PrintWriter over the StringWriter and is flushed before sw is read, so
    // all output held by the writer is in the string.
    throwable.printStackTrace(writer);
    writer.flush();
    String s = sw.toString();

    buffer.append(XmlParser.stringToPcdata(s));
    buffer.append("</Trace>");
    buffer.append("</Exception>");

    return buffer.toString();
  }

  public int getStatus() {
    return status;
  }

  public String getReason() {
    return reason;
  }

  public String getData() {
    return data;
  }
}
