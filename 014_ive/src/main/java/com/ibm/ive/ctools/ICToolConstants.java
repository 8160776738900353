package com.ibm.ive.ctools;

import com.ibm.ive.j9.J9Plugin;

/**
 * Defines constants used in the ctools package.
 * 
 */
public interface ICToolConstants {

	/**
	 * Stands in for '$' in the names of headers generated for nested types, so Outer$Inner gives
	 * Outer_00024Inner.h.
	 */
	public static final String JAVAH_INNERCLASS_SEPERATOR = "_00024"; 
	/**
	 * Headers are deleted only when some line starts with this tag, so changing it leaves headers
	 * tagged earlier in place.
	 */
	public static final String JNIGEN_TAG = J9Plugin.getString("ICToolConstants./*_Generated_by_WSDD_5.6_2"); 

	public final static String ATTR_JNI_OUTPUT = "JniOutput";        //$NON-NLS-1$

}
