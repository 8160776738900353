/*
 * Asks the user for a .txt file name and writes a readable text dump of the current trace's event
 * sources to it, showing a busy cursor meanwhile. The chosen name and the analyzer element are
 * kept in fields so the Runnable passed to BusyIndicator can reach them. The dialog's folder is
 * stored back as the working directory for the next prompt.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class SaveTraceAsTextAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate { 	
	/**
	 * Set by run just before the dump and read by convertTraceFile.
	 */
	String newFileName;
	AnalyzerElement analyzerElement;


	public SaveTraceAsTextAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SaveTraceAsTextAction.label"));
		setToolTipText(AnalyzerPluginMessages.getString("SaveTraceAsTextAction.tooltip"));
		setDescription(AnalyzerPluginMessages.getString("SaveTraceAsTextAction.description"));
		setImageDescriptor(AnalyzerPluginImages.DESC_SAVE_TRACE_AS_TEXT);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.saveTraceAsText_action_context");
	}

	/**
	 * Allows the user to create a textually-readable copy of the trace.
 */
public void run() {
			analyzerElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
			AnalyzerModel domain = (AnalyzerModel)analyzerElement.getDomain();	
			
			// Without event sources there is nothing to dump, so no dialog is shown.
			if (analyzerElement.getAnalyzerSettings().getEventSources() == null) return;
			
			FileDialog fileChooser = new FileDialog(AnalyzerPlugin.getActiveWorkbenchShell(), SWT.SAVE);
			fileChooser.setFilterExtensions(new String[] {"*.txt"}); 
			fileChooser.setText(AnalyzerPluginMessages.getString("SaveTraceAsTextAction.FileChooser.title")); 
			fileChooser.setFilterPath(domain.getWorkingDirectoryPath());

			// Null when the user cancels, which skips the dump and keeps the old working
			// directory.
			newFileName = fileChooser.open();
			
			if (newFileName != null) {
				// Adds the extension when missing, so "trace" becomes "trace.txt" while
				// "trace.txt" is kept as it is.
				if (!newFileName.endsWith(".txt")) 
					newFileName=newFileName+(".txt");
					
				// BusyIndicator runs the Runnable on the calling thread and returns once it
				// finishes, so the directory is saved only after the dump.
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					public void run() {
					 	convertTraceFile(analyzerElement);
					}
				});
				domain.setWorkingDirectoryPath(fileChooser.getFilterPath());
			}
	}

 	/**
 	 * The dumper must be initialized with the target file before threads are dumped, and closed
 	 * afterwards.
 	 */
 	private void convertTraceFile(AnalyzerElement element) {	 
	 	File newFile = new File(newFileName);	 	
	  	TextFileDumper dumper = new TextFileDumper(element); 
	  	dumper.initialize(newFile);
	   	dumper.dumpThreads(element.getAnalyzerSettings().getEventSources());
	   	dumper.close();
   	}
	   	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void dispose() {}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void init(IWorkbenchWindow window) {}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		// The delegate ignores the IAction and runs the same prompt and dump.
		run();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

	/**
	 * @see Action
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
	}
}
