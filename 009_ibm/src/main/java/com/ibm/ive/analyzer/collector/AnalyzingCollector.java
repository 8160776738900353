package com.ibm.ive.analyzer.collector;

import java.util.TooManyListenersException;

/**
 * A transport (TCP, UDP) that carries packets between the host and the target's analyzer and
 * hands each received packet to its one PacketListener.
 */
public interface AnalyzingCollector {
	/**
	 * A collector has one listener; RemoteAnalyzer ignores the TooManyListenersException a second
	 * one raises.
	 */
	void addPacketListener(PacketListener listener) throws TooManyListenersException;
	void removePacketListener(PacketListener listener);
	void connect(boolean isClient) throws CollectorException;
	void disconnect();
	boolean isConnected();
	void firePacketReceived(PacketEvent e);
	/**
	 * bufferLength is the number of bytes of packetBuffer to send.
	 */
	void sendPacket(byte[] packetBuffer, int bufferLength) throws CollectorException;
	void packetSizeHint(int packetBufferSize);
	String getDescription();
	String getRemoteAddress();
	void setRemoteAddress(String remoteAddr);
	int getHostPort();
	void setHostPort(int portNumber);
	int getTargetPort();
	void setTargetPort(int portNumber);
	int unhandledPackets();
}
