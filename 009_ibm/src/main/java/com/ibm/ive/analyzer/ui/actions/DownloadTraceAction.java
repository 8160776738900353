/*
 * Asks the model's TargetInterface to start the trace download; a TracingException is shown in an
 * error dialog. run(IAction) records the workbench proxy in ActionLibrary and runs only if the
 * library's downloadTraceAction is enabled. setEnabled keeps the proxy's state matched to this
 * action.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;


/**
 * Fetches the trace the target kept in its memory or file.
 */
public class DownloadTraceAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Prefix of the message keys SimpleDialog uses for the download error.
	 */
	private static final String DOWNLOAD_ERROR_DIALOG = "DownloadTraceAction.Download_ErrorDialog."; //$NON-NLS-1$

	public DownloadTraceAction() {
		super();
		setText(AnalyzerPluginMessages.getString("DownloadTraceAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("DownloadTraceAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("DownloadTraceAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_DOWNLOAD_TRACE_FILE);
		// The action starts disabled; the overridden setEnabled also disables the proxy once
		// ActionLibrary holds one.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.downloadTrace_action_context"); //$NON-NLS-1$
	}

	public void run() {
		try {
			AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getTargetInterface().startDownload();
		} catch (TracingException e) {
			// Passes e.toString(), which includes the exception's class name as well as its
			// message, where the connect error passes only getMessage().
			SimpleDialog.showErrorDialog(DOWNLOAD_ERROR_DIALOG, new String[] {e.toString()});
		}
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		ActionLibrary.getDefault().setDownloadTraceAction(action);
		// Runs only while ActionLibrary's downloadTraceAction is enabled.
		if (ActionLibrary.downloadTraceAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getDownloadTraceAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
