package com.ibm.ive.analyzer.collector;

/**
 * One thread of a thread-info poll answer (64 bytes): order flag at 0, state at 1, Java priority
 * at 2, OS priority at 3, thread id at 4, CPU time (8 bytes) at 8, Java stack size at 16 and
 * allocated at 20, C stack size at 24 and allocated at 28, memory space at 32, thread name (16)
 * at 36, thread group name (12) at 52.
 */
public class ThreadInfo extends OrderedDataPacket {

	private static final String[] STATES = {"Running", "Blocked", "Waiting", "Sleeping", "Suspended", "Dead"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	public ThreadInfo(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return 64;
	}

	public int getOrderFlag() {
		return getUint8(0);
	}

	public String getStateString() {
		int state = getUint8(1);
		// A state code past the table shows as its number, e.g. 9 gives "9", so a new code does
		// not throw.
		return state < STATES.length ? STATES[state] : String.valueOf(state);
	}

	public int getJavaPriority() {
		return getUint8(2);
	}

	public int getOSPriority() {
		return getUint8(3);
	}

	public int getThreadId() {
		return getUint32(4);
	}

	public AnalyzerTime getCpuTime() {
		// The time reads this packet's buffer at the packet's offset plus 8 with the same
		// converter, so its eight bytes are read the way this packet's fields are.
		AnalyzerTime time = new AnalyzerTime(getBuffer());
		time.setConverter(getConverter());
		time.setOffset(getOffset() + 8);
		return time;
	}

	public int getJavaStackSize() {
		return getUint32(16);
	}

	public int getJavaStackAllocated() {
		return getUint32(20);
	}

	public int getCStackSize() {
		return getUint32(24);
	}

	public int getCStackAllocated() {
		return getUint32(28);
	}

	public String getThreadMemorySpaceString() {
		// Hex without leading zeros, e.g. 4096 gives "0x1000".
		return "0x" + Integer.toHexString(getUint32(32)); //$NON-NLS-1$
	}

	public String getThreadName() {
		return getString(36, 16);
	}

	public String getThreadgroupName() {
		return getString(52, 12);
	}
}
