package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.AbstractClient;
import com.ibm.ive.eccomm.bde.client.FrameworkListener;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IExportedPackage;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.ive.eccomm.bde.client.OperationListener;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;
import com.ibm.ive.eccomm.bde.ui.client.RemoteExceptionDialog;
import com.ibm.pvc.messaging.ActionReply;
import com.ibm.pvc.messaging.HttpServer;
import com.ibm.pvc.messaging.MessageException;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.messaging.RemoteException;
import com.ibm.pvc.messaging.Requestor;
import com.ibm.pvc.messaging.TransactionListener;
import com.ibm.pvc.nanoxml.XmlParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ITerminate;
import org.eclipse.swt.widgets.Shell;

/**
 * The core class for communicating with and representing the state of an OSGi
 * Framework on a client device. To create a manager for a known client device,
 * a host name and port number should be specified for the location of the
 * device.
 * 
 */
public class RemoteClient extends AbstractClient implements
        TransactionListener, ClientLogConstants {
    class ClientProgressMonitor implements IProgressMonitor {
        protected int currentId;

        public void beginTask(String name, int totalWork) {
            transactionStarted(this.currentId, name, "");
        }

        public void done() {
            // Resetting to -1 after ending keeps a second done() from matching a later top-level
            // operation with this id, since -1 is also the "no operation" marker.
            transactionEnded(this.currentId);
            this.currentId = -1;
        }

        public void internalWorked(double work) {
        }

        public boolean isCanceled() {
            return false;
        }

        public void setCanceled(boolean value) {
        }

        public void setTaskName(String name) {
        }

        public void subTask(String name) {
        }

        public void worked(int work) {
        }

        public ClientProgressMonitor() {
            // The id is the current time in milliseconds truncated to int, so it can be negative;
            // two monitors created in the same millisecond share an id.
            this.currentId = (int) System.currentTimeMillis();
        }
    }

    // remote client
    protected Requestor client;

    // true to indicate that the cached value for isActive is correct; may be
    // different than actual value
    protected boolean isActiveCurrent = false;

    // caches current framework state
    protected boolean isActive = false;

    // caches a vector of bundles from client
    protected Vector bundles;

    // cached copy of services list
    protected Vector services;

    // indicates that the client model is closed; all requests should be turned
    // away
    protected boolean isClosed = false;

    // cache of system properties
    protected Hashtable systemPropertiesCache;

    protected ILaunch launch;

    // records whether or not an operation is in progress. Once the operation is
    // done, operationEnded() events are fired to notify all listeners.
    protected boolean operationInProgress;
    protected int topLevelOperation = -1;

    /**
     * Creates a new client from a host name and port. The client will not
     * communicate with the remote device until <code>connect</code> is called.
     * 
     *  
     */
    public RemoteClient(String host, int port) {
        client = new Requestor(host, port);
    }

    /**
     * Returns the client handle for communication.
     */
    public Requestor getRequestor() {
        return this.client;
    }

    /**
     * Returns the IP address or host name for the client.
     * 
     * {@inheritDoc}
     */
    public String getHost() {
        return client.getHost();
    }

    /**
     * Returns the port number used to communicate with the client device.
     * 
     * {@inheritDoc}
     */
    public int getPort() {
        return client.getPort();
    }

    /**
     * Connects a listener to the remote client. Any messages sent from the
     * client will be received by the listener. During the connection process,
     * the identity of the client is set and the bundles and service list are
     * initially populated.
     * 
     * @throws BundleException
     */
    public void connect() throws BundleException {
        try {
            client.addTransactionListener(this);
            client.startListening();
        } catch (MessageException exp1) {
            // Listening is stopped after a failed start so a partly started listener is not left
            // running; errors from stopping are dropped so the original failure is reported.
            try {
                client.stopListening();
            } catch (MessageException ignore) {
            }
            throw new BundleException(
                    ((Throwable) exp1).getMessage() == null ? ""
                            : ((Throwable) exp1).getMessage(), exp1);
        } catch (RemoteException exp1) {
            try {
                client.stopListening();
            } catch (MessageException ignore) {
            }
            throw new BundleException(
                    CDSBundleCoreMessages
                            .getString("RemoteClient.Exception_occured_while_trying_to_connect_to_client_2"), //$NON-NLS-1$
                    exp1);
        }
        // Notification actions are registered after listening starts, and the bundle and service
        // caches are filled only after a successful connection.
        this.initMessageServer();
        this.refreshBundles();
        this.refreshServices();
    }

    /**
     * Disconnects from the remote client.
     */
    public void disconnect() {
        try {
            this.client.stopListening();
        } catch (MessageException exp1) {
        }
    }

    /**
     * Sends a request to the client and returns the response XML Node.
     */
    public Node sendRequest(String action, String data) throws BundleException {
        try {
            return this.client.sendRequest(action, data);
        } catch (MessageException exp1) {
            String message = ((Throwable) exp1).getMessage();
            if (message == null || message.equals("")) { //$NON-NLS-1$
                message = CDSBundleCoreMessages
                        .getString("RemoteClient.An_exception_occured_while_communicating_with_the_client_4"); //$NON-NLS-1$ 
            }
            throw new BundleException(message, exp1);
        } catch (RemoteException exp1) {
            String message = ((Throwable) exp1).getMessage();
            if (message == null || message.equals("")) { //$NON-NLS-1$
                message = CDSBundleCoreMessages
                        .getString("RemoteClient.An_exception_occured_on_the_client_6"); //$NON-NLS-1$
            }
            throw new BundleException(message, exp1);
        }
    }

    /**
     * Displays an exception that occurred remotely and sent to this client.
     * Remote exceptions are reported by clients asynchronously and are not
     * triggered by any action in the API.
     */
    public void displayRemoteException(final RemoteException exp) {
        CDSPlugin.getDisplay().asyncExec(new Runnable() {
            public void run() {
                Shell shell = CDSPlugin.getActiveWorkbenchShell();
                RemoteExceptionDialog dialog = new RemoteExceptionDialog(shell,
                        null, exp);
                dialog.open();
            }
        });
    }

    /**
     * Returns the active state of the remote framework.
     * 
     * {@inheritDoc}
     */
    public boolean isActive() throws BundleException {
        // The cached value is used once any refresh or FrameworkStateChanged event has set
        // isActiveCurrent; nothing shown resets it to false.
        if (!isActiveCurrent) {
            refreshActive();
        }
        return isActive;
    }

    /**
     * Sends a message to the client asking for its active state. The client's
     * active state is cached by calling this method.
     */
    private void refreshActive() throws BundleException {
        Node doc = sendRequest("FrameworkState", "");
        if (doc == null) {
            return;
        }
        // Only the text "Launched" counts as active; any other state text caches the framework as
        // inactive. A null reply leaves the cache marked stale so the next isActive() asks again.
        if (doc.firstOccurrenceOf("State").getText().equals("Launched")) {
            isActive = true;
        } else {
            isActive = false;
        }
        isActiveCurrent = true;
        return;
    }

    /**
     * Returns the list of bundles present the client.
     */
    public IClientBundle[] getBundles() {
        // A closed client reports no bundles without contacting the device.
        if (this.isClosed) {
            return new IClientBundle[0];
        }
        int size = getBundleVector().size();
        IClientBundle[] returnValue = new IClientBundle[size];
        getBundleVector().copyInto(returnValue);
        return returnValue;
    }

    /**
     * Sends a request to the client to get the list of bundles in the framework
     * and caches their values locally.
     */
    public void refreshBundles() throws BundleException {
        Node doc = this.sendRequest("ListBundles", "");
        this.refreshBundleList(doc);
    }

    /**
     * Sends a request to the client to get the list of services in the framework
     * and caches their values locally.
     */
    public void refreshServices() throws BundleException {
        Node doc = sendRequest("ListServices", "");
        this.refreshServiceList(doc);
        fireServiceListChangedEvent();
    }

    /**
     * Sends a request to the client to get the list of log entries in the
     * framework.
     */
    public void getLog() {
        Node doc;
        try {
            doc = this.sendRequest("GetLog", "");
        } catch (BundleException e) {
            return;
        }

        Node[] logEntryNodes = doc.firstOccurrenceOf("Log").getChildren();
        ClientLogEntry[] logEntries = new ClientLogEntry[logEntryNodes.length];

        // entries are reported in reverse order
        int maxIndex = logEntryNodes.length - 1;
        for (int i = 0; i < logEntryNodes.length; i++) {
            // Log entries arrive newest-last in reverse order, so index i takes node maxIndex - i;
            // with 3 nodes, entries 0,1,2 come from nodes 2,1,0. The result is the reverse of what
            // the LogEvent "Start" handler builds.
            Node logEntryNode = logEntryNodes[maxIndex - i]
                    .firstOccurrenceOf("LogEntry");
            ClientLogEntry logEntry = new ClientLogEntry(logEntryNode);
            logEntries[i] = logEntry;
        }

        this.fireClientLogStartedEvent(logEntries);
    }

    /**
     * Builds a list of bundles present in the framework on the client.
     */
    private void refreshBundleList(Node doc) {
        // The cache is emptied before parsing, so a null reply leaves an empty bundle list rather
        // than the previous one.
        this.getBundleVector().removeAllElements();
        if (doc != null) {
            Node[] ele = doc.firstOccurrenceOf("BundleList").getChildren();
            for (int i = 0; i < ele.length; i++) {
                this.getBundleVector().add(new ClientBundle(ele[i], this));
            }
        }
    }

    /**
     * Builds a list of services present in the framework on the client.
     */
    private void refreshServiceList(Node doc) {
        // As with bundles, a null reply leaves the service list empty.
        this.getServiceVector().removeAllElements();
        if (doc != null) {
            Node[] ele = doc.firstOccurrenceOf("ServicesList").getChildren();
            for (int i = 0; i < ele.length; i++) {
                this.getServiceVector().add(new ServiceReference(ele[i], this));
            }
        }
    }

    /**
     * Returns a list of services registered with the framework.
     */
    public IServiceReference[] getServices() throws BundleException {
        IServiceReference[] returnValue = new IServiceReference[this
                .getServiceVector().size()];
        this.getServiceVector().copyInto(returnValue);
        return returnValue;
    }

    /**
     * Launches the framework on the client. Exceptions are cleared in the
     * client view.
     */
    public void launchFramework() throws BundleException {
        // isActive() may send a request when the state is not cached, so launching an already
        // active framework costs one round trip and sends no Launch.
        if (this.isActive()) {
            return;
        }
        this.clearAllExceptions();
        this.sendRequest("Launch", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void fireFrameworkStateChanged(boolean state) {
        this.isActiveCurrent = true;
        this.isActive = state;
        if (frameworkListeners == null) { // notify any listeners of change
            return;
        }
        for (int i = 0; i < this.frameworkListeners.size(); i++) {
            ((FrameworkListener) frameworkListeners.get(i))
                    .frameworkStateChanged(state);
        }
    }

    /**
     * Shutsdown the framework on the client. Exceptions are cleared in the
     * client view.
     */
    public void shutdownFramework() throws BundleException {
        if (!this.isActive()) {
            return;
        }
        this.clearAllExceptions();
        this.sendRequest("Shutdown", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Installs a bundle in the framework on the client. If the bundle location
     * starts with a protocol, the "InstallBundle" action is used. Otherwise,
     * the "InstallBundleWithPrereqs" action is used.
     */
    public void installBundle(String bundleName) throws BundleException {
        if (bundleName == null) {
            return;
        }
        String requestAction = "InstallBundleWithPrereqs";
        int index = bundleName.indexOf(':');
        if (index >= 0) {
            String protocol = bundleName.substring(0, index);
            if (protocol.indexOf('/') < 0) {
                requestAction = "InstallBundle";
            }
        }
        this.sendRequest(requestAction, "<Bundle><Name>" + //$NON-NLS-1$
                XmlParser.stringToPcdata(bundleName) + "</Name></Bundle>"); //$NON-NLS-1$ 
        return;
    }

    /**
     * Closes client for additional communication and shuts down any processes
     * associated with this client.
     */
    public void close() throws BundleException {
        BundleException exp = null;
        // A failed Close request is held until processes are killed and the client is marked
        // closed, then rethrown, so cleanup runs either way.
        try {
            this.sendRequest("Close", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (BundleException e) {
            exp = e;
        }
        this.killRemaingProcesses();
        this.isClosed = true;
        if (exp != null) {
            throw exp;
        }
    }

    public void killRemaingProcesses() {
        if (this.launch != null) {
            IProcess[] processes = this.launch.getProcesses();
            for (int i = 0; i < processes.length; i++) {
                IProcess ip = processes[i];

                try {
					// Only processes that report they can terminate are terminated; failures are
					// ignored so the remaining processes are still handled.
					if(((ITerminate)ip).canTerminate()){
						((ITerminate)ip).terminate();
					}
                    
                } catch (DebugException e) {
                }
            }
        }
    }

    /**
     * Returns the cached bundle list.
     */
    private Vector getBundleVector() {
        if (bundles == null) {
            bundles = new Vector();
        }
        return bundles;
    }

    /**
     * Returns the cached service list.
     */
    private Vector getServiceVector() {
        if (services == null) {
            services = new Vector();
        }
        return services;
    }

    /**
     * Stores a snapshot of the current framework to the persistent storage of
     * the client. Snapshots may be later restored by calling
     * restoreSnapshot(String). Snapshots preserve the state of bundles and their
     * start levels.
     */
    public void storeSnapshot(String name, String description, boolean replace)
            throws BundleException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Name>"); //$NON-NLS-1$
        buffer.append(XmlParser.stringToPcdata(name));
        buffer.append("</Name>"); //$NON-NLS-1$
        buffer.append("<Description>"); //$NON-NLS-1$
        buffer.append(XmlParser.stringToPcdata(description));
        buffer.append("</Description>"); //$NON-NLS-1$
        buffer.append("<Replace>"); //$NON-NLS-1$
        buffer.append(replace ? "Yes" : "No"); //$NON-NLS-1$ //$NON-NLS-2$ 
        buffer.append("</Replace>"); //$NON-NLS-1$
        this.sendRequest("StoreSnapshot", buffer.toString()); //$NON-NLS-1$
    }

    /**
     * Sets a property on the client with a key and value. The property will be
     * persistently stored by the client and associated with the framework, not
     * an individual bundle. Bundles specific properties should be set through
     * the list of properties for each bundle.
     */
    public void setProperty(String prop, String value) throws BundleException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Property>"); //$NON-NLS-1$
        buffer.append(XmlParser.stringToPcdata(prop));
        buffer.append("</Property>"); //$NON-NLS-1$
        buffer.append("<Value>"); //$NON-NLS-1$
        buffer.append(XmlParser.stringToPcdata(value));
        buffer.append("</Value>"); //$NON-NLS-1$

        this.sendRequest("SetProperty", buffer.toString());
        return;
    }

    /**
     * Restores the snapshot on the client as the current state.
     */
    public void restoreSnapshot(String name) throws BundleException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Name>"); //$NON-NLS-1$
        buffer.append(XmlParser.stringToPcdata(name));
        buffer.append("</Name>"); //$NON-NLS-1$

        this.sendRequest("RestoreSnapshot", buffer.toString()); //$NON-NLS-1$
    }

    /**
     * Utility method for removing a bundle by name from the list cached from
     * the client.
     */
    private void removeBundleByName(String name) {
        // Iterating a copy lets the vector be modified while scanning; only the first bundle with
        // a matching name is removed.
        IClientBundle[] bundles = new IClientBundle[this.getBundleVector()
                .size()];
        this.getBundleVector().copyInto(bundles);
        for (int i = 0; i < bundles.length; i++) {
            if (bundles[i].getName().equals(name)) {
                this.getBundleVector().remove(bundles[i]);
                return;
            }
        }
    }

    /**
     * Updates a bundle in the cache to a new value. If no such bundle is is
     * present and cached, this method has no effect.
     */
    protected void updateBundle(IClientBundle bundle) {
        IClientBundle[] bundles = new IClientBundle[this.getBundleVector()
                .size()];
        this.getBundleVector().copyInto(bundles);
        Vector bundlesVector = this.getBundleVector();
        for (int i = 0; i < bundlesVector.size(); i++) {
            ClientBundle oldBundle = (ClientBundle) bundlesVector.get(i);
            // Bundles are matched by number, not name; only state and stack trace are copied, so
            // other cached fields keep their old values.
            if (oldBundle.getNumber() == bundle.getNumber()) {
                // only copy over state and trace information
                oldBundle.setState(bundle.getState());
                oldBundle.setStackTrace(bundle.getStackTrace());
                return;
            }
        }
    }

    /**
     * Registers notification actions with the message server of the Requestor.
     */
    protected void initMessageServer() {
        client.getMessageServer().registerAction("BundleEvent",
                new com.ibm.pvc.messaging.Action() {
                    public com.ibm.pvc.messaging.ActionReply execute(
                            final com.ibm.pvc.messaging.Node message) {
                        String type = message
                                .firstOccurrenceOf("EventType").getText();
                        final IClientBundle bundle = new ClientBundle(
                                message.firstOccurrenceOf("Bundle"),
                                RemoteClient.this);
                        if (((org.eclipse.core.runtime.Plugin) CDSPlugin
                                .getDefault()).isDebugging()) {
                            System.out.print("CDS Client: BundleEvent - Name="
                                    + bundle.getName());
                            System.out.println(" State=" + type);
                        }

                        // 1 = removed, 2 = added, 3 = updated
                        int eventType = 3;
                        if (type.equals("Uninstalled")) {
                            removeBundleByName(bundle.getName());
                            eventType = 1;
                        } else if (type.equals("Installed")) {
                            getBundleVector().addElement(bundle);
                            eventType = 2;
                        } else {
                            updateBundle(bundle);
                        }
                        final int finalType = eventType;
                        // Listeners are notified on a separate thread so the message server's
                        // reply to the client is not held up by listener work.
                        Thread newThread = new Thread(new Runnable() {
                            public void run() {
                                fireBundleListChangedEvent(bundle, finalType);
                            }
                        }, CDSBundleCoreMessages
                                .getString("RemoteClient.BundleEvent_Notifier_8")); //$NON-NLS-1$ 
                        newThread.start();
                        return com.ibm.pvc.messaging.ActionReply.OK;
                    }
                }, false);

        client.getMessageServer().registerAction("ServiceEvent",
                new com.ibm.pvc.messaging.Action() {
                    public com.ibm.pvc.messaging.ActionReply execute(
                            final com.ibm.pvc.messaging.Node message) {
                        String type = message.firstOccurrenceOf("EventType")
                                .getText();
                        IServiceReference service = new ServiceReference(
                                message.firstOccurrenceOf("Service"),
                                RemoteClient.this);
                        // Removal before re-adding relies on ServiceReference equality, so a
                        // modified service replaces its cached entry rather than being duplicated;
                        // an unregistered one is only removed.
                        int index = getServiceVector().indexOf(service);
                        if (index != -1) {
                            getServiceVector().remove(index);
                        }
                        if (!type.equals("Unregistering")) {
                            getServiceVector().addElement(service);
                        }
                        Thread newThread = new Thread(new Runnable() {
                            public void run() {
                                RemoteClient.super.fireServiceListChangedEvent();
                            }
                        }, CDSBundleCoreMessages
                                .getString("RemoteClient.ServiceEvent_Notifier_9")); //$NON-NLS-1$ 
                        newThread.start();
                        return com.ibm.pvc.messaging.ActionReply.OK;
                    }
                }, false);
        client.getMessageServer().registerAction("FrameworkStateChanged",
                new com.ibm.pvc.messaging.Action() {
                    public com.ibm.pvc.messaging.ActionReply execute(
                            final com.ibm.pvc.messaging.Node message) {
                        String stateText = message.firstOccurrenceOf("State")
                                .getText();

                        // Only "Active" counts as running here, unlike refreshActive, which checks
                        // for "Launched".
                        if (stateText.equals("Active")) {
                            //  make system bundle automatically active
                            makeSystemBundleActive();
                            fireFrameworkStateChanged(true);
                        } else { // shutdown all active bundles						
                            shutdownAllBundles();
                            fireFrameworkStateChanged(false);
                        }
                        return com.ibm.pvc.messaging.ActionReply.OK;
                    }
                }, false);

        client.getMessageServer().registerAction("LogEvent",
                new com.ibm.pvc.messaging.Action() {
                    public com.ibm.pvc.messaging.ActionReply execute(
                            final com.ibm.pvc.messaging.Node message) {
                        final String type = message.firstOccurrenceOf("Type")
                                .getText();

                        Thread logEventThread = new Thread(new Runnable() {
                            public void run() {
                                if (type.equals("Entry")) {
                                    ClientLogEntry logEntry = new ClientLogEntry(
                                            message
                                                    .firstOccurrenceOf("LogEntry"));
                                    RemoteClient.super
                                            .fireClientLogEntryEvent(logEntry);
                                } else if (type.equals("Start")) {
                                    Node logNode = message
                                            .firstOccurrenceOf("Log");
                                    Node[] logEntryNodes = logNode.getChildren();
                                    ClientLogEntry[] logEntries = new ClientLogEntry[logEntryNodes.length];

                                    for (int i = 0; i < logEntryNodes.length; i++) {
                                        logEntries[i] = new ClientLogEntry(
                                                logEntryNodes[i]
                                                        .firstOccurrenceOf("LogEntry"));
                                    }

                                    RemoteClient.super
                                            .fireClientLogStartedEvent(logEntries);
                                } else if (type.equals("Stop")) {
                                    RemoteClient.super
                                            .fireClientLogStoppedEvent();
                                }
                            }
                        }, "LogEvent Notifier");
                        logEventThread.start();
                        return com.ibm.pvc.messaging.ActionReply.OK;
                    }
                }, false);

        client.getMessageServer().registerAction("BundleException",
                new com.ibm.pvc.messaging.Action() {
                    public com.ibm.pvc.messaging.ActionReply execute(
                            final com.ibm.pvc.messaging.Node message) {
                        return handleBundleException(message);
                    }
                }, false);
    }

    /**
     * Utility method for setting all bundles except the system bundle to
     * RESOLVED.
     */
    protected void shutdownAllBundles() {
        // Uses getBundleVector(), so an empty list is walked when no bundle list has been built.
        Iterator iter = this.getBundleVector().iterator();
        while (iter.hasNext()) {
            IClientBundle bundle = (IClientBundle) iter.next();
            // Bundle number 0 is the system bundle; its state is left alone while all others are
            // set to 2 (RESOLVED).
            if (bundle.getNumber() == 0) { // don't update system bundle
                continue;
            }
            bundle.setState(2); // RESOLVED
        }
    }

    /**
     * Utility method for clearing all trace exceptions remotely thrown.
     */
    protected void clearAllExceptions() {
        Iterator iter = this.bundles.iterator();
        while (iter.hasNext()) {
            IClientBundle bundle = (IClientBundle) iter.next();
            if (bundle.getNumber() == 0) { // don't update system bundle
                continue;
            }
            bundle.setStackTrace(null);
            fireBundleListChangedEvent(bundle, 4);
        }
    }

    protected ActionReply handleBundleException(final Node message) {
        String messageText = message.firstOccurrenceOf("MessageDetails")
                .getText();
        String trace = message.firstOccurrenceOf("Trace").getText();
        // The remote trace is attached to the cached bundle with the same number, and listeners
        // get event 4.
        RemoteException rExp = new RemoteException(messageText, trace);

        // set the current state of the bundle in the model
        Node bundleNode = message.firstOccurrenceOf("Bundle");
        final IClientBundle bundle = new ClientBundle(bundleNode, this);
        bundle.setStackTrace(rExp);
        updateBundle(bundle);

        Thread newThread = new Thread(new Runnable() {
            public void run() {
                fireBundleListChangedEvent(bundle, 4);
            }

        }, CDSBundleCoreMessages
                .getString("RemoteClient.BundleEvent_Notifier_11")); //$NON-NLS-1$ 
        newThread.start();
        return ActionReply.OK;
    }

    protected IClientBundle getClientBundle(String name) {
        final IClientBundle[] bundles = new IClientBundle[this
                .getBundleVector().size()];
        this.getBundleVector().copyInto(bundles);
        for (int i = 0; i < bundles.length; i++) {
            if (bundles[i].getName().equals(name)) {
                return bundles[i];
            }
        }
        return null;
    }

    /**
     * Utility method for changing the system bundle to ACTIVE state when the
     * framework becomes active.
     */
    protected void makeSystemBundleActive() {
        ClientBundle systemBundle = null;
        for (int i = 0; i < this.getBundleVector().size(); i++) {
            ClientBundle b = (ClientBundle) getBundleVector().get(i);
            if (b.getNumber() == 0L) {
                systemBundle = b;
                break;
            }
        }
        if (systemBundle != null) {
            // 32 is the ACTIVE state; only the first bundle numbered 0 is changed.
            systemBundle.state = 32; // ACTIVE
            this.fireBundleListChangedEvent(systemBundle, 3);
        }
    }

    /**
     * Returns true if the client isconnected and listening to notifications.
     */
    public boolean isConnected() {
        if (client == null) {
            return false;
        }
        return client.isListening();
    }

    public void init() throws BundleException {
        this.sendRequest("Init", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void bundleGarbageCollect() throws BundleException {
        this.sendRequest("BundleGarbageCollect", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public Hashtable getProperties(String type) throws BundleException {
        Node reply = sendRequest("Properties", "");
        if (reply == null) {
            return new Hashtable();
        }
        Hashtable result = new Hashtable();
        reply = reply.firstOccurrenceOf("Properties");
        Node[] children = reply.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getName().equals(type)) {
                Node[] entries = children[i].getChildren();
                for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                    result.put(entries[entryIndex].firstOccurrenceOf("Key")
                            .getText(), entries[entryIndex]
                            .firstOccurrenceOf("Value").getText());
                }
            }
        }
        // Only a "System" lookup refreshes systemPropertiesCache, which getBundleServer() reads.
        if (type.equals("System")) {
            systemPropertiesCache = result;
        }
        return result;
    }

    public String getProperty(String type, String property)
            throws BundleException {
        Hashtable typeTable = getProperties(type);
        if (typeTable == null) {
            return null;
        }
        return (String) typeTable.get(property);
    }

    public IExportedPackage[] getPackages() throws BundleException {
        Node doc = this.sendRequest("ListPackages", "");
        if (doc == null) {
            return new IExportedPackage[0];
        }
        Node[] list = doc.firstOccurrenceOf("PackageList").getChildren();
        IExportedPackage[] packages = new IExportedPackage[list.length];
        for (int i = 0; i < list.length; i++) {
            packages[i] = new ExportedPackage(list[i], this);
        }
        return packages;
    }

    public IBundleServer getBundleServer() {
        // System properties are fetched once; later calls reuse the cache even if the client's
        // properties change.
        if (systemPropertiesCache == null) {
            try {
                this.getProperties("System");
            } catch (BundleException ignore) {
                return null;
            }
        }
        if (systemPropertiesCache != null) {
            String server = (String) systemPropertiesCache
                    .get("com.ibm.osg.smf.bd.server");
            if (server == null) {
                return null;
            }
            String webapp = (String) systemPropertiesCache
                    .get("com.ibm.osg.smf.bd.server.webappname");
            if (webapp == null) {
                return null;
            }
            // Both the server address and web application name must be set, or no server is
            // returned.
            return new BundleServer(ClientUtils.getHostname(server), ClientUtils
                    .getPortNumber(server), "bogus", "bogus", webapp);
        }
        return null;
    }

    /**
     * Handler method for ending others operations. This method fires the
     * operationEnded method for all the listeners.
     */
    public void transactionEnded(int id) {
        // Ends from nested or unknown ids are ignored; only the id that set topLevelOperation
        // clears the in-progress flag and notifies listeners.
        if (this.topLevelOperation != id) {
            return;
        }
        this.topLevelOperation = -1;
        this.operationInProgress = false;
        if (this.operationListeners == null) { // notify any listeners of change
            return;
        }
        Iterator iter = this.operationListeners.iterator();
        while (iter.hasNext()) {
            OperationListener listener = (OperationListener) iter.next();
            listener.operationEnded();
        }
    }

    /**
     * Handles the events for beginning of any operation. This method fires the
     * operationStarted method for all the listeners.
     */
    public void transactionStarted(int id, String name, String description) {
        // Only the first started transaction becomes the top-level operation; nested starts are
        // ignored until the one holding topLevelOperation ends, so listeners see one
        // operationStarted per outer operation.
        if (this.topLevelOperation != -1) {
            return;
        }
        this.topLevelOperation = id;
        this.operationInProgress = true;
        if (this.operationListeners == null) { // notify any listeners of change
            return;
        }
        Iterator iter = this.operationListeners.iterator();
        while (iter.hasNext()) {
            OperationListener listener = (OperationListener) iter.next();
            listener.operationStarted(name);
        }
    }

    /**
     * Returns true if an operation is being performed.
     * 
     * @return true if an operation is being performed, false otherwise.
     */
    public boolean isOperationInProgress() {
        return operationInProgress;
    }

	/**
	 * Returns a progress monitor that reports the start and end of its task
	 * as an operation of this client.
	 * 
	 * @return a progress monitor for the current top level operation
	 */
    public IProgressMonitor getClientMonitor() {
        return new ClientProgressMonitor();
    }

    public ILaunch getLaunch() {
        return launch;
    }

    public void setLaunch(ILaunch launch) {
        this.launch = launch;
    }
    
    public StringBuffer getConsoleBuffer(){
    	return this.consoleOutput;
    }

	public void kill() {
		// Stops the message server directly instead of sending Close, so this works even when the
		// device does not answer.
		if(client.getMessageServer() != null){
			((HttpServer)client.getMessageServer()).stopServer();
		}
		killRemaingProcesses();
		isClosed = true;
	}
	
	protected void fireBundleListChangedEvent(IClientBundle bundle, int eventType) {
		super.fireBundleListChangedEvent(bundle, eventType);
	}
}
