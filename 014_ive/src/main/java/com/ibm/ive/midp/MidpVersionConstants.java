package com.ibm.ive.midp;

/**
 * This interface defines constants for the different MIDP versions
 * 
 *  
 */
public interface MidpVersionConstants {

	/**
	 * the constants that identifies the midp 1.0 version
	 */
    public static final int MIDP10= 1;
    
    /**
     * the constants that identifies the midp 2.0 version
     */
    public static final int MIDP20= 2;
}
