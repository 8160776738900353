/*
 * Loads the "slprof" native library at class initialization and, through traceEvent, accepts only
 * events 100 and 101 as nested start/stop markers. startStopDepth counts open starts, so only the
 * outermost start and the stop that closes it reach native code.
 */
package com.ibm.ive.slprofiler.runtime;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * TargetProfiling is available to user applications to startup and shutdown profiling on the target.
 */

public class TargetProfiling {

    public static final int USER_TRACE_EVENT_START = 100;

    public static final int USER_TRACE_EVENT_SLPSTART = 100; 
    public static final int USER_TRACE_EVENT_SLPSTOP = 101; 
    /**
     * Because start is 100 and this end is 101, the accepted range is 100 to 101 inclusive.
     */
    public static final int USER_TRACE_EVENT_END = 101;

    /**
     * Counts unmatched starts; it never drops below zero.
     */
    private static int startStopDepth = 0;

    private static boolean userEventDllFound = false;
    private static String libraryName = "slprof";

    static {
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    System.loadLibrary(libraryName);
                    userEventDllFound = true;
                    return null;
                }
            });
        } catch (UnsatisfiedLinkError e) {
            System.out.println("User events are not available, native library " + libraryName + " not found.");
        }
    }

    public static int getStartStopDepth() {
        return startStopDepth;
    }

    private static native void profUserEvent(int eventNumber);

    public synchronized static void traceEvent(int eventNumber) {
        // Without the library this returns before the range check, so depth is never updated.
        if (!userEventDllFound) {
            return;
        }

        if (eventNumber >= USER_TRACE_EVENT_START && eventNumber <= USER_TRACE_EVENT_END) {
            if (eventNumber == USER_TRACE_EVENT_SLPSTART) {
	            startStopDepth++;
	            // Only the start from depth 0 is forwarded: start, start gives depth 2 and one
	            // native call.
	            if(startStopDepth == 1){
	            	profUserEvent(eventNumber);
	            }
            }
            else if (eventNumber == USER_TRACE_EVENT_SLPSTOP) {
	            // A stop at depth 0 leaves depth at 0, yet still reaches the native call below.
	            if(startStopDepth > 0)
	            	startStopDepth--;
	            if(startStopDepth == 0){
	            	profUserEvent(eventNumber);
	            }
            }
        }
        else {
            // Anything outside 100 to 101, such as 99 or 102, throws.
            throw new RuntimeException("Invalid user event number.");
        }
    }
}
