/*
 * Declares how a target's information is written to a Writer. Callers choose sections with a mask
 * of the INCLUDE_ bit flags and pick hex or millisecond display, then call dumpTargetInfo with an
 * AnalyzerElement. NA holds the localized text for values that are not available.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import java.io.IOException;
import java.io.Writer;

public interface ITargetInfoDumper {
	/**
	 * Each flag is a separate bit, so flags combine with OR and are tested with AND.
	 */
	public final static int INCLUDE_CONFIG_INFO	= 0x01;
	public final static int INCLUDE_GC_STATS		= 0x02;
	public final static int INCLUDE_MEMORY_INFO	= 0x04;
	public final static int INCLUDE_THREAD_INFO	= 0x08;
	/**
	 * All four bits together give 0x0F.
	 */
	public final static int MAX_TARGETINFO_FILTER 
		= INCLUDE_CONFIG_INFO | INCLUDE_GC_STATS | INCLUDE_MEMORY_INFO | INCLUDE_THREAD_INFO;

	/** Not Available */
	static final String NA = AnalyzerPluginMessages.getString("N/A");//$NON-NLS-1$

	/**
	 * @param writer
	 * @param info
	 */
	public abstract void dumpTargetInfo(Writer writer, AnalyzerElement info) throws IOException;

	/**
	 * @param filter
	 */
	public abstract void setInformationFilter(int filter);

	/**
	 * @param asHex
	 */
	public abstract void setAsHex(boolean asHex);

	/**
	 * @param asMillis
	 */
	public abstract void setAsMillis(boolean asMillis);
}
