/*
 * Shows one thread's events as a table and keeps it in step with the model. inputChanged takes a
 * DisplayThreadElement, hands its parent to the base viewer, regenerates the thread's events and
 * points the shared EventTableModel at them. createControlPanel builds the table and fills it from
 * that model, so either of the two may run first. Domain events for the package-name or nanosecond
 * toggles refill the rows, a filter change regenerates the events first, and default selection of
 * a row recenters the analyzer's time view on that event.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class EventDisplayViewer extends AbstractElementViewer implements SelectionListener {
	Table fTable;
	/**
	 * Rows are read from this model, which holds the thread element set by inputChanged.
	 */
	EventTableModel fTableModel = new EventTableModel(); 
	DisplayThreadElement fDisplayThreadElement;
	Vector fEvents;
	AnalyzerTime fTriggerTime;

/**
 * Creates the event table inside the control panel.
 * @param parent
 * @return Composite
 */
public Composite createControlPanel(Composite parent) {
	Composite composite= super.createControlPanel(parent);
		
	composite.setLayout(new FillLayout());
			
	fTable= new Table(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	// Drawing is suspended while rows and widths are filled and turned back on at the end, so the
	// table repaints once.
	fTable.setRedraw(false);
	fTable.setLinesVisible(true);		
	
	String columns[] = {
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayViewer.Event_1"), //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayViewer.Info_2"), //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayViewer.Time_3"), //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayViewer.Duration_4"), //$NON-NLS-1$
		com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("EventDisplayViewer.Memory_Usage_5") //$NON-NLS-1$
		};	
		WidgetFactory.setText(fTable, columns);
	
	fTable.setHeaderVisible(true);
	fTable.addSelectionListener(this);
	// If inputChanged already ran, this fills the rows; otherwise the model has no thread and the
	// table starts empty.
	updateChildren();
	setColumnWidths();	
	fTable.setRedraw(true);
	
	return fTable;
}

public void domainChanged(DomainEvent e) {

	if (e.getProperty().equals(ISelectedEventsProperties.P_SHOW_PACKAGE_NAMES) ||
		e.getProperty().equals(ISelectedEventsProperties.P_SHOW_NANOSECONDS)) {
		fTable.setRedraw(false);
		updateChildren();
		fTable.setRedraw(true);
	}
	// A filter change regenerates the thread's events before refilling, because the table model
	// reads the thread's current event vector; the toggle branch above reuses the existing events.
	if( e.getProperty().equals("eventDisplayFilter")){ //$NON-NLS-1$
		fDisplayThreadElement.createEvents();
		fTable.setRedraw(false);
		updateChildren();
		fTable.setRedraw(true);
	}
}

public void inputChanged(IElement element) {
	super.inputChanged(((DisplayThreadElement)element).getParent());
	AnalyzerPlugin.getAnalyzerModel().addDomainListener(this);
	fDisplayThreadElement = (DisplayThreadElement) element;
	fDisplayThreadElement.createEvents(); 
	fTableModel.setDisplayThreadElement(fDisplayThreadElement);
	// The table does not exist yet if inputChanged runs before createControlPanel.
	if (fTable != null) {
		fTable.setRedraw(false);
		updateChildren();
		setColumnWidths();
		fTable.setRedraw(true);
	}
	
}

/**
 * Gives the fixed-width columns 100 pixels each and the info column the rest.
 */
private void setColumnWidths() {

	int width= fTable.getSize().x;
	// Before layout the table reports width 0, so 585 is used; the info column then gets 585 - 4 -
	// 4 × 100 = 181 pixels.
	if (width == 0)
		width= 585;
		
	int columnMarginWidth = 4;
	int eventTypeColumnWidth = 100;
	int timeColumnWidth = 100;
	int durationColumnWidth = 100;
	int memoryColumnWidth = 100;
	int infoWidth = width - columnMarginWidth - eventTypeColumnWidth - timeColumnWidth - durationColumnWidth - memoryColumnWidth;
	
	int widths[] = new int[] { eventTypeColumnWidth, infoWidth, timeColumnWidth, durationColumnWidth, memoryColumnWidth };
	WidgetFactory.setWidth(fTable, widths);
}

/**
 * Refills the table from the table model.
 */
private void updateChildren() {

	// Every item is rebuilt, and row i shows model event i, which widgetDefaultSelected relies on
	// to map the selection index back to an event.
	fTable.removeAll();
	for (int i = 0; i < fTableModel.getRowCount(); i++) {
		TableItem nextItem = new TableItem(fTable, SWT.NONE);
		String[] itemValues = new String[fTableModel.getColumnCount()];
		for (int j = 0; j < fTableModel.getColumnCount(); j++) {
			itemValues[j] = fTableModel.getValueAt(i,j);
		}
		nextItem.setText(itemValues);		
	}
}
/* (non-Javadoc)
 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
 */
public void widgetDefaultSelected(SelectionEvent e)
{
	// Default selection (such as a double-click or Enter) uses the selection index directly as the
	// model row.
	DisplayEventElement element = fTableModel.getValueAt(fTable.getSelectionIndex());
	// Walks from the event's domain up to the analyzer settings; the domain must be a
	// SelectedEventsModel and the root an AnalyzerElement, or these casts fail.
	AnalyzerModel analyzerModel = ((SelectedEventsModel)(element.getDomain())).getAnalyzerModel();
	AnalyzerSettingsElement analyzerSettings = ((AnalyzerElement)analyzerModel.getRootElement()).getAnalyzerSettings();
	analyzerSettings.centerOn(element.getAnalyzerTime());
}
/* (non-Javadoc)
 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
 */
public void widgetSelected(SelectionEvent e)
{
}
}
