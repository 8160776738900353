/*
 * Shows the statistics of one event pair: occurrence count, average, maximum, minimum and standard
 * deviation in read-only text fields, plus one list entry per occurrence. A new selection
 * recomputes that pair's statistics and keeps its results element as input. The widgets are filled
 * only once both the input and the widgets exist, so input may arrive before or after
 * createControlPanel. Default-selecting an occurrence in the list centers the analyzer settings on
 * that occurrence's start time.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import java.util.Enumeration;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class EventPairResultsViewer extends AbstractElementViewer {
	/**
	 * populateWidgets fills the list in this element's vector order, and zoomToEventPair relies on
	 * that order.
	 */
	EventPairResultsElement fInput;
	
	Text numberOfOccurencesText;
	Text averageText;
	Text maximumText;
	Text minimumText;
	Text deviationText;
	List occurencesList;
	/**
	 * Guards populateWidgets against input that arrives before createControlPanel has run.
	 */
	boolean widgetsCreated = false;
	
/**
 * The list fills and grabs all remaining space on both axes, next to the text-field panel.
 */
protected void createOccurencesList(Composite panel) {
	occurencesList = WidgetFactory.createList(panel, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);	
	GridData data = new GridData();
	data.verticalAlignment = GridData.FILL;
	data.grabExcessVerticalSpace = true;
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	occurencesList.setLayoutData(data);
	
	occurencesList.addSelectionListener(new SelectionAdapter() {
		// Only default selection, such as a double-click, zooms; a plain click does nothing here.
		public void widgetDefaultSelected(SelectionEvent e) {
			zoomToEventPair(e);
		}
	});
}
/**
 * Create the panel which holds all the text fields
 */
protected void createTextFields(Composite panel) {
	// A two-column grid places each label directly before its read-only text field.
	Composite textFieldPanel = new Composite(panel, SWT.NULL);
	GridLayout gridLayout = new GridLayout();
	gridLayout.numColumns = 2;
	gridLayout.marginHeight = 0;
	textFieldPanel.setLayout(gridLayout);
	GridData data = new GridData();
	data.verticalAlignment = GridData.BEGINNING;
	textFieldPanel.setLayoutData(data);
		
	WidgetFactory.createLabel(textFieldPanel, AnalyzerPluginMessages.getString("EventPairResultsViewer.Number_Of_Occurences_1.label")); //$NON-NLS-1$
	numberOfOccurencesText = WidgetFactory.createText(textFieldPanel, SWT.READ_ONLY);
	
	WidgetFactory.createLabel(textFieldPanel, AnalyzerPluginMessages.getString("EventPairResultsViewer.Average_Duration_2.label")); //$NON-NLS-1$
	averageText = WidgetFactory.createText(textFieldPanel, SWT.READ_ONLY);

	WidgetFactory.createLabel(textFieldPanel, AnalyzerPluginMessages.getString("EventPairResultsViewer.Maximum_Duration_3.label")); //$NON-NLS-1$
	maximumText = WidgetFactory.createText(textFieldPanel, SWT.READ_ONLY);

	WidgetFactory.createLabel(textFieldPanel, AnalyzerPluginMessages.getString("EventPairResultsViewer.Minimum_Duration_4.label")); //$NON-NLS-1$
	minimumText = WidgetFactory.createText(textFieldPanel, SWT.READ_ONLY);

	WidgetFactory.createLabel(textFieldPanel, AnalyzerPluginMessages.getString("EventPairResultsViewer.Standard_Deviation_5.label")); //$NON-NLS-1$
	deviationText = WidgetFactory.createText(textFieldPanel, SWT.READ_ONLY);

}
/**
 * Creates the controls for this viewer.
 * @param parent  The parent panel.
 */
protected Composite createControlPanel(Composite parent) {
		
	// create composite panel which holds all data fields
	Composite panel = super.createControlPanel(parent);
	((GridLayout) panel.getLayout()).numColumns = 2;

	// Text fields are created first, so they take the first column of the two-column panel and the
	// list takes the second.
	createTextFields(panel);
	createOccurencesList(panel);
	
	widgetsCreated = true;

	// Input set before the widgets existed is shown now.
	if (fInput != null) {
		populateWidgets();
	}

	return panel;
}
	
/**
 * @see com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer#domainChanged(DomainEvent)
 */
public void domainChanged(DomainEvent e) {
}
public void inputChanged(IElement element) {
	if (element instanceof EventPairElement) {
		EventPairElement eventPairElement = (EventPairElement) element;
		// Statistics are recomputed on every selection, and computeEventStatistics clears the
		// previous results first.
		eventPairElement.computeEventStatistics(); 
		fInput = eventPairElement.getResults();
		if (widgetsCreated) {
			populateWidgets();
		}
	}
}
protected void populateWidgets() {
	if ((fInput == null) || (!widgetsCreated)) {
		return;
	}
	System.out.println("populate!");
	numberOfOccurencesText.setText(Integer.toString(fInput.getNumberOfOccurences()));
	// toString is called on each value, so all four must be set; after finishComputingStatistics
	// they are, even for zero occurrences.
	averageText.setText(fInput.getAverageDuration().toString());
	maximumText.setText(fInput.getMaximumDuration().toString());
	minimumText.setText(fInput.getMinimumDuration().toString()); 
	deviationText.setText(fInput.getStandardDeviation().toString());
	
	// The list is rebuilt in vector order, so list index i is occurrence i in the results vector.
	occurencesList.removeAll();
	Enumeration occurences = fInput.getOccurences().elements();
	while (occurences.hasMoreElements()) {
		occurencesList.add(occurences.nextElement().toString());
	}
	
}
/**
 * Shows the results of a newly selected event pair.
 */
public void selectionChanged(ISelection selection) {
	if (selection != null) {
		// Only the first selected element is used, and the selection must be a StructuredSelection
		// for the cast to hold.
		IElement element = (IElement) ((StructuredSelection) selection).getFirstElement();
		if (element instanceof EventPairElement) {
			inputChanged(element);
		}
	}
}
final void zoomToEventPair(SelectionEvent e) {
	// The list index maps straight to the occurrence vector, and the results element's domain must
	// be a UserEventsModel.
	EventPairOccurence occurence = (EventPairOccurence) fInput.getOccurences().elementAt(occurencesList.getSelectionIndex()); 
	UserEventsModel model = (UserEventsModel) fInput.getDomain();
    model.getAnalyzerSettings().centerOn(occurence.getStartEvent().getStartTime());
}
}
