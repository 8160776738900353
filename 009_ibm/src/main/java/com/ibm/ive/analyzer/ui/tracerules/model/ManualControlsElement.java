/*
 * Represents manual trace control, which has no settings of its own. It reports no errors, so
 * areValid() always holds, and it keeps the inherited defaults for output targets and transport
 * type.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.ui.model.AnalyzerModel;

import java.util.Vector;

/**
 * Wrapper of existing trace manual settings
*/
public class ManualControlsElement
	extends ControlSettings
	implements IStartStopEventsControlsProperties, ITraceControlProperties {

	public ManualControlsElement(AnalyzerModel domain) {
		super(domain, "MANUAL_CONTROL_RULES", "ManualControlRules"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Vector getErrorStrings() {
		return new Vector();
	}
}
