/*
 * Opens the trace rules dialog on the current analyzer element, whether triggered as a JFace
 * action or as a workbench window delegate. run(IAction) just forwards to run(). Unlike the
 * tracing actions, it stores no workbench proxy and checks no enabled state, and its delegate
 * lifecycle methods are empty.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.tracerules.presentation.TraceRulesDialog;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Opens the trace rules dialog.
 */
public class TraceRulesAction extends AnalyzerAction implements
        IWorkbenchWindowActionDelegate {

    public TraceRulesAction() {
        super();
        WorkbenchHelp
                .setHelp(this, "com.ibm.ive.analyzer.trace_rules_dialog_context"); //$NON-NLS-1$
        setText(AnalyzerPluginMessages.getString("TraceRulesAction.label")); //$NON-NLS-1$
        setToolTipText(AnalyzerPluginMessages
                .getString("TraceRulesAction.tooltip")); //$NON-NLS-1$
        setDescription(AnalyzerPluginMessages
                .getString("TraceRulesAction.description")); //$NON-NLS-1$
        // Uses the connect image as its icon.
        setImageDescriptor(AnalyzerPluginImages.DESC_CONNECT);

    }

    /**
     * Each run builds a new dialog parented on the active workbench shell. The dialog gets the
     * analyzer element as input before it is opened, so its contents reflect the model at that
     * moment.
     */
    public void run() {
        IElement profElement = AnalyzerPlugin.getAnalyzerModel().getAnalyzer();

        TraceRulesDialog dialog = new TraceRulesDialog(
                AnalyzerPlugin.getActiveWorkbenchShell());
        dialog.inputChanged(profElement);
        dialog.open();
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }

    public void run(IAction action) {
        run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
