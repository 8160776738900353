/*
 * Declares how an analyzer trace is written to a Writer from AnalyzerSettings, with setters for an
 * event filter, visible-only output, hex numbers and millisecond times.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;

import java.io.IOException;
import java.io.Writer;

public interface ITraceDumper {
	
	/**
	 * @param writer
	 * @param settings
	 */
	public abstract void dumpTrace(Writer writer, AnalyzerSettings settings) throws IOException;

	/**
	 * @param filter
	 */
	public abstract void setEventFilter(int filter);

	/**
	 * @param b
	 */
	public void setVisibleOnly(boolean b);
	
	public abstract void setAsHex(boolean asHex);

	/**
	 * @param asMillis
	 */
	public abstract void setAsMillis(boolean asMillis);

}
