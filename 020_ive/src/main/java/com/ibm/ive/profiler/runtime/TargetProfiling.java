/*
 * Loads a native profiling library once when the class initializes, inside a privileged block, and
 * records in userEventDllFound whether loading worked. traceEvent reads that flag and forwards
 * valid user event numbers to the native profUserEvent; when the library is missing, events are
 * silently dropped.
 */
package com.ibm.ive.profiler.runtime;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * TargetProfiling is available to user applications to startup and shutdown profiling on the target.
 */

public class TargetProfiling {

    public static final int USER_TRACE_EVENT_START = 100;

    private static final int defaultTargetPort = 4820;
    private static final int defaultHostPort = 4821;

    private static boolean userEventDllFound = false;

    static {
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // The library name is "j9prf" followed by the VM library version property, or
                    // "20" when that property is unset.
                    System.loadLibrary("j9prf"+System.getProperty("com.ibm.oti.vm.library.version", "20"));
                    userEventDllFound = true;
                    return null;
                }
            });
        } catch (UnsatisfiedLinkError e) {
            System.out.println("User events are not available because the native library is missing.");
        }
    }

    private static native void profUserEvent(int eventNumber);

    public synchronized static void traceEvent(int eventNumber) {
        // This check comes before validation, so without the library even invalid numbers return
        // quietly instead of throwing.
        if (!userEventDllFound) {
            return;
        }

        // Numbers below 100 are rejected: 99 throws, while 100 and anything higher pass.
        if (eventNumber < USER_TRACE_EVENT_START) {
            throw new RuntimeException("Invalid user event number.");
        }

        profUserEvent(eventNumber);
    }
}
