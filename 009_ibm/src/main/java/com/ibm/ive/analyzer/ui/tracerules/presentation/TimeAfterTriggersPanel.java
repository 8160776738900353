/*
 * Builds an SWT panel that edits how long tracing continues after triggers fire, and writes each
 * edit straight into the shared AdvancedControlsElement. createUI makes a full-width checkbox, a
 * radio with a text field and a seconds/milliseconds combo, then a second full-width radio, all in
 * a three-column grid, each seeded from the element. Every widget carries a string key in its
 * data, and handleEvent dispatches on it; combo changes and key releases in the field both rebuild
 * the time in setTime. setInput swaps in another element and refreshes the widgets, so createUI
 * must run first.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.IAdvancedControlsProperties;
import com.ibm.ive.analyzer.util.SimpleDialog;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TimeAfterTriggersPanel implements Listener, IAdvancedControlsProperties {
	/**
	 * Model that every handler reads and writes; replaced by setInput.
	 */
	AdvancedControlsElement settings;
	Composite panel;
	private Combo timeAfterBox;
	private Text timeAfterField;
	private Button useStopButtonAfter;
	private Button useTimeAfterBox;
	private Button useTimeSpanAfter;
	boolean usingStopButton;

	public TimeAfterTriggersPanel(AdvancedControlsElement element) {
		settings=element;
	}
	
	private Combo createTimeAfterBox(Composite parent){
		timeAfterBox = new Combo(parent, SWT.READ_ONLY);
		timeAfterBox.add(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.Seconds_1"));
		timeAfterBox.add(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.Milliseconds_2"));
		timeAfterBox.setData("timeAfterBox");
		timeAfterBox.addListener(SWT.Selection, this);
		// Whole seconds of the stored time, truncated: 2.5 s gives 2 and selects Seconds, while
		// 750 ms gives 0 and selects Milliseconds.
		int seconds=(int)(settings.getTimeAfterTriggers().getTotalNanoseconds()/1000000000);
		if(seconds>0)
		{
			timeAfterBox.select(0);
		} else {
			timeAfterBox.select(1);
		}
		
		return timeAfterBox;
	}
	
	private Text createTimeAfterField(Composite parent){
		timeAfterField = WidgetFactory.createText(parent, SWT.BORDER);
		timeAfterField.setText(Integer.toString(settings.getTimeAfterTriggers().getSeconds()));
		timeAfterField.setData("timeAfterField");
		
		// Store the time after every key release
		timeAfterField.addListener(SWT.KeyUp, new Listener(){
			public void handleEvent(Event e){
				// This listener bypasses handleEvent, so the timeAfterField key is never
				// dispatched; setTime reads the combo, which createUI creates right after this
				// field.
				setTime();
			}});
			
		// Overwrites the text set above using the same rule as the combo, so 2.5 s shows "2" and
		// 750 ms shows "750".
		int seconds=(int)(settings.getTimeAfterTriggers().getTotalNanoseconds()/1000000000);
		if(seconds>0)
		{
			timeAfterField.setText((new Integer(seconds)).toString());
		} else {
			int milliseconds=(int)(settings.getTimeAfterTriggers().getTotalNanoseconds()/1000000);
			timeAfterField.setText((new Integer(milliseconds)).toString());
		}
		return timeAfterField;
	}
	

	/**
	 * Widgets are created in grid order: the checkbox spans all three columns, then the radio,
	 * field and combo share one row, then the stop radio spans all three. Each create method
	 * assigns its field, so layout data can be set right after the call.
	 */
	public Composite createUI(Composite parent){
		panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		panel.setLayout(layout);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		panel.setLayoutData(data);
	
		createUseTimeAfterBox(panel);
		data = new GridData();
		data.horizontalSpan = 3;
		useTimeAfterBox.setLayoutData(data);
		createUseTimeSpanAfter(panel);
		data = new GridData();
		data.verticalAlignment = GridData.FILL;
		useTimeSpanAfter.setLayoutData(data);
		createTimeAfterField(panel);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		timeAfterField.setLayoutData(data);
		createTimeAfterBox(panel);
		data = new GridData();
		data.verticalAlignment = GridData.BEGINNING;
		timeAfterBox.setLayoutData(data);

		createUseStopButtonAfter(panel);
		data = new GridData();
		data.horizontalSpan = 3;
		useStopButtonAfter.setLayoutData(data);
		return panel;
	}
	

	private Button createUseStopButtonAfter(Composite parent){
		useStopButtonAfter = WidgetFactory.createButton(parent, SWT.RADIO);
		useStopButtonAfter.setText(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.Use_Stop_Button_5")); //$NON-NLS-1$
		if(settings.getUseStopButton()){
			useStopButtonAfter.setSelection(true);
		}
		useStopButtonAfter.setData("useStopButtonAfterTrace");
		useStopButtonAfter.addListener(SWT.Selection, this);
		return useStopButtonAfter;
	}
	
	private Button createUseTimeAfterBox(Composite parent){
		useTimeAfterBox = WidgetFactory.createButton(parent, SWT.CHECK);
		useTimeAfterBox.setText(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.Trace_After_Triggers_7")); //$NON-NLS-1$
		useTimeAfterBox.setData("useTimeAfter");
		useTimeAfterBox.setSelection(settings.getUseTimeAfterTriggers());
		useTimeAfterBox.addListener(SWT.Selection, this);
		return useTimeAfterBox;
	}

	private Button createUseTimeSpanAfter(Composite parent){
		useTimeSpanAfter = WidgetFactory.createButton(parent, SWT.RADIO);
		useTimeSpanAfter.setText(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.For__9")); //$NON-NLS-1$
		// The opposite test to the stop radio, so exactly one of the two radios starts selected.
		if(!settings.getUseStopButton()){
			useTimeSpanAfter.setSelection(true);
		}
		useTimeSpanAfter.setData("useTimeSpanAfterTrace");
		useTimeSpanAfter.addListener(SWT.Selection, this);
		return useTimeSpanAfter;
	}

	public String getTimeAfterTriggerText(){
		return timeAfterField.getText();
	}

	/**
	 * Dispatches on the string stored with setData; each widget registered with this listener has
	 * one.
	 */
	public void handleEvent(Event e) {
		String actionCommand = e.widget.getData().toString();
		if(actionCommand.equals("useTimeAfter")){
			traceAfterTrigger();
		} else if(actionCommand.equals("timeAfterBox")){		
			setTime();			
		} else if(actionCommand.equals("useTimeSpanAfterTrace")){
			useTimeSpanAfterTrace();
		} else if(actionCommand.equals("useStopButtonAfterTrace")){
			useStopButtonAfterTrace();
		}
	}
	
	/**
	 * Refreshes the widgets from a new element. The field and units combo follow the same rule as
	 * at creation, so 750 ms shows "750" with Milliseconds selected.
	 */
	public void setInput(AdvancedControlsElement element){
		settings=element;
		useTimeAfterBox.setSelection(settings.getUseTimeAfterTriggers());
		setWidgetsEnabledState(settings.getUseTimeAfterTriggers());
		
		// The useStopButton flag picks the radio, as at creation; the other radio is cleared.
		if(settings.getUseStopButton()){
			useStopButtonAfter.setSelection(true);
			useTimeSpanAfter.setSelection(false);
		} else {
			// Field and combo are refreshed only in this branch; when the stop button is chosen
			// they keep whatever the previous element left.
			int seconds=(int)(settings.getTimeAfterTriggers().getTotalNanoseconds()/1000000000);
			if(seconds>0){
				timeAfterField.setText(Integer.toString(seconds));
				timeAfterBox.select(0);
			} else {
				int milliseconds=(int)(settings.getTimeAfterTriggers().getTotalNanoseconds()/1000000);
				timeAfterField.setText(Integer.toString(milliseconds));
				timeAfterBox.select(1);
			}
			useTimeSpanAfter.setSelection(true);
			useStopButtonAfter.setSelection(false);
		}
	}
	
	/**
	 * Parses the field in the units chosen in the combo and stores the result as the
	 * timeAfterTriggers property; on bad input it returns without touching the model.
	 */
	private void setTime(){
		String selectedUnits = timeAfterBox.getItem(timeAfterBox.getSelectionIndex());
	
	AnalyzerTime time = new AnalyzerTime();
		try {
			if(selectedUnits.equals(AnalyzerPluginMessages.getString("TimeAfterTriggersPanel.Seconds_1"))){ //$NON-NLS-1$
				int value = Integer.parseInt(timeAfterField.getText());
				time.setSeconds(value);
			} else {
				long value = Long.parseLong(timeAfterField.getText());
				// Milliseconds above 1000 are split: 2500 gives 2 seconds and 500000000
				// nanoseconds. Seconds beyond int range raise NumberFormatException, so they share
				// the parse-error path.
				if(value>1000L){
					long seconds = value/1000L;
					long nanoseconds = (value%1000L)*1000000L;	
					if(seconds>Integer.MAX_VALUE){
						throw new NumberFormatException();
					} else {
						time.setSeconds((int)seconds);
					}
					if(nanoseconds>Integer.MAX_VALUE){
						throw new NumberFormatException();
					} else {
						time.setNanoseconds((int)nanoseconds); 
					}
				} else {
					// Up to 1000 ms is stored as nanoseconds alone; the int product peaks at
					// 1000000000 for 1000, inside int range.
					time.setNanoseconds((int)value*1000000);		
				}
			}
		} catch (NumberFormatException e){
			// Only an all-digit text can have failed by being too large, so only then does the
			// dialog appear; empty text or text like "12a" fails silently and leaves the model at
			// its last value.
			if(textIsNumeric(timeAfterField.getText())){
			SimpleDialog.showErrorDialog("TimeAfterTriggersPanel.TimeTooLargeDialog."); //$NON-NLS-1$
			}
			return;
		}

		try {
			settings.setElementProperty("timeAfterTriggers", time);
		} catch (Exception exception) {
			// Model errors are printed and otherwise ignored.
			System.out.println(exception);
		} 
	}
	
	/**
	 * Leaves the checkbox enabled so the option can be switched back on.
	 */
	public void setWidgetsEnabledState(boolean state){
		timeAfterField.setEnabled(state);
		timeAfterBox.setEnabled(state);
		useTimeSpanAfter.setEnabled(state);
		useStopButtonAfter.setEnabled(state);
	}
	
	/**
	 * True only for a non-empty string of digits; a minus sign or a space makes it false.
	 */
	private boolean textIsNumeric(String text){
		if(text.length()==0){
			return false;
		} 
		for(int i=0; i<text.length(); i++){
			if(!Character.isDigit(text.charAt(i))){
				return false;
			}
		}
		return true;
	}
	

	private void traceAfterTrigger(){
		try {
			// Flips the model flag without reading the checkbox state; any exception is ignored.
			settings.toggleUseTimeAfterTriggers();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets useStopButton to true on every selection event from this radio, without checking its
	 * selection state; exceptions are ignored.
	 */
	public void useStopButtonAfterTrace(){
		try {
			settings.setElementProperty("useStopButton", new Boolean(true));
		} catch(Exception e){
		}
	}

	/**
	 * Sets useStopButton to false on every selection event from the span radio; exceptions are
	 * ignored.
	 */
	public void useTimeSpanAfterTrace(){
		try {
			settings.setElementProperty("useStopButton", new Boolean(false));
		} catch(Exception e){
		}
	}
	
}
