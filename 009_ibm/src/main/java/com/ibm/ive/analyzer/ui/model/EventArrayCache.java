package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

public class EventArrayCache implements IEventArrayMasks {
	/**
	 * One short per pixel column; each bit marks one event kind found in that column, as chosen by
	 * getMaskForEvent.
	 */
	short[] eventArray;
	public EventArrayCache() {
		// Starts with width 1 so that getEventArray is never null before the first clearArray.
		clearArray(1);
	}
	
	/**
	 * minX and maxX are inclusive and must lie within the width given to clearArray, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void addToArray(TraceFileEvent event, int minX, int maxX) {
		short mask = getMaskForEvent(event);
		for (int i = minX; i <=maxX;i++) {
			eventArray[i] |= mask;		
		}
	}
	
	/**
	 * Discards all marks; it must be called with the new width before adding events after a
	 * resize.
	 */
	public void clearArray(int width) {
		eventArray = new short[width];
	}
	
	public short[] getEventArray() {
		return eventArray;
	}
	
	/**
	 * Returns the bit mask used to mark the given event in the event array.
	 */
	public static short getMaskForEvent (TraceFileEvent event) {
		// Several event codes share one bit. Codes of 100 and above map to bit 1, and codes with
		// no bit get 0, which leaves the array unchanged.
		switch (event.getEvent()) {
			case 1 : return 16; 
			case 4 : return 8; 
			case 9 : return 2; 
			case 11 : return 4; 
			case 17 :
			case 18 :
			case 19 :
			case 20 :
			case 21 : return 128; 
			case 22 :
			case 23 : return 32; 
			case 52 :
			case 54 : return 64; 
			case 59 : return 512; 
			case 60 : return 1024; 
			case 62 : return 2048; 
			case 99 : return 256; 
			default : if (event.getEvent() >= 100) {
							return 1;
					  } else return 0; 
		} 
			
	}
}
