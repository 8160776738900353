/*
 * A standard property sheet view that, after building its usual controls, adds the analyzer's
 * global status line items and marker status item.
 */
package com.ibm.ive.analyzer;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertySheet;

public class StatusPropertySheet extends PropertySheet {

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		IStatusLineManager slmanager = getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);
	}

}
