package com.ibm.ive.eccomm.server.framework.interfaces;

/**
 * The ServiceManager manages the lifecycle and access to server components.
 */

public interface ServiceManager {

	/**
	 * Lifecycle runs init first, then resolve as needed, then destroy.
	 */
	public void destroy() throws ServerException;

	public void init(String[] args) throws ServerException;

	/**
	 * Looks up the named component for the calling servlet; failures come back as ServerException.
	 */
	public Pluggable resolve(Object aServlet, String aComponent) throws ServerException;	

	public Object servletStarting(String aComponent);
	public void servletStopping(Object aServlet, String aComponent);

	}
