/*
 * Adapts objects that provide a property map to the Properties view: for an IStateProvider it
 * wraps the object's current properties in a MappedPropertySource whose labels come from the
 * plugin's resource bundle.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.util.IPropertyDescriptionProvider;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.MappedPropertySource;
import com.ibm.ive.wsdd.util.PropertyDescriptionProvider;
import com.ibm.ive.wsdd.util.SwtLabelDescriptionAdapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.views.properties.IPropertySource;

public class LibraryPropertySourceFactory implements IAdapterFactory {

	private static IPropertyDescriptionProvider getPropertyLabels() {
		// Wraps the bundle-based provider for SWT labels; a new pair is built on each adapter
		// request.
		return new SwtLabelDescriptionAdapter(getSwtLabels());
	}
	
	private static IPropertyDescriptionProvider getSwtLabels() {
		return new PropertyDescriptionProvider(
			   J9Plugin.getPlugin().getDescriptor().getResourceBundle(),
			   "label");//$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(Object, Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Any other adapter type or object yields null, meaning no adapter.
		if (adapterType==IPropertySource.class && (adaptableObject instanceof IStateProvider)) {
			IPropertyMap newMap = ((IStateProvider)adaptableObject).getProperties();
			// The map is read when the adapter is created and is passed together with the object
			// itself.
			return new MappedPropertySource(getPropertyLabels(), newMap, adaptableObject);
		}
		return null;
	}
	
	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		// Lists the types getAdapter can return; here only IPropertySource.
		return new Class[]{IPropertySource.class};
	}
}
