package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.jface.old.DefaultDomainModel;
import com.ibm.jface.old.IElement;

import java.util.Vector;

/**
 * Domain model for the selected-events view. It wraps the analyzer model that supplies the temp
 * directory and the chart settings.
 */
public class SelectedEventsModel extends DefaultDomainModel {
	private Vector displayThreads; //the threads containing events to display
	private boolean showThreadNames; //whether or not to display thread names
	private SelectedEventsElement fRoot;
	private AnalyzerModel analyzerModel;
	
/**
 * Constructor for SelectedEventsModel
 * @param aModel
 */
public SelectedEventsModel(AnalyzerModel aModel) {
	super("SelectedEventsModel"); //$NON-NLS-1$
	analyzerModel = aModel;
}

public Vector getDisplayThreads(){
	// Returns null until setDisplayThreads has been called.
	return displayThreads;
}

public AnalyzerModel getAnalyzerModel(){
	return analyzerModel;
}

/**
 * Method getRootElement.
 * @return IElement
 */
public IElement getRootElement() {
	// Every call builds a new root, so fRoot is never used and element state is not shared between
	// calls. The threads must be set before this is called.
	return new SelectedEventsElement(this);
}

/**
 * Method getTempDirectoryPath.
 * @return String
 */
public String getTempDirectoryPath() {
	return analyzerModel.getTempDirectoryPath();
}

/**
 * Sets the displayThreads.
 * @param displayThreads The displayThreads to set
 */
public void setDisplayThreads(Vector displayThreads) {
	this.displayThreads = displayThreads;
}
}
