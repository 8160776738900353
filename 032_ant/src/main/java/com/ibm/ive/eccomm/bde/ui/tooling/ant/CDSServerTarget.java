package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;

import org.apache.tools.ant.types.DataType;

/**
 * This DataType specifies attributes used to connect to a bundle server target.
 * It provides attributes for host, port, user, password, and CDS web app.
 */
public class CDSServerTarget extends DataType implements ISubmitTarget {

	/**
	 * All fields stay null until set; no attribute is required by the setters themselves.
	 */
	protected String fHost;
	protected String fPort;
	protected String fUser;
	protected String fPassword;
	protected String fWebApp;
	
	public ITarget getTarget() {
		CDSServerTarget cst = getDereferencedObject();
		// new Integer(String) throws NumberFormatException when the port is unset or not numeric,
		// so port is effectively required. Fields are read from the referenced target when this is
		// a refid.
		return new BundleServer(cst.fHost, new Integer(cst.fPort), cst.fUser, cst.fPassword, cst.fWebApp);
	}

	protected CDSServerTarget getDereferencedObject() {
		
		if (!isReference())
			return this;
		
		// Throws BuildException when the refid does not name a CDSServerTarget.
		return (CDSServerTarget) getCheckedRef(CDSServerTarget.class, "bundleserver"); //$NON-NLS-1$
	}
	
	/*
	 * Sets the host of this CDSServer target.
	 * 
	 * @param host the host name or IP address of the target
	 */
	public void setHost(String host) {
		fHost = host;
	}

	/*
	 * Sets the port number of this CDSServer target. If this attribute
	 * is not set, an exception will be thrown.
	 * 
	 * @param port The port number
	 */
	public void setPort(String port) {
		fPort = port;
	}

	/*
	 * Sets the user name to connect to this CDSServer target.
	 * 
	 * @param user the user name
	 */
	public void setUser(String user) {
		fUser = user;
	}

	/*
	 * Sets the password to connect to this CDSServer target.
	 * 
	 * @param password the password
	 */
	public void setPassword(String password) {
		fPassword = password;
	}

	/*
	 * Sets the CDS web application to connect to this CDSServer target.
	 * 
	 * @param webApp the CDS web app
	 */
	public void setWebApp(String webApp) {
		fWebApp = webApp;
	}

	/**
	 * Used in BundleActions log output as host:port followed directly by the web app. For example,
	 * host h, port 80 and web app /cds give "h:80/cds"; unset parts print as "null".
	 */
	public String toString() {
		CDSServerTarget cst = getDereferencedObject();
		StringBuffer sb = new StringBuffer();
		sb.append(cst.fHost).append(":") //$NON-NLS-1$
		.append(cst.fPort).append(cst.fWebApp);
		return sb.toString();
	}
}
