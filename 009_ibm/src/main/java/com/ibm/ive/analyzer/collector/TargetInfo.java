package com.ibm.ive.analyzer.collector;

/**
 * What the target's analyzer reports of itself when a connection starts (packet types 1 and 8).
 * Layout: endian value (0 = big endian) at 0, clock register bits at 1, clock direction (0 = up)
 * at 2, flags at 3 (1 = JIT, 2 = AOT), analyzer version at 4, clock cycles per second at 8, packet
 * buffer size at 12, IPv4 address at 16, port at 20, the VM's memory settings from 24 to 71,
 * target name (32 bytes) at 72, VM version (32) at 104, analyzer version string (16) at 136.
 */
public class TargetInfo extends AnalyzerDataPacket {

	public TargetInfo() {
		super();
	}

	public TargetInfo(byte[] buff) {
		super(buff);
	}

	public int fixedSize() {
		return staticAlignedFixedSize();
	}

	public static int staticAlignedFixedSize() {
		// 152 is 136 plus 16, the end of the analyzer version string. That string is the last
		// field, so the packet is read up to that byte.
		return 152;
	}

	public int getEndianValue() {
		return getUint8(0);
	}

	public int getTimeBits() {
		return getUint8(1);
	}

	public int getClockDirection() {
		return getUint8(2);
	}

	public boolean isClockRunningDown() {
		// Any nonzero direction counts as running down, not only 1.
		return getClockDirection() != 0;
	}

	public boolean isJitEnabled() {
		return (getUint8(3) & 1) != 0;
	}

	public boolean isAotEnabled() {
		return (getUint8(3) & 2) != 0;
	}

	public int getAnalyzerVersion() {
		return getUint32(4);
	}

	public long getClockCyclesPerSecond() {
		// getUint32 yields an int. Masking into a long reads the rate unsigned, so 0x80000000
		// cycles gives 2147483648 rather than a negative number.
		return getUint32(8) & 0xFFFFFFFFL;
	}

	public int getPacketBufferSize() {
		return getUint32(12);
	}

	public String getTargetIpAddress() {
		return getUint8(16) + "." + getUint8(17) + "." + getUint8(18) + "." + getUint8(19); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public int getPortNumber() {
		return getUint32(20);
	}

	public int getNewSpaceSize() {
		return getUint32(24);
	}

	public int getOldSpaceSize() {
		return getUint32(28);
	}

	public int getOldSpaceAllocationIncrement() {
		return getUint32(32);
	}

	public int getRamClassAllocationIncrement() {
		return getUint32(36);
	}

	public int getRomClassAllocationIncrement() {
		return getUint32(40);
	}

	public int getInitialStackSize() {
		return getUint32(44);
	}

	public int getOSThreadStackSize() {
		return getUint32(48);
	}

	public int getRememberedSetSize() {
		return getUint32(52);
	}

	public int getIgcScanQueueSize() {
		return getUint32(56);
	}

	public int getMemoryMax() {
		return getUint32(60);
	}

	public int getMaxStackSize() {
		return getUint32(64);
	}

	public int getStackSize() {
		return getUint32(68);
	}

	public String getTargetName() {
		return getString(72, 32);
	}

	public String getVmVersionString() {
		return getString(104, 32);
	}

	public String getAnalyzerVersionString() {
		return getString(136, 16);
	}

	public String toString() {
		// Only the name and version strings appear here; the numeric fields are left out.
		return "Target Info: " + getTargetName() + " VM " + getVmVersionString() //$NON-NLS-1$ //$NON-NLS-2$
			+ " analyzer " + getAnalyzerVersionString(); //$NON-NLS-1$
	}
}
