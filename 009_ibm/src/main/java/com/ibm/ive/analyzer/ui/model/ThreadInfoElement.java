/*
 * Wraps one collected ThreadInfo for the thread view and passes its fields through as element
 * properties and display strings. Memory sizes are formatted in one of two ways. The parameterless
 * string getters defer to the parent AnalyzerElement's display format. The boolean overloads
 * format through AnalyzerPluginMessages with an explicit hex choice.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.ThreadInfo;
import com.ibm.jface.old.NamedElement;

public class ThreadInfoElement extends NamedElement implements
		IThreadInfoProperties {
	ThreadInfo info;
	/**
	 * The parent provides both the domain and the memory display formatting used by the
	 * parameterless string getters.
	 */
	AnalyzerElement fParent;
	public ThreadInfoElement(AnalyzerElement theParent,ThreadInfo theInfo)
	{
		super("THREAD_INFO_ELEMENT","ThreadInfoElement"); //$NON-NLS-1$ //$NON-NLS-2$
		fParent = theParent;
		fDomain = theParent.getDomain();
		info = theInfo;
	}
	
	public AnalyzerTime getCpuTime(){
		return info.getCpuTime();
	}
	public int getCStackAllocated(){
		return info.getCStackAllocated();
	}
	public String getCStackAllocatedString(){
		// Formatting is delegated to the parent, so the hex or decimal choice follows the parent's
		// settings.
		return fParent.getMemoryDisplayString(getCStackAllocated());
	}
	public int getCStackSize(){
		return info.getCStackSize();		
	}
	public String getCStackSizeString(){
		return fParent.getMemoryDisplayString(getCStackSize());
	}
	public Object getElementProperty(String property) {
		if ("threadName".equals(property)) return getThreadName();
		if ("threadgroup".equals(property)) return getThreadgroup();
		// Numeric properties are boxed as Integer; thread name, group, state and memory space are
		// returned as Strings.
		if ("javaPriority".equals(property)) return new Integer(getJavaPriority()); 
		if ("osPriority".equals(property)) return new Integer(getOSPriority());
		// getState returns descriptive text, so it is returned as a String.
		if ("state".equals(property)) return getState();
		if ("threadId".equals(property)) return new Integer(getThreadId()); 
		if ("threadmemspace".equals(property)) return getThreadMemorySpace();
		return super.getElementProperty(property);
	}	
	public int getJavaPriority(){
		return info.getJavaPriority();
	}
	public int getJavaStackAllocated(){
		return info.getJavaStackAllocated();
	}
	public String getJavaStackAllocatedString(){
		return fParent.getMemoryDisplayString(getJavaStackAllocated());
	}
	public int getJavaStackSize(){
		return info.getJavaStackSize();
	}
	public String getJavaStackSizeString(){
		return fParent.getMemoryDisplayString(getJavaStackSize());
	}
	public int getOSPriority(){
		return info.getOSPriority();
	}
	/**
	 * Unlike the parameterless getter, this overload takes the hex choice from the caller.
	 */
	public String getCStackAllocatedString(boolean asHex){
		return AnalyzerPluginMessages.toString(getCStackAllocated(), asHex);
	}
	public String getCStackSizeString(boolean asHex){
		return AnalyzerPluginMessages.toString(getCStackSize(), asHex);
	}
	public String getJavaStackAllocatedString(boolean asHex){
		return AnalyzerPluginMessages.toString(getJavaStackAllocated(), asHex);
	}
	public String getJavaStackSizeString(boolean asHex){
		return AnalyzerPluginMessages.toString(getJavaStackSize(), asHex);
	}
	/** The CPU time in milliseconds; N/A when the target does not measure it (negative). */
	public String getCpuTimeString(){
		AnalyzerTime time = getCpuTime();
		// Example: a time of 1500000 ns is shown through toStringAsMilliseconds with three digits
		// after the point.
		return time.getTotalNanoseconds() < 0 ? AnalyzerPluginMessages.getString("N/A") : time.toStringAsMilliseconds(3); //$NON-NLS-1$
	}
	public String getStateString() {
		return getState();
	}
	public String getState() {
		// getStateString and getState both return this same text.
		return info.getStateString();
	}
	public String getThreadgroup(){
		return info.getThreadgroupName();
	}
	public String getThreadMemorySpace(){
		return info.getThreadMemorySpaceString();
	}	
	public int getThreadId(){
		return info.getThreadId();
	}
	public String getThreadName() {
		// A thread with no name is shown by its id, for example "7", so sorting by name and
		// displaying it always have a string.
		if (info.getThreadName() == null)
			return Integer.toString(getThreadId());
		return info.getThreadName();
	}
}
