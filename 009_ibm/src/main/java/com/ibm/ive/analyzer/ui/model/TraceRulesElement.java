/*
 * Keeps the trace collection settings. A control mode picks one of four settings objects (manual,
 * start/stop events, lightweight, advanced), all created at construction, and validity checks and
 * error strings are delegated to whichever object the mode picks. The mode and the four settings
 * objects can also be read and written by string property ID. A successful set fires a DomainEvent
 * carrying that ID, a value of the wrong type is vetoed, and any other ID goes to the superclass.
 * The target file name, memory buffer size and download flag are plain fields outside this
 * property path.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.tracerules.model.AdvancedControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.ControlSettings;
import com.ibm.ive.analyzer.ui.tracerules.model.ITraceControlProperties;
import com.ibm.ive.analyzer.ui.tracerules.model.LightweightControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.ManualControlsElement;
import com.ibm.ive.analyzer.ui.tracerules.model.StartStopEventsControlsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.Serializable;
import java.util.Vector;

public class TraceRulesElement extends AnalyzerNamedElement implements ITraceModes, ITraceControlProperties, Serializable {
	
	/**
	 * getCurrentMode returns null for any value other than the four mode constants, and
	 * settingsAreValid and getErrorStrings rely on it being one of them.
	 */
	int fControlMode;
	String targetFileName = "trace";  // $NON-NLS-1$
	int memoryBufferSize = 100000;  
	boolean downloadAutomatically = true;
	
	ManualControlsElement fManualSettings;
	StartStopEventsControlsElement fStartStopEventsSettings;
	LightweightControlsElement fLightweightSettings;
	AdvancedControlsElement fAdvancedSettings;
	
	/**
	 * dm must be an AnalyzerModel, since it is cast to one to build the four settings objects; the
	 * mode starts as manual control.
	 */
	public TraceRulesElement(IDomainModel dm) 
	{
		super(dm,getTypeString(),getNameString());
		
		fControlMode = MANUAL_CONTROL;  
			
		AnalyzerModel am = (AnalyzerModel) dm;
		
		setManualSettings( new ManualControlsElement(am) );
		setStartStopEventsSettings( new StartStopEventsControlsElement(am) );
		setLightweightSettings( new LightweightControlsElement(am) );
		setAdvancedSettings(new AdvancedControlsElement(am));
	}

	public AdvancedControlsElement getAdvancedSettings() {
		return fAdvancedSettings;
	}

	public int getControlMode()
	{
		return fControlMode;
	}

	public ControlSettings getCurrentMode() {

		switch(fControlMode) {
			case MANUAL_CONTROL :
				return fManualSettings;
			case START_STOP_EVENTS_CONTROL :
				return fStartStopEventsSettings;
			case LIGHTWEIGHT_CONTROL :
				return fLightweightSettings; 
			case ADVANCED_CONTROL :
				return fAdvancedSettings;
		}
		
		// Should never get here!
		return null;
	}

	/**
	 * The mode comes back as a boxed Integer. The IDs here must match those in setElementProperty
	 * exactly, including the capitalised AdvancedControlRules.
	 */
	public Object getElementProperty(String propertyID) {
		if ( "tracingMode".equals(propertyID) )
			return new Integer(getControlMode());
			
		if ( "manualSettings".equals(propertyID) )
			return getManualSettings();
		
		if ( "startStopEventsSettings".equals(propertyID) )
			return getStartStopEventsSettings();
		
		if ( "lightweightSettings".equals(propertyID) )
			return getLightweightSettings();	
		
		if ( "AdvancedControlRules".equals(propertyID) )
			return getAdvancedSettings();
			
		return super.getElementProperty(propertyID);	
	}
	
	public Vector getErrorStrings()
	{
	
		return getCurrentMode().getErrorStrings();
	
	}

	public LightweightControlsElement getLightweightSettings() {
		return fLightweightSettings;
	}

	public ManualControlsElement getManualSettings() {
		return fManualSettings;
	}	

	public int getMemoryBufferSize() {
		return memoryBufferSize;
	}

	private static String getNameString() {
		return AnalyzerPluginMessages.getString("TraceRulesElement.Trace_Rules_2"); //$NON-NLS-1$
	}

	public StartStopEventsControlsElement getStartStopEventsSettings() {
		return fStartStopEventsSettings;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	private static String getTypeString() {
		return "TRACE_RULES"; // string not displayed, so no nls //$NON-NLS-1$
	}

	/**
	 * Points this element and each of its four settings objects at dm; the settings fields must
	 * already be set, because each one is called directly.
	 */
	public void initializeTransientElements(IDomainModel dm)
	{
		fDomain = dm;
		fManualSettings.initializeTransientElements(dm);
		fStartStopEventsSettings.initializeTransientElements(dm);
		fLightweightSettings.initializeTransientElements(dm);
		fAdvancedSettings.initializeTransientElements(dm);
	}
	
	/**
	 * Each settings setter stores the value only if the cast succeeds and returns false otherwise.
	 * A null passes the cast, so it is stored and true is returned.
	 */
	public boolean setAdvancedSettings(Object newSetting) {
		try {
			fAdvancedSettings = (AdvancedControlsElement)newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * A null or a non-Integer makes the unboxing or cast throw, which is caught and reported as
	 * false. Any int is accepted, with no check against the four modes.
	 */
	public boolean setControlMode(Object newSetting) {
		try {
			fControlMode = ((Integer) newSetting).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Each known ID either stores the value and fires event code 4 with that ID, or throws a veto
	 * when its setter returns false; only unknown IDs reach the superclass.
	 */
	public void setElementProperty(String propertyID, Object newSetting) throws SetPropertyVetoException 
	{
		if ( "tracingMode".equals(propertyID)) 
		{
			if (setControlMode(newSetting)) 
			{
				getDomain().fireDomainChanged(new DomainEvent(4, this, "tracingMode"));
				return;
			} else 
			{
				throw new SetPropertyVetoException();
			}
		} else if ( "manualSettings".equals(propertyID)) {
		
			if (setManualSettings(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "manualSettings"));
					return;
			} else 
			{
					throw new SetPropertyVetoException();
			}
		} else if ( "startStopEventsSettings".equals(propertyID)) {
		
			if (setStartStopEventsSettings(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "startStopEventsSettings"));
				return;
			} else 
			{
				throw new SetPropertyVetoException();
			}
		} else if ( "lightweightSettings".equals(propertyID)) {
		
			if (setLightweightSettings(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "lightweightSettings"));
				return;
			} else 
			{
				throw new SetPropertyVetoException();
			}
		} else if ( "AdvancedControlRules".equals(propertyID)) {
		
			if (setAdvancedSettings(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "AdvancedControlRules"));
				return;
			} else 
			{
				throw new SetPropertyVetoException();
			}
		} 
		
		super.setElementProperty(propertyID,newSetting);
	}

	public boolean setLightweightSettings(Object newSetting) {
		try {
			fLightweightSettings = (LightweightControlsElement)newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean setManualSettings(Object newSetting) {
		try {
			fManualSettings = (ManualControlsElement) newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void setMemoryBufferSize(int size) {
		memoryBufferSize = size;
	}

	public boolean setStartStopEventsSettings(Object newSetting) {
		try {
			fStartStopEventsSettings = (StartStopEventsControlsElement) newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void setTargetFileName(String name) {
		targetFileName = name;
	}

	public boolean settingsAreValid()
	{
		// Delegates to the settings of the current mode, as getErrorStrings does.
		return getCurrentMode().areValid();
	}

	public boolean getDownloadAutomatically() {
		return downloadAutomatically;
	}

	public void setDownloadAutomatically(boolean value) {
		downloadAutomatically = value;
	}

}
