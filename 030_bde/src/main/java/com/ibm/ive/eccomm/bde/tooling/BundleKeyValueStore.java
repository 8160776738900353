/*
 * Keeps an ordered list of key/value pairs that are looked up by key ignoring case, and tells
 * registered listeners before and after each add, value change, removal or rename. Each mutating
 * method builds one event, fires the about-to-change notice, edits the list or the pair, and then
 * fires the changed notice with that same event. Subclasses supply the empty store used for
 * copying, the content type carried by events, and the output to a stream.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract store of key/value resources.
 * Provides functionality to get, remove, rename, put, etc resources
 */
public abstract class BundleKeyValueStore implements IBundleElement, Cloneable {
	protected List fResources = new ArrayList();
	protected List fBundleElementListeners = new ArrayList();
	protected static final String BASE_NEW_KEY_NAME = "newKey"; //$NON-NLS-1$
	
	/**
	 * Copies the pairs by calling put on a fresh store from newStore, so the copy holds new pair
	 * objects; this store's listeners are not carried over.
	 */
	public Object clone() {
		BundleKeyValueStore object = newStore();
		object.fResources = new ArrayList(fResources.size());
		for(Iterator it = fResources.iterator(); it.hasNext();) {
			BundleKeyValue bkv= (BundleKeyValue) it.next();
			object.put(bkv.getKey(), bkv.getValue());
		}
		return object;
	}
	protected abstract BundleKeyValueStore newStore();

	public String get(String key) {
		IKeyValue item= getKeyValue(key);
		if(item != null)
			return item.getValue();
		return null;
	}

	public IKeyValue getKeyValue(String key) {
		// Both sides are lowercased, so "Name" finds a stored "name". Only the search key is
		// trimmed, so a stored key with surrounding spaces never matches. A null key throws here.
		String searchKey= key.trim().toLowerCase();
		BundleKeyValue item= null;
		for(Iterator it= fResources.iterator(); it.hasNext();) {
			item= (BundleKeyValue)it.next();
			if (item.getKey().toLowerCase().equals(searchKey)) {
				return item;
			}
		}
		return null;
	}

	public String getPcdataValue(String key) {
		String value= get(key);
		// A missing key yields an empty string rather than null, so the result can go straight
		// into XML text.
		if (value == null) return ""; //$NON-NLS-1$
		return stringToPcdata(value);
	}

	public IKeyValue[] getKeyValues() {
		BundleKeyValue[] bkv= new BundleKeyValue[fResources.size()];
		fResources.toArray(bkv);
		return bkv;
	}

	/**
	 * Tries "newKey", then "newKey2", "newKey3" and so on, and returns the first one the
	 * case-insensitive lookup does not find.
	 */
	public String getNewUniqueKey() {
		int index = 1;
		String newKey = BASE_NEW_KEY_NAME;
		while(getKeyValue(newKey) != null) {
			index++;
			newKey = new StringBuffer(BASE_NEW_KEY_NAME).append(index).toString();
		}
		return newKey;
	}	

	public IKeyValue put(String key, String value) {
		// An existing key, matched ignoring case, keeps its stored spelling and only gets the new
		// value; otherwise a new pair is appended. A blank value is stored as null, and a blank
		// new key fails the assertion in BundleKeyValue.
		IKeyValue item= getKeyValue(key);
		BundleElementEvent bee;
		if(item == null) {
			item = new BundleKeyValue(key, value);
			bee = new BundleElementEvent(this, new Object[] {item}, getContentType(), BundleElementEvent.ADDED);
			fireBundleElementAboutToBeChanged(bee);
			// The pair is appended only after the about-to-change notice, so listeners see the
			// list as it was before.
			fResources.add(item);
		} else {	
			bee = new BundleElementEvent(this, new Object[] {item}, getContentType(), BundleElementEvent.CHANGED);
			fireBundleElementAboutToBeChanged(bee);
			((BundleKeyValue)item).setValue(value);
		}
		fireBundleElementChanged(bee);
		return item;
	}

	public void remove(IKeyValue[] keyValues) {
		// Listeners receive the given array as is, whether or not each entry is in the store.
		BundleElementEvent bee = new BundleElementEvent(this, keyValues, getContentType(), BundleElementEvent.REMOVED);
		fireBundleElementAboutToBeChanged(bee);
		ArrayUtil.removeAll(keyValues, fResources);
		fireBundleElementChanged(bee);
	}
	
	public IKeyValue rename(String oldKey, String newKey) {
		IKeyValue item= getKeyValue(oldKey);
		// An unknown old key changes nothing, fires no event and returns null.
		if(item != null) {
			BundleElementEvent bee = new BundleElementEvent(this, new Object[] {item}, getContentType(), BundleElementEvent.RENAMED);
			fireBundleElementAboutToBeChanged(bee);
			((BundleKeyValue)item).setKey(newKey);
			fireBundleElementChanged(bee);
		}
		return item;
	}

	protected abstract int getContentType();
	/**
	 * Escapes the five XML markup characters; for example a<b&'c' becomes
	 * a&lt;b&amp;&apos;c&apos;.
	 */
	protected String stringToPcdata(String data) {
		StringBuffer result= new StringBuffer(data.length());
		for (int i= 0; i < data.length(); i++) {
			char c= data.charAt(i);
			switch (c) {
				case '&' :
					result.append("&amp;"); //$NON-NLS-1$
					break;
				case '<' :
					result.append("&lt;"); //$NON-NLS-1$
					break;	
				case '>' :
					result.append("&gt;"); //$NON-NLS-1$
					break;	
				case '\'' :
					result.append("&apos;"); //$NON-NLS-1$
					break;	
				case '"' :
					result.append("&quot;"); //$NON-NLS-1$
					break;	
				default :
					result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Adds a change listener to this bundle element. Has no
	 * effect if an identical listener is already registered.
	 *
	 * @param listener the change listener to be added
	 */
	public void addBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		if (!fBundleElementListeners.contains(listener)) {
			fBundleElementListeners.add(listener);
		}
	}

	public void removeBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		fBundleElementListeners.remove(listener);
	}
	/**
	 * Notifies all listener of this property store that
	 * a model change is about to occur.
	 */
	protected void fireBundleElementAboutToBeChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			// Listeners are called from a copy of the list, so a callback that adds or removes a
			// listener does not disturb this loop.
			List list = new ArrayList(fBundleElementListeners);
			for (Iterator e= list.iterator(); e.hasNext();) {
				IBundleElementListener l= (IBundleElementListener) e.next();
				l.bundleElementAboutToBeChanged(bee);
			}
		}
	}
	/**
	 * Notifies all listener of this property about a model change.
	 */
	protected void fireBundleElementChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			// Iterates over a copy for the same reason as the about-to-change notice.
			List list = new ArrayList(fBundleElementListeners);
			for (Iterator e= list.iterator(); e.hasNext();) {
				IBundleElementListener l= (IBundleElementListener) e.next();
				l.bundleElementChanged(bee);
			}	
		}		
	}	
	public abstract void outputTo(OutputStream os);
}
