/*
 * Shows the target VM's memory settings in a modeless, non-blocking dialog as read-only pairs of
 * caption and value. The constructor reads the TargetInfo from the analyzer element's target
 * interface once. createDialogArea lets the base dialog build its area, then createArgumentFields
 * fills a two-column grid. In that grid, each createLabels call adds one row: a caption and a
 * right-aligned value formatted by the analyzer element. Only an OK button is offered, so nothing
 * entered here flows back to the target.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.util.AbstractDialog;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class MemoryArgumentsDialog extends AbstractDialog {
	AnalyzerElement analyzerElement;
	TargetInfo targetInfo;
	
	public MemoryArgumentsDialog(Shell parentShell, AnalyzerElement analyzerElement) {
		super(parentShell, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.label")); //$NON-NLS-1$
		// A modeless shell, together with setBlockOnOpen(false), makes open() return at once and
		// leaves the workbench usable while the dialog stays up.
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(false);
		this.analyzerElement = analyzerElement;
		// The TargetInfo is fetched here only, so the values shown are the ones available when the
		// dialog was built; reopening the dialog is needed to see newer ones.
		targetInfo = analyzerElement.getTargetInterface().getTargetInfo();
	}
	
	
public void createArgumentFields(Composite parent) {
	GridData data;
	
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	// Two columns make each createLabels call one row: the first label falls in the caption column
	// and the second in the value column.
	layout.numColumns = 2;
	composite.setLayout(layout);
	data = new GridData();
	data.grabExcessHorizontalSpace = true;
	data.horizontalAlignment = GridData.FILL;
	composite.setLayoutData(data);
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.RAM_class_increment_(-mca)"), targetInfo.getRamClassAllocationIncrement());//$NON-NLS-1$
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.ROM_class_increment_(-mco)"), targetInfo.getRomClassAllocationIncrement());//$NON-NLS-1$
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.New_space_size_(-mn)"), targetInfo.getNewSpaceSize());//$NON-NLS-1$
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.Old_space_size_(-mo)"), targetInfo.getOldSpaceSize());//$NON-NLS-1$
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.Old_space_increment_(-moi)"), targetInfo.getOldSpaceAllocationIncrement());//$NON-NLS-1$

	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.Java_stack_size_(-ms)"), targetInfo.getStackSize());//$NON-NLS-1$
	
	createLabels(composite, AnalyzerPluginMessages.getString("MemoryArgumentsDialog.Memory_maximum_(-mx)"), targetInfo.getMemoryMax());//$NON-NLS-1$
	

}
/* 
 * (non-Javadoc)
 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
 */
protected Control createDialogArea(Composite parent) {
	Composite composite = (Composite) super.createDialogArea(parent);
	
	createArgumentFields(composite);
	
	return composite;
}

public void createLabels(Composite composite, String string1, int value) {
	WidgetFactory.createLabel(composite, string1);
	// The raw int goes through getMemoryDisplayString, so the unit and formatting of every value
	// are decided by the analyzer element, not here.
	Label label = WidgetFactory.createLabel(composite, analyzerElement.getMemoryDisplayString(value));
	GridData data = new GridData();
	// FILL plus grabbing extra space lets the value column take the spare width, and right
	// alignment lines the numbers up at the dialog edge.
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	label.setLayoutData(data);		
	label.setAlignment(SWT.RIGHT);	
}

protected void createButtonsForButtonBar(Composite parent) {
	createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
}
protected void configureShell (Shell shell){
	super.configureShell(shell);
	WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.memory_arguments_dialog_context");//$NON-NLS-1$
}
}
