/*
 * Wraps a bundle as an Eclipse editor input and derives three read-only inputs from it: the
 * manifest, and XML text built from the bundle's attribute and resource dictionaries. The XML
 * inputs enumerate a Dictionary into a StringBuffer and encode the text as UTF-8. The bytes go
 * through a byte stream into a BundleStorage, which SimpleStorageInput hands to an editor.
 * Equality goes by the wrapped bundle.
 */
package com.ibm.ive.eccomm.bde.base;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Enumeration;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class BundleEditorInput implements IEditorInput {
	private IBundle bundle;
	
	/**
	 * Adapts one IStorage to IStorageEditorInput; only the name and the storage itself come from
	 * the store, and every other query answers false or null.
	 */
	class SimpleStorageInput implements IStorageEditorInput {
		private IStorage store;
		
		public SimpleStorageInput(IStorage store) {
			this.store = store;
		}
		/**
		 * @see org.eclipse.ui.IStorageEditorInput#getStorage()
		 */
		public IStorage getStorage() throws CoreException {
			return store;
		}
		
		/**
			* @see org.eclipse.ui.IEditorInput#exists()
			*/
		public boolean exists() {
			return false;
		}
		/**
			* @see org.eclipse.ui.IEditorInput#getImageDescriptor()
			*/
		public ImageDescriptor getImageDescriptor() {
			return null;
		}
		/**
			* @see org.eclipse.ui.IEditorInput#getName()
			*/
		public String getName() {
			// For the derived inputs this is the bundle name, since each factory method names its
			// BundleStorage after the bundle.
			return store.getName();
		}
		/**
			* @see org.eclipse.ui.IEditorInput#getPersistable()
			*/
		public IPersistableElement getPersistable() {
			return null;
		}
		/**
			* @see org.eclipse.ui.IEditorInput#getToolTipText()
			*/
		public String getToolTipText() {
			return null;
		}
		/**
		 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
		 */
		public Object getAdapter(Class adapter) {
			return null;
		}
	}

	public BundleEditorInput(IBundle bundle) {
		this.bundle = bundle;
	}
	
	public IBundle getBundle() {
		return bundle;
	}
	
	/**
	 * Returns null when the bundle has no attributes, and otherwise one element per entry in the
	 * dictionary's enumeration order. For example, {version=1.0} gives
	 * "<IVEAttrs>\r\n<version>1.0</version>\r\n</IVEAttrs>\r\n". Keys and values are cast to
	 * String, so any other entry type throws ClassCastException.
	 */
	public IEditorInput getIveAttrInput() throws BundleException {
		Dictionary dict = bundle.getIveAttrs();
		
		if (dict == null)
			return null;
			
		StringBuffer buffer = new StringBuffer();
		Enumeration keys = dict.keys();
		buffer.append("<IVEAttrs>\r\n");
		while (keys.hasMoreElements()) {
			String key = ((String) keys.nextElement());
			String value = ((String) dict.get(key));
			buffer.append("<" + key + ">" + value + "</" + key + ">\r\n");
		}
		buffer.append("</IVEAttrs>\r\n");
		// retVal stays null if the UTF-8 encoding raises, so the caller gets null just as for a
		// missing dictionary.
		IEditorInput retVal = null;
		try {
			retVal = new SimpleStorageInput(new BundleStorage(new ByteArrayInputStream(buffer.toString().getBytes("UTF-8")), getName()));
		} catch (UnsupportedEncodingException e) {
		}
		
		return retVal;	
	}

	/**
	 * Each entry becomes one Resource element with Name and Requirement children, with no line
	 * break between resources. For example, {a.jar=req} gives
	 * "<IVERes>\r\n<Resource><Name>a.jar</Name><Requirement>req</Requirement></Resource></IVERes>\r\n".
	 */
	public IEditorInput getResourcesInput() throws BundleException {
		Dictionary dict = bundle.getResources();
		if (dict == null)
			return null;
			
		StringBuffer buffer = new StringBuffer();
		Enumeration keys = dict.keys();
		buffer.append("<IVERes>\r\n");
		while (keys.hasMoreElements()) {
			buffer.append("<Resource>");
			buffer.append("<Name>");
			String key = ((String) keys.nextElement());
			buffer.append(key);
			buffer.append("</Name>");
			buffer.append("<Requirement>");
			String value = (String) dict.get(key);
			buffer.append(value);
			buffer.append("</Requirement>");
			buffer.append("</Resource>");
		}
		buffer.append("</IVERes>\r\n");
		IEditorInput retVal = null;
		try {
			retVal = new SimpleStorageInput(new BundleStorage(new ByteArrayInputStream(buffer.toString().getBytes("UTF-8")), getName()));
		} catch (UnsupportedEncodingException e) {
		}

		return retVal;
	}

	/**
	 * Unlike the XML inputs, this has no null check and passes the bundle's manifest straight to
	 * BundleStorage; any BundleException from the bundle propagates.
	 */
	public IEditorInput getManifestInput() throws BundleException {
		BundleStorage storage = new BundleStorage(bundle.getManifest(), bundle.getName());
		return new SimpleStorageInput(storage);
	}

	/**
		* @see org.eclipse.ui.IEditorInput#exists()
		*/
	public boolean exists() {
		return false;
	}
	/**
		* @see org.eclipse.ui.IEditorInput#getImageDescriptor()
		*/
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
	/**
		* @see org.eclipse.ui.IEditorInput#getName()
		*/
	public String getName() {
		return bundle.getName();
	}
	/**
		* @see org.eclipse.ui.IEditorInput#getPersistable()
		*/
	public IPersistableElement getPersistable() {
		return null;
	}
	/**
		* @see org.eclipse.ui.IEditorInput#getToolTipText()
		*/
	public String getToolTipText() {
		return null;
	}
	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	/**
	 * The identity test short-circuits the common case; otherwise two inputs match when their
	 * bundles are equal, so they count as the same editor input.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof BundleEditorInput) {
			BundleEditorInput input = (BundleEditorInput) obj;
			if (input.bundle == this.bundle)
				return true;

			if (input.bundle.equals(this.bundle))
				return true;
		}
		return false;
	}
}
