package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;

/**
 * One entry of the message log read from a device (DeviceMessageLog): time stamp, key, message
 * and severity level.
 */
public class DeviceListEntry
{
	/**
	 * The text fields start empty and stay non-null unless a setter is given null.
	 */
	private String	date = "";
	private String	key = "";
	private String	message = "";
	private int		severity = 0;

	public String getDate()
	{
		return date;
	}

	public String getKey()
	{
		return key;
	}

	public String getMessage()
	{
		return message;
	}

	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Severity 1 to 4: Error, Warning, Information, Debug; "??" otherwise.
	 */
	public String getSeverityText()
	{
		switch(severity)
		{
			case EConstants.SEVERITY_ERROR: return "Error";
			case EConstants.SEVERITY_WARNING: return "Warning";
			case EConstants.SEVERITY_INFORMATION: return "Information";
			case EConstants.SEVERITY_DEBUG: return "Debug";
			// Any other level falls through to "??".
			default:
		}
		return "??";
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setSeverity(int severity)
	{
		this.severity = severity;
	}
}
