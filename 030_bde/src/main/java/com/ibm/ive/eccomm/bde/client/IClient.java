/*
 * Declares what the tools can do over one connection to a framework: connect and disconnect,
 * launch and shut down the framework, install bundles, store and restore snapshots, read and set
 * properties, and read its bundles, services, packages and log. Six kinds of listener each have an
 * add and a remove method. Connect, install, property access and the other framework calls declare
 * BundleException; listener registration, the launch and state accessors, disconnect and kill do
 * not.
 */
package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;

import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

/**
 * <code>IClient</code> is a connection to a running framework (a client): its bundles,
 * services, packages and properties, its log, and the listeners told of its changes.
 */
public interface IClient {

	public StringBuffer getConsoleOutput();

	public void addClientListener(ClientListener listener);

	public void addConsoleListener(ClientConsoleListener listener);

	public void addFrameworkListener(FrameworkListener listener);

	public void removeClientListener(ClientListener listener);

	public void removeConsoleListener(ClientConsoleListener listener);

	public void removeFrameworkListener(FrameworkListener listener);

	public void addExceptionListener(ExceptionListener listener);

	public void removeExceptionListener(ExceptionListener listener);

	public void addOperationListener(OperationListener listener);

	public void removeOperationListener(OperationListener listener);

	public void addClientLogListener(IClientLogListener listener);

	public void removeClientLogListener(IClientLogListener listener);

	public void disconnect();

	public IProgressMonitor getClientMonitor();

	public boolean isOperationInProgress();

	public void setLaunch(ILaunch launch);

	public ILaunch getLaunch();

	public IClientBundle[] getBundles();

	public IServiceReference[] getServices() throws BundleException;

	public void refreshBundles() throws BundleException;

	public void refreshServices() throws BundleException;

	public void getLog();

	public boolean isActive() throws BundleException;

	public void launchFramework() throws BundleException;

	public void shutdownFramework() throws BundleException;

	public void bundleGarbageCollect() throws BundleException;

	public void installBundle(String bundleName) throws BundleException;

	public void storeSnapshot(String url, String uid, boolean startRemote) throws BundleException;

	public void restoreSnapshot(String url) throws BundleException;

	public String getProperty(String bundleName, String key) throws BundleException;

	public void setProperty(String key, String value) throws BundleException;

	public Hashtable getProperties(String bundleName) throws BundleException;

	public IExportedPackage[] getPackages() throws BundleException;

	public void kill();

	public void killRemaingProcesses();

	public void close() throws BundleException;

	public void connect() throws BundleException;

	/**
	 * ClientCore.canInstallBundle refuses installs when there is no current client or this returns
	 * false.
	 */
	public boolean isConnected();

	public String getHost();

	public int getPort();

	/**
	 * ClientCore.canInstallBundle compares this server with a bundle's own server through same; a
	 * null result refuses every bundle passed to it.
	 */
	public IBundleServer getBundleServer();
}
