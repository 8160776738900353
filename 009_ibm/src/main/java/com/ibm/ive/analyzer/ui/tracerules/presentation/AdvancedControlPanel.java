/*
 * Panel with one Settings push button that opens AdvancedControlDialog on the current advanced
 * settings. The panel is the button's own listener. Each press builds a new dialog, and the last
 * one built keeps receiving domain changes and new input. setInput must run before a press,
 * because the dialog gets whatever the settings field holds at that moment.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class AdvancedControlPanel implements Listener {
	AdvancedControlsElement settings;
	Composite panel;
	AdvancedControlDialog controlDialog;
	Button settingsButton;
	
public AdvancedControlPanel() {
	super();
}

public Composite createUI(Composite parent) {
	panel = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.marginHeight = 2;
	panel.setLayout(layout);
	
	settingsButton = WidgetFactory.createButton(panel, SWT.PUSH);
	settingsButton.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("AdvancedControlPanel.Settings.buttonLabel")); //$NON-NLS-1$
	settingsButton.addListener(SWT.Selection, this);
	GridData data = new GridData();
	data.horizontalIndent = 15;
	settingsButton.setLayoutData(data);
	
	SWTUtil.setButtonDimensionHint(settingsButton);

	return panel;
}

public void domainChanged(DomainEvent e) {
	// forward the new domain to our components
	if (controlDialog != null) controlDialog.domainChanged(e);
}

/**
 * Each press creates a fresh dialog and drops the reference to the previous one.
 */
public void handleEvent(Event e) {
	controlDialog = new AdvancedControlDialog(panel.getShell(), settings);
	controlDialog.open();
}

/**
 * Updates the settings used by the next dialog, and passes the element to the last dialog, if one
 * was ever built.
 */
public void setInput(TraceRulesElement element) {
	settings = element.getAdvancedSettings();
	if (controlDialog != null) {
		controlDialog.setInput(element);
	} 
}
/**
 * Needs createUI to have built the button first.
 */
public void setWidgetsEnabled(boolean state) {
	settingsButton.setEnabled(state);
}
}
