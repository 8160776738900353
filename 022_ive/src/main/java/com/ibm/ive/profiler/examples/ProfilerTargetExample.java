/*
 * Emits numbered user trace events to the profiler around two native calls and a forced garbage
 * collection, printing each event number before tracing it. main runs example once, which finishes
 * by starting five worker threads; each worker is a new instance whose run traces its own short
 * range of events with pauses between them.
 */
package com.ibm.ive.profiler.examples;

import com.ibm.ive.profiler.runtime.TargetProfiling;

public class ProfilerTargetExample implements java.lang.Runnable {
    int eventNumber = 100;
    static int numberThreads = 5;
    static int numberRepetitions = 5;
    static int delayTime = 500;
    
    public ProfilerTargetExample() {
        // Each instance loads the native library behind nativeExample1 and nativeExample2, and
        // that includes every worker that example creates.
        System.loadLibrary("profxmp");
    }

    public void example() {
        System.out.println("User event: " + eventNumber + ". Start of example.");
        TargetProfiling.traceEvent(eventNumber);

        // eventNumber rises by one before each later step, so example traces 100, 101, 102 and
        // 103, and it prints 104 without tracing it.
        eventNumber++;
        System.out.println("User event: " + eventNumber + ". Calling native 1.");
        TargetProfiling.traceEvent(eventNumber);
        nativeExample1();

        eventNumber++;
        System.out.println("User event: " + eventNumber + ". Calling native 2.");
        TargetProfiling.traceEvent(eventNumber);
        nativeExample2(50);

        eventNumber++;
        System.out.println("User event: " + eventNumber + ". Force a gc/scavenge.");
        TargetProfiling.traceEvent(eventNumber);
        System.gc();

        eventNumber++;
        System.out.println("User event: " + eventNumber + ". Starting threads.");
        for (int i = 0; i < numberThreads; i++) {
            new Thread(new ProfilerTargetExample(), "thread " + i).start();
        }
    }

    public static void main(String[] args) {
        new ProfilerTargetExample().example();
    }

    public native void nativeExample1();
    public native void nativeExample2(int number);

    public void run() {
        // Each worker has its own fresh eventNumber of 100, so with five repetitions the bound is
        // 104 and it traces 100 to 103, four events, sleeping delayTime ms after each one.
        for (int i = eventNumber; i < eventNumber + numberRepetitions - 1; i++) {
            TargetProfiling.traceEvent(i);
            try {
                Thread.currentThread().sleep(delayTime);
            } catch (InterruptedException e) { }
        }
    }
}
