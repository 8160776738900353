package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Top-level property sheet node for one thread renderer: name and priority as text, and CPU,
 * memory and GC as nested property sources the sheet can expand.
 */
public class ThreadRendererPropertySource  implements IPropertySource {

	String priority;
	String threadName;
	/**
	 * cpuTimeVisible and cpuTimeVisiblePercentage are never set or read in this class; the CPU
	 * values reach the sheet through cpuProperties.
	 */
	AnalyzerTime cpuTimeVisible;
	String cpuTimeVisiblePercentage;
	ThreadRendererMemoryPropertySource memoryProperties;
	ThreadRendererChildPropertySource cpuProperties;
	ThreadRendererChildPropertySource gcProperties;
	
	/**
	 * Static descriptors shared by every instance; their order is the row order in the sheet.
	 */
	private static Vector descriptors = new Vector();
	static {
	    TextPropertyDescriptor id;

		id = new TextPropertyDescriptor("Name_id", AnalyzerPluginMessages.getString("ThreadRendererPropertySource.Thread_Name_2")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("Priority_id", AnalyzerPluginMessages.getString("ThreadRendererPropertySource.Priority_4")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);
	    
		id = new TextPropertyDescriptor("CpuProperties_id", AnalyzerPluginMessages.getString("ThreadRendererPropertySource.CPU_Time_6")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("MemoryProperties_id", AnalyzerPluginMessages.getString("ThreadRendererPropertySource.Memory_Usage_8")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("GcProperties_id", AnalyzerPluginMessages.getString("ThreadRendererPropertySource.GC_Time_10")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

	}

    public void setThreadName(String n) {
        threadName = n;
    }
    public void setPriority(String p) {
        priority = p;
	}
	public void setCpuProperties(ThreadRendererChildPropertySource cpuProperties) {
		this.cpuProperties = cpuProperties;
	}
	public void setMemoryProperties(ThreadRendererMemoryPropertySource memoryProperties) {
		this.memoryProperties = memoryProperties;
	}
	public void setGcProperties(ThreadRendererChildPropertySource gcProperties) {
		this.gcProperties = gcProperties;
	}
    static Vector getDescriptors() {
        return descriptors;
    }
    
	/** Returns the property descriptors in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) getDescriptors().toArray(new IPropertyDescriptor[getDescriptors().size()]);
	}

	/** 
	 * Returns the value for one of the properties in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public Object getPropertyValue(Object k) {
		 if (k.equals("Name_id")) { //$NON-NLS-1$
		        return threadName;
		 } else if (k.equals("Priority_id")) { //$NON-NLS-1$
		        return priority;
		 } else if (k.equals("CpuProperties_id")) { //$NON-NLS-1$
		        // Returning the child IPropertySource objects, not strings, is what lets the sheet
		        // nest the CPU, memory and GC rows under these entries.
		        return cpuProperties;
		 } else if (k.equals("MemoryProperties_id")) { //$NON-NLS-1$
		        return memoryProperties;
		 } else if (k.equals("GcProperties_id")) { //$NON-NLS-1$
		        return gcProperties;
		 }
		// Unknown keys yield the empty string.
		return ""; //$NON-NLS-1$
	}

	/** Returns the editable value.  Required to implement IPropertySource
	 * Returns the GUI string.
	 */
	public Object getEditableValue() {
		// This class does not override toString, so the editable value is the default Object text.
		return toString();
	}

	/** Required to implement IPropertySource */
	public boolean isPropertySet(Object arg0) {
		return false;
	}

	/** Required to implement IPropertySource */
	public void resetPropertyValue(Object arg0) {}

	/** Required to implement IPropertySource */
	public void setPropertyValue(Object propertyId, Object value) {}
}
