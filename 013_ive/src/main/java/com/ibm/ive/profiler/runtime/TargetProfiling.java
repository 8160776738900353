/*
 * Loads a native profiling library once, when the class initializes, and passes user trace event
 * ids to it. If loading fails, every traceEvent call returns without doing anything.
 */
package com.ibm.ive.profiler.runtime;

/**
 * This class is used to instrument profiling points by emitting user trace
 * events through a native library.
 */
public class TargetProfiling {

    public static final int USER_TRACE_EVENT_START = 0x64;

    private static final int defaultHostPort = 4821;
    private static final int defaultTargetPort = 4820;
    
    private static boolean userEventDllFound = false;
    private static String libraryName;
    
    static {
	// With the version property unset, the library name is j9prf12.
	libraryName = "j9prf" + System.getProperty("com.ibm.oti.vm.library.version", "12");  //$NON-NLS-1$//$NON-NLS-2$
	try {
	    System.loadLibrary(libraryName);
	    userEventDllFound = true;
	} catch (UnsatisfiedLinkError e) {
	    System.out.println("User events are not available because the native library "+libraryName+" is missing.");  //$NON-NLS-1$//$NON-NLS-2$
	}
    }
    
	public static synchronized void traceEvent(int id) {
		// When the library is missing, the id is never checked, so callers see no exception.
		if(!userEventDllFound) return;
		// 99 throws here, while 100 (0x64) reaches the native call.
		if (id < USER_TRACE_EVENT_START)
		    throw new RuntimeException("Invalid user event number."); //$NON-NLS-1$
	    
		profUserEvent(id);
	}

	private native static void profUserEvent(int bid);

}
