/*
 * Holds one device log entry: a date, an integer severity, a message, an exception and a stack
 * trace. The four strings start as empty strings and severity starts at 0, and each has a plain
 * getter and setter. getSeverityText turns the severity code into a display word.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;

public class DeviceLogEntry implements EConstants
{
    private String  entryDate = "";
    private int     severity = 0;
    private String  entryMessage = "";
    private String  entryException = "";
    private String  entryStackTrace = "";

    public String getEntryDate() 
    {
        return entryDate;
    }

    public String getEntryException() 
    {
        return entryException;
    }

    public String getEntryMessage() 
    {
        return entryMessage;
    }

    public String getEntryStackTrace() 
    {
        return entryStackTrace;
    }

    public int getSeverity() 
    {
        return severity;
    }

    /**
     * Matches the code against the four EConstants severity constants. A value matching none of
     * them yields ??.
     */
    public String getSeverityText() 
    {
        switch(severity)
        {
            case SEVERITY_ERROR: return "Error";
            case SEVERITY_WARNING: return "Warning";
            case SEVERITY_INFORMATION: return "Information";
            case SEVERITY_DEBUG: return "Debug";
            // The empty default falls out of the switch to the ?? return.
            default:
        }
        return "??";
    }

    public void setEntryDate(String entryDate) 
    {
        this.entryDate = entryDate;
    }

    public void setEntryException(String entryException) 
    {
        this.entryException = entryException;
    }

    public void setEntryMessage(String entryMessage) 
    {
        this.entryMessage = entryMessage;
    }

    public void setEntryStackTrace(String entryStackTrace) 
    {
        this.entryStackTrace = entryStackTrace;
    }

    public void setSeverity(int severity) 
    {
        this.severity = severity;
    }

}
