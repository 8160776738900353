package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Abstract class implementing IPropertySource to present a table of properties to the user.
 */
public abstract class AnalyzerPropertySource implements IPropertySource, IAnalyzerConstants {
	
	/**
	 * Property ids shared by subclasses; each must be unique within one source, because values are
	 * looked up by id.
	 */
	protected static final String NAME= "name"; //$NON-NLS-1$
	protected static final String TYPE= "type"; //$NON-NLS-1$
	protected static final String ADDR= "addr"; //$NON-NLS-1$
	protected static final String CODE= "code"; //$NON-NLS-1$
	protected static final String PRIO= "prio"; //$NON-NLS-1$
	protected static final String DESC= "desc"; //$NON-NLS-1$
	protected static final String SIZEDEF= "sizedef"; //$NON-NLS-1$
	protected static final String GROWTH= "growth"; //$NON-NLS-1$
	protected static final String OCCURRENCES= "occurrences"; //$NON-NLS-1$
	protected static final String EVENT= "event"; //$NON-NLS-1$
	protected static final String INFO= "info"; //$NON-NLS-1$
	protected static final String DURATION= "duration"; //$NON-NLS-1$
	protected static final String AVERAGE= "average"; //$NON-NLS-1$
	protected static final String TOTAL= "total"; //$NON-NLS-1$
	protected static final String TIME= "time"; //$NON-NLS-1$
	protected static final String JXE= "jxe"; //$NON-NLS-1$
	protected static final String JXE_ID= "jxeId"; //$NON-NLS-1$
	protected static final String SIZE= "size"; //$NON-NLS-1$
	protected static final String FREE= "free"; //$NON-NLS-1$
	protected static final String USED= "used"; //$NON-NLS-1$
	protected static final String MAX= "max"; //$NON-NLS-1$
	protected static final String MIN= "min"; //$NON-NLS-1$
	protected static final String ALL_SIZE= "allSize"; //$NON-NLS-1$
	protected static final String ALL_FREE= "allFree"; //$NON-NLS-1$
	protected static final String ALL_USED= "allUsed"; //$NON-NLS-1$
	protected static final String ALL_MAX= "allMax"; //$NON-NLS-1$
	
	/**
	 * Category numbers for size, free, used and max groups.
	 */
	public static final int CAT_SIZE= 1;
	public static final int CAT_FREE= 2;
	public static final int CAT_USED= 3;
	public static final int CAT_MAX= 4;
	
	/**
	 * One shared empty array returned by default, so a source with no properties shows nothing.
	 */
	private static final IPropertyDescriptor[] EMPTY_DESCRIPTOR = new IPropertyDescriptor[0];

	
	/**
	 * Convenience method to create property descriptors without a category.
	 */
	protected IPropertyDescriptor createDescriptor(Object id, String displayName, String description) {
		// A null category puts the descriptor outside any category group.
		return createDescriptor(id, null, displayName, description);
	}
	
	/**
	 * Convenience method to create property descriptors.
	 */
	protected IPropertyDescriptor createDescriptor(Object id, String category, String displayName, String description) {
		// Descriptors made here are read-only, since plain PropertyDescriptor supplies no cell
		// editor.
		PropertyDescriptor pd = new PropertyDescriptor(id, displayName);
		pd.setDescription(description);
		pd.setCategory(category);
		return pd;
	}

	/**
	 * By default, properties are not editable. 
	 * If a property descriptor exists for IPropertySheetEntry.PROP_EDITABLE_VALUE, then this should return an object 
	 * this is the editable value, otherwise, return does not have to exist.
	 */
	public Object getEditableValue() {
		return null;
	}

	/**
	 * Convenience method to return the preference store.
	 * @return the preference store
	 */
	public IPreferenceStore getPreferenceStore() {
		// The cast assumes the plugin instance is an AbstractUIPlugin.
		return AnalyzerPlugin.getDefault().getPreferenceStore();
	}
	
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return EMPTY_DESCRIPTOR;
	}
	/**
	 * Defaults make an empty, read-only source; subclasses override what they show.
	 */
	public Object getPropertyValue(Object id) {
		return null;
	}
	public boolean isPropertySet(Object id) {
		return false;
	}
	public void resetPropertyValue(Object id) {
	}
	public void setPropertyValue(Object id, Object value) {
	}

	/*
	 * Convenience method to convert the given integer value to a formated string.
	 */
	public String toString(int value, boolean asHex) {
		return AnalyzerPluginMessages.toString(value, asHex);
	}
}
