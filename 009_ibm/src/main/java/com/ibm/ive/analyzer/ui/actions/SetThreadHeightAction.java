/*
 * Asks for a new thread height in an InputDialog filled in with the current one and accepts only
 * positive integers. It then stores the height in the settings, passes it to
 * SingleThreadRenderer's line heights and fires a "rootNode" domain change. run(IAction) and
 * setEnabled tie the action to its workbench proxy through ActionLibrary.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.analyzer.SingleThreadRenderer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;


/**
 * Lets the user set the height of a thread in the trace view.
 */
public class SetThreadHeightAction extends AnalyzerAction implements IWorkbenchWindowActionDelegate {

	public SetThreadHeightAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetThreadHeightAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetThreadHeightAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetThreadHeightAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_THREADHEIGHT);
		// The action starts disabled; the override below also disables the proxy once
		// ActionLibrary holds one.
		setEnabled(false);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setThreadHeight_action_context"); //$NON-NLS-1$
	}

	public void run() {
		final AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		InputDialog dialog = new InputDialog(AnalyzerPlugin.getActiveWorkbenchShell(),
			AnalyzerPluginMessages.getString("SetThreadHeightAction.dialogTitle"), //$NON-NLS-1$
			AnalyzerPluginMessages.getString("SetThreadHeightAction.dialogMessage"), //$NON-NLS-1$
			String.valueOf(settings.getThreadHeight()),
			new IInputValidator() {
				// Returning null marks the text valid; any other string is shown as the error, and
				// JFace keeps OK disabled meanwhile. For example, " 12 " trims to 12 and passes,
				// while "0", "-3" and "abc" get the invalidHeight message.
				public String isValid(String text) {
					try {
						if (Integer.parseInt(text.trim()) > 0)
							return null;
					} catch (NumberFormatException e) {
						// not a number
					}
					return AnalyzerPluginMessages.getString("SetThreadHeightAction.invalidHeight"); //$NON-NLS-1$
				}
			});
		if (dialog.open() == Window.OK) {
			// OK is enabled only for text the validator accepted, so this parse gets a positive
			// integer, trimmed the same way as in the validator.
			settings.setThreadHeight(new Integer(dialog.getValue().trim()));
			// The height is read back from the settings after it is stored, so the renderer gets
			// exactly what the settings hold.
			SingleThreadRenderer.setLineHeights(settings.getThreadHeight());
			// Fired last, once both the settings and the renderer have the new height.
			settings.getDomain().fireDomainChanged(new DomainEvent(3, settings, "rootNode")); //$NON-NLS-1$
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
		ActionLibrary.getDefault().setSetThreadHeightAction(action);
		// Runs only while ActionLibrary's setThreadHeightAction is enabled.
		if (ActionLibrary.setThreadHeightAction.isEnabled())
			run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Keeps the workbench's proxy action, once known, enabled in step with this one.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		IAction action = ActionLibrary.getDefault().getSetThreadHeightAction();
		if (action != null)
			action.setEnabled(enabled);
	}
}
