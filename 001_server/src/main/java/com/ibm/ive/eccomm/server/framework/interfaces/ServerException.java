package com.ibm.ive.eccomm.server.framework.interfaces;

import com.ibm.ive.eccomm.server.constants.EConstants;

import javax.servlet.ServletException;

/**
 * Extends ServletException so servlet code can throw it directly; the status field carries a code
 * such as the EXCEPTION_ values in InterfaceConstants.
 */
public class ServerException extends ServletException implements EConstants {

  private int status = 0;
  private String data = "";

  //----------------------------------------------------------------------------
  // c o n s t r u c t o r s
  //----------------------------------------------------------------------------

  public ServerException() {
    // Constructors given no status set 1000, which is above LAST_EXCEPTION_CODE (999), so it lies
    // outside the defined exception codes.
    status = 1000;
  }
  public ServerException(int status) {
	this.status = status;
  }
  public ServerException(int status, String message) {
	// A null message becomes "", so getMessage never returns null for this constructor.
	super((message == null) ? "" : message);
	this.status = status;
  }
  public ServerException(String message) {
	super((message == null) ? "" : message);
    status = 1000;
  }

/**
  * Returns the exception data
  */

  public String getExceptionData() {
    return data;
  }

/**
  * Returns the exception message
  */

	@Override
  public String getMessage() {
    // Still guarded, because the no-message constructors leave the superclass message null.
    String message = super.getMessage();
    return (message == null) ? "" : message;
  }

  /**
  * Returns the exception status
  */

  public int getStatus() {
    return status;
  }

/**
  * Sets the exception data
  */

  public void setExceptionData (String data) {
    this.data = data;
  }

/**
  * Sets the exception status
  */

  public void setStatus(int status) {
    this.status = status;
  }

/**
  * Snap this exception to the system console
  */

  public void snap() {

    System.out.println("--- ServerException:  Status=" + status + " ---");
    System.out.println("    Message=" + this.getMessage());
    // data starts as "" but setExceptionData can store null, hence this check.
    if (data == null)
    	System.out.println("    Data=(none)");
    else
    	System.out.println("    Data=" + data);
    this.printStackTrace();
    System.out.flush();
  }

}
