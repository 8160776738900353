/*
 * Traces a fixed run of profiler user events on the calling thread. main reads the iteration count
 * and delay from up to two arguments, calls init, then calls run directly. run traces one event
 * per iteration and pauses between events for getDelayTime, which subclasses can override.
 */
package com.ibm.ive.profiler.runtime.examples;

import com.ibm.ive.profiler.runtime.TargetProfiling;

class ProfilerTargetTest implements Runnable 
{
	static final public int minimum_delay_time = 50;
	
	public int delayTime = 1000; 
	public int loops = 5; 

	/**
	 * Applies a floor of minimum_delay_time, so delayTime 10 gives 50, and a negative delay also
	 * gives 50.
	 */
	public int getDelayTime() {
		return Math.max(delayTime, minimum_delay_time);
	}

	public void init() {}
	
	public static void main (String[] args) 
	{
		ProfilerTargetTest test = new ProfilerTargetTest();  

		// Only warns about the argument count; any arguments given are still parsed, and an
		// unparseable one keeps its field default.
		if (args.length != 2)
		{
			System.out.println ("Usage: ProfilerTargetTest <numberIterations>  <numberMillisecondsForDelay>");
		}
		if (args.length > 0)
		{
			try
			{
				int argsLoops = Integer.parseInt(args[0]);
				test.loops = argsLoops;
			}
			catch (NumberFormatException e)
			{
				System.out.println("Could not parse numberIterations, using default");
			}
		}
		if (args.length > 1)
		{
			try
			{
				int argsMillis = Integer.parseInt(args[1]);
				test.delayTime = argsMillis;
			}
			catch (NumberFormatException e)
			{
				System.out.println("Could not parse numberMillisecondsForDelay, using default");
			}
		}

		test.init();

		test.run();
	}
	public void run()
	{
		System.out.println ("Thread " + Thread.currentThread().getName() +
			" Testing user events, number iterations = " + loops +
			"  delay time = " + delayTime);
	 
		// Event ids run from 100 to loops + 99, so loops 5 traces 100 to 104, and loops of zero or
		// less traces none.
		for (int i = 100; i < loops + 100; i++) {
			System.out.println ("Thread " + Thread.currentThread().getName() + 
				" generating user event " + i);
			TargetProfiling.traceEvent (i);
			
			try
			{
				// sleep is static, so the calling thread sleeps; an interrupt only cuts that pause
				// short, and the loop goes on.
				Thread.currentThread().sleep(getDelayTime());
			}
			catch (InterruptedException e){}
		}  // for the loops
		System.out.println("****");
		System.out.println	("Thread " + Thread.currentThread().getName() +" Completed!");
		System.out.println("****");
	}
}
