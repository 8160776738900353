package com.ibm.ive.egfx.games;

/**
 * A primitive pseudo random number generator for the games.
 */
public class Randoms {

	/**
	 * Current seed, mapped for each access.
	 */
	static long seed = 43624365432433L;
	
	/**
	 * Multiply by this value for each access.
	 */
	final static long mul = 5387386536587365757L;
	
	/**
	 * Add this offset for each access.
	 */
	final static long offset = 32134774537564L;
	
	/**
	 * Make sure noone does "new Randoms".
	 */
	private Randoms() {
	}
	
	/**
	 * Get a random number between 0 and (mod - 1).
	 * @param mod the max value.
	 * @return a new pseudo random number.
	 */
	public static int rand(int mod) {
		// Linear congruential step using wrapping long arithmetic.
		seed = (seed * mul) + offset;
		// Math.abs of Integer.MIN_VALUE stays negative, so this result can be negative.
		return Math.abs((int)seed % mod);
	}
	
	/** 
	 * Seed the random number generator with the current system time.
	 */
	public static void seed() {
		// Multiplying by the time mixes the clock into the current seed rather than replacing it.
		seed *= System.currentTimeMillis();
		System.out.println("Randoms seeded with " + seed);
	}
	
	/** 
	 * Seed the random number generator with a specific value.
	 */
	public static void seed(long newseed) {
		seed = newseed;
		System.out.println("Randoms seeded with " + seed);
	}
}
