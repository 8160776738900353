/*
 * Builds the root bundle development preference page and copies values between its widgets and the
 * plugin preference store. createContents lays out a two-column grid, copies the directory targets
 * from TargetManager into fTargets and loads the stored values. The add and remove buttons change
 * only fTargets. performOk passes the target list to TargetManager, stores the texts and check
 * boxes, and saves the plugin preferences. performDefaults resets the text and check fields only
 * and leaves the target list as it is.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.TargetManager;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The bundle development root preference page: the directory targets bundles can be sent to, the
 * bundle server's web application and aliases, and the client view's behaviour.
 */
public class CDSPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Its input is the fTargets list itself, so after the list changes a refresh is enough to
	 * update the table.
	 */
	TableViewer fTargetTable;
	/**
	 * Edits stay in this list until performOk, so TargetManager is not told of additions or
	 * removals before then.
	 */
	protected List fTargets = new ArrayList();
	protected Text fWebAppText;
	protected Text fDevToolsText;
	protected Text fDevAdminText;
	protected Button fDoubleClickButton;
	protected Button fShowConsoleButton;

	public CDSPreferencePage() {
		super();
		// The plugin's store is used, so load and performOk read and write the same preferences as
		// the rest of the plugin.
		setPreferenceStore(CDSPlugin.getDefault().getPreferenceStore());
	}

	public void init(IWorkbench workbench) {
	}

	protected Control createContents(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Each label sits beside its text field. The heading label and the check boxes span both
		// columns.
		layout.numColumns = 2;
		area.setLayout(layout);

		Label label = new Label(area, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString("CDSPreferencePage.targets.label")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		// MULTI lets several targets be selected and removed at once.
		fTargetTable = new TableViewer(area, SWT.BORDER | SWT.MULTI);
		fTargetTable.setContentProvider(new ArrayContentProvider());
		fTargetTable.setLabelProvider(new LabelProvider());
		data = new GridData(GridData.FILL_BOTH);
		// Keeps the table about 100 pixels tall instead of sizing it to its rows.
		data.heightHint = 100;
		fTargetTable.getTable().setLayoutData(data);

		Composite buttons = new Composite(area, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Button add = new Button(buttons, SWT.PUSH);
		add.setText(CDSBundleToolUIMessages.getString("CDSPreferencePage.add.label")); //$NON-NLS-1$
		add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add.addSelectionListener(new CDSPreferencePageClosure2(this));
		Button remove = new Button(buttons, SWT.PUSH);
		remove.setText(CDSBundleToolUIMessages.getString("CDSPreferencePage.remove.label")); //$NON-NLS-1$
		remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		remove.addSelectionListener(new CDSPreferencePageClosure3(this));

		fWebAppText = createText(area, "CDSPreferencePage.webapp.label"); //$NON-NLS-1$
		fDevToolsText = createText(area, "CDSPreferencePage.devtools.label"); //$NON-NLS-1$
		fDevAdminText = createText(area, "CDSPreferencePage.devadmin.label"); //$NON-NLS-1$
		fDoubleClickButton = createCheck(area, "CDSPreferencePage.doubleclick.label"); //$NON-NLS-1$
		fShowConsoleButton = createCheck(area, "CDSPreferencePage.console.label"); //$NON-NLS-1$

		// The list is filled before setInput, so the table shows the current targets when it first
		// appears.
		fTargets.addAll(Arrays.asList(TargetManager.getDirectoryTargets()));
		fTargetTable.setInput(fTargets);
		// false loads the stored values, not the defaults.
		load(false);
		return area;
	}

	protected Text createText(Composite parent, String key) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString(key));
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	protected Button createCheck(Composite parent, String key) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(CDSBundleToolUIMessages.getString(key));
		GridData data = new GridData();
		data.horizontalSpan = 2;
		button.setLayoutData(data);
		return button;
	}

	protected void load(boolean defaults) {
		IPreferenceStore store = getPreferenceStore();
		// Both branches set the same five widgets from the same keys. Only the default or current
		// value differs.
		if (defaults) {
			fWebAppText.setText(store.getDefaultString(PreferenceConstants.PREF_SERVER_WEBAPP));
			fDevToolsText.setText(store.getDefaultString(PreferenceConstants.PREF_SERVER_ALIAS_DEVTOOLS));
			fDevAdminText.setText(store.getDefaultString(PreferenceConstants.PREF_SERVER_ALIAS_DEVADMIN));
			fDoubleClickButton.setSelection(store.getDefaultBoolean(PreferenceConstants.PREF_INSTALL_ON_DOUBLE_CLICK));
			fShowConsoleButton.setSelection(store.getDefaultBoolean(PreferenceConstants.PREF_SHOW_CONSOLE_ON_CHANGE));
		} else {
			fWebAppText.setText(store.getString(PreferenceConstants.PREF_SERVER_WEBAPP));
			fDevToolsText.setText(store.getString(PreferenceConstants.PREF_SERVER_ALIAS_DEVTOOLS));
			fDevAdminText.setText(store.getString(PreferenceConstants.PREF_SERVER_ALIAS_DEVADMIN));
			fDoubleClickButton.setSelection(store.getBoolean(PreferenceConstants.PREF_INSTALL_ON_DOUBLE_CLICK));
			fShowConsoleButton.setSelection(store.getBoolean(PreferenceConstants.PREF_SHOW_CONSOLE_ON_CHANGE));
		}
	}

	/**
	 * Adds a directory target to the list; a null path (the dialog was cancelled) or a directory
	 * already listed adds nothing.
	 */
	void addNewDirectoryTarget(String path) {
		if (path == null)
			return;
		// createDirectoryTarget may return null, and nothing is added then. The duplicate check
		// relies on the targets' equals.
		ITarget target = TargetManager.createDirectoryTarget(path);
		if (target != null && !fTargets.contains(target)) {
			fTargets.add(target);
			// The refresh picks up the new element from the shared list.
			fTargetTable.refresh();
		}
	}

	void removeSelectedItems() {
		IStructuredSelection selection = (IStructuredSelection) fTargetTable.getSelection();
		// Drops every selected target. An empty selection changes nothing.
		fTargets.removeAll(selection.toList());
		fTargetTable.refresh();
	}

	protected void performDefaults() {
		load(true);
		// The fields are reset before the superclass's own default handling runs.
		super.performDefaults();
	}

	public boolean performOk() {
		// The full current list, with all additions and removals, is handed to TargetManager in
		// one call.
		ITarget[] targets = new ITarget[fTargets.size()];
		fTargets.toArray(targets);
		TargetManager.setDirectoryTargets(targets);
		IPreferenceStore store = getPreferenceStore();
		store.setValue(PreferenceConstants.PREF_SERVER_WEBAPP, fWebAppText.getText());
		store.setValue(PreferenceConstants.PREF_SERVER_ALIAS_DEVTOOLS, fDevToolsText.getText());
		store.setValue(PreferenceConstants.PREF_SERVER_ALIAS_DEVADMIN, fDevAdminText.getText());
		store.setValue(PreferenceConstants.PREF_INSTALL_ON_DOUBLE_CLICK, fDoubleClickButton.getSelection());
		store.setValue(PreferenceConstants.PREF_SHOW_CONSOLE_ON_CHANGE, fShowConsoleButton.getSelection());
		// Writes the stored values out, instead of only keeping them in the in-memory store.
		CDSPlugin.getDefault().savePluginPreferences();
		// Returning true lets the dialog close.
		return true;
	}
}
