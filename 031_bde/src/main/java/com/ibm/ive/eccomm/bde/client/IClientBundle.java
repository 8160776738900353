package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.IBundle;

/**
 * Represents a service bundle contained within the framework of a local or remote client.
 * 
 */
public interface IClientBundle extends IBundle {

	/**
	 * JAR bundle type, as returned by {@link #getType()}.
	 */
	public static final String TYPE_JAR = "JAR"; //$NON-NLS-1$

	/**
	 * JXE bundle type, as returned by {@link #getType()}.
	 */
	public static final String TYPE_JXE = "JXE"; //$NON-NLS-1$

	/**
	 * ACTIVE bundle state.
	 * The bundle has been started.
	 */
	public static final int STATE_ACTIVE = 32;

	/**
	 * RESOLVED bundle state.
	 * The bundle has been resolved but not been started yet.
	 */
	public static final int STATE_RESOLVED = 4;

	/**
	 * INSTALLED bundle state.
	 * The bundle has been successfully installed but not yet resolved.
	 */
	public static final int STATE_INSTALLED = 2;
	
	/**
	 * STARTING bundle state.
	 * The bundle is in the process of being started.
	 */
	public static final int STATE_STARTING = 8;

	/**
	 * STOPPING bundle state.
	 * The bundle is in the process of being stopped.
	 */
	public static final int STATE_STOPPING = 16;

	/**
	 * Returns the bundle number of this bundle.
	 * 
	 * @return Bundle number.
	 */
	public long getNumber();

	/**
	 * Returns the state of this bundle.
	 *
	 * @return State of this bundle.
	 */
	public int getState();

	/**
	 * Returns the location of this bundle.
	 *
	 * @return Location of this bundle, or null if none specified.
	 */
	public String getLocation();

	/**
	 * Sets the state of this bundle.
	 *
	 * @param state New state for this bundle.
	 */
	public void setState(int state);

	/**
	 * Returns the service details for this bundle: the services it has
	 * registered and the services it is using.
	 * 
	 * @return Bundle service details.
	 * @exception BundleException If errors occur retrieving the details.
	 */
	public IBundleServiceDetails getServiceDetails() throws BundleException;

	/**
	 * Start this bundle.
	 * 
	 * @exception BundleException
	 */
	public void start() throws BundleException;

	/**
	 * Stop this bundle.
	 * 
	 * @exception BundleException.
	 */
	public void stop() throws BundleException;

	/**
	 * Update this bundle.
	 * 
	 * @exception BundleException
	 */
	public void update() throws BundleException;

	/**
	 * Uninstall this bundle.
	 * 
	 * @exception BundleException
	 */
	public void uninstall() throws BundleException;

	/**
	 * Uninstall this bundle and garbage collect.
	 * 
	 * @exception BundleException
	 */
	public void uninstallGC() throws BundleException;

	/**
	 * Returns the throwable stored for this bundle, or null if none.
	 */
	public Throwable getStackTrace();

	/**
	 * Stores a throwable for this bundle.
	 */
	public void setStackTrace(Throwable trace);

	/**
	 * Returns the type of bundle.
	 * @return One of {@link #TYPE_JAR} or {@link #TYPE_JXE}.
	 */
	public String getType();

	/**
	 * @see Object#toString()
	 */
	public String toString();
}
