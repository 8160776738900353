/*
 * Holds two counters and two AnalyzerTime totals, named LGC and GGC, and exposes them through
 * string property IDs. A known ID reads the field, a successful set fires a DomainEvent carrying
 * that ID, and a value of the wrong type is vetoed. Any other ID goes to the superclass. clear
 * resets all four values and announces the change under a single ID.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.NamedElement;
import com.ibm.jface.old.SetPropertyVetoException;

public class VmStatsElement extends NamedElement implements IVmStatsProperties {
	
	String fSortType;

	int fNumberOfLGCs;	
	AnalyzerTime fTimeUsedByLGCs;
	int fNumberOfGGCs;
	AnalyzerTime fTimeUsedByGGCs;
	
	/**
	 * rootElement must be non-null; its domain is taken once, here.
	 */
	public VmStatsElement(AnalyzerElement rootElement) {
		super("VM_STATS_ELEMENT", "VM Stats"); // string not displayed, so no nls //$NON-NLS-1$
		fDomain = rootElement.getDomain();
		fTimeUsedByLGCs = new AnalyzerTime();
		fTimeUsedByGGCs = new AnalyzerTime();
	
	}
	/**
	 * Installs new AnalyzerTime objects instead of changing the old ones, so any time object a
	 * caller got earlier keeps its values. The event uses the ID vmStatsSettings, not the four
	 * per-property IDs.
	 */
	public void clear() {
		fNumberOfLGCs = 0;
		fTimeUsedByLGCs = new AnalyzerTime();
		fNumberOfGGCs = 0;
		fTimeUsedByGGCs = new AnalyzerTime();
		getDomain().fireDomainChanged(new DomainEvent(0, this, "vmStatsSettings"));
	}
	/**
	 * Counts come back as boxed Integers; times come back as the stored AnalyzerTime object
	 * itself.
	 */
	public Object getElementProperty(String propertyID) {
		
		if ( "numberOfLGCs".equals(propertyID) )
			return new Integer(getNumberOfLGCs());

		if ( "timeUsedByLGCs".equals(propertyID) )
			return getTimeUsedByLGCs();
		
		if ( "numberOfGGCs".equals(propertyID) )
			return new Integer(getNumberOfGGCs());

		if ( "timeUsedByGGCs".equals(propertyID) )
			return getTimeUsedByGGCs();


		return super.getElementProperty(propertyID);	
	}

	public int getNumberOfGGCs() {
		return fNumberOfGGCs;
	}
	public int getNumberOfLGCs() {
		return fNumberOfLGCs;
	}
	public AnalyzerTime getTimeUsedByGGCs() {
		return fTimeUsedByGGCs;
	}
	public AnalyzerTime getTimeUsedByLGCs() {
		return fTimeUsedByLGCs;
	}

	/**
	 * Each known ID stores the value and fires event code 0 with that ID, or throws a veto if its
	 * setter returns false.
	 */
	public void setElementProperty(String propertyID, Object newSetting)
		throws SetPropertyVetoException {

		if ( "numberOfLGCs".equals(propertyID)) {
			if (setNumberOfLGCs(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(0, this, "numberOfLGCs"));
				return;
			} else {
				throw new SetPropertyVetoException();
			}
		} else if ( "timeUsedByLGCs".equals(propertyID)) {
			if (setTimeUsedByLGCs(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(0, this, "timeUsedByLGCs"));
				return;
			} else {
				throw new SetPropertyVetoException();
			}
		} else if ( "numberOfGGCs".equals(propertyID)) {
			if (setNumberOfGGCs(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(0, this, "numberOfGGCs"));
				return;
			} else {
				throw new SetPropertyVetoException();
			}
		} else if ( "timeUsedByGGCs".equals(propertyID)) {
			if (setTimeUsedByGGCs(newSetting)) {
				getDomain().fireDomainChanged(new DomainEvent(0, this, "timeUsedByGGCs"));
				return;
			} else {
				throw new SetPropertyVetoException();
			}
		}
			
		super.setElementProperty(propertyID, newSetting);
	}

	public boolean setNumberOfGGCs(Object newSetting) {
		try {
			fNumberOfGGCs = ((Integer) newSetting).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public boolean setNumberOfLGCs(Object newSetting) {
		try {
			fNumberOfLGCs = ((Integer) newSetting).intValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * A null passes the cast, so it is stored and true is returned; the count setters catch a
	 * failed cast or unboxing and return false.
	 */
	public boolean setTimeUsedByGGCs(Object newSetting) {
		try {
			fTimeUsedByGGCs = (AnalyzerTime) newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	public boolean setTimeUsedByLGCs(Object newSetting) {
		try {
			fTimeUsedByLGCs = (AnalyzerTime) newSetting;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
