/*
 * Shows a memory buffer size field and an automatic-download check box in one row and copies the
 * user's edits into a TraceRulesElement. Each widget carries a data string that handleEvent
 * matches to pick which model setter to call. setInput loads the model into the widgets and must
 * run before any edit arrives, since handleEvent writes to the stored settings.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.TraceRulesElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This panel allows the user to specify settings for writing the trace to
 * memory.
 */

public class WriteToMemoryControlPanel extends Composite implements Listener {

	TraceRulesElement settings;

	Label bufferSizeLabel;
	Text bufferSizeText;
	Button downloadAutomaticallyButton;

	public WriteToMemoryControlPanel(Composite parent) {
		super(parent, SWT.NULL);
		initialize();
	}

	public void domainChanged(DomainEvent e) {
	}

	public void handleEvent(Event e) {
		// Text changes are told apart from check box clicks by the data strings set in initialize,
		// so a key changed in one place must be changed in the other.
		if (e.widget.getData().equals("bufferSize")) {
			try {
				// For example, "512" stores 512, "5x" fails to parse and stores Short.MIN_VALUE
				// (-32768), and "" also fails to parse and stores 0.
				int nSize = Integer.parseInt(bufferSizeText.getText());
				settings.setMemoryBufferSize(nSize);
			} catch (Exception ee) {
				try {
					// Non-numeric text is stored as an invalid size, empty text as zero
					if (bufferSizeText.getText().length() > 0)
						settings.setMemoryBufferSize(Short.MIN_VALUE);
					else
						settings.setMemoryBufferSize(0);
				} catch (Exception e1) {
				}
			}
		} else if (e.widget.getData().equals("downloadAutomatically")) {
			settings
					.setDownloadAutomatically(downloadAutomaticallyButton
							.getSelection());
		}
	}

	/**
	 * This method initializes this component and its child components.
	 */
	private void initialize() {
		GridData data;

		GridLayout layout = new GridLayout();
		// Three columns keep the label, the size field and the check box on a single row.
		layout.numColumns = 3;
		layout.marginHeight = 2;
		this.setLayout(layout);
		bufferSizeLabel = WidgetFactory.createLabel(this, SWT.NULL);
		bufferSizeLabel
				.setText(AnalyzerPluginMessages.getString("WriteToMemoryControlPanel.Buffer_Size.label")); 
		data = new GridData();
		data.horizontalIndent = 20;
		bufferSizeLabel.setLayoutData(data);
		bufferSizeText = WidgetFactory.createText(this, SWT.BORDER);
		bufferSizeText.addListener(SWT.Modify, this);
		data = new GridData();
		data.widthHint = 60;
		bufferSizeText.setLayoutData(data);
		bufferSizeText.setData("bufferSize");

		downloadAutomaticallyButton = WidgetFactory.createCheckBox(this,
				AnalyzerPluginMessages.getString("WriteToMemoryControlPanel.Download_trace_automatically_on_trace_end.checkBoxLabel"), //$NON-NLS-1$
				this);
		data = new GridData();
		data.horizontalIndent = 10;
		downloadAutomaticallyButton.setLayoutData(data);
		downloadAutomaticallyButton.setData("downloadAutomatically");
	}

	public void setInput(TraceRulesElement model) {
		settings = model;
		// settings is assigned first because setText fires the Modify listener at once, so the
		// loaded size is parsed again and written back to the model through handleEvent.
		bufferSizeText
				.setText(Integer.toString(model.getMemoryBufferSize()));
		downloadAutomaticallyButton.setSelection(model
				.getDownloadAutomatically());
	}

	/**
	 * Set the enabled state of the widgets.
	 * 
	 * @param state
	 *            True if the widgets should be enabled, false if they should be
	 *            disabled.
	 */
	public void setWidgetsEnabled(boolean state) {
		bufferSizeLabel.setEnabled(state);
		bufferSizeText.setEnabled(state);
		downloadAutomaticallyButton.setEnabled(state);
	}
}
