package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Property sheet node for a thread's memory usage, holding used and recovered counts for the
 * visible, all and between-marker spans.
 */
public class ThreadRendererMemoryPropertySource implements IPropertySource {

	/**
	 * Counts are plain ints, as copied from ThreadStatistics, and are shown as decimal text.
	 */
	int visible;
	int recoveredVisible;
	int usedAll;
	int recoveredAll;
	int usedMarkers;
	int recoveredMarkers;
	
	/**
	 * Static and shared across instances; insertion order sets the row order in the sheet.
	 */
	private static Vector descriptors = new Vector();
	static {
	    TextPropertyDescriptor id;

		// These message keys have no dot after the class name, unlike the other property sources,
		// so the message file entries must be named the same way.
		id = new TextPropertyDescriptor("visible_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceVisible_2")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("recoveredVisible_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceVisible_Recovered_4")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("usedAll_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceAll_6")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("recoveredAll_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceAll_Recovered_8")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);
	    
		id = new TextPropertyDescriptor("usedMarkers_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceBetween_Markers_10")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("recoveredMarkers_id", AnalyzerPluginMessages.getString("ThreadRendererMemoryPropertySourceRecovered_Between_Markers_12")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);
	}

    public void setVisible(int v) {
        visible = v;
    }

    public void setRecoveredVisible(int n) {
        recoveredVisible = n;
    }
    
    public void setUsedAll(int p) {
        usedAll = p;
    }

    public void setRecoveredAll(int p) {
        recoveredAll = p;
    }

    public void setUsedMarkers(int p) {
        usedMarkers = p;
    }

    public void setRecoveredMarkers(int p) {
        recoveredMarkers = p;
    }

    static Vector getDescriptors() {
        return descriptors;
    }
    
	/** Returns the property descriptors for "Memory Usage" in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) getDescriptors().toArray(new IPropertyDescriptor[getDescriptors().size()]);
	}

	/** 
	 * Returns the value for one of the "Memory Usage" properties in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public Object getPropertyValue(Object k) {
		 // Each known key returns its count as a string; an unknown key returns the empty string.
		 if (k.equals("visible_id")) { //$NON-NLS-1$
		        return Integer.toString(visible);
		 } else if (k.equals("recoveredVisible_id")) { //$NON-NLS-1$
		        return Integer.toString(recoveredVisible);
		 } else if (k.equals("usedAll_id")) { //$NON-NLS-1$
		        return Integer.toString(usedAll);
		 } else if (k.equals("recoveredAll_id")) { //$NON-NLS-1$
		        return Integer.toString(recoveredAll);
		 } else if (k.equals("usedMarkers_id")) { //$NON-NLS-1$
		        return Integer.toString(usedMarkers);
		 } else if (k.equals("recoveredMarkers_id")) { //$NON-NLS-1$
		        return Integer.toString(recoveredMarkers);
		 }
		return ""; //$NON-NLS-1$
	}

	/** Returns the editable value.  Required to implement IPropertySource
	 * Returns the GUI string.
	 */
	public Object getEditableValue() {
		// Empty editable value keeps the parent row blank so only the child rows show numbers.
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
	
	/** Returns an empty GUI string. */
	public String toString() {
	    return ""; //$NON-NLS-1$
	}
}
