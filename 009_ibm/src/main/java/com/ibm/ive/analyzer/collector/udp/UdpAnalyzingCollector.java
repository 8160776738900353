package com.ibm.ive.analyzer.collector.udp;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzingCollector;
import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.collector.PacketEvent;
import com.ibm.ive.analyzer.collector.PacketListener;
import com.ibm.ive.analyzer.collector.Queue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TooManyListenersException;

/**
 * An analyzing collector that exchanges packets over UDP.
 */
public class UdpAnalyzingCollector implements AnalyzingCollector, Runnable {
    public boolean isClient = true;
    public String remoteAddress = null;

    // Data used to cache remote address conversions
    public String cachedRemoteAddressString = null;
    public InetAddress cachedRemoteAddress = null;
    
    protected DatagramSocket socket = null;

    // Thread used for receiving data
    protected Thread receiveThread = null;

    // Thread used for processing data
    protected Thread processThread = null;

    // The packet listener
    protected PacketListener packetListener;

    // Keeps track of connection state
    protected boolean isConnected = false;

    /** The packet queue */
    protected Queue packetQueue;

    /** The packet processor */
    protected PacketProcessor packetProcessor;

    /** The port on the remote address */
    protected int targetPort = 4820;
    
    /** The local port */
    protected int localPort = 4821;

    /** The amount of time we will wait for the receive thread to finish, in millis */
    protected static final int receiveTerminateWait = 1000;
        
    /** The amount of time we will wait for the process thread to finish, in millis */
    protected static final int processTerminateWait = 5000;
        
    /** The amount of time the packet processor will wait before timing out, in millis */
    protected static final int processWaitTimeout = 250;

    
    /** The priority of the receiving thread */
    protected static final int receivePriority = Thread.MAX_PRIORITY - 1;

    /** The priority of the processing thread */
    protected static final int processPriority = (Thread.MAX_PRIORITY + Thread.MIN_PRIORITY) / 2;
    
    /** The maximum buffer size */
    protected static final int maxBufferSize = 0xfff0;

    /** The size of the initial receive buffer size */
    protected static final int initialBufferSize = maxBufferSize;

    /** The minimum buffer size */
    protected static final int minimumBufferSize = 1400;

    /** Keeps track of buffer allocation size */
    protected int bufferSize = initialBufferSize;

/**
 * Creates the collector with the default ports.
 */
public UdpAnalyzingCollector() {
    super();
}

/**
 * Creates the collector with the given port as both target and
 * local port.
 */
public UdpAnalyzingCollector(int targetPort) {
    super();
    this.targetPort = targetPort;
    this.localPort = targetPort;
}

/**
 * Creates the collector acting as client or not.
 *
 * If isClient is true then the name of the remote to which to connect is obtained
 * via setRemoteAddress. If it is false then the remote address is
 * determined automatically based on received packets.
 */
public UdpAnalyzingCollector(boolean isClient) {
    super();

    this.isClient = isClient;
}

/**
 * This adds a PacketListener to the service to be notified when a new
 * packet is received.
 * A TooManyListenersException is thrown if another listener was
 * already added.
 */
public void addPacketListener(PacketListener packetListener) throws TooManyListenersException {
    if (this.packetListener == null) {
        this.packetListener = packetListener;
    } else {
        throw new TooManyListenersException();
    }
}

/**
 * This connects to the remote kernel.
 *
 * @param newIsClientValue whether we are to act as a client or not
 *
 * Throws a CollectorException if the collector is already connected, if no
 * remote address is set while acting as a client, or if the socket cannot be opened.
 */
public void connect(boolean newIsClientValue) throws CollectorException {
    this.isClient = newIsClientValue;

    // A non-null socket means a previous connect has not been undone by disconnect.
    if (socket != null) {
        // We should not get called while we are still active..
        throw new CollectorException(AnalyzerPluginMessages.getString("UdpAnalyzingCollector.Bad_state_--_cannot_start")); // $NON-NLS-1$
    }

    if (remoteAddress == null && isClient) {
        // No remote specified
        throw new CollectorException (AnalyzerPluginMessages.getString("UdpAnalyzingCollector.No_remote_address_specified")); //$NON-NLS-1$
    }
    
    // Prepare the socket
    try {
        // On failure the socket stays null, so connect can be called again.
        prepareSocket();
    } catch (SocketException sex) {
        socket = null;
        throw new CollectorException(sex.toString());
    }

    // We are connected
    isConnected = true;

    // Start the processing thread
    packetQueue = new Queue();
    // The queue and processor are made before the receive thread starts, since startReceive
    // enqueues into packetQueue without a null check.
    packetProcessor = new PacketProcessor(packetQueue, this, processWaitTimeout);
    processThread = new Thread(packetProcessor, "Host Analyzing Collector - process"); // $NON-NLS-1$
    processThread.setPriority(processPriority);
    processThread.start();

    // Start the receive thread
    bufferSize = initialBufferSize;
    receiveThread = new Thread(this, "Host Analyzing Collector - socket receive"); // $NON-NLS-1$
    receiveThread.setPriority(receivePriority);
    receiveThread.start();
}

/**
 * This tells the service to stop processing data and disconnect.
 * Because of the blocking nature of some I/O APIs use of this
 * call may result in threads being blocked for some time, or an
 * exception being thrown in methods executing during the disconnect.
 */
public void disconnect() {
    // Make sure we are connected
    if (!isConnected()) {
        return;
    }
    isConnected = false;

    // Stop receiving... this will also notify the queue
    DatagramSocket socketToClose = socket;
    socket = null;
    socketToClose.close();
    
    // Close the queue... this will notify the process thread
    packetQueue.setCompleted(true);

    // Wait for the thread to finish
    if (!waitFor(receiveThread, receiveTerminateWait)) {
        System.out.println("Receive thread did not terminate..."); // $NON-NLS-1$
    }
    receiveThread = null;

    // Wait for the thread to finish
    if (!waitFor(processThread, processTerminateWait)) {
        System.out.println("Process thread did not terminate..."); // $NON-NLS-1$
    }
    processThread = null;
    
    packetProcessor = null;
    packetQueue = null;

    // In server mode the remote address was learned from the first packet, so it is forgotten here
    // to let the next connection learn a new one.
    if (!isClient) {
        // If we determined the remote address on the fly, then reset.
        remoteAddress = null;
    }
}

/**
 * This fires an packet received event.
 */
public void firePacketReceived(PacketEvent event) {
    if (packetListener != null) {
        packetListener.packetReceived(event);
    }
}

/**
 * This gets the description for the collector type.
 * This is used in various UI elements to identify the type of collector.
 */
public String getDescription() {
    return "UDP"; // $NON-NLS-1$
}

/**
 * API for retrieving the local port number we will use for sending and receiving
 * packets.
 */
public int getHostPort() {
    return localPort;
}

/**
 * API for retrieving the remote address string we will send packets to.
 * This may be null if isClient is false.
 */
public String getRemoteAddress() {
    return remoteAddress;
}

/**
 * API for retrieving the remote port number we will send packets to.
 */
public int getTargetPort() {
    return targetPort;
}

/**
 * This returns whether the service is connected.
 */
public boolean isConnected() {
    return isConnected;
}

public void packetSizeHint(int packetSize) {
    synchronized (this) {
        // Make sure we are receiving large enough packets, this may cause
        // the receive thread to reallocate its buffer the next time it needs to
        // receive a packet.
        int newSize = Math.max(packetSize + 100, minimumBufferSize);
        if (newSize != bufferSize) {
            bufferSize = newSize;
        }
    }
}

/**
 * Prepares to receive the packets... performs whatever initialization is needed.
 */
protected void prepareSocket() throws SocketException {
    socket = new DatagramSocket(localPort);
}

/**
 * This removes a PacketListener from the service.
 */
public void removePacketListener(PacketListener packetListener) {
    if (packetListener == this.packetListener) {
        this.packetListener = null;
    }
}

public void run() {
    startReceive();
}

/**
 * This sends a packet.
 *
 * Throws a CollectorException if the remote address cannot be resolved
 * or there is a problem sending the message.
 */
public void sendPacket(byte[] msg, int size) throws CollectorException {
    // If we have no remote address, then don't send anything
    if (remoteAddress == null) {
        return;
    }

    InetAddress ia = null;
    // The lookup is cached by string, so changing remoteAddress forces a new resolve while
    // repeated sends skip DNS.
    if (remoteAddress.equals(cachedRemoteAddressString)) {
        // Use the cached InetAddress
        ia = cachedRemoteAddress;
    } else {
        try {
            ia = InetAddress.getByName(remoteAddress);
            // A name that resolves to "localhost" is swapped for the local host address, so
            // packets go to the machine's own interface instead of loopback.
            if (ia.getHostName().equalsIgnoreCase("localhost")) { // $NON-NLS-1$
                // We were passed in the loopback adapter... get local host
                ia =  InetAddress.getLocalHost();
            }
            
            // Cache the InetAddress
            cachedRemoteAddressString = remoteAddress;
            cachedRemoteAddress = ia;
        } catch (UnknownHostException uhe) {
            throw new CollectorException(uhe.toString());
        }
    }
    DatagramPacket sendPacket = new DatagramPacket(msg, size, ia, targetPort);
    try {
        // Throws NullPointerException if called while disconnected, because socket is then null.
        socket.send(sendPacket);
    } catch (IOException ioex) {
        throw new CollectorException(ioex.toString());
    }
}

/**
 * API for setting the local port number we will use for sending and receiving
 * packets.
 */
public void setHostPort(int hostPort) {
    localPort = hostPort;
}

/**
 * API for setting the remote address string we will send packets to.
 */
public void setRemoteAddress(String remoteAddress) {
    this.remoteAddress = remoteAddress;
}

/**
 * API for setting the remote port number we will send packets to.
 */
public void setTargetPort(int targetPort) {
    this.targetPort = targetPort;
}

/**
 * This starts the receive thread, which continually receives packets
 * and queues them to the process thread
 */
private void startReceive() {
    // Keep waiting for data
    DatagramPacket packet = null;
    while(true) {
        if (socket == null) {
            // We have been disconnected, so break
            if (packetQueue != null) {
                packetQueue.setCompleted(true);
            }
            break;
        }

        try {
            // Always allocate a new buffer... we queue these buffers off
            byte [] rbuffer = new byte[bufferSize];
            packet = new DatagramPacket(rbuffer, rbuffer.length);
            
            // Block trying to receive the packet
            socket.receive(packet);
            
            // The socket may be closed by disconnect between the receive and this check; continue
            // returns to the top, where the null socket ends the loop.
            if (socket == null) {
                // We have been disconnected, so don't process any packets
                continue;
            }
            
            // In server mode the first sender becomes the remote address for all later sends.
            if (remoteAddress == null && !isClient) {
                // We determine the remote address on the fly
                remoteAddress = packet.getAddress().getHostName();
            }
            
            // Queue the packet
            packetQueue.enqueue(packet);
        } catch (Exception ex) {
            // Log the exception only if we are not disconnected, if we are disconnected
            // it was probably due to the fact that the socket was closed
            if (socket == null) {
                // We were disconnected, so break
                // Note, we want to set the completed flag so that the process thread will exit
                if (packetQueue != null) {
                    packetQueue.setCompleted(true);
                }
                // Marks the collector disconnected even if disconnect was not the caller.
                isConnected = false;
                break;
            } else {
                System.err.println("Exception occurred in receive loop: "); // $NON-NLS-1$
                ex.printStackTrace(System.err);
                // Other errors are logged and the loop keeps receiving.
                System.out.println("Buffer size is " + bufferSize);
            }
        }
    }
}

/**
 * This gets the number of packets that have not yet been handled.
 */
public int unhandledPackets() {
    if (packetQueue != null) {
        return packetQueue.length();
    } else {
        return 0;
    }
}

/**
 * Wait for the given thread to finish, for waitTime at most
 */
protected boolean waitFor(Thread thread, int waitTime) {
    // Wall time is estimated in 100 ms steps; it can wait up to one step past waitTime, for
    // example 1100 ms for a limit of 1000.
    int timeSpent = 0;
    int currentWait = 100;
    while (thread.isAlive()) {
        if (timeSpent > waitTime) {
            return false;
        }
        try {
            Thread.currentThread().sleep(currentWait);
            Thread.currentThread().yield();
        } catch (InterruptedException ex) {
        }           
        timeSpent += currentWait;
    }
    return true;
}
}
