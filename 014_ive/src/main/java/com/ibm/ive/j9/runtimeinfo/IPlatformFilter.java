package com.ibm.ive.j9.runtimeinfo;

/**
 * Decides which platform and windowing-system pairs a library realization applies to.
 */
public interface IPlatformFilter {

	/**
	 * @param spec platform specification
	 * @param ws windowing system
	 * @return true if the platform matches.
	 */
	boolean accept(PlatformSpecification spec, String ws);

	/**
	 * @return true if this filter matches all platforms.
	 */
	boolean acceptsAllPlatforms();

	/**
	 * @param other another filter.
	 * @return true if this filter accepts fewer platforms then the other one.
	 * in case of conjunctions the comparison will not be very precise 
	 * But for single filters it is.
	 */
	boolean isMoreSpecificThan(IPlatformFilter other);

	/**
	 * @return true if this filter matches all platform descriptions.
	 */
	boolean acceptsAllWS();

	/**
	 * @param context runtime information to validate against
	 * @return an error message, or null if the filter is valid
	 */
	String validate(RuntimeInfo context);

}
