package com.ibm.ive.examples.web;

/**
 * ThreadTest implements a simple timed test of threads performing
 * some time-consuming operation in the three possible locking schemes,
 * given a specified range of concurrent threads.  The maximum result reflects
 * the coarest exclusion available.
 * </p><p>
 * The run time of the inner-method will typically dominant; this test should be
 * used to demonstrate to each case rather that raw performance results.
 * </p>
 */
public class ThreadTest implements Runnable {
	
	/**
	 * Constructor, puts the runnable in a ready state
	 */
	private ThreadTest(int delay, int iterations, Object lock) {
		this.delay = delay;
		this.iterations = iterations;
		this.lock = lock;
	}
	
	/**
	 * The obj to be locked upon; see LOCK_* constants
	 */
	private Object lock;

	/**
	 * Delay time in milliseconds
	 */
	private int delay;
	
	/**
	 * The number of iterations in which a delay is performed
	 */
	private int iterations;
	
	/**
	 * The total amount of time delayed, i.e. the time between
	 * the start and the completion of run()
	 */
	private long elapsed;
	
	/**
	 * @return the time delta between the start and completion of run();
	 * zero if run() has not completed
	 */
	private long getElapsed() {
		return elapsed;
	}
	
	/**
	 * One loop iteration
	 */
	private void oneRun() {
		/* This is ugly, but it's the cheapest way to accomodate the unlocked/sync cases
		 */
		try {
			// A null lock is the no-locking case; the thread just sleeps.
			if (lock == null) {
				Thread.sleep(delay);
			}
			else {
				Object lock;
				// Sleeping while holding the lock makes threads that share it run one at a time.
				synchronized (lock = this.lock) {
					Thread.sleep(delay);
				}
			}
		}  catch (InterruptedException e) {
			// An interrupt ends only this iteration; run() goes on with the rest.
			return;
		}
	}
	
	/**
	 * The body of the test
	 */
	public void run() {
		long millisStart = System.currentTimeMillis();
		for (int i = 0; i < iterations; i++) {
			oneRun();
		}
		long millisEnd = System.currentTimeMillis();
		// Wall-clock time of the whole loop, including any time spent waiting for the lock.
		elapsed = millisEnd - millisStart;
	}
	
	/**
	 * A do-it-all routine which performs a serious of delay tests
	 * on the set of thread counts provided (concurrent)
	 * by performing a given number iterations per thread at a given
	 * delay.
	 * 
	 * @param delay time in milliseconds of a single run loop iteration
	 * @param iterations the number iterations performed by each thread
	 * @param concurrent an array of integers each value is a number of concurrent
	 * threads for which to run this test in the unlocked case, the unique object
	 * locking case, and the shared object locking case --- all threads start() together
	 * @return tests.length x tests[0].length array of performance telemetry, always
	 * returns the three cases performed in order {none, unique, shared}
	 */
	public static long[][] runTests(int delay, int iterations, int[] concurrent) {
		
		// Row 0 is no locking, row 1 is a lock per thread, row 2 is one lock shared by all.
		long[][] results = new long[3][];
		
		try {
			results[0] = runTests(delay, iterations, concurrent, LOCK_NONE);
			results[1] = runTests(delay, iterations, concurrent, LOCK_UNIQUE);
			results[2] = runTests(delay, iterations, concurrent, LOCK_SHARED);
		}
		catch (InterruptedException e) {
		}
		
		return results;
	}
	
	/**
	 * Performs the test with no locking
	 */
	private static final int LOCK_NONE = 0;
	
	/**
	 * Performs the test with a unique locking scheme per thread
	 */
	private static final int LOCK_UNIQUE = 1;
	
	/**
	 * Performs the test with a shared locking scheme
	 */
	private static final int LOCK_SHARED = 2;
	
	/**
	 * Runs a single case of the test --- performs threading and joins among
	 * all of the threads before returning.  
	 * Upon return, results can be evaluated for all cases in the concurrent array.
	 * 
	 * @param delay time in milliseconds of a single run loop iteration
	 * @param iterations the number iterations performed by each thread
	 * @param concurrent an array of integers each value is a number of
	 * concurrent threads for which to run this test for this case
	 * @param lockType either LOCK_NONE, LOCK_UNIQUE, or LOCK_SHARED.
	 * @return an array of times corresponding with the concurrent test cases
	 * and indicated lock type
	 * @throws InterruptedException upon a join() failure
	 * @throws RuntimeException if lockType is an unexpected value
	 */
	private static long[] runTests(int delay, int iterations, int[] concurrent, int lockType) throws InterruptedException {
		
		// One summed time per thread count in concurrent, in the same order.
		long[] results  = new long[concurrent.length];
		
		// For each concurrent thread test, run all threads
		// and join, collecting and summing all values
		for (int i = 0; i < concurrent.length; i++) {
			
			int count = concurrent[i];
			
			ThreadTest[] tests = new ThreadTest[count];
			Thread[] threads = new Thread[count];
			
			// create each of the tests with the appropriate lock object
			Object lock = null;
			for (int j = 0; j < count; j++) {
				switch (lockType) {
					case LOCK_NONE:
						lock = null;
						break;
					case LOCK_UNIQUE:
						// A fresh object per thread, so no thread ever waits on another.
						lock = new Object();
						break;
					case LOCK_SHARED:
						// Every thread gets the same object, so sleeps are serialised: e.g. 4
						// threads x 10 iterations x 100 ms take about 4 s each in the worst case.
						lock = SharedLock;
						break;
					default:
						throw new RuntimeException();
				}
				tests[j] = new ThreadTest(delay, iterations, lock);	
			}

			// create each of the threads from each test
			for (int j = 0; j < count; j++) {
				threads[j] = new Thread(tests[j]);
			}

			// start each of the threads together
			for (int j = 0; j < count; j++) {
				threads[j].start();
			}

			// join each of the threads
			for (int j = 0; j < count; j++) {
				// All joins must finish before any elapsed value is read.
				threads[j].join();
			}

			// sum the results from all of the threads
			results[i] = 0;
			for (int j = 0; j < count; j++) {
				// Per-thread times are summed, not averaged: 3 threads taking 1000 ms each give
				// 3000.
				results[i] += tests[j].getElapsed();
			}
		}
		
		return results;
	}
	
	/**
	 * The shared lock object
	 */
	private static Object SharedLock = new Object();
}
