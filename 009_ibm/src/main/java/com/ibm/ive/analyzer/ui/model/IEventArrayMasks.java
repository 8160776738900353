/*
 * Single-bit short flags, one per kind of trace event, that EventSource ORs into its event mask
 * and tests with containsEventType.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.IBasicProperties;

public interface IEventArrayMasks extends IBasicProperties{

	/**
	 * The constants are distinct bits from 1 up to 1<<11 = 2048, so any combination fits in a
	 * short and stays positive.
	 */
	public static final short USER_EVENT_MASK   =  (short)(1);
	public static final short GC_MASK            = (short)(1<<1);
	public static final short SCAVENGE_MASK      = (short)(1<<2);
	public static final short JNI_MASK           = (short)(1<<3);
	public static final short METHOD_MASK      = (short)(1<<4);
	public static final short THREAD_EVENT_MASK = (short)(1<<5);
	public static final short PACKET_SEND_MASK   = (short)(1<<6);
	public static final short MONITOR_MASK   = (short)(1<<7);
	public static final short MISSING_PACKET_MASK   = (short)(1<<8);
	public static final short RUNNING_MASK               = (short)(1<<9);
	public static final short MISSING_THREAD_SWITCH_MASK = (short)(1<<10);
	public static final short KERNEL_CALL_MASK     = (short)(1<<11);

}
