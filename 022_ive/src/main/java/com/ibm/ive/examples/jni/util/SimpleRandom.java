/*
 * Produces pseudo-random ints from a shared static multiplicative generator. The first
 * getRandomInt seeds it from the clock unless setSeedInitializer has already set a seed.
 * getSeedInitializer returns that seed, so passing it back to setSeedInitializer replays the same
 * sequence.
 */
package com.ibm.ive.examples.jni.util;

/** 
 * This is a very simple generator of random numbers.
 */
public class SimpleRandom 
{  
	private static double randx;

	private static long seed = 0;
	private static long mult = 65539; // 2**16+3
	private static long large = Integer.MAX_VALUE;
	private static boolean initialized = false;
	private static long seedInitializer = 0;
	
	public static synchronized int getRandomInt(int low,int high)
	{
		if (!initialized) 
		{
			seed = System.currentTimeMillis();
			seedInitializer = seed;
			initialized = true;
		}
		double d = random();
		// random() lies in [0,1). So for low 1 and high 6 the product truncates to 0..5, and the
		// result is 1..6.
		return ((int)(d*(high-low+1)))+low;
	}

	public static synchronized long getSeedInitializer(){ return seedInitializer; }

	private static synchronized double random() {
		//compute next "random" number.

		seed = seed*mult;
		if(seed <= 0) seed += large + 1;
		double randx = ((double)seed)/((double)(large-1));

		//  Check for abs.

		if(randx < 0) randx = -randx;

		// Truncate integer part.

		randx = randx-(long)randx;

		return(randx);
	}
	public static synchronized void setSeedInitializer(long val) { seed = val; seedInitializer = val; initialized = true; }

}
