/*
 * Builds and drives the analyzer tab of a launch configuration dialog: a combo of nested J9 launch
 * configurations, TCP and UDP transport radios, a startup group choosing none, trace or poll with
 * their options and poll interval, and a buffer size field. createControl must run first, since
 * initializeFrom, performApply and isValid all read the widgets it creates. initializeFrom copies
 * stored attributes into the widgets, performApply writes widget state back under the
 * AnalyzerLaunchConfigurations attribute keys, and isValid checks the nested choice and the buffer
 * size. fJ9Configurations and the combo items are filled in the same order, so a combo index also
 * indexes that array. Each interactive widget's change calls updateLaunchConfigurationDialog, so
 * the dialog re-checks the tab.
 */
package com.ibm.ive.analyzer.launcher;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.actions.PollingDialog;
import org.eclipse.jdt.internal.ui.util.PixelConverter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

class AnalyzerTab extends AbstractLaunchConfigurationTab {

	/**
	 * Candidate nested configurations, in the same order their labels were added to
	 * fJ9ConfigurationCombo; performApply reads it by the combo's selection index.
	 */
	private ILaunchConfiguration[] fJ9Configurations;

	private Combo fJ9ConfigurationCombo;

	private Text fBufferSizeField;

	private Button fTcpRadioButton;

	private Button fUdpRadioButton;

	private Button fTraceJNIEventsCheckbox;

	private Button fTraceThreadSwitchEventsCheckbox;

	private Button fPollThreadInfoCheckbox;

	private Button fPollMemoryInfoCheckbox;

	private Button fPollGCStatsCheckbox;

	/**
	 * The three startup radios share startupGroup, so SWT keeps only one of them selected when the
	 * user clicks; updateStartupControls enables the options under the chosen one.
	 */
	private Button fNoStartup;
	private Button fTraceStartup;
	private Button fPollStartup;

	private Combo fPollIntervalCombo;

	private Label fPollIntervalLabel;

	/**
	 * Marker text for the config combo meaning there is no usable nested configuration;
	 * initalizeConfigCombo sets it and isValid compares the combo text against it.
	 */
	private final static String ERROR_CONFIG_NAME = "";

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		try {
			GridLayout gl = new GridLayout();
			// Two columns: the config label, config combo and both groups span the full width,
			// while the buffer size label and field share one row.
			gl.numColumns = 2;
			composite.setLayout(gl);
			GridData gd = new GridData(GridData.FILL_BOTH);
			composite.setLayoutData(gd);
			// If reading launch configurations throws CoreException, the catch below logs it and
			// the steps after the failing call are skipped, yet the composite is still set as the
			// tab's control.
			createConfigCombo(composite);
			createTransportGroup(composite);
			createStartupGroup(composite);
			Label bufferSize = new Label(composite, SWT.NONE);
			bufferSize.setText(AnalyzerPluginMessages.getString("AnalyzerTab.bufferSize")); //$NON-NLS-1$
			bufferSize.setLayoutData(new GridData());
			fBufferSizeField = new Text(composite, SWT.SINGLE | SWT.BORDER);
			// Initial text only; initializeFrom replaces it with the stored buffer size.
			fBufferSizeField.setText(String.valueOf(100000));
			fBufferSizeField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Every keystroke re-runs validation, so a non-numeric or non-positive size is
			// reported by isValid at once.
			fBufferSizeField.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					updateLaunchConfigurationDialog();
				}
			});
		} catch (CoreException e) {
			AnalyzerPlugin.log(e);
		}
		setControl(composite);
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.analyzer.analyzer_launch_configuration_dialog_main_tab");
	}

	/**
	 * Builds the listener shared by the radios, checkboxes and combos: any selection asks the
	 * dialog to refresh, which re-validates this tab.
	 */
	private SelectionListener createValidator() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		};
	}

	private void createStartupGroup(Composite composite) {
		Group startupGroup = new Group(composite, SWT.NONE);
		// Converts character widths to pixels using the group's font, so the two-character indent
		// of the option rows scales with that font.
		PixelConverter converter = new PixelConverter(startupGroup);
		startupGroup.setText(AnalyzerPluginMessages.getString("AnalyzerTab.Startup")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		startupGroup.setLayoutData(gd);
		GridLayout servicesLayout = new GridLayout();
		startupGroup.setLayout(servicesLayout);

		fNoStartup = new Button(startupGroup, SWT.RADIO);
		fNoStartup.setText(AnalyzerPluginMessages.getString("AnalyzerTab.none")); //$NON-NLS-1$
		fNoStartup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fNoStartup.addSelectionListener(createValidator());

		fTraceStartup = new Button(startupGroup, SWT.RADIO);
		fTraceStartup.setText(AnalyzerPluginMessages.getString("AnalyzerTab.trace")); //$NON-NLS-1$
		fTraceStartup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fTraceStartup.addSelectionListener(createValidator());

		fTraceJNIEventsCheckbox = new Button(startupGroup, SWT.CHECK);
		// Both trace options start checked until initializeFrom overwrites them with stored
		// values.
		fTraceJNIEventsCheckbox.setSelection(true);
		fTraceJNIEventsCheckbox.setText(AnalyzerPluginMessages.getString("AnalyzerTab.traceJNI")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fTraceJNIEventsCheckbox.setLayoutData(gd);
		fTraceJNIEventsCheckbox.addSelectionListener(createValidator());

		fTraceThreadSwitchEventsCheckbox = new Button(startupGroup, SWT.CHECK);
		fTraceThreadSwitchEventsCheckbox.setSelection(true);
		fTraceThreadSwitchEventsCheckbox.setText(AnalyzerPluginMessages.getString("AnalyzerTab.traceThreadSwitch")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fTraceThreadSwitchEventsCheckbox.setLayoutData(gd);
		fTraceThreadSwitchEventsCheckbox.addSelectionListener(createValidator());


		fPollStartup = new Button(startupGroup, SWT.RADIO);
		fPollStartup.setText(AnalyzerPluginMessages.getString("AnalyzerTab.poll")); //$NON-NLS-1$
		fPollStartup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fPollStartup.addSelectionListener(createValidator());

		// Nested two-column composite with zero margin width keeps the poll options aligned with
		// the rows above; the checkboxes span both columns and the interval label and combo share
		// the last row.
		Composite pollComposite = new Composite(startupGroup, SWT.NONE);
		GridLayout pollCompositeLayout = new GridLayout();
		pollCompositeLayout.numColumns = 2;
		pollCompositeLayout.marginWidth = 0;
		pollComposite.setLayout(pollCompositeLayout);
		pollComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		fPollGCStatsCheckbox = new Button(pollComposite, SWT.CHECK);
		fPollGCStatsCheckbox.setText(AnalyzerPluginMessages.getString("AnalyzerTab.gcstats")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fPollGCStatsCheckbox.setLayoutData(gd);
		fPollGCStatsCheckbox.addSelectionListener(createValidator());
		
		fPollMemoryInfoCheckbox = new Button(pollComposite, SWT.CHECK);
		fPollMemoryInfoCheckbox.setText(AnalyzerPluginMessages.getString("AnalyzerTab.memory")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fPollMemoryInfoCheckbox.setLayoutData(gd);
		fPollMemoryInfoCheckbox.addSelectionListener(createValidator());

		fPollThreadInfoCheckbox = new Button(pollComposite, SWT.CHECK);
		fPollThreadInfoCheckbox.setText(AnalyzerPluginMessages.getString("AnalyzerTab.threadInfo")); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fPollThreadInfoCheckbox.setLayoutData(gd);
		fPollThreadInfoCheckbox.addSelectionListener(createValidator());

		fPollIntervalLabel = new Label(pollComposite, SWT.NONE);
		fPollIntervalLabel.setText(AnalyzerPluginMessages.getString("AnalyzerTab.pollInterval")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalIndent = converter.convertWidthInCharsToPixels(2);
		fPollIntervalLabel.setLayoutData(gd);
		fPollIntervalCombo = new Combo(pollComposite, SWT.READ_ONLY);
		// Items are the decimal strings of PollingDialog.INTERVALS, which initializeFrom matches
		// with String.valueOf and performApply turns back into an int with Integer.parseInt.
		for (int i = 0; i < PollingDialog.INTERVALS.length; i++)
			fPollIntervalCombo.add(String.valueOf(PollingDialog.INTERVALS[i]));
		fPollIntervalCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fPollIntervalCombo.addSelectionListener(createValidator());
		
		// These listeners are added after each radio's validator, so enablement of the options
		// follows every user change of startup mode.
		fNoStartup.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				updateStartupControls();
			}
		});
		
		fPollStartup.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				updateStartupControls();
			}
		});
		
		fTraceStartup.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				updateStartupControls();
			}
		});
		
	}

	/**
	 * Enables the two trace checkboxes only while Trace is chosen, and the three poll checkboxes
	 * plus the interval label and combo only while Poll is chosen; with None chosen all of them
	 * are disabled. Checked states are not changed, so performApply still writes them.
	 */
	final void updateStartupControls(){
		fTraceJNIEventsCheckbox.setEnabled(fTraceStartup.getSelection());
		fTraceThreadSwitchEventsCheckbox.setEnabled(fTraceStartup.getSelection());
		fPollGCStatsCheckbox.setEnabled(fPollStartup.getSelection());
		fPollMemoryInfoCheckbox.setEnabled(fPollStartup.getSelection());
		fPollThreadInfoCheckbox.setEnabled(fPollStartup.getSelection());
		fPollIntervalCombo.setEnabled(fPollStartup.getSelection());
		fPollIntervalLabel.setEnabled(fPollStartup.getSelection());
	}
	
	private void createTransportGroup(Composite composite) {
		Group transportGroup = new Group(composite, SWT.NONE);
		GridData transportData = new GridData(GridData.FILL_HORIZONTAL);
		transportData.horizontalSpan = 2;
		transportGroup.setLayoutData(transportData);
		GridLayout gl = new GridLayout();
		transportGroup.setLayout(gl);
		transportGroup.setText(AnalyzerPluginMessages.getString("AnalyzerTab.transportType")); //$NON-NLS-1$
		// TCP starts selected; as sibling radios in one group, choosing UDP clears it.
		fTcpRadioButton = new Button(transportGroup, SWT.RADIO);
		fTcpRadioButton.setText(AnalyzerLaunchConfigurations.TCP);
		fTcpRadioButton.setSelection(true);
		fTcpRadioButton.setLayoutData(new GridData());
		fTcpRadioButton.addSelectionListener(createValidator());
		fUdpRadioButton = new Button(transportGroup, SWT.RADIO);
		fUdpRadioButton.setText(AnalyzerLaunchConfigurations.UDP);
		fUdpRadioButton.setLayoutData(new GridData());
		fUdpRadioButton.addSelectionListener(createValidator());
	}

	private void createConfigCombo(Composite composite) throws CoreException {
		Label launchConfigs = new Label(composite, SWT.NONE);
		launchConfigs.setText(AnalyzerPluginMessages.getString("AnalyzerTab.launchConfig")); //$NON-NLS-1$
		GridData launchConfigsData = new GridData(GridData.FILL_HORIZONTAL);
		launchConfigsData.horizontalSpan = 2;
		launchConfigs.setLayoutData(launchConfigsData);
		fJ9ConfigurationCombo = new Combo(composite, SWT.READ_ONLY);
		// Labels are added in array order so that a combo selection index equals the array index,
		// which performApply and initalizeConfigCombo rely on.
		fJ9Configurations = getJ9LaunchConfigurations();
		for (int i = 0; i < fJ9Configurations.length; i++) {
			fJ9ConfigurationCombo.add(createName(fJ9Configurations[i]));
		}
		GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
		comboData.horizontalSpan = 2;
		fJ9ConfigurationCombo.setLayoutData(comboData);
		fJ9ConfigurationCombo.addSelectionListener(createValidator());
	}

	/**
	 * Builds a combo label from the nested_config_name message, filled with the configuration's
	 * type name and then its own name; getType and getName failures propagate as CoreException to
	 * createControl, which logs them.
	 */
	private static String createName(ILaunchConfiguration iLaunchConfiguration) throws CoreException {
		return AnalyzerPluginMessages.getFormattedString("AnalyzerTab.nested_config_name",
				new String[] { iLaunchConfiguration.getType().getName(), iLaunchConfiguration.getName() });
	}

	/**
	 * Keeps, in launch manager order, only the configurations
	 * AnalyzerLaunchConfigurations.isJ9Configuration accepts; when none match, the result is a
	 * zero-length array and the combo stays empty.
	 */
	private static ILaunchConfiguration[] getJ9LaunchConfigurations() throws CoreException {
		ILaunchConfiguration[] allConfigs = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations();
		List j9configList = new ArrayList(0);
		for (int i = 0; i < allConfigs.length; i++)
			if (AnalyzerLaunchConfigurations.isJ9Configuration(allConfigs[i]))
				j9configList.add(allConfigs[i]);
		return (ILaunchConfiguration[]) j9configList.toArray(new ILaunchConfiguration[j9configList.size()]);
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return AnalyzerPluginMessages.getString("AnalyzerTab.tabName"); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		// Programmatic setSelection in SWT sends no selection events, so the widget listeners do
		// not run here; updateStartupControls is therefore called explicitly at the end.
		fBufferSizeField.setText(String.valueOf(AnalyzerLaunchConfigurations.getBufferSize(configuration)));
		fTcpRadioButton.setSelection(AnalyzerLaunchConfigurations.isTCP(configuration));
		fUdpRadioButton.setSelection(!AnalyzerLaunchConfigurations.isTCP(configuration));
		fTraceJNIEventsCheckbox.setSelection(AnalyzerLaunchConfigurations.getTraceJNIEvents(configuration));
		fTraceThreadSwitchEventsCheckbox.setSelection(AnalyzerLaunchConfigurations.getTraceThreadSwitchEvents(configuration));
		fPollGCStatsCheckbox.setSelection(AnalyzerLaunchConfigurations.getPollGCStatistics(configuration));
		fPollMemoryInfoCheckbox.setSelection(AnalyzerLaunchConfigurations.getPollMemoryInformation(configuration));
		fPollThreadInfoCheckbox.setSelection(AnalyzerLaunchConfigurations.getPollThreadInformation(configuration));
		
		// None is chosen only when neither trace nor poll is stored; for example trace false and
		// poll true leaves None off, Trace off and Poll on.
		fNoStartup.setSelection(!(AnalyzerLaunchConfigurations.getTrace(configuration) || AnalyzerLaunchConfigurations.getPoll(configuration)));
		fTraceStartup.setSelection(AnalyzerLaunchConfigurations.getTrace(configuration));
		fPollStartup.setSelection(AnalyzerLaunchConfigurations.getPoll(configuration));
		
		// If the stored interval is not one of PollingDialog.INTERVALS, indexOf returns -1 and
		// select(-1) selects nothing, so the combo is left with no selection.
		fPollIntervalCombo.deselectAll();
		fPollIntervalCombo.select(fPollIntervalCombo.indexOf(String.valueOf(AnalyzerLaunchConfigurations.getPollingInterval(configuration))));
		updateStartupControls();
		initalizeConfigCombo(configuration);
	}

	/**
	 * Shows the nested configuration stored in the given configuration. When it is missing,
	 * deleted or not in the list, the combo is left with no selection, so its text is
	 * ERROR_CONFIG_NAME, which isValid treats as the marker for an invalid choice.
	 */
	private void initalizeConfigCombo(ILaunchConfiguration configuration) {
		// With no candidates there is nothing to match, so the combo is left as it is.
		if (fJ9ConfigurationCombo.getItemCount() == 0)
			return;
		// Clears any earlier selection, so a stale index from a previously shown configuration
		// cannot reach performApply.
		fJ9ConfigurationCombo.deselectAll();
		ILaunchConfiguration nestedConfig = AnalyzerLaunchConfigurations.getNestedConfiguration(configuration);
		if (nestedConfig == null || !nestedConfig.exists()) {
			fJ9ConfigurationCombo.setText(ERROR_CONFIG_NAME);
			return;
		}
		// Matched with equals against fJ9Configurations; on a read-only combo, setText with an
		// item's text selects that item, so getSelectionIndex then returns this index in
		// performApply.
		int index = indexOf(fJ9Configurations, nestedConfig);
		if (index == -1)
			fJ9ConfigurationCombo.setText(ERROR_CONFIG_NAME);
		else
			fJ9ConfigurationCombo.setText(fJ9ConfigurationCombo.getItem(index));
	}

	/**
	 * Linear search returning the first position whose element equals the argument, where a null
	 * element matches only a null argument; returns -1 for a null array or when nothing matches.
	 */
	private static int indexOf(Object[] array, Object object) {
		if (array == null)
			return -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				if (object == null)
					return i;
			} else if (array[i].equals(object))
				return i;
		}
		return -1;
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		try {
			// Index -1 means no nested configuration was chosen, and the stored nested memento is
			// then left unchanged.
			int selected = fJ9ConfigurationCombo.getSelectionIndex();
			if (selected != -1) {
				ILaunchConfiguration selectedConfig = fJ9Configurations[selected];
				configuration.setAttribute(AnalyzerLaunchConfigurations.NESTED_MEMENTO_ATTR, selectedConfig.getMemento());
			}
			if (fTcpRadioButton.getSelection())
				configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR, AnalyzerLaunchConfigurations.TCP);
			else
				configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR, AnalyzerLaunchConfigurations.UDP);
			// Stored as the raw field text, the same string form setDefaults writes; rejection of
			// non-numeric or non-positive text happens only in isValid.
			configuration.setAttribute(AnalyzerLaunchConfigurations.BUFFER_SIZE_ATTR, fBufferSizeField.getText());
			configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_JNI_ATTR, fTraceJNIEventsCheckbox.getSelection());
			configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_THREAD_SWITCH_ATTR, fTraceThreadSwitchEventsCheckbox.getSelection());
			configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_GC_STATS_ATTR, fPollGCStatsCheckbox.getSelection());
			configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_MEMORY_INFO_ATTR, fPollMemoryInfoCheckbox.getSelection());
			configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_THREAD_INFO_ATTR, fPollThreadInfoCheckbox.getSelection());
			// Both flags come from the radios, so choosing None stores trace and poll as false.
			configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_ATTR, fTraceStartup.getSelection());
			configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_ATTR, fPollStartup.getSelection());
			
			// With no interval selected (a stored interval not in the list) the stored one is kept.
			if (fPollIntervalCombo.getSelectionIndex() != -1)
				configuration.setAttribute(AnalyzerLaunchConfigurations.POLLING_INTERVAL_ATTR, Integer.parseInt(fPollIntervalCombo.getItem(fPollIntervalCombo.getSelectionIndex())));
		} catch (CoreException e) {
			// getMemento can throw CoreException; it is logged, and attributes not yet written in
			// this pass keep their earlier values.
			AnalyzerPlugin.log(e);
		}
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Defaults are whatever the configuration currently yields through the
		// AnalyzerLaunchConfigurations getters, written as the configuration's attributes.
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRANSPORT_ATTR,
			AnalyzerLaunchConfigurations.isTCP(configuration) ? AnalyzerLaunchConfigurations.TCP : AnalyzerLaunchConfigurations.UDP);
		// The buffer size is written as a string, matching the text form performApply stores.
		configuration.setAttribute(AnalyzerLaunchConfigurations.BUFFER_SIZE_ATTR, String.valueOf(AnalyzerLaunchConfigurations.getBufferSize(configuration)));
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_JNI_ATTR, AnalyzerLaunchConfigurations.getTraceJNIEvents(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_THREAD_SWITCH_ATTR, AnalyzerLaunchConfigurations.getTraceThreadSwitchEvents(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_GC_STATS_ATTR, AnalyzerLaunchConfigurations.getPollGCStatistics(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_MEMORY_INFO_ATTR, AnalyzerLaunchConfigurations.getPollMemoryInformation(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_THREAD_INFO_ATTR, AnalyzerLaunchConfigurations.getPollThreadInformation(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.TRACE_ATTR, AnalyzerLaunchConfigurations.getTrace(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.POLL_ATTR, AnalyzerLaunchConfigurations.getPoll(configuration));
		configuration.setAttribute(AnalyzerLaunchConfigurations.POLLING_INTERVAL_ATTR, AnalyzerLaunchConfigurations.getPollingInterval(configuration));
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#dispose()
	 */
	public void dispose() {
		// After the superclass dispose, drops this tab's references to its widgets and the
		// candidate array.
		super.dispose();
		fBufferSizeField = null;
		fJ9ConfigurationCombo = null;
		fJ9Configurations = null;
		fTcpRadioButton = null;
		fTraceJNIEventsCheckbox = null;
		fTraceThreadSwitchEventsCheckbox = null;
		fUdpRadioButton = null;
		fPollGCStatsCheckbox = null;
		fPollMemoryInfoCheckbox = null;
		fPollThreadInfoCheckbox = null;
		fPollIntervalLabel = null;
	}

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage() {
		// Creates a new Image from the tab's descriptor on each call.
		return AnalyzerPluginImages.DESC_ANALYZER_TAB.createImage();
	}

	/**
	 * Validates the configuration of the tab
	 * 
	 * @param launchConfig
	 *            launch configuration
	 * @return boolean returns <code>true</code> if configuration is valid,
	 *         else <code>false</code>
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Earlier messages are cleared first, so an error from a previous check does not remain
		// once the input is corrected.
		setErrorMessage(null);
		setMessage(null);
		// The marker text means no usable nested configuration; the stored attribute picks the
		// message: nothing stored gives nested_not_selected, while a stored but unmatched one
		// gives nested_does_not_exist with its name.
		if (fJ9ConfigurationCombo.getText().equals(ERROR_CONFIG_NAME)) {
			ILaunchConfiguration nestedConfig = AnalyzerLaunchConfigurations.getNestedConfiguration(launchConfig);
			String message;
			if (nestedConfig == null)
				message = AnalyzerPluginMessages.getString("AnalyzerTab.nested_not_selected");
			else
				message = AnalyzerPluginMessages.getFormattedString("AnalyzerTab.nested_does_not_exist", nestedConfig.getName());
			setErrorMessage(message);
			return false;
		}
		
		try {
			// For example 100000 passes, 0 or -5 fail the positive test, and 12ab or a value too
			// large for an int throws NumberFormatException; both failure paths show
			// invalid_buffer_size.
			int bufferSize = Integer.parseInt(fBufferSizeField.getText());
			if (bufferSize > 0)
				return true;
			setErrorMessage(AnalyzerPluginMessages.getString("AnalyzerTab.invalid_buffer_size")); //$NON-NLS-1$
			return false;
		} catch (NumberFormatException e) {
			setErrorMessage(AnalyzerPluginMessages.getString("AnalyzerTab.invalid_buffer_size")); //$NON-NLS-1$
			return false;
		}
	}
}
