package com.ibm.ive.mlrf.parser.p3ss;

/**
 * This interface is a repository of what might be needed of the P3SS specifications.
 */
interface TagName {
	// metatags
	public static final String P3ML_STYLES = "p3ml-styles";
	/**
	 * Same values as the p3ml TagName constants of the same names.
	 */
	public static final String STYLES = "styles";
	public static final String AnyStyle = "#any-style";
}
