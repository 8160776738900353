/*
 * Lets the user pick a trace file and hands it to the target interface proxy to open. The model's
 * working directory is both the dialog's starting folder and the place where the folder last used
 * is remembered.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.TargetInterfaceProxy;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.help.WorkbenchHelp;

public class OpenTraceFileAction extends AnalyzerAction  {
		
	public OpenTraceFileAction() {
		super();
		setText(AnalyzerPluginMessages.getString("OpenTraceFileAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("OpenTraceFileAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("OpenTraceFileAction.description"));  //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_OPEN_TRACE_FILE);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.openTraceFile_action_context");//$NON-NLS-1$
	}


	/* 
	 * @see Action#run()
	 */
	public void run() {
		AnalyzerModel domain = AnalyzerPlugin.getAnalyzerModel();
		TargetInterfaceProxy targetInterfaceProxy = AnalyzerPlugin.getDefault().getTargetInterfaceProxy();
		FileDialog chooser = new FileDialog (AnalyzerPlugin.getShell(), SWT.OPEN);
		chooser.setText(AnalyzerPluginMessages.getString("OpenTraceFileAction.FileChooser.title"));//$NON-NLS-1$
		// Only files ending in .rtp are listed by default.
		chooser.setFilterExtensions(new String []{"*.rtp"});//$NON-NLS-1$
		chooser.setFilterPath(domain.getWorkingDirectoryPath());
		String selectedFile = chooser.open();
		// FileDialog.open returns null when the user cancels, in which case nothing is opened and
		// the working directory is left unchanged.
		if (selectedFile != null){
			File traceFile = new File(selectedFile);
			targetInterfaceProxy.openTraceFile(traceFile);
			// After a successful open, the chooser's filter path holds the folder the file was
			// picked from, so the next open starts there.
			domain.setWorkingDirectoryPath(chooser.getFilterPath());
		}
	}
}
