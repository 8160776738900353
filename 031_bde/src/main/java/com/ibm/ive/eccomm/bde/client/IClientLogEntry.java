package com.ibm.ive.eccomm.bde.client;

import java.util.Date;

/**
 * Represents a single client log entry.
 */
public interface IClientLogEntry {

	/**
	 * Returns the level of the log entry.
	 * 
	 * @return Log entry level.
	 *         Will be one of:
	 *         <ul>
	 *         <li><code>LogService.LOG_ERROR</code>: 1</li>
	 *         <li><code>LogService.LOG_WARNING</code>: 2</li>
	 *         <li><code>LogService.LOG_INFO</code>: 3</li>
	 *         <li><code>LogService.LOG_DEBUG</code>: 4</li>
	 *         </ul>
	 */
	public int getLevel();

	/**
	 * Returns the bundle associated with this log entry.
	 * 
	 * @return Bundle associated with this log entry, or <code>null</code>
	 *         if no bundle associated.
	 */
	public IClientBundle getBundle();

	/**
	 * Returns the {@link IClientException} associated with this log entry.
	 * 
	 * @return Exception associated with this log entry, or <code>null</code>
	 *         if no exception associated.
	 */
	public IClientException getException();

	/**
	 * Returns the message associated with this log entry.
	 * 
	 * @return Message associated with this log entry.
	 */
	public String getMessage();

	/**
	 * Returns the {@link IServiceReference} associated with this log entry.
	 * 
	 * @return Service reference associated with this log entry, or 
	 *         <code>null</code> of no service reference associated.
	 */
	public IServiceReference getServiceReference();

	/**
	 * Returns the time associated with this log entry.
	 * 
	 * @return Time associated with this log entry.
	 */
	public Date getTime();

	/**
	 * @see Object#toString()
	 */
	public String toString();
}
