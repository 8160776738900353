package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerInfoEvent;
import com.ibm.ive.analyzer.collector.AnalyzerListener;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.collector.ConnectionEndEvent;
import com.ibm.ive.analyzer.collector.ConnectionStartEvent;
import com.ibm.ive.analyzer.collector.MemoryInfoEvent;
import com.ibm.ive.analyzer.collector.MemorySegment;
import com.ibm.ive.analyzer.collector.MemorySpaceInfoEvent;
import com.ibm.ive.analyzer.collector.MemorySpaceRecord;
import com.ibm.ive.analyzer.collector.RemoteAnalyzer;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.ThreadInfo;
import com.ibm.ive.analyzer.collector.ThreadInfoEvent;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.collector.VmStatEvent;
import com.ibm.ive.analyzer.collector.tcp.TcpAnalyzingCollector;
import com.ibm.ive.analyzer.collector.udp.UdpAnalyzingCollector;
import com.ibm.ive.analyzer.methodtracing.ManualMethodTracer;
import com.ibm.ive.analyzer.realtimetracing.AdvancedRealTimeTracer;
import com.ibm.ive.analyzer.realtimetracing.ManualRealtimeTracer;
import com.ibm.ive.analyzer.realtimetracing.SingleTriggerTracer;
import com.ibm.ive.analyzer.realtimetracing.UserEventTriggerRealTimeTracer;
import com.ibm.ive.analyzer.tracing.IEventFlagConstants;
import com.ibm.ive.analyzer.tracing.TraceProgressListener;
import com.ibm.ive.analyzer.tracing.Tracer;
import com.ibm.ive.analyzer.tracing.TracingException;
import java.io.IOException;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.ControlSettings;
import com.ibm.ive.analyzer.ui.tracerules.model.LightweightControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.StartStopEventsControlsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;

/**
 * The TargetInterface is the interface used to interact with a remote process
 * that has loaded a virtual machine.
 */

public class TargetInterface extends AnalyzerNamedElement implements Serializable, AnalyzerListener, TraceProgressListener, ITraceModes, IEventFlagConstants {

    private final String EXPECTED_ANALYZER_VERSION_STRING = "1.7";

    // These messages and listeners are not serialized
    protected transient ITargetInterfaceMessageListener targetMessageListener;
    protected transient ITargetInterfaceStateListener[] targetStateListeners;
    private transient java.util.Vector statusListeners;
    protected transient ITraceProcessorProxy traceProcessorProxy;


    private int connectionType; // How TIF will handle connection with
    // analyzer


    private int controlTransportType;

    private int traceTransportType;

    static public final int ACTIVE_CONNECTION = 0; // TIF will connect to
    // analyzer
    static public final int PASSIVE_CONNECTION = 1; // analyzer will connect
    // to the TIF

    static public final int UDP = 0; // TIF will use UDP for control
    static public final int TCP = 1; // TIF will use TCP for control
    static public final int SERIAL = 2; // TIF will use serial for control
    // information

    private transient boolean listeningForConnection; // TIF is waiting for
    // analyzer to tcp connect to
    // it

    private transient boolean connectedToTarget;

    private transient boolean tryingToConnect;

    private transient boolean tryingToDisconnect;

    private transient RemoteAnalyzer analyzer; // The
    // analyzer

    // interface

    private transient AnalyzingCollector collector; // Responsible for handling

    // requests over the
    // control connection

    private transient UdpAnalyzingCollector udpCollector; // UDP concrete

    // collector

    private transient TcpAnalyzingCollector tcpCollector; // TCP concrete

    // collector

    private String targetAddress; // The dotted notation IP address of the

    // target

    private transient String disconnectingHostName; // name of machine that
    // is disconnecting from us


    private transient TargetInfo targetInfo; // Information about the target

    // machine
    private int pollingInterval;
    private boolean requestVmStats;
    private boolean requestMemoryInfo = true;
    private boolean requestThreadInfo = true;
    private transient boolean readyForNewThreadInfo;
    private transient boolean readyForNewMemoryInfo;

    private int traceControlMode; // Current trace control mode

    private boolean traceJniEvents; // Trace JNI events
    private boolean traceThreadSwitchEvents; // Trace thread switch events

    private transient boolean tracing; // Are we currently tracing?

    private transient boolean triggerFound; // Has a trigger been found for


    // tracing?
    private transient boolean tryingToStopTrace; // Has the user pressed
    // stop trace but we are
    // still waiting for
    // acknowledgement
    private transient boolean hasNewDataToDisplay; // Has the analyzer read
    // some new data

    private transient Tracer tracer; // The current active tracer

    private transient ManualRealtimeTracer manualTracer;

    private transient UserEventTriggerRealTimeTracer userEventTracer;

    private transient AdvancedRealTimeTracer advancedTracer;

    private transient SingleTriggerTracer singleTriggerTracer;

    private transient ManualMethodTracer methodCallTracer;

    private transient boolean downloadAvailable;
    private transient boolean disconnectAfterDownload;
    /** What a poll asks for: memory 1, threads 2, GC statistics 4; -1 for all of them. */
    private int pollFilter = -1;
    private transient boolean downloading; // Is the analyzer currently

    // downloading?

    private transient Hashtable memorySpaceNames;

    private static final String COULD_NOT_START_THE_TRACE_ERROR = "CouldNotStartTheTrace_Error"; //$NON-NLS-1$

    private static String getNameString() {
        return "Target Interface"; //$NON-NLS-1$
    }

    private static String getTypeString() {
        return "TARGET_INTERFACE"; //$NON-NLS-1$
    }

    public TargetInterface(IDomainModel dm) {
        super(dm, getTypeString(), getNameString());
        requestVmStats = true;
        traceJniEvents = true;
        traceThreadSwitchEvents = true;
        controlTransportType = TCP;
    }

    /**
     * Connect to the remote program on the current address
     * 
     * @exception CollectorException
     */
    public void connect() throws CollectorException {
        AnalyzerPlugin.trace("TargetInterface.connect()"); //$NON-NLS-1$

        switch (connectionType) {
            case ACTIVE_CONNECTION:
                connectActive();
                break;
            case PASSIVE_CONNECTION:
                connectPassive();
                break;
        }

        fireConnectionStarting();
    }

    /**
     * Returns the name assigned to a memory space with its ID
     */
    public String getMemorySpaceName(int id) {
        Integer idObj = new Integer(id);
        // Unknown IDs fall back to a localized "unnamed" label. The map is filled by memorySpaces,
        // so this requires initializeTransientElements to have run.
        if (memorySpaceNames.containsKey(idObj)) {
            MemorySpaceRecord space = (MemorySpaceRecord) memorySpaceNames.get(idObj);
            return space.getName();
        } else {
            return AnalyzerPluginMessages.getString("TargetInterface.Unnamed_Memory_Space_6"); //$NON-NLS-1$
        }
    }


    /**
     * Request a TCP connection with the analyzer. This is used when the device
     * selected in the Interface is one that can establish a tcp connection and
     * when the device is the current active connection mode
     * 
     * @exception CollectorException
     */
    public void connectActive() throws CollectorException {

        // The state flags are set before connecting so that a connection-end event arriving during
        // the attempt is routed to handleConnectionRefused.
        isConnectedToTarget(false);
        isTryingToConnect(true);
        getAnalyzer().connect(true);
        getAnalyzer().sendConnectRequest(false);
        // Watches the pending attempt on its own thread so that a target that never answers does
        // not block the caller.
        ConnectionErrorThread thread = new ConnectionErrorThread(this);
        thread.start();
    }

    public synchronized void addStateListener(TargetInterfaceStatusListener listener) {
        if (statusListeners == null)
            statusListeners = new java.util.Vector();
        if (!statusListeners.contains(listener))
            statusListeners.addElement(listener);
    }

    public synchronized void removeStateListener(TargetInterfaceStatusListener listener) {
        if (statusListeners != null)
            statusListeners.removeElement(listener);
    }

    private void fireStatus(int status) {
        Object[] listeners;
        synchronized (this) {
            if (statusListeners == null)
                return;
            listeners = statusListeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
            ((TargetInterfaceStatusListener) listeners[i]).targetInterfaceStatusEvent(this, status);
    }

    public synchronized void removeStateListener(ITargetInterfaceStateListener listener) {
        if (targetStateListeners == null) {
            return;
        }
        int index = -1;
        // Searches from the end, so if a listener was added twice only its last occurrence is
        // removed.
        for (int i = targetStateListeners.length - 1; i >= 0; i--) {
            if (targetStateListeners[i] == listener) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        int currLength = targetStateListeners.length;
        // Copies the listeners into a new array instead of editing in place, so a fire loop
        // already running over the old array is not disturbed.
        ITargetInterfaceStateListener[] newList = new ITargetInterfaceStateListener[currLength - 1];
        System.arraycopy(targetStateListeners, 0, newList, 0, index);
        if (index < newList.length) {
            System.arraycopy(targetStateListeners, index + 1, newList, index, newList.length - index);
        }
        targetStateListeners = newList;
    }

    /**
     * Receive notification from the analyzer class when a connection to the
     * target has ended
     */
    public void connectionEnded(ConnectionEndEvent e) {

        // Determine if this comes from my analyzer


        if (e.getSource() != getAnalyzer()) {
            return;
        }

        // If I have received a connection ended after failing to establish
        // the connection
        if (tryingToConnect) {
            handleConnectionRefused(e);
        }

        // If I have received a connection ended after successfully
        // establishing the
        // connection
        else if (connectedToTarget && !tryingToDisconnect) {
            // Since this will not happen in the main thread, we thread it
            // so it will gracefully exit.
            disconnectingHostName = getHostName(e.getAddressResponsible());

            Runnable runnable = new Runnable() {

                public void run() {

                    disconnectFromTarget();
                    fireMessage(AnalyzerPluginMessages.getString("TargetInterface.The_target_connection_was_broken_by__8") + disconnectingHostName + "."); //$NON-NLS-2$ //$NON-NLS-1$
                }
            };

            AnalyzerPlugin.trace("connectionEnded()  No.1"); //$NON-NLS-1$
            AnalyzerPlugin.trace("connectionEnded()  No.2"); //$NON-NLS-1$
            Display d = Display.getDefault();

            d.asyncExec(runnable);
            AnalyzerPlugin.trace("connectionEnded()  No.3"); //$NON-NLS-1$
        }

        // If I have received a connection ended after responding to a
        // disconnection request
        else if (connectedToTarget) {
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {

                    disconnectFromTarget();
                }
            });
        }
    }

    /**
     * Receive notification from the analyzer class when a connection to the
     * target has been started
     */
    public void connectionStart(ConnectionStartEvent e) {

        // Determine if this comes from my analyzer
        if (e.getSource() != getAnalyzer()) {
            return;
        }

        // Cast the TargetInfo object
        targetInfo = (TargetInfo) e.getDataPacket().getDataPacket();

        tryingToConnect = false;
        listeningForConnection = false;

        // If the analyzer version is what we expect, it is time to start up.

        if (e.getAnalyzerVersion().equals(EXPECTED_ANALYZER_VERSION_STRING)) {

            connectedToTarget = true;
        } else { // The versions are different. Dump the connection

            // If we are tracing, stop the trace
            if (isTracing()) {
                try {
                    stopTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            hardDisconnect();
            fireErrorMessage(e.getAnalyzerVersion() + AnalyzerPluginMessages.getString("TargetInterface._does_not_match_expected_version___12") + EXPECTED_ANALYZER_VERSION_STRING); //$NON-NLS-1$
        }
        // This fires even after a version mismatch disconnect, so listeners see "started" directly
        // after the hard disconnect.
        fireConnectionStarted();
    }

    /**
     * Tell the analyzer to wait for a tcp connection from the analyzer. This is
     * used when the connection mode is PASSIVE_CONNECTION.
     * 
     * @exception CollectorException
     */
    public void connectPassive() throws CollectorException {

        getAnalyzer().connect(false);

        isListeningForConnection(true);
        isConnectedToTarget(true);
    }

    /**
     * Disconnect from the remote process.
     */
    public void disconnect() {
        disconnectFromTarget();
    }

    /**
     * Disconnect from the remote process.
     */
    public void disconnectActive() {
        // If we are connected to the target, tell it that we're going away and
        // dump the connection.

        if (isConnectedToTarget()) {
            isTryingToConnect(false);
            isTryingToDisconnect(true);
            try {
                getAnalyzer().sendDisconnectionRequest();
            } catch (CollectorException e) {
                System.err.println("Error sending disconnection request."); //$NON-NLS-1$
            }

            DisconnectionErrorThread thread = new DisconnectionErrorThread(this);
            thread.start();
        }
    }

    public void disconnectFromTarget() {
        AnalyzerPlugin.trace("disconnectFromTarget()"); //$NON-NLS-1$

        try {
            getAnalyzer().sendDisconnectionRequest();
        } catch (CollectorException e) {
            System.err.println("Error sending disconnection request."); //$NON-NLS-1$
        }

        hardDisconnect();

        // Tell world we are disconnected.
        fireConnectionStopped();
    }

    /**
     * Issue an error message
     * 
     * @param message
     *            the error message
     */
    void fireErrorMessage(String message) {

        if (targetMessageListener != null) {
            targetMessageListener.targetInterfaceErrorMessage(message);
        } else {
            System.err.println("Target interface error: " + message);//$NON-NLS-1$
        }
    }

    /**
     * Send out a message to the listeners
     * 
     * @param message
     *            message to send
     */
    void fireMessage(String message) {

        if (targetMessageListener != null) {
            targetMessageListener.targetInterfaceMessage(message);
        } else {
            System.err.println("Target interface message: " + message); //$NON-NLS-1$
        }
    }

    /**
     * Fire a starting event
     */
    private void fireConnectionStarting() {
        fireStatus(TargetInterfaceStatusListener.CONNECTION_STARTING);

        // The fire methods read the array without locking and rely on add and remove always
        // replacing the reference rather than mutating it.
        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceConnectionStarting();
        }
    }

    /**
     * Fire a started event
     */
    private void fireConnectionStarted() {
        fireStatus(TargetInterfaceStatusListener.CONNECTION_STARTED);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceConnectionStarted();
        }
    }

    /**
     * Fire a stopping event
     */
    private void fireConnectionStopping() {
        fireStatus(TargetInterfaceStatusListener.CONNECTION_STOPPING);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceConnectionStopping();
        }
    }

    /**
     * Fire a stopped event
     */
    private void fireConnectionStopped() {
        fireStatus(TargetInterfaceStatusListener.CONNECTION_STOPPED);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceConnectionStopped();
        }
    }

    /**
     * Fire a tracing event
     */
    private void fireTraceStarting() {
        fireStatus(TargetInterfaceStatusListener.TRACE_STARTING);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceTraceStarting();
        }
    }

    /**
     * Fire a tracing event
     */
    private void fireTraceStarted() {
        fireStatus(TargetInterfaceStatusListener.TRACE_STARTED);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceTraceStarted();
        }
    }

    /**
     * Fire a stopping event
     */
    private void fireTraceStopping() {
        fireStatus(TargetInterfaceStatusListener.TRACE_STOPPING);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceTraceStopping();
        }
    }

    /**
     * Fire a stopped event
     */
    private void fireTraceStopped() {
        fireStatus(TargetInterfaceStatusListener.TRACE_STOPPED);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceTraceStopped();
        }
    }

    private void fireDownloadAvailable() {
        fireStatus(TargetInterfaceStatusListener.DOWNLOAD_AVAILABLE);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceDownloadAvailable();
        }
    }

    private void fireDownloadStarting() {
        fireStatus(TargetInterfaceStatusListener.DOWNLOAD_STARTING);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceDownloadStarting();
        }
    }

    private void fireDownloadStopping() {
        fireStatus(TargetInterfaceStatusListener.DOWNLOAD_STOPPING);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceDownloadStopping();
        }
    }

    private void fireDownloadStopped() {
        fireStatus(TargetInterfaceStatusListener.DOWNLOAD_STOPPED);

        for (int i = 0; i < targetStateListeners.length; i++) {
            targetStateListeners[i].targetInterfaceDownloadStopped();
        }
    }


    /**
     * Return the current collector
     * 
     * @return AnalyzingCollector
     */
    private AnalyzingCollector getCollector() {
        return collector;
    }

    /**
     * Return the connection type. Choices are ACTIVE_CONNECTION and
     * PASSIVE_CONNECTION
     * 
     * @return int
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Return the control transport type. Choices are UDP, TCP, and SERIAL
     * 
     * @return int
     */
    public int getControlTransportType() {
        return controlTransportType;
    }

    /**
     * Return the host name (at the IP address) of the host whose address is
     * passed in.
     * 
     * @return String
     */
    public String getHostName(int address) {

        String ipAddressString = translateIpToString(address);
        try {
            // A reverse lookup may block on DNS. If it fails, only the dotted address is returned.
            InetAddress ipAddress = InetAddress.getByName(ipAddressString);
            return ipAddress.getHostName() + " (" + ipAddressString + ")";//$NON-NLS-3$
        } catch (UnknownHostException e) {
            return ipAddressString;
        }
    }

    /**
     * Return the target message listener
     * 
     * @return ITargetInterfaceMessageListener
     */
    public ITargetInterfaceMessageListener getMessageListener() {
        return targetMessageListener;
    }

    /**
     * Return the state listeners
     * 
     * @return ITargetInterfaceStateListener[]
     */
    public ITargetInterfaceStateListener[] getStateListeners() {
        return targetStateListeners;
    }

    /**
     * Get the event flags for believed necessary to catch event find and
     * classify MethodCall Details
     */
    public int getMethodCallEsprofEventFlags() {
        // Event selection bits for the method call trace, sent as-is to the target.
        int mask = 0;
        mask |= 1;
        mask |= 0x20;
        mask |= 0x40;
        mask |= 0x80;
        return mask;
    }

    public int getMethodCallEventReporterFlags() {
        int mask = 0;
        mask |= 1;
        mask |= 2;
        mask |= 4;
        mask |= 8;
        mask |= 0x10;
        mask |= 0x200000;
        mask |= 0x400000;
        mask |= 0x800000;
        mask |= 0x1000000;
        return mask;
    }

    public int getPollingInterval() {
        return getAnalyzer().getPollingInterval();
    }

    /**
     * Get the analyzer for this object
     * 
     * @return RemoteAnalyzer
     */
    public RemoteAnalyzer getAnalyzer() {
        return analyzer;
    }

    /**
     * Bit 0x100 is added only when thread switch events are enabled, and bit 0x40000000 is always
     * set.
     */
    public int getRealTimeEsprofEventFlags() {
        int mask = 0;

        mask |= 1;
        mask |= 2;
        mask |= 4;
        mask |= 8;
        mask |= 0x10;
        mask |= 0x20;
        mask |= 0x40;
        mask |= 0x80;

        ((AnalyzerElement) getDomain().getRootElement()).getTraceControlSettings();

        mask |= 0x40000000;
        if (traceThreadSwitchEvents) {
            mask |= 0x100;
        }
        return mask;
    }

    public int getRealTimeEventReporterFlags() {
        int mask = 0;

        ((AnalyzerElement) getDomain().getRootElement()).getTraceControlSettings();

        // Bits 8 and 0x10 are present only when JNI tracing is on.
        if (traceJniEvents) { // JNI Tracing
            mask |= 8;
            mask |= 0x10;
        }

        mask |= 0x10000;
        mask |= 0x20000;
        mask |= 0x40000;
        mask |= 0x80000;
        mask |= 0x100000;
        mask |= 0x100;
        mask |= 0x200;
        mask |= 0x400;
        mask |= 0x800;
        mask |= 0x200000;
        mask |= 0x400000;
        mask |= 0x800000;
        mask |= 0x1000000;

        return mask;
    }

    public boolean getRequestMemoryInfo() {
        return requestMemoryInfo;
    }

    public boolean getRequestThreadInfo() {
        return requestThreadInfo;
    }

    public boolean getRequestVmStats() {
        return requestVmStats;
    }

    public String getRtpFileName() {
        return ((AnalyzerModel) getDomain()).getTempDirectoryPath() + File.separator + "trace.rtp"; //$NON-NLS-1$
    }

    /**
     * This always returns the loopback address, whatever setTargetAddress stored.
     */
    public String getTargetAddress() {

        return "127.0.0.1"; //$NON-NLS-1$
    }

    public TargetInfo getTargetInfo() {
        return targetInfo;
    }

    public boolean getDownloadAvailable() {
        return downloadAvailable;
    }

    public void setDownloadAvailable(boolean state) {
        downloadAvailable = state;
    }

    private TcpAnalyzingCollector getTcpCollector() {
        return tcpCollector;
    }

    public boolean getTraceJniEvents() {
        return traceJniEvents;
    }

    public ITraceProcessorProxy getTraceProcessorProxy() {
        return traceProcessorProxy;
    }

    public Tracer getTracer() {
        return tracer;
    }

    private AnalyzerRequest getTraceRequest() {
        AnalyzerRequest request = new AnalyzerRequest();
        TraceRulesElement element = ((AnalyzerElement) getDomain().getRootElement()).getTraceControlSettings();
        // The request asks the target to start a trace, and the triggering type depends on the
        // control mode.
        request.setRequestType(RemoteAnalyzer.START_TRACE_REQUEST);
        request.setTransportType(element.getCurrentMode().getTraceTransportType());
        request.setEventReporterFlags(getRealTimeEventReporterFlags());
        request.setEsprofEventFlags(getRealTimeEsprofEventFlags());
        request.setMemoryBufferSize(element.getMemoryBufferSize());

        // A missing target file name is ignored and the request is sent without one.
        try {
            request.setFileName(element.getTargetFileName());
        } catch (Exception e) { // Nothing has to be done
        }


        int triggerPosition;
        switch (traceControlMode) {
            case MANUAL_CONTROL:
                request.setTriggeringType(1);
                break;
            case START_STOP_EVENTS_CONTROL:
                request.setTriggeringType(3);
                // Only the top bit is set here, and it is OR'd into both user event numbers in
                // start/stop mode. Triggering type 3 goes with this mode.
                int mask = 0x80000000;
                request.setStartEvent(mask | element.getStartStopEventsSettings().getStartEvent());
                request.setStopEvent(mask | element.getStartStopEventsSettings().getStopEvent());
                AnalyzerPlugin.trace(request.toString());
                break;
            case LIGHTWEIGHT_CONTROL:
                request.setTriggeringType(2);
                request.setStartEvent(element.getLightweightSettings().getCompositeMask());
                // Converts the trigger position percentage into a record count. Example: a
                // 100000-byte buffer at 25 percent with a fixed record size of 20 gives (100000 *
                // 25 / 100) / 20 = 1250. The multiply happens before the divide so small
                // percentages are not truncated to zero, but the product can overflow int for
                // buffers above about 21 MB at 100 percent.
                triggerPosition = ((element.getMemoryBufferSize() * element.getLightweightSettings().getTriggerPosition()) / 100) / TraceData.staticFixedSize();
                request.setTriggerPosition(triggerPosition);
                break;
            case ADVANCED_CONTROL: // All events
                request.setTriggeringType(1);
                break;
        }

        return request;
    }

    public boolean getTraceThreadSwitchEvents() {
        return traceThreadSwitchEvents;
    }

    public String getTrcFileName() {
        return ((AnalyzerModel) getDomain()).getTempDirectoryPath() + File.separator + "trace.trc"; //$NON-NLS-1$
    }

    private UdpAnalyzingCollector getUdpCollector() {
        return udpCollector;
    }

    /**
     * Handle the scenario where the target is already busy. Ask the user what
     * to do.
     */
    public void handleConnectionRefused(ConnectionEndEvent endEvent) {

        isTryingToConnect(false);
        hardDisconnect();

        // Ask user what to do
        String address = getHostName(endEvent.getAddressResponsible());
        // This needs a message listener; it is not null-checked here, unlike fireMessage.
        boolean result = targetMessageListener.targetInterfaceConfirmMessage(AnalyzerPluginMessages.getString("TargetInterface.The_connection_was_refused_because__23") + address + AnalyzerPluginMessages.getString("TargetInterface._already__nholds_the_connection._Would_you_like_to_override_the_current_connection__24")); //$NON-NLS-2$ //$NON-NLS-1$

        if (result) {
            try {
                overrideConnect();
            } catch (CollectorException e) {
                System.err.println(e);
            }
        }
    }

    /**
     * Resets every connection state flag and stops any trace or download before closing the
     * analyzer link, so listeners are told the trace stopped. Polling is stopped but left
     * resumable for the next connection.
     */
    public void hardDisconnect() {

        tryingToConnect = false;
        connectedToTarget = false;
        listeningForConnection = false;

        setDownloadAvailable(false);

        hardStopTrace();


        stopPolling();
        getAnalyzer().resumePolling();

        getAnalyzer().disconnect();
    }

    public void hardStopTrace() {

        // Stop events fire only for activity that was actually running, so listeners never get an
        // unmatched stop.
        if (tracing) {
            fireTraceStopped();
        }

        if (downloading) {
            fireDownloadStopped();
        }

        tracing = false;
        getTracer().hardStopTrace();
        downloading = false;
    }

    /**
     * Report information coming from the remote analyzer.
     */
    public void info(AnalyzerInfoEvent e) {
        System.out.println(e);
    }

    /**
     * Initialize the elements that are not serialized
     */
    public void initializeTransientElements(IDomainModel dm) {

        fDomain = dm;

        // Establish pointers to internal structures
        setAnalyzer(new RemoteAnalyzer());
        getAnalyzer().addAnalyzerListener(this);

        // Establish Udp Collector
        setUdpCollector(new UdpAnalyzingCollector());

        // Establish Tcp Collector
        setTcpCollector(new TcpAnalyzingCollector());
        // Picks the collector for the saved transport type. SERIAL or any unknown value leaves no
        // collector set.
        switchControlTransportType(getControlTransportType());

        // Establish default analyzer collection settings
        if (pollingInterval > 0) {
            getAnalyzer().setPollingInterval(pollingInterval);
        }
        getAnalyzer().setPollRequestMemory(getRequestMemoryInfo());
        getAnalyzer().setPollRequestVmStats(getRequestVmStats());
        getAnalyzer().setPollRequestThreadInfo(getRequestThreadInfo());

        // These flags are used to denote when it is time to clear the
        // threadInfo and memory Settings
        readyForNewThreadInfo = true;
        readyForNewMemoryInfo = true;

        // Establish tracer
        String trcFileName = getTrcFileName();
        manualTracer = new ManualRealtimeTracer(trcFileName);
        manualTracer.addTraceProgressListener(this);

        userEventTracer = new UserEventTriggerRealTimeTracer(trcFileName);
        userEventTracer.addTraceProgressListener(this);

        advancedTracer = new AdvancedRealTimeTracer(trcFileName);
        advancedTracer.addTraceProgressListener(this);

        singleTriggerTracer = new SingleTriggerTracer(trcFileName);
        singleTriggerTracer.addTraceProgressListener(this);

        methodCallTracer = new ManualMethodTracer(trcFileName);
        methodCallTracer.addTraceProgressListener(this);

        // This must run after all tracers are built, because it registers one of them with the
        // analyzer.
        switchTraceControlMode(traceControlMode);

        // false mark all booleans
        listeningForConnection = false;
        tryingToConnect = false;
        tryingToDisconnect = false;
        connectedToTarget = false;
        tracing = false;
        hasNewDataToDisplay = false;

        // Create list for memory space names
        memorySpaceNames = new Hashtable();

        // Create an empty listeners array
        targetStateListeners = new ITargetInterfaceStateListener[0];
    }

    public boolean isConnectedToTarget() {
        return connectedToTarget;
    }

    public void isConnectedToTarget(boolean state) {
        connectedToTarget = state;
    }

    public boolean isListeningForConnection() {
        return listeningForConnection;
    }

    public void isListeningForConnection(boolean state) {
        listeningForConnection = state;
    }

    public boolean isPolling() {
        return getAnalyzer().isPolling();
    }

    public boolean isTryingToStopTrace() {
        return tryingToStopTrace;
    }

    public void isTryingToStopTrace(boolean state) {
        tryingToStopTrace = state;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void isDownloading(boolean state) {
        downloading = state;
    }

    public boolean isTracing() {
        return tracing;
    }

    public void isTracing(boolean state) {
        tracing = state;
    }

    public boolean isTriggerFound() {
        return triggerFound;
    }

    public void isTriggerFound(boolean state) {
        triggerFound = state;
    }

    public boolean isTryingToConnect() {
        return tryingToConnect;
    }

    public void isTryingToConnect(boolean state) {
        tryingToConnect = state;
    }

    public boolean isTryingToDisconnect() {
        return tryingToDisconnect;
    }

    public void isTryingToDisconnect(boolean state) {
        tryingToDisconnect = state;
    }

    /**
     * Process memory information coming from the analyzer
     */
    public void memory(MemoryInfoEvent e) {

        AnalyzerElement root = (AnalyzerElement) getDomain().getRootElement();

        MemorySegment segments[] = e.getMemorySegments();
        if (segments == null) {
            return;
        }

        // Each poll reply may span several events. The memory list is cleared only on the first
        // segment after a completed poll, and segments keep adding until one is marked as the last
        // record.
        for (int i = 0; i < Array.getLength(segments); i++) {

            // If we are ready to look at new memory info, kill the
            // current list
            if (readyForNewMemoryInfo) {
                root.getMemorySettings().clear();
                readyForNewMemoryInfo = false;
            }

            MemorySegment seg = segments[i];

            // if segment is zero, we assume the poll has failed and do
            // not add it to model
            if (seg.segmentSize() != 0) {
                root.getMemorySettings().addSegment(seg);
            }

            // If this is the final segment for this poll request, update
            // the setting with the new totals and
            // notify listening domain listeners of the change.
            if (seg.isLastRecord()) {
                root.getMemorySettings().updateTotals();
                getDomain().fireDomainChanged(new DomainEvent(3, root, "memorySpaces")); //$NON-NLS-1$
                root.firePollingEvent(PollingEvent.P_MEMORY_SPACES);
                // Re-arming this flag makes the next poll's first segment replace the list instead
                // of appending to it.
                readyForNewMemoryInfo = true;
                break;
            }
        }

    }

    public void memorySpaces(MemorySpaceInfoEvent e) {

        getDomain().getRootElement();
        MemorySpaceRecord[] spaces = e.getMemorySpaces();
        if (spaces == null) {
            return;
        }

        for (int i = 0; i < Array.getLength(spaces); i++) {
            MemorySpaceRecord space = spaces[i];
            memorySpaceNames.put(new Integer(space.getId()), space);
        }
    }

    /**
     * Request a connection with the analyzer that overrides the connection
     * currently held by another host.
     * 
     * @exception CollectorException
     */
    private void overrideConnect() throws CollectorException {

        // Starting is fired here because this path comes from the refusal handler, not from
        // connect().
        fireConnectionStarting();

        isConnectedToTarget(false);
        isTryingToConnect(true);
        // Unlike connectActive, this honours the configured connection type. The true argument to
        // sendConnectRequest asks to take over the existing holder's connection.
        getAnalyzer().connect(getConnectionType() == ACTIVE_CONNECTION);
        getAnalyzer().sendConnectRequest(true);

        ConnectionErrorThread thread = new ConnectionErrorThread(this);
        thread.start();
    }

    /**
     * Make the analyzer poll the VM
     */
    /**
     * Poll once for what the filter selects (memory 1, threads 2, GC statistics 4; -1 all); the
     * polling settings stay as they were.
     */
    public void pollNow(int filter) {
        boolean all = filter == -1;
        getAnalyzer().setPollRequestMemory(all || (filter & 1) != 0);
        getAnalyzer().setPollRequestThreadInfo(all || (filter & 2) != 0);
        getAnalyzer().setPollRequestVmStats(all || (filter & 4) != 0);
        pollNow();
        getAnalyzer().setPollRequestMemory(getRequestMemoryInfo());
        getAnalyzer().setPollRequestThreadInfo(getRequestThreadInfo());
        getAnalyzer().setPollRequestVmStats(getRequestVmStats());
    }

    public int getPollFilter() {
        return pollFilter;
    }

    /**
     * Sets what polling asks for, as pollNow(int) takes it.
     */
    public void setPollFilter(int filter) {
        pollFilter = filter;
        boolean all = filter == -1;
        setRequestMemoryInfo(all || (filter & 1) != 0);
        setRequestThreadInfo(all || (filter & 2) != 0);
        setRequestVmStats(all || (filter & 4) != 0);
    }

    public int getPollInterval() {
        return getPollingInterval();
    }

    public void setPollInterval(int milliseconds) {
        setPollingInterval(milliseconds);
    }

    /** Polling is possible while connected and not tracing or downloading. */
    public boolean isPollingEnabled() {
        return isConnectedToTarget() && !isTracing() && !isDownloading();
    }

    public boolean isDownloadAvailable() {
        return getDownloadAvailable();
    }

    /**
     * Starts downloading the trace kept in the target and disconnects once it is in.
     */
    public void downloadTraceAndDisconnect() throws IOException {
        try {
            startDownload();
        } catch (TracingException e) {
            throw new IOException(e.toString());
        }
        disconnectAfterDownload = true;
    }

    public void pollNow() {
        try {
            getAnalyzer().pollNow();
        } catch (CollectorException e) {
            System.err.println(e);
        }
    }

    public void processRealtimeTrace() {
        if (traceProcessorProxy != null) {
            traceProcessorProxy.processRealtimeTrace(this);
        } else {
            fireErrorMessage(AnalyzerPluginMessages.getString("TargetInterface.The_Target_Interface_has_no_trace_processor._25")); //$NON-NLS-1$
        }
    }

    /**
     * Set the current collector
     * 
     * @param c
     *            AnalyzingCollector
     */
    private void setCollector(AnalyzingCollector c) {
        // The analyzer must exist before this runs, which initializeTransientElements guarantees.
        analyzer.setCollector(c);
        collector = c;
    }

    /**
     * Set the connection type Choices are ACTIVE_CONNECTION and
     * PASSIVE_CONNECTION
     * 
     * @param type
     *            the type of connection that will be used
     */
    public void setConnectionType(int type) {

        // Values other than the two constants are ignored, so the type stays unchanged.
        if (type == ACTIVE_CONNECTION || type == PASSIVE_CONNECTION) {
            connectionType = type;
        }
    }

    /**
     * Set the control transport type. Choices are UDP, TCP, and SERIAL
     * 
     * @param type
     *            the type of transport that will be used
     */
    public void setControlTransportType(int type) {
        controlTransportType = type;
    }

    /**
     * Set a target message listener for the interface
     * 
     * @param aListener
     *            ITargetInterfaceMessageListener
     */
    public void setMessageListener(ITargetInterfaceMessageListener aListener) {
        targetMessageListener = aListener;
    }

    public synchronized void addStateListener(ITargetInterfaceStateListener listener) {
        // Copy-on-write growth by one element. Duplicate listeners are not rejected. This needs
        // initializeTransientElements to have created the array first.
        int currLength = targetStateListeners.length;
        ITargetInterfaceStateListener[] newList = new ITargetInterfaceStateListener[currLength + 1];
        System.arraycopy(targetStateListeners, 0, newList, 0, currLength);
        newList[currLength] = listener;
        targetStateListeners = newList;
    }

    public void setPollingInterval(int newValue) {
        pollingInterval = newValue;
        getAnalyzer().setPollingInterval(newValue);
    }

    private void setAnalyzer(RemoteAnalyzer p) {
        analyzer = p;
    }

    public void setRequestMemoryInfo(boolean newValue) {
        requestMemoryInfo = newValue;
        getAnalyzer().setPollRequestMemory(newValue);
    }

    public void setRequestThreadInfo(boolean newValue) {
        requestThreadInfo = newValue;
        getAnalyzer().setPollRequestThreadInfo(newValue);
    }

    public void setRequestVmStats(boolean newValue) {
        requestVmStats = newValue;
        getAnalyzer().setPollRequestVmStats(newValue);
    }

    /**
     * Set the target address that this interface will interact with.
     */
    public void setTargetAddress(String ipAddress) {
        targetAddress = ipAddress;
        // Both collectors get the address so that switching the transport later keeps the same
        // target.
        getUdpCollector().setRemoteAddress(ipAddress);
        getTcpCollector().setRemoteAddress(ipAddress);
    }

    public void setTargetInfo(TargetInfo newInfo) {
        targetInfo = newInfo;
    }

    void setTcpCollector(TcpAnalyzingCollector c) {
        tcpCollector = c;
    }

    public void setTraceJniEvents(boolean newValue) {
        traceJniEvents = newValue;
    }



    /**
     * Set the proxy used for calls to the trace processor
     * 
     * @param aProxy
     *            ITraceProcessorProxy
     */
    public void setTraceProcessorProxy(ITraceProcessorProxy aProxy) {
        traceProcessorProxy = aProxy;
    }

    private void setTracer(Tracer t) {
        // Removes the incoming tracer before adding it, so a tracer that is set twice is never
        // registered twice. This runs before the analyzer null check, so the analyzer must already
        // exist when a non-null tracer is passed.
        if (t != null) {
            analyzer.removeTraceListener(t);
        }
        // The previous tracer is unregistered so that only the active tracer receives trace events
        // from the analyzer.
        if (tracer != null) {
            analyzer.removeTraceListener(tracer);
        }
        tracer = t;
        // This may add a null tracer when the mode is outside 0-3 and nothing was chosen.
        if (analyzer != null) {
            // A null tracer passed while the analyzer is missing is never registered.
            analyzer.addTraceListener(tracer);
        }
    }

    private void setTraceRules() {
        // Manual control needs no rules, and advanced control gets its own copy of the rules so
        // edits made while tracing don't affect the running trace.
        TraceRulesElement element = ((AnalyzerElement) getDomain().getRootElement()).getTraceControlSettings();
        switch (traceControlMode) {
            case START_STOP_EVENTS_CONTROL:
                StartStopEventsControlsElement startStopEventsSettings = element.getStartStopEventsSettings();
                userEventTracer.setStartUserEvent(startStopEventsSettings.getStartEvent());
                userEventTracer.setStopUserEvent(startStopEventsSettings.getStopEvent());
                break;
            case LIGHTWEIGHT_CONTROL:
                LightweightControlsElement singleTriggerSettings = element.getLightweightSettings();
                singleTriggerTracer.setTriggerPosition(singleTriggerSettings.getTriggerPosition());
                singleTriggerTracer.setTriggerMask(singleTriggerSettings.getTriggerMask());
                break;
            case ADVANCED_CONTROL: // All events
                AdvancedControlsElement advancedSettings = element.getAdvancedSettings();
                advancedTracer.setTraceRules(advancedSettings.getTraceRules().copy());
                break;
        }
    }

    public void setTraceThreadSwitchEvents(boolean newValue) {
        traceThreadSwitchEvents = newValue;
    }

    public void setTraceTransportType(int type) {
        traceTransportType = type;
    }

    void setUdpCollector(UdpAnalyzingCollector c) {
        udpCollector = c;
    }

    /**
     * Turn on polling
     */
    public void startPolling() {
        getAnalyzer().startPolling();
    }



    /**
     * Start the trace
     */
    public void startTrace() throws TracingException {

        // A trace starts only when connected and not already tracing; otherwise this silently does
        // nothing.
        if (!(isConnectedToTarget() && !isTracing())) {
            return;
        }

        /*
         * Make sure the trace control settings are valid
         */
        AnalyzerElement profElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
        TraceRulesElement traceSettings = profElement.getTraceControlSettings();

        // Invalid settings are reported on the UI thread synchronously, and the trace is not
        // started.
        if (!traceSettings.settingsAreValid()) {
            final Vector errorStrings = traceSettings.getErrorStrings();
            Display.getDefault().syncExec(new TargetInterfaceClosure3(errorStrings));
            return;
        }


        triggerFound = false;
        setDownloadAvailable(false);
        isTracing(true);

        // Polling is suspended for the whole trace so that poll traffic does not share the
        // connection. traceEnded resumes it.
        getAnalyzer().suspendPolling();
        // Rules must reach the active tracer before the request is built and sent.
        setTraceRules();
        getTracer().startTrace(getTraceRequest());

        // Only "starting" fires here. "Started" follows later, from triggerFound, once the target
        // reports a trigger.
        fireTraceStarting();
    }

    public void startDownload() throws TracingException {

        isDownloading(true);

        getAnalyzer().suspendPolling();
        getTracer().startDownload();
        setDownloadAvailable(false);

        fireDownloadStarting();
    }

    /**
     * Turn off polling
     */
    public void stopPolling() {
        getAnalyzer().stopPolling();
    }

    /**
     * Stop the tracing process. This command will eventually generate a call to
     * traceEnded when the trace as actually stopped.
     */
    public void stopTrace() throws TracingException {
        // While only listening for a connection there is no live target to acknowledge a stop, so
        // the trace is torn down locally.
        if (isListeningForConnection()) {
            hardStopTrace();
            return;
        }
        

        fireTraceStopping();
        

        TraceRulesElement element = ((AnalyzerElement) getDomain().getRootElement()).getTraceControlSettings();
        ControlSettings control = element.getCurrentMode();
        // Transport type 3 stops the tracer locally and ends the trace at once, with no wait for
        // an acknowledgement. It then either starts the download or marks it available and resumes
        // polling.
        if (control.getTraceTransportType() == 3) {
        	getTracer().hardStopTrace();
        	isTryingToStopTrace(false);
        	isTracing(false);
        	fireTraceStopped();
        	if(element.getDownloadAutomatically()){
        		startDownload();
        	}else{
        		setDownloadAvailable(true);
        		fireDownloadAvailable();
        		getAnalyzer().resumePolling();
        	}
        	return;
        } else {
            if (isListeningForConnection()) {
                getTracer().hardStopTrace();
                traceEnded();
            } else if (isTryingToStopTrace()) {
                getTracer().stopTrace(false, false);
            } else {
                isTryingToStopTrace(true);
                // The first flag is false only for transport type 2, and the second is always true
                // here because type 3 already returned above.
                getTracer().stopTrace((control.getTraceTransportType() != 2), (control.getTraceTransportType() != 3));
            }
        }
    }

    public void switchControlTransportType(int newType) {

        controlTransportType = newType;
        switch (newType) {
            case UDP:
                setCollector(getUdpCollector());
                break;
            case TCP:
                setCollector(getTcpCollector());
                break;
        }
    }

    public void switchTraceControlMode(int newMode) {
        traceControlMode = newMode;
        switch (newMode) {
            case MANUAL_CONTROL:
                setTracer(manualTracer);
                break;
            case START_STOP_EVENTS_CONTROL:
                setTracer(userEventTracer);
                break;
            case LIGHTWEIGHT_CONTROL:
                setTracer(singleTriggerTracer);
                break;
            case ADVANCED_CONTROL: // All events
                setTracer(advancedTracer);
                break;
        }
    }

    public void switchTraceTransportType(int newType) {
        traceTransportType = newType;
        switch (newType) {
            default:
                break;
        }
    }

    /**
     * Process thread info coming from the remote VM
     */
    public void threadInfo(ThreadInfoEvent e) {
        AnalyzerElement root = (AnalyzerElement) getDomain().getRootElement();

        if (e.getSource() != getAnalyzer()) {
            return;
        }

        root.getThreadInfoSettings();
        ThreadInfo[] newThreads = e.getThreads();

        if (newThreads == null) {
            return;
        }

        for (int i = 0; i < Array.getLength(newThreads); i++) {

            // If we are ready to look at new thread info, kill the
            // current list
            if (readyForNewThreadInfo) {
                root.setThreadInfoSettings(new ElementSetProperty());
                readyForNewThreadInfo = false;
            }

            ThreadInfo info = newThreads[i];
            root.getThreadInfoSettings().add(new ThreadInfoElement(root, info));

            // If this is the final segment for this thread request, notify
            if (info.isLastRecord()) {
                // The event source here is this interface, whereas memory() uses the root element.
                getDomain().fireDomainChanged(new DomainEvent(3, this, "threadInfoSettings")); //$NON-NLS-1$
                root.firePollingEvent(PollingEvent.P_THREAD_INFO_SETTINGS);
                readyForNewThreadInfo = true;
                break;
            }
        }
    }

    /**
     * React to the fact that the trace has ended
     */
    public void traceEnded() {

        // The state is captured before it is cleared, because the same callback ends both traces
        // and downloads, and the final event depends on which one it was.
        boolean wasDownloading = isDownloading();

        if (isDownloading()) {
            isDownloading(false);
            fireDownloadStopping();
        } else {
            isTryingToStopTrace(false);
            isTracing(false);

        }
        getAnalyzer().resumePolling();

        // While listening, nothing was collected to process, so no stop event is fired.
        if (isListeningForConnection()) {
            return;
        }

        // Modes 0 to 3 all process the realtime trace, and any other mode skips processing.
        switch (traceControlMode) {
            case MANUAL_CONTROL:
            case START_STOP_EVENTS_CONTROL:
            case LIGHTWEIGHT_CONTROL:
            case ADVANCED_CONTROL:
                processRealtimeTrace();
                break;
        }

        if (wasDownloading) {
            fireDownloadStopped();
            if (disconnectAfterDownload) {
                disconnectAfterDownload = false;
                disconnect();
            }
        } else {
            fireTraceStopped();
        }

    }

    /**
     * Translate from an unsigned integer to a string representation of the IP
     * address
     * 
     * @param address
     *            an unsigned integer representing the address
     * @return a string representing ip address in dotted notation
     */
    public String translateIpToString(int address) {

        return new StringBuffer().append((address >>> 24) & 0xFF).append(".").append((address >>> 16) & 0xFF).append(".").append((address >>> 8) & 0xFF).append(".").append((address >>> 0) & 0xFF).toString(); //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
    }


    public void triggerFound() {
        triggerFound = true;
        // A trigger reported after a stop does not re-announce the trace.
        if (isTracing()) {
            fireTraceStarted();
        }
    }

    /**
     * Process vmstat information coming from the remote VM
     */
    public void vmStat(VmStatEvent e) {
        AnalyzerElement root = (AnalyzerElement) getDomain().getRootElement();

        if (e.getSource() != getAnalyzer()) {
            return;
        }

        root.setVmStats(e.getVmStat());
        VmStatsElement stats = root.getVmStatsSettings();

        stats.setNumberOfGGCs(new Integer(e.getNumberOfGGCs()));
        stats.setTimeUsedByGGCs(e.getTotalTimeForGGCs());

        stats.setNumberOfLGCs(new Integer(e.getNumberOfLGCs()));
        // The generic property setter is tried first. If it is vetoed, the value is written
        // directly through the typed setter.
        try {
            stats.setElementProperty("timeUsedByLGCs", e.getTotalTimeForLGCs()); //$NON-NLS-1$
        } catch (SetPropertyVetoException e1) {
            stats.setTimeUsedByLGCs(e.getTotalTimeForLGCs());
        }
        root.firePollingEvent(PollingEvent.P_VM_STATS_SETTINGS);
    }
}
