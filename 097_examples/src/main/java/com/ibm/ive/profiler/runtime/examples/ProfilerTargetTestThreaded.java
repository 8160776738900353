/*
 * Runs the same event loop on several threads at once, each with randomized delays. main parses
 * the iteration count, maximum delay and thread count into a template instance, calls init on it,
 * and copies delayTime and loops into a fresh instance per thread. Each instance owns its own
 * Random, so the threads draw separate delay sequences. main joins the threads in order before it
 * returns.
 */
package com.ibm.ive.profiler.runtime.examples;

class ProfilerTargetTestThreaded extends ProfilerTargetTest 
{
	private Random random = new com.ibm.ive.profiler.runtime.examples.Random();
	public int getDelayTime() {
		// next() yields a fraction of delayTime, e.g. 0.3 with delayTime 1000 gives 300, while
		// 0.02 gives 20 and is then raised to 50 by the floor.
		int nextNumber = Math.abs((int)(random.next() * delayTime));
		return Math.max(nextNumber, minimum_delay_time);
	}

	public static void main (String[] args) 
	{
		int numberThreads = 1;
		ProfilerTargetTestThreaded test = new ProfilerTargetTestThreaded();  

		if (args.length != 3)
		{
			System.out.println ("Usage: ProfilerTargetTest <numberIterations>  <maxnumberMillisecondsForDelay> <numberThreads>");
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
		if (args.length > 2)
		{
			try
			{
				int argsThreads = Integer.parseInt(args[2]);
				numberThreads = argsThreads;
			}
			catch (NumberFormatException e)
			{
				System.out.println("Could not parse numberThreads, using default");
			}
		}
		
		test.init();

		// With a thread count of zero, no threads start and main returns without tracing any
		// events.
		Thread[] threads = new Thread[numberThreads];
		for (int i = 0; i < numberThreads; i++ )
		{
			ProfilerTargetTestThreaded runnable = new ProfilerTargetTestThreaded();
			runnable.delayTime = test.delayTime;
			runnable.loops = test.loops;
			// The index in the name lets run's output tell threads apart.
			threads[i] = new Thread(runnable, "Profiler Target Test Thread " + i);
			threads[i].start();
		}	
		for (int i = 0; i < numberThreads; i++ )
		{
			try
			{
				// An interrupted join stops waiting for that thread, and the loop moves on to the
				// next one.
				threads[i].join();
			}
			catch (InterruptedException e) {}
		}
	}
}
