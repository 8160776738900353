/*
 * Callback interface whose implementers receive an AnalyzerSettingsEvent through domainChanged.
 */
package com.ibm.ive.analyzer.ui.model;

public interface IAnalyzerModelListener {
	
	public void domainChanged(AnalyzerSettingsEvent event);

}
