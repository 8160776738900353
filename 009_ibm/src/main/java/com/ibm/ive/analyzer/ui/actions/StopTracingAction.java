/*
 * Stops tracing on the current analyzer's target interface, whether triggered as a JFace action or
 * as a workbench window delegate. It mirrors the start action: run(IAction) records the workbench
 * proxy in ActionLibrary and runs only when ActionLibrary's stopTracingAction field is enabled.
 * setEnabled pushes the enabled state onto that proxy. Failures appear in an error dialog, and
 * updateIcon shows a green stop image while a state change is pending.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ActionLibrary;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.tracing.TracingException;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

public class StopTracingAction extends AnalyzerAction implements
        IWorkbenchWindowActionDelegate {

    private static final String PREFIX = "action.StartTracing.";
    /**
     * Dialog key built from PREFIX and handed to SimpleDialog on failure.
     */
    private static final String STOP_TRACING_ERROR_DIALOG = PREFIX
            + "StopTracingError.";

    public StopTracingAction() {
        super();
        setText(AnalyzerPluginMessages.getString("StopTracingAction.label")); //$NON-NLS-1$
        setToolTipText(AnalyzerPluginMessages
                .getString("StopTracingAction.tooltip")); //$NON-NLS-1$
        setDescription(AnalyzerPluginMessages
                .getString("StopTracingAction.description")); //$NON-NLS-1$
        setImageDescriptor(AnalyzerPluginImages.DESC_STOP_TRACING);
        WorkbenchHelp
                .setHelp(this, "com.ibm.ive.analyzer.stopTracing_action_context"); //$NON-NLS-1$
    }

    /**
     * The model lookup is inside the try block, but only TracingException is caught, so other
     * exceptions from the lookup still propagate.
     */
    public void run() {
        try {
            AnalyzerElement profElement = AnalyzerPlugin.getAnalyzerModel()
                    .getAnalyzer();
            TargetInterface settings = profElement.getTargetInterface();
            settings.stopTrace();
        } catch (TracingException te) {
            SimpleDialog.showErrorDialog(STOP_TRACING_ERROR_DIALOG,
                    new String[] { te.toString() });
        }
    }

    /**
     * true selects the green stop image and false the normal one.
     */
    public void updateIcon(boolean pendingStateChange) {
        if (pendingStateChange)
            setImageDescriptor(AnalyzerPluginImages.DESC_STOP_TRACING_GREEN);
        else
            setImageDescriptor(AnalyzerPluginImages.DESC_STOP_TRACING);
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }

    public void run(IAction action) {
        ActionLibrary.getDefault().setStopTracingAction(action);
        if (ActionLibrary.stopTracingAction.isEnabled())
            run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A null proxy means only this action's state is updated.
        IAction action = ActionLibrary.getDefault().getStopTracingAction();
        if (action != null)
            action.setEnabled(enabled);
    }
}
