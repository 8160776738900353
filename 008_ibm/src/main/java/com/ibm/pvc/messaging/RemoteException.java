package com.ibm.pvc.messaging;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Carries a trace received as text; printStackTrace prints that text instead of this exception's
 * own stack.
 */
public class RemoteException extends Exception {

  //~ Instance fields ======================================================

  private String trace;

  //~ Constructors =========================================================

  // todo - write some javadocs
  public RemoteException(String message, String trace) {
    super(message);
    this.trace = trace;
  }

  //~ Methods ==============================================================
  // todo - write some javadocs
  public synchronized void printStackTrace(PrintStream err) {

    err.print(trace);
  }

  // todo - write some javadocs
  public synchronized void printStackTrace(PrintWriter err) {
    err.print(trace);
  }
}
