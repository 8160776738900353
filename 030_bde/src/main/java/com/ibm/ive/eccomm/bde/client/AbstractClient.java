package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;

/**
 * This client will allow for requests to a connection with a
 * framework. It will also allow access to several listeners.
 * It is up to the implementation to insure that these listeners
 * do fire, it is also up to the implementation to modify the
 * contents of the {@link #consoleOutput}.
 */
public abstract class AbstractClient implements IClient {
	protected Vector clientListeners;
	protected Vector frameworkListeners;
	protected Vector consoleListeners;
	protected Vector exceptionListeners;
	protected Vector operationListeners;
	// listeners for client log notification
	protected Vector clientLogListeners;
	/**
	 * The same buffer is returned to every caller; subclasses add output to it, and changes made
	 * by a caller are seen by everyone.
	 */
	protected StringBuffer consoleOutput = new StringBuffer();

	public StringBuffer getConsoleOutput() {
		return consoleOutput;
	}

	public void addClientListener(ClientListener listener) {
		if (clientListeners == null)
			clientListeners = new Vector();

		clientListeners.add(listener);
	}

	public void addConsoleListener(ClientConsoleListener listener) {
		if (consoleListeners == null)
			consoleListeners = new Vector();

		consoleListeners.add(listener);
	}

	public void addFrameworkListener(FrameworkListener listener) {
		if (frameworkListeners == null)
			frameworkListeners = new Vector();

		frameworkListeners.add(listener);
	}

	public void removeClientListener(ClientListener listener) {
		if (clientListeners != null)
			clientListeners.remove(listener);
	}

	public void removeConsoleListener(ClientConsoleListener listener) {
		if (consoleListeners != null)
			consoleListeners.remove(listener);
	}

	public void removeFrameworkListener(FrameworkListener listener) {
		if (frameworkListeners != null)
			frameworkListeners.remove(listener);
	}

	/**
	 * Listeners are fired by index over the live Vector, so a listener that removes itself during
	 * the callback can cause the next listener to be skipped.
	 */
	protected void fireBundleListChangedEvent(IClientBundle bundle, int eventType) {
		if (clientListeners != null) {
			for (int i = 0; i < clientListeners.size(); i++)
				((ClientListener) clientListeners.get(i)).bundleListChanged(bundle, eventType);
		}
	}

	protected void fireServiceListChangedEvent() {
		if (clientListeners != null) {
			for (int i = 0; i < clientListeners.size(); i++)
				((ClientListener) clientListeners.get(i)).serviceListChanged();
		}
	}

	/**
	 * @see IClient#addExceptionListener(ExceptionListener)
	 */
	public void addExceptionListener(ExceptionListener listener) {
		if (exceptionListeners == null) {
			exceptionListeners = new Vector();
		}
		exceptionListeners.add(listener);
	}
	
	/**
	 * @see IClient#removeExceptionListener(ExceptionListener)
	 */
	public void removeExceptionListener(ExceptionListener listener) {
		if (exceptionListeners == null) {
			return;
		}
		exceptionListeners.remove(listener);
	}

	/**
	 * @see IClient#addOperationListener(OperationListener)
	 */
	public void addOperationListener(OperationListener listener) {
		if (operationListeners == null) {
			operationListeners = new Vector();
		}
		operationListeners.add(listener);
	}
	
	/**
	 * @see IClient#removeOperationListener(OperationListener)
	 */
	public void removeOperationListener(OperationListener listener) {
		if (operationListeners == null) {
			return;
		}
		operationListeners.remove(listener);
	}
	
	/**
	 * @see IClient#addClientLogListener(IClientLogListener)
	 */
	public void addClientLogListener(IClientLogListener listener) {
		if (clientLogListeners == null) {
			clientLogListeners = new Vector();
		}
		clientLogListeners.add(listener);
	}
	
	/**
	 * @see IClient#removeClientLogListener(IClientLogListener)
	 */
	public void removeClientLogListener(IClientLogListener listener) {
		if (clientLogListeners != null) {
			clientLogListeners.remove(listener);
		}
	}
 
	/**
	 * logEntries is passed to every listener as is, so all listeners share the same array.
	 */
	protected void fireClientLogStartedEvent(IClientLogEntry[] logEntries) {
		if (clientLogListeners != null) {
			for (int i=0; i<clientLogListeners.size(); i++) {
				((IClientLogListener)clientLogListeners.get(i)).clientLogStarted(logEntries);
			}
		}
	}
  
	protected void fireClientLogStoppedEvent() {
		if (clientLogListeners != null) {
			for (int i=0; i<clientLogListeners.size(); i++) {
				((IClientLogListener)clientLogListeners.get(i)).clientLogStopped();
			}
		}
	}
 
	protected void fireClientLogEntryEvent(IClientLogEntry logEntry) {
		if (clientLogListeners != null) {
			for (int i=0; i<clientLogListeners.size(); i++) {
				((IClientLogListener)clientLogListeners.get(i)).clientLogEntry(logEntry);
			}
		}
	}

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#disconnect()
	 */
	public abstract void disconnect();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getClientMonitor()
	 */
	public abstract IProgressMonitor getClientMonitor();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#isOperationInProgress()
	 */
	public abstract boolean isOperationInProgress();

	/**
	 * @see com.ibm.ive.eccomm.bde.server.launch.IProcessContainer#setLaunch(ILaunch)
	 */
	public abstract void setLaunch(ILaunch launch);

	/**
	 * @see com.ibm.ive.eccomm.bde.server.launch.IProcessContainer#getLaunch()
	 */
	public abstract ILaunch getLaunch();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getBundles()
	 */
	public abstract IClientBundle[] getBundles();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getServices()
	 */
	public abstract IServiceReference[] getServices() throws BundleException;

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#refreshBundles()
	 */
	public abstract void refreshBundles() throws BundleException;

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#refreshServices()
	 */
	public abstract void refreshServices() throws BundleException;

	/**
	 * Tells the client to get a local log if implemented for the
	 * remote framework.
	 */
	public abstract void getLog();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#isActive()
	 */
	public abstract boolean isActive() throws BundleException;

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#launchFramework()
	 */
	public abstract void launchFramework() throws BundleException;

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#shutdownFramework()
	 */
	public abstract void shutdownFramework() throws BundleException;

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#bundleGarbageCollect()
	 */
	public abstract void bundleGarbageCollect() throws BundleException;

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#installBundle(java.lang.String)
	 */
	public abstract void installBundle(String bundleName) throws BundleException;

	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#storeSnapshot(java.lang.String, java.lang.String, boolean)
	 */
	public abstract void storeSnapshot(String url, String uid, boolean startRemote) throws BundleException;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#restoreSnapshot(java.lang.String)
	 */
	public abstract void restoreSnapshot(String url) throws BundleException;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getProperty(java.lang.String, java.lang.String)
	 */
	public abstract String getProperty(String bundleName, String key) throws BundleException;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#setProperty(java.lang.String, java.lang.String)
	 */
	public abstract void setProperty(String key, String value) throws BundleException;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getProperties(java.lang.String)
	 */
	public abstract Hashtable getProperties(String bundleName) throws BundleException;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getPackages()
	 */
	public abstract IExportedPackage[] getPackages() throws BundleException;
	
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#kill()
	 */
	public abstract void kill();
	
	/**
	 * Determine any remaining processes that are on
	 * the server to prevent the framework from some update
	 * occurring.
	 */
	public abstract void killRemaingProcesses();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#close()
	 */
	public abstract void close() throws BundleException;
 
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#connect()
	 */
	public abstract void connect() throws BundleException;
 
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#isConnected()
	 */
	public abstract boolean isConnected();
 
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getHost()
	 */
	public abstract String getHost();
 
	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getPort()
	 */
	public abstract int getPort();

	/**
	 * @see com.ibm.ive.eccomm.bde.client.IClient#getBundleServer()
	 */
	public abstract IBundleServer getBundleServer();
}
