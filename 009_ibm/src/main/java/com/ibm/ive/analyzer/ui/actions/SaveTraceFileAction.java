/*
 * Copies the trace file behind the current analyzer settings to a .rtp path chosen in a save
 * dialog. The copy runs inside BusyIndicator, and because a Runnable cannot return a value, it
 * reports through the copySuccessful field, which run resets before the copy and reads after it. A
 * failed copy shows an error dialog keyed by ERROR_DIALOG. Either way, the dialog's folder becomes
 * the new working directory.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.util.SimpleDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Makes a copy of the current trace file.
 */
public class SaveTraceFileAction extends AnalyzerAction {
	
	private static final String PREFIX = "action.SaveTraceFile."; //$NON-NLS-1$
	/**
	 * Resource key prefix handed to SimpleDialog, built as "action.SaveTraceFile.ErrorDialog.".
	 */
	private static final String ERROR_DIALOG = PREFIX + "ErrorDialog."; //$NON-NLS-1$
	
	AnalyzerSettingsElement analyzerElement;
	String newFileName;
	/**
	 * Written only inside copyTraceFile; it is false whenever the copy did not complete or a
	 * stream failed to close.
	 */
	boolean copySuccessful;
	
	public SaveTraceFileAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SaveTraceFileAction.label"));
		setToolTipText(AnalyzerPluginMessages.getString("SaveTraceFileAction.tooltip"));
		setDescription(AnalyzerPluginMessages.getString("SaveTraceFileAction.description"));
		setImageDescriptor(AnalyzerPluginImages.DESC_SAVE_TRACE_FILE);
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.saveTraceFile_action_context");
	}
	
	/**
	 * Prompts the user for the name of a trace file, then makes a 
	 * copy of the current trace file with the new name.  
	 */
	public void run() {
		AnalyzerModel domain = AnalyzerPlugin.getAnalyzerModel();
		analyzerElement = domain.getAnalyzer().getAnalyzerSettings();
		
		// Without event sources no trace is loaded, so no prompt is shown.
		if (analyzerElement.getEventSources() == null) return;
		
		FileDialog fileChooser = new FileDialog(AnalyzerPlugin.getShell(), SWT.SAVE);
		fileChooser.setFilterExtensions(new String[] {"*.rtp"}); 
		fileChooser.setText(AnalyzerPluginMessages.getString("SaveTraceFileAction.FileChooser.title")); 
		fileChooser.setFilterPath(domain.getWorkingDirectoryPath());
																	
		newFileName = fileChooser.open();
		if (newFileName != null) {
			// Appends ".rtp" when missing, so "run1" becomes "run1.rtp".
			if (!newFileName.endsWith(".rtp")) 
				newFileName=newFileName+(".rtp"); //$NON-NLS-1$
				
			// Reset so that a success from an earlier run cannot hide a failure now.
			copySuccessful = false;
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
				public void run() {
				 	copyTraceFile();
				}
			});
			if (!copySuccessful) {
				SimpleDialog.showErrorDialog(ERROR_DIALOG);
			}
			domain.setWorkingDirectoryPath(fileChooser.getFilterPath());
		}
	}
	
	private void copyTraceFile() {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File inputFile = analyzerElement.getInputFile();
		// No source file means nothing to copy; this counts as a failure and brings up the error
		// dialog.
		if (inputFile == null) {
			copySuccessful = false;
			return;
		}
		File newFile = new File(newFileName);
		
		int c;
		try {
			in = new BufferedInputStream(new FileInputStream(inputFile));
			out = new BufferedOutputStream(new FileOutputStream(newFile));
			// Copies one byte at a time until read returns -1 at end of file; the buffered streams
			// keep this from touching the disk for each byte.
			while ((c=in.read()) != -1) {
				out.write(c);
			}
			copySuccessful = true;
		} catch (IOException e) {
			copySuccessful = false;
		} finally {
			// Closing the output flushes its buffer, so an error here means the copy may be
			// incomplete, and it is reported as a failure.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				copySuccessful = false;
			}
		}
	}
}
