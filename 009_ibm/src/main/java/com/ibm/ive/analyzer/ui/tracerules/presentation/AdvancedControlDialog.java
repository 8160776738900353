/*
 * Modal dialog that edits the advanced trace-rule settings. It shows a drawing of the trigger
 * layout and four panels, all laid out on one two-column grid. open keeps a copy of the current
 * trace rules before showing the dialog, and Cancel writes that copy back through
 * settings.setTraceRules, so edits made in the panels are undone only on Cancel. domainChanged and
 * forwardInput pass changes and new input on to the child views, which exist only after
 * createDialogArea has run.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.realtimetracing.AdvancedTraceRules;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class AdvancedControlDialog extends Dialog {
	/**
	 * Every child view is built with this same object, so they all edit one shared model.
	 */
	AdvancedControlsElement settings;
	/**
	 * Copy of the trace rules taken in open and used only to restore them on Cancel; it stays null
	 * until open runs.
	 */
	AdvancedTraceRules oldRules;
	TraceRulesDialog viewer;
	AdvancedControlDrawing controlDrawing;
	
	TriggersDisplayPanel startTriggerPanel;
	TriggersDisplayPanel stopTriggerPanel;
	TimeBeforeTriggersPanel timeBeforePanel;
	TimeAfterTriggersPanel timeAfterPanel;
	
private Composite fButtonBar;
protected String[] fButtonIds;
	 
public AdvancedControlDialog(Shell parentShell, AdvancedControlsElement newSettings) {
	super(parentShell);
	settings = newSettings;
}
protected void configureShell(Shell shell) {
	super.configureShell(shell);
	setShellStyle(getShellStyle() | SWT.RESIZE);
	shell.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("AdvancedControlDialog.title")); //$NON-NLS-1$
	shell.setImage(AnalyzerPluginImages.DESC_ANALYZER_PLUGIN.createImage());
	WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.advanced_control_dialog_context"); //$NON-NLS-1$
	}
protected void buttonPressed(int buttonId) {
	// The restore runs before super.buttonPressed, which closes the dialog; any other button keeps
	// the edited rules.
	if (IDialogConstants.CANCEL_ID == buttonId) { settings.setTraceRules(oldRules); }
	super.buttonPressed(buttonId);
	}
	
protected Control createDialogArea(Composite parent) {
	Composite c = (Composite) super.createDialogArea(parent);
	GridLayout mainLayout = (GridLayout)c.getLayout();
	// The drawing spans both columns, and the controls the panels add fill the remaining cells in
	// the order they are created, so reordering these calls moves them in the grid.
	mainLayout.numColumns = 2;
	controlDrawing = new AdvancedControlDrawing(settings);
	controlDrawing.createUI(c);
	GridData data = new GridData();
	data.horizontalSpan = 2;
	data.grabExcessHorizontalSpace = true;
	data.horizontalAlignment = GridData.FILL;
	controlDrawing.getUIComponent().setLayoutData(data);
		
	startTriggerPanel = new StartTriggersDisplayPanel(settings);
	startTriggerPanel.createUI(c);

	stopTriggerPanel = new StopTriggersDisplayPanel(settings);
	stopTriggerPanel.createUI(c);
	
	timeBeforePanel = new TimeBeforeTriggersPanel(settings);
	timeBeforePanel.createUI(c);
	
	timeAfterPanel = new TimeAfterTriggersPanel(settings);
	timeAfterPanel.createUI(c);
		
	return c;
}
/**
 * Only the drawing and the two trigger panels hear of domain changes, not the time panels. Calling
 * this before createDialogArea throws NullPointerException, because the fields are still null.
 */
public void domainChanged(DomainEvent e) {
	controlDrawing.domainChanged(e);
	startTriggerPanel.domainChanged(e);
	stopTriggerPanel.domainChanged(e);
}
public void forwardInput() {
	controlDrawing.setInput(settings);
	startTriggerPanel.setInput(settings);
	stopTriggerPanel.setInput(settings);
	timeBeforePanel.setInput(settings);
	timeAfterPanel.setInput(settings);
}
	
/**
 * Takes the element's advanced settings and pushes them into every child view; createDialogArea
 * must have run first.
 */
public void setInput(TraceRulesElement element) {
	this.settings = element.getAdvancedSettings();
	forwardInput();
}

/* (non-Javadoc)
 * @see org.eclipse.jface.window.Window#open()
 */
public int open() {
	// A copy is taken, so later edits by the panels do not reach it. It has to be made before
	// super.open, which by default blocks until the dialog closes.
	oldRules = settings.getTraceRules().copy();
	return super.open();
}
}
