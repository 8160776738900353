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
import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.internal.BundleServer;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;
import com.ibm.ive.eccomm.bde.ui.client.RemoteExceptionDialog;
import com.ibm.pvc.messaging.Action;
import com.ibm.pvc.messaging.ActionReply;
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
import org.eclipse.core.runtime.Plugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ITerminate;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/***************************************************************************************************
 * Wrapper class around the MessageServer to send and receive commands from the remote client.
 */
public class RemoteClient extends AbstractClient implements TransactionListener, ClientLogConstants,
        Runnable
{

    /**
     * Requestor that carries every request and receives the remote event messages; null only when
     * built through the no-argument constructor.
     */
    protected Requestor client;
    /**
     * True once isActive holds a value reported by the framework, either from a FrameworkState
     * reply or a FrameworkStateChanged event; until then isActive() queries the remote side.
     */
    protected boolean isActiveCurrent = false;
    protected boolean isActive = false;
    protected Vector bundles;
    protected Vector services;
    protected boolean isClosed = false;
    protected Hashtable systemPropertiesCache;
    protected ILaunch launch;
    protected boolean operationInProgress;
    /**
     * Id of the outermost open transaction, or -1 when none is open; nested transactions with
     * other ids neither start nor end an operation.
     */
    protected int topLevelOperation = -1;

    /**
     * Progress monitor that maps beginTask and done onto this client's transaction callbacks so
     * that local work shows up as an operation to the operation listeners. Cancellation is never
     * reported.
     */
    class ClientProgressMonitor implements IProgressMonitor
    {

        protected int currentId;

        public ClientProgressMonitor()
        {
            // The id is the low 32 bits of the clock, so two monitors created in the same
            // millisecond share an id.
            currentId = (int) System.currentTimeMillis();
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#beginTask(java.lang.String, int)
         */
        public void beginTask(String name, int totalWork)
        {
            transactionStarted(currentId, name, "");
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#done()
         */
        public void done()
        {
            transactionEnded(currentId);
            // After done() the id is -1, which matches the "no operation" marker, so calling
            // done() twice does not end another top-level operation.
            currentId = -1;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#internalWorked(double)
         */
        public void internalWorked(double work)
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#isCanceled()
         */
        public boolean isCanceled()
        {
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#setCanceled(boolean)
         */
        public void setCanceled(boolean value)
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#setTaskName(java.lang.String)
         */
        public void setTaskName(String name)
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#subTask(java.lang.String)
         */
        public void subTask(String name)
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.core.runtime.IProgressMonitor#worked(int)
         */
        public void worked(int work)
        {
        }
    }

    /**
     * Constructor
     * 
     * @param host
     *            host where the framework to control is hosted
     * @param port
     *            port the remote framework is listening on
     */
    public RemoteClient(String host, int port)
    {
        client = new Requestor(host, port);
    }

    /**
     * Constructor
     */
    protected RemoteClient()
    {
        super();
    }

    /********************************************************************************************
     * Return the requestor for this client
     */
    public Requestor getRequestor()
    {
        return client;
    }

    /**
     * Get the hostname for this client.
     * 
     * @return the hostname for this client.
     */
    public String getHost()
    {
        return client.getHost();
    }

    /**
     * Get the port for this client.
     * 
     * @return port for this client
     */
    public int getPort()
    {
        return client.getPort();
    }

    /**
     * Blocking API to connect to the remote framework. If this method exits normally the client
     * will be in a connected mode.
     * 
     * @throws BundleException
     *             on Error - see exception details for the message
     */
    public void connect() throws BundleException
    {
        // Registered before listening starts so that transactions arriving during connection setup
        // are already seen.
        client.addTransactionListener(this);
        RemoteClientConnect clientconnect = new RemoteClientConnect(client);

        Thread t = new Thread(clientconnect);
        t.setDaemon(true);
        t.start(); // start listening

        try
        {
            // join returns after 15 seconds even if startListening is still blocking; the connect
            // thread is a daemon and does not keep the VM alive. A timeout alone raises no error
            // here, and the method goes on to register actions and refresh.
            t.join(15000); // wait a maximum of 15 seconds for connection and exit (set daemon)
        }
        catch (InterruptedException e)
        {
            t.interrupt();
        }

        // Listening is stopped before rethrowing so a failed connect leaves no half-open requestor
        // behind.
        if (clientconnect.bundleError != null)
        {
            try
            {
                client.stopListening();
            }
            catch (MessageException e)
            {
            }
            ;
            throw clientconnect.bundleError;
        }
        else if (clientconnect.bundleErrorOther != null)
        {
            try
            {
                client.stopListening();
            }
            catch (MessageException e)
            {
            }
            ;
            throw clientconnect.bundleErrorOther;
        }
        // Actions are registered before the first refresh, so events that arrive while the lists
        // are being fetched are handled rather than dropped.
        initMessageServer();
        refreshBundles();
        refreshServices();
    }

    /**
     * Blocking API to disconnect from the remote framework.
     * 
     */
    public void disconnect()
    {
        // stopListening runs on a separate daemon thread so that a hung disconnect blocks the
        // caller for at most 8 seconds.
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start(); // stop listening to client

        try
        {
            t.join(8000); // wait a maximum of 8 seconds for disconnection and exit (set daemon)
        }
        catch (InterruptedException e)
        {
            t.interrupt();
        }
    }

    /**
     * Body of the disconnect thread started by disconnect(); a MessageException from stopListening
     * is ignored.
     */
    public void run()
    {
        try
        {
            client.stopListening();
        }
        catch (MessageException e)
        {
        } // exp should only occurs if client not connected anyway.
    }

    /**
     * Send a request to the remote forwarder and return the reply. This API allows to send any
     * request the forwarder understands.
     * 
     * @param action
     *            the Action string to send. (not null)
     * @param data
     *            XML pay load to send with the action.
     * @return the XML structure sent back from the remote forwarder for this action
     * @exception BundleException
     *                when an error occurs sending or receiving or when the exception was on
     *                the client.
     */
    public Node sendRequest(String action, String data) throws BundleException
    {
        try
        {
            return (client.sendRequest(action, data));
        }
        catch (MessageException exp)
        {
            // A missing or empty exception message is replaced by a localized default so the
            // BundleException always has text to show.
            String message = exp.getMessage();
            if (message == null || message.equals(""))
            		message = CDSBundleCoreMessages.getString("RemoteClient.An_exception_occured_while_communicating_with_the_client_4"); //$NON-NLS-1$
            throw new BundleException(message, exp);
        }
        catch (RemoteException exp)
        {
            String message = exp.getMessage();
            if (message == null || message.equals(""))
            		message = CDSBundleCoreMessages.getString("RemoteClient.An_exception_occured_on_the_client_6"); //$NON-NLS-1$
            throw new BundleException(message, exp);
        }

    }

    /**
     * Displays a RemoteException on the client.
     * 
     * @param exp
     *            the remoteException obtained on the remote client
     */
    public void displayRemoteException(final RemoteException exp)
    {
        // The dialog must be opened on the UI thread, so it is queued with asyncExec and this
        // method returns before the dialog is shown.
        Runnable runnable = new Runnable()
        {

            public void run()
            {
                Shell shell = CDSPlugin.getActiveWorkbenchShell();
                Window dialog = new RemoteExceptionDialog(shell, null, exp);
                dialog.open();
            }
        };
        CDSPlugin.getDisplay().asyncExec(runnable);
    }

    /**
     * Get the state of the remote framework.
     * 
     * @return true if the remote framework is launched, false otherwise.
     * @exception BundleException
     *                on an error with this request
     */
    public boolean isActive() throws BundleException
    {
        // Only the first call, or any call before a state event has arrived, goes to the remote
        // side; later calls use the cached flag kept up to date by FrameworkStateChanged events.
        if (!isActiveCurrent)
        {
            refreshActive();
        }
        return isActive;
    }

    private void refreshActive() throws BundleException
    {
        Node doc = sendRequest("FrameworkState", "");
        // With a null reply the cache stays invalid and the previous value of isActive is
        // returned.
        if (doc == null)
            return;

        if (doc.firstOccurrenceOf("State").getText().equals("Launched")) isActive = true;
        else isActive = false;
        isActiveCurrent = true;

    }

    /**
     * Gets the bundles on the remote framework
     * 
     * @return list of IClientBundle objects currently installed in the remote framework.
     */
    public IClientBundle[] getBundles()
    {
        // After close() or kill() an empty array is returned even though the cached list may still
        // hold bundles.
        if (isClosed)
        {
            return new IClientBundle[0];
        }
        int size = getBundleVector().size();
        IClientBundle[] returnValue = new IClientBundle[size];
        getBundleVector().copyInto(returnValue);
        return returnValue;
    }

    /**
     * Asks the client to update its internal cache of bundles it uses to resolve requests for
     * bundles, etc.
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void refreshBundles() throws BundleException
    {
        Node doc = sendRequest("ListBundles", "");
        refreshBundleList(doc);
    }

    /**
     * Asks the client to update its internal cache of services it uses to resolve requests for
     * services.
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void refreshServices() throws BundleException
    {
        Node doc = sendRequest("ListServices", "");
        refreshServiceList(doc);
        fireServiceListChangedEvent();
    }

    /**
     * Fetches the log of the remote framework and notifies the log listeners.
     */
    public void getLog()
    {
        Node doc;
        try
        {
            doc = sendRequest("GetLog", "");
        }
        catch (BundleException e)
        {
            return;
        }

        // The log arrives newest-last, so entries are reversed here: with 3 nodes, logEntries[0]
        // is node 2 and logEntries[2] is node 0.
        Node[] logEntryNodes = doc.firstOccurrenceOf("Log").getChildren();
        ClientLogEntry[] logEntries = new ClientLogEntry[logEntryNodes.length];
        int maxIndex = logEntryNodes.length - 1;
        for (int i = 0; i < logEntryNodes.length; i++)
        {
            logEntries[i] = new ClientLogEntry(logEntryNodes[maxIndex - i].firstOccurrenceOf("LogEntry"));
        }

        fireClientLogStartedEvent(logEntries);

    }

    private void refreshBundleList(Node doc)
    {
        // The cached list is emptied first, so a null reply leaves the client with no bundles.
        getBundleVector().removeAllElements();

        if (doc != null)
        {
            Node[] ele = doc.firstOccurrenceOf("BundleList").getChildren();
            for (int i = 0; i < ele.length; i++)
            {
                getBundleVector().add(new ClientBundle(ele[i], this));
            }
        }
    }

    private void refreshServiceList(Node doc)
    {
        getServiceVector().removeAllElements();

        if (doc != null)
        {
            Node[] ele = doc.firstOccurrenceOf("ServicesList").getChildren();
            for (int i = 0; i < ele.length; i++)
            {
                getServiceVector().add(new ServiceReference(ele[i], this));
            }
        }
    }

    public IServiceReference[] getServices() throws BundleException
    {
        IServiceReference[] returnValue = new IServiceReference[getServiceVector().size()];
        getServiceVector().copyInto(returnValue);
        return returnValue;
    }

    /**
     * Forces the remote client to launch its framework
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void launchFramework() throws BundleException
    {
        if (this.isActive())
        {
            return;
        }
        // Stack traces from an earlier run are cleared before launching so they are not shown
        // against the new run.
        clearAllExceptions();
        sendRequest("Launch", "");
    }

    private void fireFrameworkStateChanged(boolean state)
    {
        // A state event also refreshes the cache, so isActive() needs no round trip afterwards.
        this.isActiveCurrent = true;
        this.isActive = state;
        if (frameworkListeners == null) return;
        for (int i = 0; i < frameworkListeners.size(); i++)
        {
            FrameworkListener l = (FrameworkListener) frameworkListeners.get(i);
            l.frameworkStateChanged(state);
        }
    }

    /**
     * Forces the remote client to shutdown its framework
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void shutdownFramework() throws BundleException
    {
        if (!this.isActive())
        {
            return;
        }
        clearAllExceptions();
        sendRequest("Shutdown", "");
        // The local list is updated right away instead of waiting for per-bundle events after the
        // shutdown.
        changeBundleStatus();
    }

    /**
     * Sets the system bundle to state 16 and all other bundles to state 4.
     */
    protected void changeBundleStatus()
    {
        // Reads the bundles field directly, so this throws NullPointerException if no bundle list
        // was ever created.
        Iterator iter = bundles.iterator();
        while (iter.hasNext())
        {
            IClientBundle bundle = (IClientBundle) iter.next();
            if (bundle.getNumber() == 0)
            {
                bundle.setState(IClientBundle.STATE_STOPPING);
                continue;
            }
            if (bundle.getState() != IClientBundle.STATE_RESOLVED)
                bundle.setState(IClientBundle.STATE_RESOLVED);
        }
    }

    /**
     * Forces the remote client to install the named bundle.
     * 
     * @param bundleName
     *            the name of the bundle to be loaded.
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void installBundle(String bundleName) throws BundleException
    {
        if (bundleName == null)
        {
            return;
        }
        String requestAction = "InstallBundleWithPrereqs";
        // A name with a colon is taken as a URL. When the part before the first colon has no slash
        // (for example "http:..."), the bundle is installed without prerequisites; a plain name,
        // or one like "dir/x:y", asks for prerequisites too.
        int index = bundleName.indexOf(':');
        if (index >= 0)
        {
            String protocol = bundleName.substring(0, index);
            if (protocol.indexOf('/') < 0)
            {
                // No slash before the colon: install without prerequisites
                requestAction = "InstallBundle";
            }
        }
        // The name is escaped with stringToPcdata so characters such as '<' or '&' cannot break
        // the XML payload.
        sendRequest(requestAction, "<Bundle><Name>"
                + XmlParser.stringToPcdata(bundleName) + "</Name></Bundle>");
    }

    /**
     * Forces the remote client to Shutdown and exit itself
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void close() throws BundleException
    {
        // Any send failure is kept until local processes are killed and the client is marked
        // closed, so cleanup happens even when the remote side cannot be reached.
        BundleException exp = null;
        try
        {
            sendRequest("Close", "");
        }
        catch (BundleException e)
        {
            exp = e;
        }

        killRemaingProcesses();
        isClosed = true;
        if (exp != null)
        {
            throw exp;
        }
    }

    public void killRemaingProcesses()
    {
        if (launch != null)
        {
            IProcess[] processes = launch.getProcesses();
            for (int i = 0; i < processes.length; i++)
            {
                IProcess iProcess = processes[i];
                try
                {
                    // Assumes every process of the launch implements ITerminate; a terminate
                    // failure is ignored and the loop continues with the next process.
                    if (iProcess.canTerminate())
                    {
                        iProcess.terminate();
                    }
                }
                catch (DebugException e)
                {
                }

            }
        }
    }

    /**
     * Helper for returning bundles
     */
    private Vector getBundleVector()
    {
        // Created lazily because events and refreshes may use the list before any bundle list has
        // arrived.
        if (bundles == null) bundles = new Vector();
        return bundles;
    }

    /**
     * Helper for returning services
     */
    private Vector getServiceVector()
    {
        if (services == null) services = new Vector();
        return services;
    }

    /**
     * Forces the remote client to take a snapshot of the current state of the framework allowing it
     * to be restored at a later time.
     * 
     * @param name
     *            the name of the snapshot
     * @param description
     *            user description of the snapshot
     * @param replace
     *            if true replace any snapshot with the a conflicting name.
     * @throws BundleException
     *             on an error with this request
     */
    public void storeSnapshot(String name, String description, boolean replace)
            throws BundleException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Name>");
        buffer.append(XmlParser.stringToPcdata(name));
        buffer.append("</Name>");
        buffer.append("<Description>");
        buffer.append(XmlParser.stringToPcdata(description));
        buffer.append("</Description>");
        buffer.append("<Replace>");
        buffer.append(replace ? "Yes" : "No");
        buffer.append("</Replace>");

        sendRequest("StoreSnapshot", buffer.toString());
    }

    /**
     * Force the remote client to set a property
     * 
     * @param prop
     *            the name of the property
     * @param value
     *            the new value of the property
     * @exception BundleException
     *                on any error
     */
    public void setProperty(String prop, String value) throws BundleException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Property>");
        buffer.append(XmlParser.stringToPcdata(prop));
        buffer.append("</Property>");
        buffer.append("<Value>");
        buffer.append(XmlParser.stringToPcdata(value));
        buffer.append("</Value>");

        sendRequest("SetProperty", buffer.toString());
    }

    /**
     * Forces the remote client to restore a snapshot of a framework
     * 
     * @param name
     *            the name of the snapshot to restore
     * 
     * @throws BundleException
     *             on an error with this request
     */
    public void restoreSnapshot(String name) throws BundleException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Name>");
        buffer.append(XmlParser.stringToPcdata(name));
        buffer.append("</Name>");
        sendRequest("RestoreSnapshot", buffer.toString());
    }

    /**
     * Helper for removing a bundle based on the name
     * 
     * @param name
     *            the bundle to remove.
     */
    private void removeBundleByName(String name)
    {
        // A snapshot copy is iterated so that removing from the live Vector does not disturb the
        // loop. Only the first bundle with a matching name is removed.
        IClientBundle[] bundles = new IClientBundle[getBundleVector().size()];
        getBundleVector().copyInto(bundles);

        for (int i = 0; i < bundles.length; i++)
        {
            if (bundles[i].getName().equals(name))
            {
                getBundleVector().remove(bundles[i]);
                return;
            }
        }
    }

    /**
     * Copy the state and stack trace of the given bundle to the bundle with the same number in
     * the list
     * 
     * @param bundle
     *            the bundle to update.
     */
    protected void updateBundle(IClientBundle bundle)
    {
        // Matches by bundle number, not by name. Only the state and stack trace are copied; the
        // event's own object is not stored. When no number matches, nothing changes.
        IClientBundle[] bundles = new IClientBundle[getBundleVector().size()];
        getBundleVector().copyInto(bundles);

        Vector bundlesVector = getBundleVector();

        for (int i = 0; i < bundlesVector.size(); i++)
        {
            // Assumes every element is a ClientBundle.
            ClientBundle oldBundle = ((ClientBundle) bundlesVector.get(i));
            if (oldBundle.getNumber() == bundle.getNumber())
            {
                oldBundle.setState(bundle.getState());
                oldBundle.setStackTrace(bundle.getStackTrace());
                return;
            }
        }

    }

    /**
     * Initialize the Message Server for this client
     */
    protected void initMessageServer()
    {
        // Register all remote actions
        client.getMessageServer().registerAction("BundleEvent", new Action()
        {

            public ActionReply execute(Node message)
            {
                // Each handler runs on the message server's thread. Listener notification is moved
                // to a new thread so that a slow listener does not hold up the reply.
                String type = message.firstOccurrenceOf("EventType").getText();

                final IClientBundle bundle = new ClientBundle(message.firstOccurrenceOf("Bundle"),
                        RemoteClient.this);

                if (CDSPlugin.getDefault().isDebugging())
                {
                    System.out.print("CDS Client: BundleEvent - Name=" + bundle.getName());
                    System.out.println(" State=" + type);
                }

                // event types: 1 uninstalled, 2 installed, 3 state changed
                int eventType = 3;

                if (type.equals("Uninstalled"))
                {
                    removeBundleByName(bundle.getName());
                    eventType = 1;
                }
                else if (type.equals("Installed"))
                {
                    getBundleVector().addElement(bundle);
                    eventType = 2;
                }
                else
                {
                    updateBundle(bundle);
                }

                final int finalType = eventType;
                Thread newThread = new Thread(new Runnable()
                {

                    public void run()
                    {
                        fireBundleListChangedEvent(bundle, finalType);
                    }
                }, CDSBundleCoreMessages
                        .getString("RemoteClient.BundleEvent_Notifier_8")); //$NON-NLS-1$
                newThread.start();
                return ActionReply.OK;
            }
        },
                false);

        client.getMessageServer().registerAction("ServiceEvent", new Action()
        {

            public ActionReply execute(Node message)
            {
                String type = message.firstOccurrenceOf("EventType").getText();

                IServiceReference service = new ServiceReference(message
                        .firstOccurrenceOf("Service"), RemoteClient.this);
                // Assumes ServiceReference equality identifies the same remote service. Any
                // existing entry is replaced by the fresh one, and it is dropped entirely on
                // Unregistering.
                int index = getServiceVector().indexOf(service);
                if (index != -1)
                {
                    getServiceVector().remove(index);
                }

                if (!type.equals("Unregistering")) getServiceVector().addElement(service);

                Thread newThread = new Thread(new Runnable()
                {

                    public void run()
                    {
                        fireServiceListChangedEvent();
                    }
                }, CDSBundleCoreMessages
                        .getString("RemoteClient.ServiceEvent_Notifier_9")); //$NON-NLS-1$
                newThread.start();
                return ActionReply.OK;
            }
        },
                false);

        client.getMessageServer().registerAction("FrameworkStateChanged", new Action()
                {

                    public ActionReply execute(Node message)
                    {
                        String stateText = message.firstOccurrenceOf("State").getText();
                        // Any state other than "Active" is treated as a shutdown.
                        if (stateText.equals("Active"))
                        {
                            makeSystemBundleActive();
                            fireFrameworkStateChanged(true);
                        }
                        else
                        {
                            shutdownAllBundles();
                            fireFrameworkStateChanged(false);
                        }
                        return ActionReply.OK;
                    }
                },
                false);

        client.getMessageServer().registerAction("LogEvent", new Action()
        {

            public ActionReply execute(final Node message)
            {
                final String type = message.firstOccurrenceOf("Type").getText();
                // The message node is read on the notifier thread after execute has already
                // returned OK.
                Thread logEventThread = new Thread(new Runnable()
                {

                    public void run()
                    {

                        if (type.equals("Entry"))
                        {
                            ClientLogEntry logEntry = new ClientLogEntry(message
                                    .firstOccurrenceOf("LogEntry"));
                            fireClientLogEntryEvent(logEntry);
                        }
                        else if (type.equals("Start"))
                        {
                            Node logNode = message.firstOccurrenceOf("Log");
                            Node[] logEntryNodes = logNode.getChildren();
                            ClientLogEntry[] logEntries = new ClientLogEntry[logEntryNodes.length];
                            // Unlike getLog, entries from a Start event are kept in the order they
                            // arrive.
                            for (int i = 0; i < logEntryNodes.length; i++)
                            {
                                logEntries[i] = new ClientLogEntry(logEntryNodes[i]
                                        .firstOccurrenceOf("LogEntry"));
                            }

                            fireClientLogStartedEvent(logEntries);
                        }
                        else if (type.equals("Stop"))
                        {
                            fireClientLogStoppedEvent();
                        }
                    }
                }, "LogEvent Notifier");
                logEventThread.start();
                return ActionReply.OK;
            }
        },
                false);

        client.getMessageServer().registerAction("BundleException", new Action()
        {

            public ActionReply execute(Node message)
            {
                return handleBundleException(message);
            }
        },
                false);

    }

    /**
     * Sets all the existing bundles (except for system bundle) to state 2
     */
    protected void shutdownAllBundles()
    {
        // Uses getBundleVector(), so an empty list is walked when no bundle list has been built.
        // The system bundle, number 0, keeps its state.
        Iterator iter = getBundleVector().iterator();
        while (iter.hasNext())
        {
            IClientBundle bundle = (IClientBundle) iter.next();
            if (bundle.getNumber() == 0)
            {
                continue;
            }
            bundle.setState(IClientBundle.STATE_INSTALLED);
        }
    }

    /**
     * Clear all existing exceptions in bundles (except for system bundle)
     */
    protected void clearAllExceptions()
    {
        Iterator iter = bundles.iterator();
        while (iter.hasNext())
        {
            IClientBundle bundle = (IClientBundle) iter.next();
            if (bundle.getNumber() == 0)
            {
                continue;
            }
            bundle.setStackTrace(null);
            // Event type 4 is used here, like in handleBundleException, for a change in a bundle's
            // stack trace.
            fireBundleListChangedEvent(bundle, 4);
        }
    }

    /**
     * Handle BundleExceptions
     */
    protected ActionReply handleBundleException(Node message)
    {
        // The remote exception is attached to the cached bundle with the same number; if that
        // bundle is not cached, only the listeners see the trace.
        final String messageText = message.firstOccurrenceOf("MessageDetails")
                .getText();
        final String trace = message.firstOccurrenceOf("Trace").getText();

        RemoteException rExp = new RemoteException(messageText, trace);
        Node bundleNode = message.firstOccurrenceOf("Bundle");
        final IClientBundle bundle = new ClientBundle(bundleNode, this);
        bundle.setStackTrace(rExp);
        updateBundle(bundle);

        Thread newThread = new Thread(new Runnable()
        {

            public void run()
            {
                fireBundleListChangedEvent(bundle, 4);
            }
        }, CDSBundleCoreMessages.getString("RemoteClient.BundleEvent_Notifier_11")); //$NON-NLS-1$
        newThread.start();
        return ActionReply.OK;
    }

    protected IClientBundle getClientBundle(String name)
    {
        IClientBundle[] bundles = new IClientBundle[getBundleVector().size()];
        getBundleVector().copyInto(bundles);

        for (int i = 0; i < bundles.length; i++)
        {
            if (bundles[i].getName().equals(name)) return bundles[i];
        }

        return null;
    }

    protected void makeSystemBundleActive()
    {
        ClientBundle systemBundle = null;
        for (int i = 0; i < getBundleVector().size(); i++)
        {
            ClientBundle b = (ClientBundle) getBundleVector().get(i);
            if (b.getNumber() == 0)
            {
                systemBundle = b;
                break;
            }
        }
        if (systemBundle != null)
        {
            // Sets the field directly rather than calling setState; 32 is the state given to the
            // system bundle when the framework becomes Active.
            systemBundle.state = 32;
            this.fireBundleListChangedEvent(systemBundle, 3);
        }
    }

    /**
     * @see com.ibm.ive.eccomm.bde.client.IClient#isConnected()
     */
    public boolean isConnected()
    {
        if (client == null) return false;
        return client.isListening();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#init()
     */
    public void init() throws BundleException
    {
        sendRequest("Init", "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#bundleGarbageCollect()
     */
    public void bundleGarbageCollect() throws BundleException
    {
        sendRequest("BundleGarbageCollect", "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#getProperties(java.lang.String)
     */
    public Hashtable getProperties(String type) throws BundleException
    {     
        // Keys listed in PREFERENCE_ATTR_LIST take their value from the local preferences, even
        // when it is empty. Keys the remote side does not report are never added to the result.
        Hashtable prefProperties = new Hashtable();
        IPreferenceStore clientPreferences = ClientUtils.getClientProperties();
        String[] attributes = IClientLaunchingConstants.PREFERENCE_ATTR_LIST;
        
        for(int i =0; i < attributes.length; i++)
        {
            prefProperties.put(attributes[i], clientPreferences.getString(attributes[i]));
        }
        
        // have to connect to get properties...
        Node reply = sendRequest("Properties", "");

        // A null reply returns an empty table and leaves the System cache unchanged.
        if (reply == null)
            return new Hashtable();

        Hashtable result = new Hashtable();
        reply = reply.firstOccurrenceOf("Properties");
        Node[] children = reply.getChildren();

        for (int i = 0; i < children.length; i++)
        {
            if (children[i].getName().equals(type))
            {
                // found the requested property type
                Node[] entries = children[i].getChildren();
                for (int entryIndex = 0; entryIndex < entries.length; entryIndex++)
                {
                    // replace by property from preferences
                    if (prefProperties.containsKey(entries[entryIndex].firstOccurrenceOf("Key")
                            .getText()))
                    {
                        result.put(entries[entryIndex].firstOccurrenceOf("Key").getText(),
                                prefProperties.get(entries[entryIndex].firstOccurrenceOf("Key")
                                        .getText()));
                    }
                    else // take the server property
                    {
                        result.put(entries[entryIndex].firstOccurrenceOf("Key").getText(),
                                entries[entryIndex].firstOccurrenceOf("Value").getText());
                    }
                }
            }
        }
        // Only the System type is cached; getBundleServer reads the server settings from that
        // cache.
        if (type.equals("System"))
            systemPropertiesCache = result;

        return result;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#getProperty(java.lang.String, java.lang.String)
     */
    public String getProperty(String type, String property) throws BundleException
    {
        Hashtable typeTable = getProperties(type);
        if (typeTable == null)
            return null;
        else
            return (String) typeTable.get(property);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#getPackages()
     */
    public IExportedPackage[] getPackages() throws BundleException
    {
        Node doc = sendRequest("ListPackages", "");
        if (doc == null)
            return new IExportedPackage[0];
        Node[] list = doc.firstOccurrenceOf("PackageList").getChildren();
        IExportedPackage[] packages = new IExportedPackage[list.length];
        for (int i = 0; i < list.length; i++)
        {
            packages[i] = new ExportedPackage(list[i], this);
        }

        return packages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.client.IClient#getBundleServer()
     */
    public IBundleServer getBundleServer()
    {
        // The cache is filled at most once. Later changes to remote System properties are not
        // picked up here until getProperties("System") is called again.
        if (systemPropertiesCache == null)
        {
            try
            {
                getProperties("System");
            }
            catch (BundleException e)
            {
                return null;
            }
        }
        if (systemPropertiesCache != null)
        {
            String server = (String) systemPropertiesCache.get("com.ibm.osg.smf.bd.server");
            if (server == null)
                return null;
            String webapp = (String) systemPropertiesCache
                    .get("com.ibm.osg.smf.bd.server.webappname");
            if (webapp == null)
                return null;
            // The server value is split into host and port by ClientUtils and combined with the
            // webapp name.
            return new BundleServer(ClientUtils.getHostname(server),
                    ClientUtils.getPortNumber(server), "Admin", "Admin", webapp);
        }
        return null;
    }

    /** TransactionListener */
    public void transactionEnded(int id)
    {
        // Only the id that opened the top-level operation can end it; ids of nested transactions
        // are ignored.
        if (topLevelOperation == id)
        {
            topLevelOperation = -1;
            operationInProgress = false;
            if (operationListeners == null)
                return;

            Iterator iter = operationListeners.iterator();
            while (iter.hasNext())
            {
                OperationListener listener = (OperationListener) iter.next();
                listener.operationEnded();
            }
        }
    }

    /**
     * Synchronized so two transactions starting together cannot both claim the top-level slot.
     * transactionEnded is not synchronized.
     */
    public synchronized void transactionStarted(int id, String name, String description)
    {
        if (topLevelOperation == -1)
        {
            topLevelOperation = id;
            operationInProgress = true;
            if (operationListeners == null)
                return;

            Iterator iter = operationListeners.iterator();
            while (iter.hasNext())
            {
                OperationListener listener = (OperationListener) iter.next();
                listener.operationStarted(name);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.client.IClient#addOperationListener(com.ibm.ive.eccomm.bde.client.OperationListener)
     */
    public synchronized void addOperationListener(OperationListener listener)
    {
        super.addOperationListener(listener);
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.client.IClient#isOperationInProgress()
     */
    public boolean isOperationInProgress()
    {
        return operationInProgress;
    }
    
    /*
     * @see com.ibm.ive.eccomm.bde.client.IClient#getClientMonitor()
     */
    public IProgressMonitor getClientMonitor()
    {
        return new ClientProgressMonitor();
    }

    /**
     * Gets this client's launch
     */
    public ILaunch getLaunch()
    {
        return launch;
    }

    public void setLaunch(ILaunch launch)
    {
        this.launch = launch;
    }

    /**
     * Returns this client's output buffer.
     * 
     * @return this client's output buffer
     */
    public StringBuffer getConsoleBuffer()
    {
        return consoleOutput;
    }

    /*
     * @see com.ibm.ive.eccomm.bde.client.IClient#kill()
     */
    public void kill()
    {
        // The message server is stopped directly, without a Close request, so this works even when
        // the remote side is unresponsive.
        if (client.getMessageServer() != null)
        {
            client.getMessageServer().stop();
        }
        killRemaingProcesses();
        isClosed = true;
    }
    

    protected void fireBundleListChangedEvent(IClientBundle bundle, int eventType)
    {
        super.fireBundleListChangedEvent(bundle, eventType);
    }

}
