package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.ColorSettings;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Lets the user change the colors of the trace view: pick an entry (running, ready, JNI...), then
 * its color.
 */
public class SetColorsAction extends AnalyzerAction {

	public SetColorsAction() {
		super();
		setText(AnalyzerPluginMessages.getString("SetColorsAction.label")); //$NON-NLS-1$
		setToolTipText(AnalyzerPluginMessages.getString("SetColorsAction.tooltip")); //$NON-NLS-1$
		setDescription(AnalyzerPluginMessages.getString("SetColorsAction.description")); //$NON-NLS-1$
		setImageDescriptor(AnalyzerPluginImages.DESC_COLORS);
		WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.setColors_action_context"); //$NON-NLS-1$
	}

	public void run() {
		AnalyzerSettingsElement settings = AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings();
		ColorSettings colors = settings.getColorSettings();
		Shell shell = AnalyzerPlugin.getActiveWorkbenchShell();
		Integer[] entries = new Integer[ColorSettings.KERNEL_CALL + 1];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new Integer(i);
		ListDialog list = new ListDialog(shell);
		list.setTitle(AnalyzerPluginMessages.getString("SetColorsAction.dialogTitle")); //$NON-NLS-1$
		list.setContentProvider(new ArrayContentProvider());
		list.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ColorSettings.getColorString(((Integer) element).intValue());
			}
		});
		list.setInput(entries);
		if (list.open() != Window.OK || list.getResult().length == 0)
			return;
		int index = ((Integer) list.getResult()[0]).intValue();
		ColorDialog colorDialog = new ColorDialog(shell);
		colorDialog.setRGB(colors.getColor(index).getRGB());
		RGB rgb = colorDialog.open();
		if (rgb != null) {
			colors.setColor(index, new Color(Display.getDefault(), rgb));
			settings.getDomain().fireDomainChanged(new DomainEvent(4, settings, "colorSettings")); //$NON-NLS-1$
		}
	}
}
