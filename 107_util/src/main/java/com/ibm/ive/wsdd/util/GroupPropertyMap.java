/*
 * Merges the property maps of several elements into one map. For each key it tracks whether every
 * merged map had the key marked common, and whether all those maps agree on one value. Each merge
 * first downgrades the flags of keys already held, then adds unseen keys; only keys from the first
 * merged map can start out common.
 */
package com.ibm.ive.wsdd.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GroupPropertyMap implements IPropertyMap {
	/**
	 * Stays true until the first merge finishes, so only keys from that first map keep their
	 * common flag.
	 */
	private boolean noPropertiesAdded;
	//maps String to PropertyInfoObjects
	private Map properties = new Hashtable();

	public GroupPropertyMap() {
		noPropertiesAdded = true;
	}

	public Object getProperty(String key, Class type) {
		IPropertyInfo info = getPropertyInfo(key);
		if (info != null && type.isInstance(info.getValue()) && info.hasCommonValue())
			return info.getValue();
		return null;
	}

	public IPropertyInfo getPropertyInfo(String key) {
		return (IPropertyInfo) properties.get(key);
	}

	public Set getKeySet() {
		return properties.keySet();
	}

	public void addProperties(IStateProvider[] providers) {
		for (int idx = 0; idx < providers.length; idx++) {
			addProperties(providers[idx].getProperties());
		}
	}

	public void addProperties(IPropertyMap map) {
		for(Iterator iter = properties.entrySet().iterator();iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			PropertyInfo localInfo = (PropertyInfo)entry.getValue();
			IPropertyInfo remoteInfo = map.getPropertyInfo((String) entry.getKey());
			// A held key that this map lacks, or does not mark common, is no longer common to all
			// merged maps.
			if (remoteInfo == null || !remoteInfo.isCommon())
				localInfo.setCommon(false);
			// The shared value survives if this map lacks the key or holds an equal common value;
			// for example 5 then 5 keeps it, 5 then 6 drops it.
			if (localInfo.hasCommonValue())
				if (remoteInfo != null && (!remoteInfo.hasCommonValue() || !remoteInfo.getValue().equals(localInfo.getValue())))
					localInfo.setCommonValue(false);
		}
		for(Iterator iter = map.getKeySet().iterator();iter.hasNext();) {
			String key = (String)iter.next();
			IPropertyInfo localInfo = getPropertyInfo(key);
			if (localInfo == null) {
				IPropertyInfo remoteInfo = map.getPropertyInfo(key);
				PropertyInfo newProperty = new PropertyInfo(key, remoteInfo.getValue());
				newProperty.setCommon(noPropertiesAdded && remoteInfo.isCommon());
				newProperty.setCommonValue(remoteInfo.hasCommonValue());
				properties.put(key, newProperty);
			}
		}
		noPropertiesAdded = false;
	}

}
