package com.ibm.ive.analyzer.collector.udp;

import com.ibm.ive.analyzer.collector.PacketEvent;
import com.ibm.ive.analyzer.collector.Queue;

import java.net.DatagramPacket;

/**
 * This processes packets from the Queue of packets
 */
public class PacketProcessor implements Runnable {
    /** The Queue */
    protected Queue queue;

    /** Who we report to */
    protected UdpAnalyzingCollector collector;
    
    /** The timeout */
    protected int waitTimeout = 500;

/**
 * PacketProcessor.
 */
public PacketProcessor() {
    super();
}

/**
 * PacketProcessor.
 */
public PacketProcessor(Queue queue, UdpAnalyzingCollector collector, int timeout) {
    super();
    this.queue = queue;
    this.collector = collector;
    this.waitTimeout = timeout;
}

/**
 * Runs until the queue is marked completed; disconnect and the receive loop both set that flag.
 */
public void run() {
    DatagramPacket packet = null;
        
    // Keep processing packets
    while(!queue.isCompleted()) {
        try {
            // The packet is not reset before each dequeue, so after a timeout or an interrupt the
            // previous packet is still held and is handled again.
            packet = (DatagramPacket) queue.dequeue(waitTimeout);
        } catch (InterruptedException ex) {
            // We were interrupted
            System.out.println("PacketProcessor interrupted: ");
            ex.printStackTrace();
        }
        
        if (packet != null) {
            packet.getData();
            // The listener gets the whole receive buffer, not just packet.getLength() bytes, so
            // trailing bytes past the datagram are included.
            collector.firePacketReceived(new PacketEvent(this, packet.getData()));
        }
    }
}
}
