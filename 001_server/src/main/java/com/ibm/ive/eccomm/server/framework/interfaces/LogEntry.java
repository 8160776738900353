/*
 * Holds one event to be logged as a plain mutable bean: level, message ID and text, exception code
 * and data, event ID, and the user and station involved. Each field starts at zero or null until
 * its setter runs. It is the argument type of LogService.logEvent.
 */
package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 *	Data of an event to be logged on the server
 */

public class LogEntry {

   /**
    * Starts at 0, which is none of the INFORMATION, WARNING and ERROR levels (1 to 3) in
    * InterfaceConstants.
    */
   private int messageLevel = 0;
   private int exceptionCode = 0;
   private String exceptionData = null;
   private String eventID = null;
   private int messageID = 0;
   private String userID = null;
   private String stationID = null;
   private String messageText = null;

   public String getEventID() {
      return eventID;
   }

   public int getExceptionCode() {
      return exceptionCode;
   }

   public String getExceptionData() {
      return exceptionData;
   }

   public int getMessageID() {
      return messageID;
   }

   public int getMessageLevel() {
      return messageLevel;
   }

   public String getMessageText() {
      return messageText;
   }

   public String getStationID() {
      return stationID;
   }

   public String getUserID() {
      return userID;
   }

   public void setEventID(String string) {
      eventID = string;
   }

   public void setExceptionCode(int i) {
      exceptionCode = i;
   }

   public void setExceptionData(String string) {
      exceptionData = string;
   }

	/**
	 * Writes the same field as setExceptionData, so whichever of the two is called last wins.
	 */
	public void setServerExceptionData(String string) {
		exceptionData = string;
	}

   public void setMessageID(int i) {
      messageID = i;
   }

   public void setMessageLevel(int i) {
      messageLevel = i;
   }

   public void setMessageText(String string) {
      messageText = string;
   }

   public void setStationID(String string) {
      stationID = string;
   }

   public void setUserID(String string) {
      userID = string;
   }

}
