/*
 * Shows VM statistics, the counts and times for LGCs and GGCs, in four read-only text fields.
 * domainChanged reacts to changes in the VM stats element or in the stats and polling properties
 * by passing the domain's root element to inputChanged. inputChanged takes the element's
 * VmStatsSettings and fills the fields on the UI thread. createControlPanel must have run before
 * any update, since updateFields writes to the fields it creates.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.VmStatsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VmStatsViewer extends AbstractElementViewer {

	VmStatsElement settings;
	
	Label numberOfGgcsLabel;
	Text numberOfGgcsText;
	Label ggcTimeLabel;
	Text ggcTimeText;
	
	Label numberOfLgcsLabel;
	Text numberOfLgcsText;
	Label lgcTimeLabel;
	Text lgcTimeText;
		
	public VmStatsViewer() {
		super();
	}
	
	private void addGgcLabels(Composite panel) {
		numberOfGgcsLabel = WidgetFactory.createLabel(panel, AnalyzerPluginMessages.getString("VmStatsViewer.Number_Of_GGCs_1")); //$NON-NLS-1$
		// Each text field gets its own GridData, because SWT layout data must not be shared
		// between controls. The width hint of 100 keeps the value fields the same width.
		GridData data = new GridData();
		data.widthHint = 100;
		numberOfGgcsText = WidgetFactory.createText(panel,SWT.BORDER+SWT.READ_ONLY);
		numberOfGgcsText.setLayoutData(data);
		ggcTimeLabel = WidgetFactory.createLabel(panel, AnalyzerPluginMessages.getString("VmStatsViewer.Time_Used_By_GGCs_2")); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = 100;
		ggcTimeText = WidgetFactory.createText(panel,SWT.BORDER+SWT.READ_ONLY);
		ggcTimeText.setLayoutData(data);
	}
	
	private void addLgcLabels(Composite panel) {
		numberOfLgcsLabel = WidgetFactory.createLabel(panel, AnalyzerPluginMessages.getString("VmStatsViewer.Number_Of_LGCs_3")); //$NON-NLS-1$
		GridData data = new GridData();
		data.widthHint = 100;
		numberOfLgcsText = WidgetFactory.createText(panel,SWT.BORDER+SWT.READ_ONLY);
		numberOfLgcsText.setLayoutData(data);
		lgcTimeLabel = WidgetFactory.createLabel(panel, AnalyzerPluginMessages.getString("VmStatsViewer.Time_Used_By_LGCs_4")); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = 100;
		lgcTimeText = WidgetFactory.createText(panel,SWT.BORDER+SWT.READ_ONLY);
		lgcTimeText.setLayoutData(data);
	}

	public Composite createControlPanel(Composite parent) {
		
		Composite panel = super.createControlPanel(parent);
		((GridLayout)panel.getLayout()).numColumns=4;
		addLgcLabels(panel);
		addGgcLabels(panel);
		return panel;
	}

	public void domainChanged(DomainEvent e) {
		// Events whose parent has no element type are ignored, which keeps the equals call below
		// from running on null.
		if (e.getParent().getElementType()==null) {
			return;
		}
		if (e.getParent().getElementType().equals("VM_STATS_ELEMENT") || e.getProperty().equals("vmStatsSettings") || e.getProperty().equals("pollingSettings")) { //$NON-NLS-1$ //$NON-NLS-2$
			inputChanged(e.getParent().getDomain().getRootElement());
		} 
	}
	
	public void handleEvent(Event arg0) {
	}
	
	public void inputChanged(IElement element) {
		super.inputChanged(element);
		// The element is assumed to be an AnalyzerElement. syncExec on the default display runs
		// updateFields on the UI thread and blocks until it finishes.
		settings = ((AnalyzerElement)element).getVmStatsSettings();
		Display.getDefault().syncExec(new Runnable() {
			 		public void run() {
			 			updateFields();
			 	}
	   	});
	}
	
	private void updateFields() {
		// Counts are boxed only to turn them into text, and times show whatever their toString
		// gives. If an SWTException is thrown, for example because a field is disposed, it is
		// logged, and the fields after the failing one keep their old text.
		try {
			numberOfLgcsText.setText(new Integer(settings.getNumberOfLGCs()).toString());
			lgcTimeText.setText(settings.getTimeUsedByLGCs().toString());
			numberOfGgcsText.setText(new Integer(settings.getNumberOfGGCs()).toString());
			ggcTimeText.setText(settings.getTimeUsedByGGCs().toString()); 
		} catch (SWTException se) {
			System.err.println("VmStatsViewer.updateFields() SWTException!"); //$NON-NLS-1$
		}
	}
	
}
