package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;

/**
 * What the thread renderers read from the settings they draw for: both settings models,
 * AnalyzerSettingsElement and AnalyzerSettings, provide it.
 */
public interface IRendererSettings {
	public ColorSettings getColorSettings();
	public boolean getDrawUserEventNumbers();
	public double getGlobalViewResolution();
	public AnalyzerTime getGlobalViewStartTime();
	public double getLocalViewResolution();
	public AnalyzerTime getLocalViewStartTime();
	/**
	 * Only the local view has a stop time here; the global view has a start time and a resolution.
	 */
	public AnalyzerTime getLocalViewStopTime();
	public int getThreadHeight();
	public TraceFileReader getTraceFile();
	public TraceFileHeader getTraceFileHeader();
}
