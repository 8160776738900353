/*
 * Builds an SWT panel that edits how much trace to keep before triggers fire, and writes each edit
 * into the shared AdvancedControlsElement. createUI lays out a full-width checkbox, then a "For"
 * label, a text field and a seconds/milliseconds combo in a three-column grid, and seeds each one
 * from the element. The panel is the Listener for all three input widgets: the checkbox toggles
 * the model flag, while combo changes and key releases in the field rebuild the time in setTime.
 * setInput swaps in another element and refreshes the widgets, so createUI must run first.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TimeBeforeTriggersPanel implements Listener, IAdvancedControlsProperties{
	AdvancedControlsElement settings;
	Composite panel;
	private Combo timeBeforeBox;
	private Text timeBeforeField;
	private Label traceBeforeLabel;
	private Button useTimeBeforeBox;
	
	private static final String PREFIX = "TimeBeforeTriggersPanel."; //$NON-NLS-1$
	/**
	 * Key prefix passed to SimpleDialog when an all-digit entry is too large for the chosen units.
	 */
	private static final String TIME_TOO_LARGE_DIALOG  = PREFIX + "TimeTooLargeDialog."; //$NON-NLS-1$

	public TimeBeforeTriggersPanel(AdvancedControlsElement element) {
		settings=element;
	}
	
	private Combo createTimeBeforeBox(Composite parent){
		timeBeforeBox = new Combo(parent, SWT.READ_ONLY);
		timeBeforeBox.add(AnalyzerPluginMessages.getString("TimeBeforeTriggersPanel.Seconds_3")); //$NON-NLS-1$
		timeBeforeBox.add(AnalyzerPluginMessages.getString("TimeBeforeTriggersPanel.Milliseconds_4")); //$NON-NLS-1$
		timeBeforeBox.setData("timeBeforeBox");
		timeBeforeBox.addListener(SWT.Selection, this);
		// Whole seconds, truncated: 90 s picks Seconds, while 400 ms gives 0 and picks
		// Milliseconds.
		int seconds=(int)(settings.getTimeBeforeTriggers().getTotalNanoseconds()/1000000000);
		if(seconds>0)
		{
			timeBeforeBox.select(0);
		} else {
			timeBeforeBox.select(1);
		}
		return timeBeforeBox;
	}
	
	private Text createTimeBeforeField(Composite parent){
		timeBeforeField = WidgetFactory.createText(parent, SWT.BORDER);
		timeBeforeField.setData("timeBeforeField");
		timeBeforeField.setSize(175,20);
		// Key releases reach handleEvent, where the timeBeforeField key matches no string branch
		// and falls through to the KeyUp test.
		timeBeforeField.addListener(SWT.KeyUp, this);
		// Same rule as the combo, so text and units agree: 3.2 s shows "3" with Seconds, and 400
		// ms shows "400".
		int seconds=(int)(settings.getTimeBeforeTriggers().getTotalNanoseconds()/1000000000);
		if(seconds>0)
		{
			timeBeforeField.setText((new Integer(seconds)).toString());
		} else {
			int milliseconds=(int)(settings.getTimeBeforeTriggers().getTotalNanoseconds()/1000000);
			timeBeforeField.setText((new Integer(milliseconds)).toString());
		}
		return timeBeforeField;
	}

	
	private Label createTraceBeforeLabel(Composite parent){
		traceBeforeLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		traceBeforeLabel.setText(AnalyzerPluginMessages.getString("TimeBeforeTriggersPanel.For_7")); //$NON-NLS-1$
		return traceBeforeLabel;
	}
	

	/**
	 * The field and combo must exist before any event reaches setTime, which reads both; createUI
	 * builds them before returning.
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
	
		createUseTimeBeforeBox(panel);
		data = new GridData();
		data.horizontalSpan = 3;
		useTimeBeforeBox.setLayoutData(data);
		
		createTraceBeforeLabel(panel);
		data = new GridData();
		traceBeforeLabel.setLayoutData(data);
	
		createTimeBeforeField(panel);
		data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		timeBeforeField.setLayoutData(data);
		createTimeBeforeBox(panel);
		data = new GridData();
		timeBeforeBox.setLayoutData(data);
		
		

		return panel;
	}
	
	private Button createUseTimeBeforeBox(Composite parent){
		useTimeBeforeBox = new Button(parent, SWT.CHECK);
		useTimeBeforeBox.setText(AnalyzerPluginMessages.getString("TimeBeforeTriggersPanel.Trace_Before_Triggers_8")); //$NON-NLS-1$
		useTimeBeforeBox.setData("useTimeBefore");
		useTimeBeforeBox.setSelection(settings.getUseTimeBeforeTriggers());
		useTimeBeforeBox.addListener(SWT.Selection, this);
		return useTimeBeforeBox;
	}

	public String getTimeBeforeTriggerText(){
		return timeBeforeField.getText();
	}

	/**
	 * The checkbox and combo are matched by their data keys, and any other KeyUp, which here comes
	 * only from the field, also triggers setTime.
	 */
	public void handleEvent(Event e) {
		String actionCommand = e.widget.getData().toString();
		if(actionCommand.equals("useTimeBefore")){
			traceBeforeTrigger();
		} else if(actionCommand.equals("timeBeforeBox")){
			setTime();
		} else if(e.type==SWT.KeyUp){
			setTime();
		}
	}
	
	/**
	 * Writes the time to the field and selects the units combo in the same way as when the widgets
	 * are created.
	 */
	public void setInput(AdvancedControlsElement element){
		settings=element;
		useTimeBeforeBox.setSelection(settings.getUseTimeBeforeTriggers());
		setWidgetsEnabledState(settings.getUseTimeBeforeTriggers());
		// Unlike the after-triggers panel, the field and combo are always rewritten here.
		int seconds=(int)(settings.getTimeBeforeTriggers().getTotalNanoseconds()/1000000000);
		if(seconds>0){
			timeBeforeBox.select(0);
			timeBeforeField.setText(Integer.toString(seconds));
		} else {
			timeBeforeBox.select(1);
			timeBeforeField.setText(Integer.toString((int)(settings.getTimeBeforeTriggers().getTotalNanoseconds()/1000000)));
		}
	}
	
	/**
	 * Parses the field in the combo's units and stores an AnalyzerTime as the timeBeforeTriggers
	 * property; on bad input it returns early and the model keeps its last value.
	 */
	private void setTime(){
		String selectedUnits = timeBeforeBox.getItem(timeBeforeBox.getSelectionIndex());
	
	AnalyzerTime time = new AnalyzerTime();
		try {
			if(selectedUnits.equals(AnalyzerPluginMessages.getString("TimeBeforeTriggersPanel.Seconds_3"))){ //$NON-NLS-1$
				int value = Integer.parseInt(timeBeforeField.getText());
				time.setSeconds(value);
			} else {
				long value = Long.parseLong(timeBeforeField.getText());
				// 1500 ms becomes 1 second plus 500000000 nanoseconds; up to 1000 ms is stored as
				// nanoseconds only, so 1000 gives 1000000000.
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
					time.setNanoseconds((int)value*1000000);		
				}
			}
		} catch (NumberFormatException e){
			// The dialog appears only for all-digit text, which can fail only by overflowing;
			// empty or non-digit text fails silently.
			if(textIsNumeric(timeBeforeField.getText())){
				SimpleDialog.showErrorDialog(TIME_TOO_LARGE_DIALOG);
			}
			return;
		}

		try {
			settings.setElementProperty("timeBeforeTriggers", time);
		} catch (Exception exception) {
			// Model errors are printed and otherwise ignored.
			System.out.println(exception);
		} 
	}
	
	/**
	 * Leaves the checkbox enabled so the option can be switched back on.
	 */
	public void setWidgetsEnabledState(boolean state){
		timeBeforeField.setEnabled(state);
		timeBeforeBox.setEnabled(state);
	}
	
	/**
	 * True only for a non-empty string of digits.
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
	

	private void traceBeforeTrigger(){
		try {
			// Flips the model flag without reading the checkbox state; any exception is ignored.
			settings.toggleUseTimeBeforeTriggers();
		} catch (Exception e) {
		}
	}
	
}
