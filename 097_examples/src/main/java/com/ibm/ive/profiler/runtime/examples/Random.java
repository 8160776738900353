package com.ibm.ive.profiler.runtime.examples;

/**
 * Linear congruential random number generator with a shuffle buffer.
 **/
public class Random
{
	protected static final int    shuffle_size = 98;    // fixed size of ShuffleArray
	protected static final double additive_constant = 150899.0;
	protected static final double modulo_factor = 714025.0;
	protected static final double multiplier_ = 1366.0;

	protected	double seed1;                    // major component
	protected	double seed2;                    // minor component
	protected	double shuffleArray[] = new double[shuffle_size];  // shuffle buffer

	public Random() 
	{
		seed2 = System.currentTimeMillis();
		// The first value only advances seed2 from the raw clock reading and is discarded.
		basicNext();		// to initialize things
		
		for (int i=0; i < shuffleArray.length; i++)
			shuffleArray[i] = basicNext();
		// Seeds the first index choice in next().
		seed1 = seed2;
	}
	  

	protected double basicNext()
	{
		// Generate seed2_new
		
		seed2 = ((seed2 * multiplier_) + additive_constant) % modulo_factor;
		
		return seed2;
	}

	/** Generate next random double */
	public double next() 
	{
		// merge the two numbers and compute index into shuffle vector

		int	index = 1 + (int)(((shuffle_size - 1) * seed1) / modulo_factor);

		seed1 = shuffleArray[index];

		// Generate the next value in the sequence for that index
		shuffleArray[index] = basicNext();

		return seed1 / modulo_factor;
	}
}
