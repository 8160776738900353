/*
 * Starts tracing on the current analyzer's target interface, whether triggered as a JFace action
 * or as a workbench window delegate. When the workbench invokes it, run(IAction) stores the proxy
 * action in ActionLibrary and runs only if ActionLibrary's startTracingAction field reports
 * enabled. setEnabled copies this action's enabled state onto that stored proxy so the two stay in
 * step. Tracing failures are shown in an error dialog, and updateIcon swaps the image to reflect
 * the tracing state.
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

public class StartTracingAction extends AnalyzerAction implements
        IWorkbenchWindowActionDelegate {

    private static final String PREFIX = "action.StartTracing.";
    /**
     * Key prefix passed to SimpleDialog for the error dialog's texts.
     */
    private static final String START_TRACING_ERROR_DIALOG = PREFIX
            + "StartTracing_ErrorDialog.";

    public StartTracingAction() {
        super();
        setText(AnalyzerPluginMessages.getString("StartTracingAction.label")); //$NON-NLS-1$
        setToolTipText(AnalyzerPluginMessages
                .getString("StartTracingAction.tooltip")); //$NON-NLS-1$
        setDescription(AnalyzerPluginMessages
                .getString("StartTracingAction.description")); //$NON-NLS-1$
        setImageDescriptor(AnalyzerPluginImages.DESC_NOT_STARTED);
        WorkbenchHelp
                .setHelp(this, "com.ibm.ive.analyzer.startTracing_action_context"); //$NON-NLS-1$
    }

    /**
     * Looks up the analyzer's target interface and asks it to start tracing; a TracingException is
     * caught and its text becomes the dialog argument, so callers never see it.
     */
    public void run() {
        AnalyzerElement profElement = AnalyzerPlugin.getAnalyzerModel()
                .getAnalyzer();
        TargetInterface settings = profElement.getTargetInterface();
        try {
            settings.startTrace();
        } catch (TracingException te) {
            SimpleDialog.showErrorDialog(START_TRACING_ERROR_DIALOG,
                    new String[] { te.toString() });
        }
    }

    /**
     * pendingStateChange wins over tracing: (true, any) shows trigger-not-found, (false, true)
     * shows trigger-found, and (false, false) shows not-started.
     */
    public void updateIcon(boolean tracing, boolean pendingStateChange) {
        if (pendingStateChange)
            setImageDescriptor(AnalyzerPluginImages.DESC_TRIGGER_NOT_FOUND);
        else if (tracing)
            setImageDescriptor(AnalyzerPluginImages.DESC_TRIGGER_FOUND);
        else
            setImageDescriptor(AnalyzerPluginImages.DESC_NOT_STARTED);
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }

    /**
     * The proxy is stored before the enabled check so that later setEnabled calls can reach it.
     */
    public void run(IAction action) {
        ActionLibrary.getDefault().setStartTracingAction(action);
        if (ActionLibrary.startTracingAction.isEnabled())
            run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     * When the getter yields null, only this action changes.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        IAction action = ActionLibrary.getDefault().getStartTracingAction();
        if (action != null)
            action.setEnabled(enabled);
    }
}
