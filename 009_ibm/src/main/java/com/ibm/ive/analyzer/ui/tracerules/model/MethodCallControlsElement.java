/*
 * Represents method-call tracing, which has no settings of its own. Its only check is that the
 * model's root element has a simple analyzer-info path; without one an error message is returned
 * and areValid() fails.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;

import java.util.Vector;

/**
 * Wrapper of existing method call settings
 * There are none, so this is just a place holder 
*/
public class MethodCallControlsElement
	extends ControlSettings
	implements IStartStopEventsControlsProperties, ITraceControlProperties {

	public MethodCallControlsElement(AnalyzerModel domain) {
		super(domain, "METHOD_CALL_CONTROL_RULES", "MethodCallControlRules"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Vector getErrorStrings() {
		Vector errorStrings = new Vector();
		// The domain must be an AnalyzerModel and its root an AnalyzerElement, otherwise these
		// casts throw ClassCastException.
		AnalyzerElement element =
			(AnalyzerElement) ((AnalyzerModel) getDomain()).getRootElement();
		if (element.getAnalyzerInfoPathSimple() == null)
			errorStrings.addElement(
				AnalyzerPluginMessages.getString(
					"MethodCallControlsElement.There_must_be_a_Jxe_file_path_for_Method_Call_tracing")); //$NON-NLS-1$

		return errorStrings;
	}
}
