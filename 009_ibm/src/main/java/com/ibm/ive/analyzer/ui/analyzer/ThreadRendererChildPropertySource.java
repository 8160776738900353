package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Property sheet node for one CPU or GC time entry, with Visible, All and Between markers rows.
 * One instance serves either kind; the caller decides which values go in.
 */
public class ThreadRendererChildPropertySource  implements IPropertySource {

	String visible;
	String usedAll;
	String usedMarkers;

	
	/**
	 * Descriptors are static and shared by all instances; their order here is the row order in the
	 * sheet.
	 */
	private static Vector descriptors = new Vector();
	static {
	    TextPropertyDescriptor id;

		id = new TextPropertyDescriptor("visible_id", AnalyzerPluginMessages.getString("ThreadRendererChildPropertySource.Visible_2")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("usedAll_id", AnalyzerPluginMessages.getString("ThreadRendererChildPropertySource.All_4")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);

		id = new TextPropertyDescriptor("usedMarkers_id", AnalyzerPluginMessages.getString("ThreadRendererChildPropertySource.Between_Markers_6")); //$NON-NLS-1$ //$NON-NLS-2$
	    descriptors.addElement(id);
	}

    public void setVisible(String v) {
        visible = v;
    }

    public void setUsedAll(String n) {
        usedAll = n;
    }
    
    public void setUsedMarkers(String p) {
        usedMarkers = p;
    }

    static Vector getDescriptors() {
        return descriptors;
    }
    
	/** Returns the property descriptors for a CPU or GC time entry in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) getDescriptors().toArray(new IPropertyDescriptor[getDescriptors().size()]);
	}

	/** 
	 * Returns the value for one of the CPU or GC time properties in the property sheet for thread renderer.
	 * Required to implement IPropertySource.
	 */
	public Object getPropertyValue(Object k) {
		 // Keys must match the descriptor ids in the static block exactly; an unknown key yields
		 // the empty string, not null.
		 if (k.equals("visible_id")) { //$NON-NLS-1$
		        return visible;
		 } else if (k.equals("usedAll_id")) { //$NON-NLS-1$
		        return usedAll;
		 } else if (k.equals("usedMarkers_id")) { //$NON-NLS-1$
		        return usedMarkers;
		 }
		return ""; //$NON-NLS-1$
	}

	/** Returns the editable value.  Required to implement IPropertySource
	 * Returns the GUI string.
	 */
	public Object getEditableValue() {
		// Returns the empty string from toString so the parent row shows no value of its own, only
		// its expandable children.
		return toString();
	}

	/** Required to implement IPropertySource */
	public boolean isPropertySet(Object arg0) {
		// Always false: the values are read-only display text and set and reset do nothing.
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
