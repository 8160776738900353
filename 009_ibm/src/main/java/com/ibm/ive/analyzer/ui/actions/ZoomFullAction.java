/*
 * Resets the local, zoomed view to the full trace. It copies the analyzer settings' global view
 * start time and resolution into the local view properties. Any exception raised while reading or
 * setting these values is shown in an error dialog.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.util.SimpleDialog;

import org.eclipse.ui.help.WorkbenchHelp;

public class ZoomFullAction extends AnalyzerAction {

    private static final String PREFIX = "action.ZoomFull.";
    private static final String ERROR_DIALOG = PREFIX + "ErrorDialog.";

    public ZoomFullAction() {
        super();
        setText(AnalyzerPluginMessages.getString("ZoomFullAction.label")); //$NON-NLS-1$
        setToolTipText(AnalyzerPluginMessages
                .getString("ZoomFullAction.tooltip")); //$NON-NLS-1$
        setDescription(AnalyzerPluginMessages
                .getString("ZoomFullAction.description")); //$NON-NLS-1$
        setImageDescriptor(AnalyzerPluginImages.DESC_ZOOM_FULL);
        WorkbenchHelp
                .setHelp(this, "com.ibm.ive.analyzer.zoomFull_action_context"); //$NON-NLS-1$
    }

    /**
     * The settings lookup sits outside the try, so failures there propagate, unlike failures in
     * the reads and writes below.
     */
    public void run() {
        AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel()
                .getAnalyzer().getAnalyzerSettings();

        try {
            AnalyzerTime newStart = settings.getGlobalViewStartTime();
            // The start time is written before the resolution; if this write throws, the
            // resolution keeps its old value.
            settings.setElementProperty(
                    "localViewStartTime", newStart); //$NON-NLS-1$
            // The global resolution is wrapped in a Double to serve as the property value.
            settings.setElementProperty(
                    "localViewResolution", new Double( //$NON-NLS-1$
                            settings.getGlobalViewResolution()));
        } catch (Exception e) {
            SimpleDialog.showErrorDialog(ERROR_DIALOG,
                    new String[] { e.toString() });
        }

    }

}
