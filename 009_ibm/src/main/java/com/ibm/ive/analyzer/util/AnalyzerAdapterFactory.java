package com.ibm.ive.analyzer.util;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts an object to the property source type by returning the object itself; any other adapter
 * type gives null.
 */
public class AnalyzerAdapterFactory implements IAdapterFactory {

	static Class propertySourceClass;
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		// The property source class is looked up by name once and cached
		Class propertySourceClass = AnalyzerAdapterFactory.propertySourceClass;
		if (propertySourceClass == null) {
			try {
				propertySourceClass = Class
						.forName("org.eclipse.ui.views.properties.IPropertySource"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			AnalyzerAdapterFactory.propertySourceClass = propertySourceClass;
		}
		if (propertySourceClass == adapterType)
			return adaptableObject;
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		// No adapter types are advertised.
		return null;
	}

}
