/*
 * Domain model for the user-event view. It takes the event sources from the settings' trace file
 * when it is constructed and builds the UserEventsElement root lazily.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.DefaultDomainModel;
import com.ibm.jface.old.IElement;

import java.util.Hashtable;

public class UserEventsModel extends DefaultDomainModel {
	private AnalyzerSettingsElement fAnalyzerSettingsElement;
	
	private Hashtable fEventSources;
	private UserEventsElement fRoot;
	
	public UserEventsModel(AnalyzerSettingsElement element){
		super("UserEventsModel"); //  //$NON-NLS-1$
		fAnalyzerSettingsElement = element;
		fEventSources = element.getTraceFile().getEventSources();
	}
	
	public AnalyzerSettingsElement getAnalyzerSettings(){
		return fAnalyzerSettingsElement;
	}
	
	public IElement getRootElement(){
		// The root is built on the first call and reused afterwards, so the sources are scanned
		// only once.
		if (fRoot == null) {
			fRoot = new UserEventsElement(this, fEventSources);
		}
		return fRoot;
	}
}
