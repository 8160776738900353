package com.ibm.ive.examples.games.hangManWeb;

public class Random {
	private long multiplier;
	private long increment;
	private long seed;

	public Random() {
		setSeed(System.currentTimeMillis());
	}

	public Random(int seed) {
		setSeed(seed);
	}

	protected int next(int bits) {
		// A 48-bit linear congruential step; next(32) returns the top 32 of the 48 bits.
		seed = (seed * 5387386536587365757L + 32134774537564L) & ((1L << 48) - 1);
		return (int) (seed >>> (48 - bits));
	}

	/**
	 * Returns the next 32 bits of the pseudorandom number sequence.
	 */
	public int nextInt() {
		return next(32);
	}

	/**
	 * Returns the next 64 bits of the pseudorandom number sequence.
	 */
	public long nextLong() {
		// next(32) can be negative and is sign-extended, so a set top bit overwrites the high half
		// with ones.
		return ((long) next(32) << 32) | next(32);
	}

	private void setSeed(long seed) {
		this.seed = (seed ^ 0x4ac3d782ed030d7dL) & ((1L << 48) - 1);
	}
}
