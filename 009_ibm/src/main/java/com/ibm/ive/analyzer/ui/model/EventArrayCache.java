/*
 * Builds a bit set of event kinds for each horizontal slot. addToArray ORs an event's mask from
 * getMaskForEvent into every slot from minX to maxX inclusive, and getEventArray hands that array
 * to callers. clearArray must first be called with the needed width, because the constructor
 * leaves only one slot.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.IEventTypeConstants;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

public class EventArrayCache implements IEventArrayMasks {
	short[] eventArray;
	public EventArrayCache() {
		// With a single slot, only x = 0 can be used until clearArray resizes the array.
		clearArray(1);
	}
	
	public void addToArray(TraceFileEvent event, int minX, int maxX) {
		short mask = getMaskForEvent(event);
		// Bits only accumulate and are never cleared here. For example, minX 2 and maxX 4 set the
		// mask in slots 2, 3 and 4. Any index outside 0..width-1 throws
		// ArrayIndexOutOfBoundsException.
		for (int i = minX; i <=maxX;i++) {
			eventArray[i] |= mask;		
		}
	}
	
	public void clearArray(int width) {
		// Assigns a new zeroed array instead of clearing the old one, so an array already returned
		// by getEventArray keeps its old bits.
		eventArray = new short[width];
	}
	
	public short[] getEventArray() {
		return eventArray;
	}
	
	/**
	 * Returns the bit mask used to mark the given event in the event array.
	 */
	public static short getMaskForEvent (TraceFileEvent event) {
		// Several event codes share one bit. User event codes map to USER_EVENT_MASK, and codes
		// with no bit get 0, which leaves the array unchanged.
		switch (event.getEvent()) {
			case IEventTypeConstants.Method_Enter : return METHOD_MASK; 
			case IEventTypeConstants.JNI_Enter : return JNI_MASK; 
			case IEventTypeConstants.Gc_Start : return GC_MASK; 
			case IEventTypeConstants.Scavenge_Start : return SCAVENGE_MASK; 
			case IEventTypeConstants.Monitor_Contended_Enter :
			case IEventTypeConstants.Monitor_Contended_Entered :
			case IEventTypeConstants.Monitor_Contended_Exit :
			case IEventTypeConstants.Monitor_Wait :
			case IEventTypeConstants.Monitor_Waited : return MONITOR_MASK; 
			case IEventTypeConstants.Thread_Start :
			case IEventTypeConstants.Thread_End : return THREAD_EVENT_MASK; 
			case IEventTypeConstants.Packet_Send_Start :
			case IEventTypeConstants.Poll_Start : return PACKET_SEND_MASK; 
			case IEventTypeConstants.Thread_Switch : return RUNNING_MASK; 
			case IEventTypeConstants.Missing_Thread_Switch_Data : return MISSING_THREAD_SWITCH_MASK; 
			case IEventTypeConstants.Kernel_Call : return KERNEL_CALL_MASK; 
			case IEventTypeConstants.Missing_Packet : return MISSING_PACKET_MASK; 
			// Any unmatched code at or above First_User_Event counts as a user event.
			default : if (event.getEvent() >= IEventTypeConstants.First_User_Event) {
							return USER_EVENT_MASK;
					  } else return 0; 
		} 
			
	}
}
