/*
 * Shows a non-blocking dialog with one row per color key: a label and a ColorEditor button, first
 * for every key in ColorSettings.EVENT_COLORS, then a spacer, then every key in ANALYZER_COLORS.
 * Each editor is kept in colorEditors under its key so that the defaults button can reach it
 * later. A color the user picks is written straight into the plugin's shared ColorSettings from
 * the button's listener, not when the dialog closes. The defaults button writes each key's default
 * color into both the settings and its editor.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.ColorSettings;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class ColorsDialog extends AbstractDialog {

	ColorSettings colorSettings;
	HashMap colorEditors;
	/**
	 * Offset from CLIENT_ID so it cannot collide with the standard JFace button ids; buttonPressed
	 * routes it to setDefaultColors.
	 */
	final static int DEFAULTS_ID = IDialogConstants.CLIENT_ID + 1;

	public ColorsDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.BORDER | SWT.TITLE | SWT.CLOSE);
		// With blocking off, open() returns at once and the dialog stays up alongside the
		// workbench.
		setBlockOnOpen(false);
		// This is the plugin-wide settings object, so every setColor below changes the colors the
		// rest of the analyzer reads.
		colorSettings = AnalyzerPlugin.getDefault().getColorSettings();
		colorEditors = new HashMap();
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == DEFAULTS_ID) {
			setDefaultColors();
		} else
			super.buttonPressed(buttonId);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(AnalyzerPluginMessages.getString("ColorsDialog.title"));	 //$NON-NLS-1$
		shell.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.colors.gif"));	 //$NON-NLS-1$
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.colors_dialog_context");
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, DEFAULTS_ID, JFaceResources.getString("defaults"), false);
		// The only closing button carries OK_ID, so super.buttonPressed handles it as OK; there is
		// no cancel that would undo edits already written to the settings.
		Button closeButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		closeButton.setFocus();
	}

	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(comp, SWT.NULL);
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);

		for (int i = 0; i < ColorSettings.EVENT_COLORS.length; i++)
			createColorRow(composite, ColorSettings.EVENT_COLORS[i]);
		
		createVerticalSpacer(composite);
		
		for (int i = 0; i < ColorSettings.ANALYZER_COLORS.length; i++)
			createColorRow(composite, ColorSettings.ANALYZER_COLORS[i]);

		return composite;
	}
	
	private void createColorRow(Composite parent, final String eventType) {

		Label label = new Label(parent, SWT.NONE);
		label.setText(colorSettings.getColorString(eventType));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final ColorEditor ce = new ColorEditor(parent);
		// Keyed by the color key; a key listed twice would replace the earlier editor, and the
		// defaults reset would then reach only the last one.
		colorEditors.put(eventType, ce);
		Button foregroundColorButton = ce.getButton();
		foregroundColorButton.setLayoutData(new GridData());
		// Starts the editor at the key's current color, not its default.
		ce.setColorValue(colorSettings.getColor(eventType).getRGB());
		foregroundColorButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the editor's value into the shared settings on every press of the color
				// button.
				colorSettings.setColor(eventType, ce.getColorValue());
			}
		});
	}
	
	/**
	 * Needs createDialogArea to have run first, because it looks up an editor for every key and
	 * would fail on a key with no row.
	 */
	private void setDefaultColors() {
		for (int i = 0; i < ColorSettings.EVENT_COLORS.length; i++) {
			String eventType = ColorSettings.EVENT_COLORS[i];
			RGB defaultColor = colorSettings.getDefaultColor(eventType).getRGB();
			colorSettings.setColor(eventType, defaultColor);
			((ColorEditor)colorEditors.get(eventType)).setColorValue(defaultColor);
		}
		
		for (int i = 0; i < ColorSettings.ANALYZER_COLORS.length; i++) {
			String eventType = ColorSettings.ANALYZER_COLORS[i];
			RGB defaultColor = colorSettings.getDefaultColor(eventType).getRGB();
			colorSettings.setColor(eventType, defaultColor);
			((ColorEditor)colorEditors.get(eventType)).setColorValue(defaultColor);
		}
	}

}
