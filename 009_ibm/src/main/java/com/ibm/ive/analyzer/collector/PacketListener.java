/*
 * Callback that receives each packet event with its raw bytes.
 */
package com.ibm.ive.analyzer.collector;

import java.util.EventListener;

public interface PacketListener extends EventListener {
    public void packetReceived(PacketEvent event);
}
