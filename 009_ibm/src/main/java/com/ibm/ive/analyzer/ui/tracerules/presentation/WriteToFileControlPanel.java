package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This panel allows the user to specify settings for writing the trace to a
 * file.
 */

public class WriteToFileControlPanel extends Composite implements Listener {

	/**
	 * Null until setInput runs; a key press before then throws in handleEvent.
	 */
	TraceRulesElement settings;
	
	Label fileNameLabel;
	Text fileNameText;

	public WriteToFileControlPanel(Composite parent) {
		super(parent, SWT.NULL);
		initialize();
	}

	public void domainChanged(DomainEvent e) {
	}

	public void handleEvent(Event e) {
		// Every text change copies the whole text to the model, so the model always holds exactly
		// what is typed, with no checking.
		settings.setTargetFileName(fileNameText.getText());
	}

	/**
	 * This method initializes this component and its child components.
	 */
	private void initialize() {
		GridData data;

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 2;
		this.setLayout(layout);
		fileNameLabel = WidgetFactory.createLabel(this, SWT.NULL);
		fileNameLabel
				.setText(AnalyzerPluginMessages.getString("WriteToFileControlPanel.File_Name.label")); 
		data = new GridData();
		data.horizontalIndent = 20;
		fileNameLabel.setLayoutData(data);
		fileNameText = WidgetFactory.createText(this, SWT.BORDER);
		// Modify is used, so text changed without the keyboard, such as a paste by mouse, is
		// written back too.
		fileNameText.addListener(SWT.Modify, this);
		data = new GridData();
		data.widthHint = 60;
		fileNameText.setLayoutData(data);
	}

	public void setInput(TraceRulesElement model) {
		settings = model;
		// The listener is removed while the text is set from code, so loading the model does not
		// write it straight back.
		fileNameText.removeListener(SWT.Modify, this);
		fileNameText.setText(settings.getTargetFileName());
		fileNameText.addListener(SWT.Modify, this);
	}

	/**
	 * Set the enabled state of the widgets.
	 * 
	 * @param state
	 *            True if the widgets should be enabled, false if they should be
	 *            disabled.
	 */
	public void setWidgetsEnabled(boolean state) {
		fileNameLabel.setEnabled(state);
		fileNameText.setEnabled(state);
	}
}
