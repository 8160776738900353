/*
 * Event carrying one raw packet's bytes to PacketListener objects; the source-only constructor
 * leaves the packet array null.
 */
package com.ibm.ive.analyzer.collector;

import java.util.EventObject;

public class PacketEvent extends EventObject {
    public byte[] packetBuffer;

    public PacketEvent(Object source) {
        super(source);
    }

    public PacketEvent(Object source, byte[] packet) {
        super(source);

        packetBuffer = packet;
    }

    public byte[] getPacketBuffer() {
        return (packetBuffer);
    }
}
