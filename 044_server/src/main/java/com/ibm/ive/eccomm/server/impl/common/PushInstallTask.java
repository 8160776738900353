package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.common.Clock;

/**
 * This class is an extension of the TaskEntry class. It adds methods that
 *  present the task's date and status as display strings.
 */
public class PushInstallTask extends TaskEntry {

  /**
   * These labels are resolved when each task is created, with whatever bundle the shared MsgUtil
   * state then holds.
   */
  MsgUtil Msg = new MsgUtil();
  private final String STATUS_SUCCEED_NAME = Msg.getString("Succeeded_1");  // STATUS_SUCCEED
  private final String STATUS_FAILED_NAME = Msg.getString("Failed_2");  // STATUS_FAILED
  private final String STATUS_IN_PROCESS_NAME = Msg.getString("In_Process_3");  // STATUS_IN_PROCESS
  private final String STATUS_NOT_STARTED_NAME = Msg.getString("Not_Started_4");  // STATUS_NOT_STARTED
  
  /**
   * Returns a String representation of a date-time stamp from the 
   *  time this entry was placed in process.  
   *
   * @return a string representation of a date-time stamp from the 
   *  time this entry was placed in process, or null if it is not set.  
   */
  public String getDatePlacedInProcessAsString() {
    String szDatePlacedInProcess = null;
    if( datePlacedInProcess != null){
      // The Clock formatting gives the display string; it stays null when the date was never set.
      szDatePlacedInProcess = new Clock().getDateTimeAsString(datePlacedInProcess);
    }
    return szDatePlacedInProcess;
  }

  /**
   * Retrieves a string representation of the current status of this task entry.
   *
   * @return a string representing this task entry's status.
   */
  public String getStatusName() {
    // An unknown status code gives an empty string, not null.
    String statusName = "";
    // 37 succeeded, 38 failed, 40 not started, 39 in process
    if(status == 37)
      statusName = STATUS_SUCCEED_NAME;
    else if (status == 38)
      statusName = STATUS_FAILED_NAME;
    else if (status == 40)
      statusName = STATUS_NOT_STARTED_NAME;
    else if (status == 39)
      statusName = STATUS_IN_PROCESS_NAME;
    return statusName;
  }

  /**
   * Sets the value of the "datePlacedInProcess" attribute for this class.
   * Throws an exception on error.
   */
  public void setDatePlacedInProcess(String newValue) throws Exception {
    // Null or empty input clears the date; other text goes to Clock parsing, which may throw.
    if (newValue != null && newValue.length() > 0) {
      this.datePlacedInProcess = new Clock().getDateTimeFromString(newValue);
    } else {
      this.datePlacedInProcess = null;
    }
  }

}
