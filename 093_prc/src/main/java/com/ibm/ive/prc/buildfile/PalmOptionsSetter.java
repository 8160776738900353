package com.ibm.ive.prc.buildfile;

import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.OptionSetter;

/**
 *
 * Sets the palm specific options in the XML build file
 */
public class PalmOptionsSetter {
	protected OptionAccess fOptionAccess;
	
	// maximum segment size used when creating segmented prc files
	protected static final int MAX_SEGMENT_SIZE = 65500;
	public PalmOptionsSetter(OptionAccess opt) {
		fOptionAccess = opt;
	}
	public void addSegmentedOption() throws OptionException {
		// Segmented
		OptionSetter setter = fOptionAccess.getOptionSetter("segmented");
		// Enables segmentation; the size limit is set separately by addSegmentSizeOption.
		setter.setOption(new Boolean(true));
	}
	
	public void addSegmentSizeOption() throws OptionException {
		// Maximum segment size
		OptionSetter setter = fOptionAccess.getOptionSetter("maxSegmentSize");
		setter.setOption(new Long(MAX_SEGMENT_SIZE));		
	}
}
