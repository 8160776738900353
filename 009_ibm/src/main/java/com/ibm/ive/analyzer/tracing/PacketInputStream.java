package com.ibm.ive.analyzer.tracing;

import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.BigEndianConverter;
import com.ibm.ive.analyzer.collector.HostTraceInfo;
import com.ibm.ive.analyzer.collector.NumericConverter;
import com.ibm.ive.analyzer.collector.PacketBufferObject;
import com.ibm.ive.analyzer.collector.TargetInfo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * PacketInputStream is used to perform block reads on an
 * InputStream.  The idea is to add the functionality
 * necessary to skip large blocks of an InputStream. 
 */
public class PacketInputStream extends FilterInputStream {
	
	/** 
	 * The last read header from the target.
	 */
	protected PacketBufferObject header;
	
	/** 
	 * The converter to use.  This has to be explicitly set
	 * by the user of this class since the default varies per
	 * situation (eg., collector or saved traces).
	 */
	protected NumericConverter converter;

	/**
	 * Create a stream on top of the given InputStream.
	 * 
	 * @param in The InputStream that will be linked to this stream.
	 */
	public PacketInputStream(InputStream in) {
		super(in);
	}
	
	/** 
	 * Create a new stream with the given header.
	 * 
	 * @param in The InputStream object to associate this with.
	 * @param theHeader The PacketBufferObject header object.
	 */
	public PacketInputStream(InputStream in, PacketBufferObject theHeader) {
		super(in);
		
		header = theHeader;
	}
	
	/**
	 * Search through the stream until a packet header of the
	 * type specified is found.
	 * 
	 * @param searchType the desired packet type
	 * @return Packet or null if end of file has been reached
	 * @exception IOException if I/O fails
	 */
	public AnalyzerPacketHeader findPacket(int searchType) throws IOException {
		AnalyzerPacketHeader tmpPacket = new AnalyzerPacketHeader();
					
		// A single read may return fewer bytes than requested. This loop reads until a full header
		// has arrived or the stream ends.
		while (readFully(tmpPacket.getBuffer(), tmpPacket.getOffset(), tmpPacket.fixedSize()) == tmpPacket.fixedSize()) {
			// Check if type matches the desired type
			if (tmpPacket.getPacketType() == searchType ) {
				// Read the entire packet into a buffer
				int packetSize = tmpPacket.fixedSize() + tmpPacket.getSize();
				// The size field counts the body only; a negative body (or a total that overflows)
				// gives a size smaller than the header. The stream is treated as corrupt.
				if (packetSize < tmpPacket.fixedSize())
					throw new IOException();
				byte[] fullPacket = new byte[packetSize];

				// Read the rest of the packet after the header
				if (readFully(fullPacket, tmpPacket.fixedSize(), fullPacket.length - tmpPacket.fixedSize()) < fullPacket.length - tmpPacket.fixedSize())
					return null;
				
				// Copy the header into the full packet
				System.arraycopy(tmpPacket.getBuffer(), 
								 tmpPacket.getOffset(), 
								 fullPacket, 0, tmpPacket.fixedSize());
				
				tmpPacket.setOffset(0);
				tmpPacket.setBuffer(fullPacket);
				
				return tmpPacket;
			}

			// Not the correct packet, skip to next one
			skipFully(tmpPacket.getSize());
		}
		
		return null;
	}
		
	/**
	 * Read the header from this trace file.
	 * 
	 * @return PacketBufferObject 
	 * @exception IOException if an error occurs while reading from the stream
	 */
	public PacketBufferObject readHeader() throws IOException {
		// The header must have been supplied through the two-argument constructor, or this throws
		// NullPointerException.
		read(header.getBuffer(), header.getOffset(), header.getSize());

		// As this accesses a file only at the moment, it is saved
		// in Big Endian format.		
		header.setConverter(new BigEndianConverter());
		
		return header;
	}
	
	/**
	 * Attempt to read the host timing info packet from this
	 * file.
	 * 
	 * @return HostTraceInfo packet or null if one couldn't be found
	 * @exception IOException if and I/O error occurs
	 */
	public HostTraceInfo readHostTraceInfo() throws IOException {
			
		byte[] hostTraceInfo = 
				new byte[AnalyzerPacketHeader.staticFixedSize() + HostTraceInfo.staticFixedSize()];
		AnalyzerPacketHeader tmpPacket = new AnalyzerPacketHeader(hostTraceInfo);
		tmpPacket.setConverter(converter);		
		// The size is preset to the expected total length so the read below fills the whole header
		// and body in one go.
		tmpPacket.setSize(hostTraceInfo.length);	
		
		read(tmpPacket.getBuffer(), tmpPacket.getOffset(), tmpPacket.getSize());
			
		if (!tmpPacket.isHostTraceInfo())
			return null;
	
		return (HostTraceInfo) tmpPacket.getDataPacket();
	}
	
	/** 
	 * Attempt to read a packet from this file.
	 * 
	 * @return AnalyzerPacketHeader or null if the end of the stream was reached
	 */
	public AnalyzerPacketHeader readPacket() throws IOException {
		// Read the packet header
		AnalyzerPacketHeader tmpPacket = new AnalyzerPacketHeader();
		tmpPacket.setConverter(converter);
	
		if (readFully(tmpPacket.getBuffer(), tmpPacket.getOffset(), tmpPacket.fixedSize()) < tmpPacket.fixedSize()) {
			return null;
		}
				
		// If we get this exception before the EOF has been reached
		// we are in trouble.		
		if (!tmpPacket.packetTypeIsValid())
			throw new IOException();
	
		int bodySize = tmpPacket.getSize();
		// This guards the addition below against int overflow. For example, with a 16-byte header,
		// a body of Integer.MAX_VALUE - 10 would wrap to a negative array size.
		if (bodySize < 0 || bodySize > Integer.MAX_VALUE - tmpPacket.fixedSize())
			throw new IOException();
	
		// Read the complete packet
		byte[] fullPacket = new byte[tmpPacket.fixedSize() + 
									 bodySize];
	
		// The body is read until complete. If the stream ends first, null is returned.
		if (readFully(fullPacket, tmpPacket.fixedSize(), fullPacket.length - tmpPacket.fixedSize()) < fullPacket.length - tmpPacket.fixedSize())
			return null;
			
		// Copy the header into the full packet
		System.arraycopy(tmpPacket.getBuffer(), 
				         tmpPacket.getOffset(), 
						 fullPacket, 
						 0, 
						 tmpPacket.fixedSize());
			
		tmpPacket.setOffset(0);
		tmpPacket.setBuffer(fullPacket);
			
		return tmpPacket;	
	}
	
	/**
	 * Try to read the target info packet from the stream.
	 * 
	 * @return AnalyzerPacketHeader or null if it is neither a target info
	 * nor a connection start packet
	 */
	public AnalyzerPacketHeader readTargetInfoHeader() throws IOException {
		byte[] targetInfoPacket = 
				new byte[AnalyzerPacketHeader.staticFixedSize() + TargetInfo.staticAlignedFixedSize()];
	
		AnalyzerPacketHeader tmpPacket = new AnalyzerPacketHeader(targetInfoPacket);
		tmpPacket.setSize(targetInfoPacket.length);		
		
		read(tmpPacket.getBuffer(), tmpPacket.getOffset(), tmpPacket.getSize());
			
		if (!tmpPacket.isTargetInfo() && !tmpPacket.isConnectionStart())
			return null;
		
		return tmpPacket;
	}
			
	/**
	 * Reset the stream and then skip over the header.  All subsequent
	 * calls to this stream will be at offsets without the header segment.
	 * 
	 * @exception IOException if thrown by the skip method
	 */
	public void resetAndSkipHeader () throws IOException {
		// This relies on mark having been called on the underlying stream. Otherwise reset throws
		// IOException.
		reset();
		if (header != null)
			skip(header.getSize());
	}
	
	/**
	 * Set the NumericConverter that will be attached to
	 * all packets that are read.  
	 */
	public void setConverter(NumericConverter theConverter) {
		converter = theConverter;
	}

	private int readFully(byte[] b, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = read(b, off + total, len - total);
			if (n < 0)
				break;
			total += n;
		}
		return total;
	}

	private void skipFully(long n) throws IOException {
		while (n > 0) {
			long skipped = skip(n);
			if (skipped <= 0) {
				if (read() < 0)
					return;
				skipped = 1;
			}
			n -= skipped;
		}
	}
	
}
