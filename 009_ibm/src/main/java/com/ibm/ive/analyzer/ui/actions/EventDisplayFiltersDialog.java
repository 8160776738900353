/*
 * Shows a modeless dialog with six checkboxes, one per event group, that edits the analyzer
 * settings' event display filter set of Integer topic ids. createDialogArea builds the boxes,
 * copies the stored set into tempSettingSet and sets each box from the stored set. Each click then
 * adds or removes that group's ids in the copy, and okPressed writes the copy back to the
 * settings. A checked box means its group's ids are absent from the set; an unchecked box means
 * they are present.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.IAnalyzerSettingsProperties;
import com.ibm.ive.analyzer.util.AbstractDialog;
import com.ibm.jface.old.WidgetFactory;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

public class EventDisplayFiltersDialog extends AbstractDialog implements IAnalyzerSettingsProperties {

	/**
	 * The settings object whose filter set is read when the dialog area is built and replaced when
	 * OK is pressed.
	 */
	private final AnalyzerSettingsElement settings; 
	/**
	 * Working copy edited by the checkbox listeners. It is null until createDialogArea runs, so
	 * okPressed depends on the dialog area having been created first.
	 */
	private Set tempSettingSet;
	
	//Widgets
	private Button jniButton;
	private Button gcButton;
	private Button monitorButton;
	private Button threadSwitchButton;
	private Button userEventButton;
	private Button analyzerButton;
	
	/**
	 * Group indices passed to createCheckBox and switched on in disableEvent and enableEvent. They
	 * are not topic ids themselves.
	 */
	private static final int JNI = 0;
	private static final int GC = 1;
	private static final int MONITOR = 2;
	private static final int THREAD_SWITCH = 3;
	private static final int USER = 4;
	private static final int PROFILER = 5;

	public EventDisplayFiltersDialog(Shell parent, AnalyzerSettingsElement settings) {
		super(parent, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.title")); //$NON-NLS-1$
		this.settings = settings;		
		// Modeless and non-blocking, so open returns at once and the rest of the workbench stays
		// usable while the dialog is shown.
		setShellStyle(SWT.DIALOG_TRIM| SWT.MODELESS);
		setBlockOnOpen(false);
	}
	
	protected void okPressed() {
		// The edited copy reaches the settings only here; until OK is pressed the stored set is
		// left unchanged.
		settings.setEventDisplayFilterSet(tempSettingSet);
		super.okPressed();
	}
	
	private Button createCheckBox(Composite parent, String labelString, final int eventType) {
		final Button checkbox = WidgetFactory.createCheckBox(parent);
		checkbox.setText(labelString);
		checkbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checking a box removes its group's ids and unchecking adds them back. For
				// example, checking GC removes 9, 10, 11 and 12 from the copy.
				if (checkbox.getSelection() == true) {
					disableEvent(eventType);
				} else {
					enableEvent(eventType);
				}
			}	
		});
		return checkbox;
	}

	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite) super.createDialogArea(parent);

		Label label = new Label(panel, SWT.NONE);
		label.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("Select_events_that_will_be_displayed__1")); //$NON-NLS-1$
		label.setLayoutData(new GridData());

		createEventCheckBoxes(panel);;	
		
		// The copy is taken after the boxes exist but before the user can click one, so the
		// listeners find it in place. Working on a copy keeps edits out of the stored set until
		// OK.
		tempSettingSet = new HashSet(settings.getEventDisplayFilterSet());
		initializeWidgets();
		return panel;
	}
	
	private void createEventCheckBoxes(Composite parent) {
		Composite panel = new Composite(parent, SWT.NULL);		
		GridData data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		
		GridLayout layout = new GridLayout();
		// Two columns, so the six boxes fill three rows in creation order: JNI and GC, Monitor and
		// Thread Switch, User and Analyzer.
		layout.numColumns = 2;
		panel.setLayout(layout);
		
		jniButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.JNI_2"), JNI); //$NON-NLS-1$
		 gcButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.GC_3"), GC); //$NON-NLS-1$		
		monitorButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.Monitor_4"), MONITOR); //$NON-NLS-1$		
		threadSwitchButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.Thread_Switch_5"), THREAD_SWITCH); //$NON-NLS-1$		
		userEventButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.User_6"), USER); //$NON-NLS-1$		
		analyzerButton = createCheckBox(panel, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayFiltersDialog.Analyzer_7"), PROFILER);		 //$NON-NLS-1$
		}
		
	// The numbers below are the event topic ids belonging to each event group.
	final void disableEvent(int eventType) {
		switch (eventType) {
			
			case (JNI) :
				tempSettingSet.remove(new Integer(4));
				tempSettingSet.remove(new Integer(5));
				break;
			case (GC) :
				tempSettingSet.remove(new Integer(9));
				tempSettingSet.remove(new Integer(10));
				tempSettingSet.remove(new Integer(11));
				tempSettingSet.remove(new Integer(12));
				break;
			case (MONITOR) : 	
				tempSettingSet.remove(new Integer(20));
				tempSettingSet.remove(new Integer(21));				
				break;
			case (THREAD_SWITCH) :
				tempSettingSet.remove(new Integer(59));		
				break;
			case (USER) :
				tempSettingSet.remove(new Integer(100));
				break;
			case (PROFILER) :
				tempSettingSet.remove(new Integer(54));
				tempSettingSet.remove(new Integer(55));					 
				tempSettingSet.remove(new Integer(52));
				tempSettingSet.remove(new Integer(53));				
				break;
			default :
				// An unknown group index fails the assertion instead of being silently ignored.
				Assert.isTrue(false);
		}
	}
	
	final void enableEvent(int eventType) {
		switch (eventType) {
			case (JNI) :
				// Adding an id that is already present leaves the set unchanged. Every id of the
				// group is added, not only the single id that initializeWidgets checks.
				tempSettingSet.add(new Integer(4));
				tempSettingSet.add(new Integer(5));
				break;
			case (GC) :
				tempSettingSet.add(new Integer(9));
				tempSettingSet.add(new Integer(10));
				tempSettingSet.add(new Integer(11));
				tempSettingSet.add(new Integer(12));
				break;
			case (MONITOR) : 	
				tempSettingSet.add(new Integer(20));
				tempSettingSet.add(new Integer(21));				
				break;
			case (THREAD_SWITCH) :
				tempSettingSet.add(new Integer(59)); 
				break;
			case (USER) :
				tempSettingSet.add(new Integer(100));
				break;
			case (PROFILER) :
				tempSettingSet.add(new Integer(54));
				tempSettingSet.add(new Integer(55));					 
				tempSettingSet.add(new Integer(52));
				tempSettingSet.add(new Integer(53));				
				break;
			default :
				Assert.isTrue(false);
		}
	}
	
	private void initializeWidgets() {
		Set filterSet = settings.getEventDisplayFilterSet();
		// Each box is judged by one id of its group, for example GC by 9. If the set held 10 but
		// not 9, the GC box would show as checked. setSelection fires no selection event, so this
		// leaves the copy untouched.
		jniButton.setSelection(!filterSet.contains(new Integer(4)));
		gcButton.setSelection(!filterSet.contains(new Integer(9)));
		monitorButton.setSelection(!filterSet.contains(new Integer(20)));
		threadSwitchButton.setSelection(!filterSet.contains(new Integer(59)));
		userEventButton.setSelection(!filterSet.contains(new Integer(100)));
		analyzerButton.setSelection(!filterSet.contains(new Integer(54)));
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		WorkbenchHelp.setHelp(newShell, "com.ibm.ive.analyzer.event_display_filters_dialog_context"); //$NON-NLS-1$
	}

}
