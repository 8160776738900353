package com.ibm.ive.analyzer.collector;

/**
 * The header of every packet between the target's analyzer and the host (16 bytes), followed in
 * the same buffer by its data records:
 * packet type (uint16) at 0, record count (uint16) at 2, sequence number at 4, body size at 8.
 * A little-endian target's type 5 reads as 1280 until the target's converter is set.
 */
public class AnalyzerPacketHeader extends AnalyzerDataPacket {

	public static final int TARGET_INFO = 1;
	public static final int CONNECTION_END = 2;
	public static final int MEMORY_INFO = 3;
	public static final int MEMORY_SPACE_INFO = 4;
	public static final int TRACE_DATA = 5;
	public static final int VM_STATS = 6;
	public static final int THREAD_INFO = 7;
	public static final int CONNECTION_START = 8;
	public static final int PROCESS_STATUS = 9;
	public static final int HOST_TRACE_INFO = 10;
	public static final int JXE_TABLE = 11;
	public static final int JXE_INFO = 12;
	/**
	 * Type 5 read with its two bytes swapped: 0x0500 = 1280.
	 */
	public static final int TRACE_DATA_SWAPPED = 1280;

	public AnalyzerPacketHeader() {
		super();
	}

	public AnalyzerPacketHeader(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return staticFixedSize();
	}

	public static int staticFixedSize() {
		return 16;
	}

	public int getPacketType() {
		return getUint16(0);
	}

	public void setPacketType(int type) {
		setUint16(0, type);
	}

	public int getMessageCount() {
		return getUint16(2);
	}

	public void setMessageCount(int count) {
		setUint16(2, count);
	}

	public int getSequenceNumber() {
		return getUint32(4);
	}

	public void setSequenceNumber(int number) {
		setUint32(4, number);
	}

	/** The number of bytes that follow the header. */
	public int getSize() {
		return getUint32(8);
	}

	public void setSize(int size) {
		setUint32(8, size);
	}

	public boolean packetTypeIsValid() {
		int type = getPacketType();
		// Valid types are 1 to 12, plus the swapped trace type.
		return (type >= TARGET_INFO && type <= JXE_INFO) || type == TRACE_DATA_SWAPPED;
	}

	public boolean isTargetInfo() {
		return getPacketType() == TARGET_INFO;
	}

	public boolean isConnectionStart() {
		return getPacketType() == CONNECTION_START;
	}

	public boolean isHostTraceInfo() {
		return getPacketType() == HOST_TRACE_INFO;
	}

	/** A new, empty record of the kind this packet carries, or null for an unknown type. */
	private AnalyzerDataPacket newRecord() {
		switch (getPacketType()) {
			case TARGET_INFO :
			case CONNECTION_START :
				// Target info and connection start both carry a TargetInfo record.
				return new TargetInfo(getBuffer());
			case CONNECTION_END :
				return new ConnectionEnded(getBuffer());
			case MEMORY_INFO :
				return new MemorySegment(getBuffer());
			case MEMORY_SPACE_INFO :
				return new MemorySpaceRecord(getBuffer());
			case TRACE_DATA :
			case TRACE_DATA_SWAPPED :
				return new TraceData(getBuffer());
			case VM_STATS :
				return new VmStat(getBuffer());
			case THREAD_INFO :
				return new ThreadInfo(getBuffer());
			case PROCESS_STATUS :
				return new ProcessData(getBuffer());
			case HOST_TRACE_INFO :
				return new HostTraceInfo(getBuffer());
			case JXE_TABLE :
				return new JxeRecord(getBuffer());
			case JXE_INFO :
				return new JxeInfo(getBuffer());
			default :
				return null;
		}
	}

	/** The first record of the packet, sharing its buffer and converter. */
	public AnalyzerDataPacket getDataPacket() {
		AnalyzerDataPacket record = newRecord();
		if (record != null) {
			record.setConverter(getConverter());
			// Records start right after the 16-byte header: a header at offset 100 puts the first
			// record at 116.
			record.setOffset(getOffset() + fixedSize());
		}
		return record;
	}

	/** Every record of the packet (the record count of the header), or null for an unknown type. */
	public AnalyzerDataPacket[] getAllDataPackets() {
		// A probe record checks the type before anything is allocated; a record count of 0 gives
		// an empty array.
		if (newRecord() == null)
			return null;
		int count = getMessageCount();
		AnalyzerDataPacket[] records = new AnalyzerDataPacket[count];
		int offset = getOffset() + fixedSize();
		for (int i = 0; i < count; i++) {
			AnalyzerDataPacket record = newRecord();
			// Each record takes the header's converter, so the header's byte order must be set
			// before this call.
			record.setConverter(getConverter());
			record.setOffset(offset);
			records[i] = record;
			// Records lie back to back, each fixedSize bytes after the one before.
			offset += record.fixedSize();
		}
		return records;
	}

	private TraceData timedRecord(boolean first) {
		AnalyzerDataPacket[] records = getAllDataPackets();
		if (records == null)
			return null;
		TraceData found = null;
		for (int i = 0; i < records.length; i++) {
			// Records without a valid time and missing-packet markers are skipped.
			if (records[i] instanceof TraceData && ((TraceData) records[i]).hasValidTime()
				&& !((TraceData) records[i]).isMissingPacket()) {
				found = (TraceData) records[i];
				// With first set, the earliest match is kept; otherwise later matches overwrite it
				// and the last one stays.
				if (first)
					break;
			}
		}
		return found;
	}

	/** The time of the first trace record of the packet that carries one, or null. */
	public AnalyzerTime getFirstTimeInTraceData() {
		TraceData data = timedRecord(true);
		// Null also when the packet type is unknown.
		return data == null ? null : data.getTime();
	}

	/** The time of the last trace record of the packet that carries one, or null. */
	public AnalyzerTime getLastTimeInTraceData() {
		TraceData data = timedRecord(false);
		return data == null ? null : data.getTime();
	}

	public String toString() {
		return "Packet type " + getPacketType() + " records " + getMessageCount() //$NON-NLS-1$ //$NON-NLS-2$
			+ " sequence " + getSequenceNumber() + " size " + getSize(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
