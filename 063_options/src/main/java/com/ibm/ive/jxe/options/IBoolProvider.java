package com.ibm.ive.jxe.options;

/**
 * Interface used to provide default values
 */
public interface IBoolProvider {

	/**
	 * Read each time an unset BoolOption is queried, so the default may change between reads.
	 */
	boolean getDefault();
}
