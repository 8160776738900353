package com.ibm.ive.serial;

/**
 * The STOPBITS values are codes, not counts: STOPBITS_1 is 0 and STOPBITS_1_5 is 1. Each DATABITS
 * value equals its bit count.
 */
public interface SerialPortConstants
{
	public static final int PARITY_NONE = 0 /* no parity */;
	public static final int PARITY_EVEN = 1 /* even parity */;
	public static final int PARITY_ODD = 2 /* odd parity */;
	public static final int PARITY_MARK = 3 /* mark parity (always 1) */;
	public static final int PARITY_SPACE = 4 /* space parity (always 0) */;
	public static final int STOPBITS_1 = 0 /* 1 stop bit */;
	public static final int STOPBITS_1_5 = 1 /* 1.5 stop bit */;
	public static final int STOPBITS_2 = 2 /* 2 stop bits */;
	public static final int DATABITS_5 = 5 /* 5 data bits */;
	public static final int DATABITS_6 = 6 /* 6 data bits */;
	public static final int DATABITS_7 = 7 /* 7 data bits */;
	public static final int DATABITS_8 = 8 /* 8 data bits */;
}
