/*
 * Maps the integer event type ids from IEventTypeConstants to text. displayStringForEventNumber
 * gives short labels and stringForEventNumber gives full names. Both are static, keep no state and
 * share the same fallback for unlisted ids. They differ only for entry-style events, where the
 * display form drops the enter or start word: Gc_Start is 'GC' against 'GC Start', and
 * Scavenge_Start is 'LGC' against 'LGC Start'.
 */
package com.ibm.ive.analyzer.collector;

public class EventTranslator implements IEventTypeConstants{


	/**
	 * Instances carry no state, and callers can use both static methods without one.
	 */
	public EventTranslator() {
		super();
	}
	/**
	 * Turns the integer ID of an Event into a displayable string
	 *  that can be directly inserted into the GUI.
	 * <p>e.g displayStringForEventNumber(Method_Enter) returns "Method"
	 * @param eventType the ID of the Event type
	 * @return The String for that ID type
	 */

	public static String displayStringForEventNumber(int eventType) {
		// Each known id returns a fixed literal; here Monitor_Contended_Enter shows as 'Monitor
		// Contention', and Packet_Send_Start and Poll_Start lose their 'Start'.
		switch (eventType) {
			case Method_Enter:
				return "Method";
			case Method_Exit:
				return "Method Exit";
			case Method_Exit_Unwind:
				return "Method Exit Unwind";
			case JNI_Enter:
				return "JNI";
			case JNI_Exit:
				return "JNI Exit";
			case Object_Allocate:
				return "Object Allocation";
			case Heap_New:
				return "New Heap";
			case Heap_Delete:
				return "Heap Deleted";
			case Gc_Start:
				return "GC";
			case Gc_End:
				return "GC End";
			case Scavenge_Start:
				return "LGC";
			case Scavenge_End:
				return "LGC End";
			case Object_Rename:
				return "Object Renamed";
			case Object_Range_Rename:
				return "Object Range Renamed";
			case Object_Delete:
				return "Object Deleted";
			case Object_Range_Delete:
				return "Object Range Deleted";
			case Monitor_Contended_Enter:
				return "Monitor Contention";
			case Monitor_Contended_Entered:
				return "Monitor Contended Entered";
			case Monitor_Contended_Exit:
				return "Monitor Contended Exit";
			case Monitor_Wait:
				return "Monitor Wait";
			case Monitor_Waited:
				return "Monitor Waited";
			case Thread_Start:
				return "Thread Start";
			case Thread_End:
				return "Thread End";
			case Jxe_Load:
				return "JXE Loaded";
			case Jxe_Unload:
				return "JXE Unloaded";
			case Trace_Done:
				return "Trace Finished";
			case Packet_Send_Start:
				return "Packet Send";
			case Packet_Send_End:
				return "Packet Send End";
			case Poll_Start:
				return "Poll";
			case Poll_End:
				return "Poll End";
			case Thread_Name:
				return "Thread Name";
			case Thread_Name_Continued:
				return "Thread Name Continued";
			case Thread_List:
				return "Thread Information List";
			case Thread_Switch:
				return "Thread Switch";
			case Missing_Thread_Switch_Data:
				return "Missing Thread Switch Data";
			case Jxe_Load_Continued:
				return "JXE Load continued";
			case Kernel_Call:
				return "Kernel Call";
			case Missing_Packet:
				return "Missing Packet";
			default:
				// Ids not listed fall here. Any id of 100 (First_User_Event) or more gives the
				// same text 'User Event ' with a trailing space and no id, so user events can't be
				// told apart by this string alone. Lower ids, including negatives and the gaps
				// 26-50 and 63-98, give 'Unknown (n)'; for example 30 gives 'Unknown (30)'.
				if (eventType >= First_User_Event)
					return "User Event ";
				else
					return "Unknown (" + eventType + ")";
		}
	}

	/**
	 * Turns the integer ID of an Event into its full name.
	 * <p>e.g stringForEventNumber(Method_Enter) returns "Method Enter"
	 * @param eventType the ID of the Event type
	 * @return The String for that ID type
	 */

	public static String stringForEventNumber(int eventType) {
		// Same cases as the display method, but entry events keep their full names: Method_Enter
		// gives 'Method Enter', JNI_Enter 'JNI Enter' and Poll_Start 'Poll Start'.
		switch (eventType) {
			case Method_Enter:
				return "Method Enter";
			case Method_Exit:
				return "Method Exit";
			case Method_Exit_Unwind:
				return "Method Exit Unwind";
			case JNI_Enter:
				return "JNI Enter";
			case JNI_Exit:
				return "JNI Exit";
			case Object_Allocate:
				return "Object Allocation";
			case Heap_New:
				return "New Heap";
			case Heap_Delete:
				return "Heap Deleted";
			case Gc_Start:
				return "GC Start";
			case Gc_End:
				return "GC End";
			case Scavenge_Start:
				return "LGC Start";
			case Scavenge_End:
				return "LGC End";
			case Object_Rename:
				return "Object Renamed";
			case Object_Range_Rename:
				return "Object Range Renamed";
			case Object_Delete:
				return "Object Deleted";
			case Object_Range_Delete:
				return "Object Range Deleted";
			case Monitor_Contended_Enter:
				return "Monitor ContendedEnter";
			case Monitor_Contended_Entered:
				return "Monitor Contended Entered";
			case Monitor_Contended_Exit:
				return "Monitor Contended Exit";
			case Monitor_Wait:
				return "Monitor Wait";
			case Monitor_Waited:
				return "Monitor Waited";
			case Thread_Start:
				return "Thread Start";
			case Thread_End:
				return "Thread End";
			case Jxe_Load:
				return "JXE Loaded";
			case Jxe_Unload:
				return "JXE Unloaded";
			case Trace_Done:
				return "Trace Finished";
			case Packet_Send_Start:
				return "Packet Send Start";
			case Packet_Send_End:
				return "Packet Send End";
			case Poll_Start:
				return "Poll Start";
			case Poll_End:
				return "Poll End";
			case Thread_Name:
				return "Thread Name";
			case Thread_Name_Continued:
				return "Thread Name Continued";
			case Thread_List:
				return "Thread Information List";
			case Thread_Switch:
				return "Thread Switch";
			case Missing_Thread_Switch_Data:
				return "Missing Thread Switch Data";
			case Jxe_Load_Continued:
				return "JXE Load continued";
			case Kernel_Call:
				return "Kernel Call";
			case Missing_Packet:
				return "Missing Packet";
			default:
				// This fallback matches displayStringForEventNumber exactly, so both methods give
				// the same text for user and unknown ids.
				if (eventType >= First_User_Event)
					return "User Event ";
				else
					return "Unknown (" + eventType + ")";
		}
	}
}
