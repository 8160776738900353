/*
 * Defines the integer ids that tag trace events, which EventTranslator turns into text, plus a
 * thread-name length limit and host flag values.
 */
package com.ibm.ive.analyzer.collector;

/**************************************************************************
 * This interface defines all the EventType constants
 * from 0-99 are System event types
 * from  100 + are User event types (applications)
 */

public interface IEventTypeConstants {
	/**
	 * Ids 1 to 25 run without gaps and cover VM activity such as method, object, GC, monitor,
	 * thread and JXE events.
	 */
	public static final int   Method_Enter = 1;
	public static final int   Method_Exit = 2;
	public static final int   Method_Exit_Unwind = 3;
	public static final int   JNI_Enter = 4;
	public static final int   JNI_Exit = 5;
	public static final int   Object_Allocate = 6;
	public static final int   Heap_New = 7;
	public static final int   Heap_Delete = 8;
	public static final int   Gc_Start = 9;
	public static final int   Gc_End = 10;
	public static final int   Scavenge_Start = 11;
	public static final int   Scavenge_End = 12;
	public static final int   Object_Rename = 13;
	public static final int   Object_Range_Rename = 14;
	public static final int   Object_Delete = 15;
	public static final int   Object_Range_Delete = 16;
	public static final int   Monitor_Contended_Enter = 17;
	public static final int   Monitor_Contended_Entered = 18;
	public static final int   Monitor_Contended_Exit = 19;
	public static final int   Monitor_Wait = 20;
	public static final int   Monitor_Waited = 21;
	public static final int   Thread_Start = 22;
	public static final int   Thread_End = 23;
	public static final int   Jxe_Load = 24;
	public static final int   Jxe_Unload = 25;
	/**
	 * Ids 51 to 62 cover trace, packet, poll and thread bookkeeping events. No constant takes 26
	 * to 50 or 63 to 98, and EventTranslator shows such ids as unknown.
	 */
	public static final int   Trace_Done = 51;
	public static final int   Packet_Send_Start = 52;
	public static final int   Packet_Send_End = 53;
	public static final int   Poll_Start = 54;
	public static final int   Poll_End = 55;
	public static final int   Thread_Name = 56;
	public static final int   Thread_Name_Continued = 57;
	public static final int   Thread_List = 58;
	public static final int   Thread_Switch = 59;
	public static final int   Missing_Thread_Switch_Data = 60;
	public static final int   Jxe_Load_Continued = 61;
	public static final int   Kernel_Call = 62;
	/**
	 * Missing_Packet is 99, the last id below the user range.
	 */
	public static final int   Missing_Packet = 99;
	/**
	 * EventTranslator tests eventType >= First_User_Event, so any id of 100 or more is treated as
	 * a user event.
	 */
	public static final int   First_User_Event = 100;
	
	//limits
	public static final int Thread_Name_Max_Length = 16;

	//Flags defined on the Host
	public static final int Host_Flags_Off = 0;
	public static final int Host_Flags_Bad_Timestamp = 1;
}
