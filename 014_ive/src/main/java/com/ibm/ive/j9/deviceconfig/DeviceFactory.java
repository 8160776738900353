/*
 * Builds one shared instance with four insertion-ordered maps: declared types and categories by
 * id, saved and automatic devices by name. getInstance must run loadTypes before load, since load
 * finds each stored entry's type through getDeviceType; then each type gets default settings and
 * adds its automatic devices. store rewrites the whole file on each save or removal and load reads
 * it once at startup, while automatic devices are rebuilt each session and never written.
 */
package com.ibm.ive.j9.deviceconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.ibm.ive.j9.J9Plugin;

/**
 * The device types and the devices. The types (and their categories) are declared in the
 * deviceTypes extension of com.ibm.ive.j9: &lt;deviceType id name class icon category/&gt; and
 * &lt;category id name icon/&gt;. The devices are the ones the user saved (kept in the plug-in's
 * state folder, file devices.ser) and those the types make by themselves (addAutoDevices).
 */
public class DeviceFactory {

	private static final String EXTENSION_POINT_ID= "deviceTypes"; //$NON-NLS-1$
	private static final String STORE_FILE= "devices.ser"; //$NON-NLS-1$

	/**
	 * Set once, under the class lock, by getInstance.
	 */
	private static DeviceFactory fInstance;

	/**
	 * Keyed by the declared id; a second declaration with the same id replaces the first but keeps
	 * its place in the order.
	 */
	private Map fTypes= new LinkedHashMap();
	private Map fCategories= new LinkedHashMap();
	private Map fConfigurations= new LinkedHashMap();
	private Map fAutoConfigurations= new LinkedHashMap();

	public static synchronized DeviceFactory getInstance() {
		if (fInstance == null) {
			fInstance= new DeviceFactory();
			fInstance.loadTypes();
			// Runs after loadTypes, as stored entries are matched to loaded types by id; settings
			// restored here keep the defaults below from replacing them.
			fInstance.load();
			for (Iterator iter= fInstance.fTypes.values().iterator(); iter.hasNext();) {
				IDeviceType type= (IDeviceType) iter.next();
				// initialTypeCopy is called twice; the second result is kept, and store later
				// writes it like saved settings.
				if (type.getTypeInfo() == null && type.initialTypeCopy() != null) {
					type.setTypeInfo(type.initialTypeCopy()); // the type's settings until the user saves some
				}
				// Runs after load; an automatic device named like a saved one lives in its own map
				// and name lookups still find the saved one.
				type.addAutoDevices(fInstance);
			}
		}
		return fInstance;
	}

	private void loadTypes() {
		IExtensionPoint point= J9Plugin.getPlugin().getDescriptor().getExtensionPoint(EXTENSION_POINT_ID);
		// Without the extension point there are no types or categories at all.
		if (point == null) {
			return;
		}
		IConfigurationElement[] elements= point.getConfigurationElements();
		for (int i= 0; i < elements.length; i++) {
			try {
				AbstractDeviceType type;
				if ("category".equals(elements[i].getName())) { //$NON-NLS-1$
					type= new Category();
				} else {
					IDeviceType declared= (IDeviceType) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					declared.setIdentifier(elements[i].getAttribute("id")); //$NON-NLS-1$
					declared.setName(elements[i].getAttribute("name")); //$NON-NLS-1$
					declared.setCategory(elements[i].getAttribute("category")); //$NON-NLS-1$
					setIcon(declared, elements[i]);
					fTypes.put(declared.getIdentifier(), declared);
					// Declared types skip the category setup below and never enter fCategories.
					continue;
				}
				type.setIdentifier(elements[i].getAttribute("id")); //$NON-NLS-1$
				type.setName(elements[i].getAttribute("name")); //$NON-NLS-1$
				setIcon(type, elements[i]);
				fCategories.put(type.getIdentifier(), type);
			} catch (CoreException e) {
				J9Plugin.log(e);
			}
		}
		// Linking waits until all elements are read, so a category declared after its types still
		// collects them; a type with a missing or unknown category joins none.
		for (Iterator iter= fTypes.values().iterator(); iter.hasNext();) {
			IDeviceType type= (IDeviceType) iter.next();
			Category category= (Category) fCategories.get(type.getCategory());
			if (category != null) {
				category.addSubType(type);
			}
		}
	}

	private static void setIcon(IDeviceType type, IConfigurationElement element) {
		String icon= element.getAttribute("icon"); //$NON-NLS-1$
		if (icon != null) {
			type.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(element.getDeclaringExtension().getNamespace(), icon));
		}
	}

	public IDeviceType getDeviceType(String id) {
		IDeviceType result= (IDeviceType) fTypes.get(id);
		// Types are checked first, so a category with the same id as a type is not found here.
		return result != null ? result : (IDeviceType) fCategories.get(id);
	}

	public IDeviceType[] getDeviceTypes() {
		return (IDeviceType[]) fTypes.values().toArray(new IDeviceType[fTypes.size()]);
	}

	/**
	 * The categories and the types that are in none.
	 */
	public IDeviceType[] getSuperDeviceTypes() {
		// Categories come first in declaration order, then the uncategorized types; a category is
		// listed even with no types.
		List result= new ArrayList(fCategories.values());
		for (Iterator iter= fTypes.values().iterator(); iter.hasNext();) {
			IDeviceType type= (IDeviceType) iter.next();
			if (!fCategories.containsKey(type.getCategory())) {
				result.add(type);
			}
		}
		return (IDeviceType[]) result.toArray(new IDeviceType[result.size()]);
	}

	public IDeviceConfiguration[] getDeviceConfigurations() {
		// Automatic devices come before saved ones, and a name used in both maps appears twice.
		List result= new ArrayList(fAutoConfigurations.values());
		result.addAll(fConfigurations.values());
		return (IDeviceConfiguration[]) result.toArray(new IDeviceConfiguration[result.size()]);
	}

	public IDeviceConfiguration[] getDeviceConfigurations(String typeId) {
		List result= new ArrayList();
		IDeviceConfiguration[] all= getDeviceConfigurations();
		for (int i= 0; i < all.length; i++) {
			if (all[i].getType() != null && typeId.equals(all[i].getType().getIdentifier())) {
				result.add(all[i]);
			}
		}
		return (IDeviceConfiguration[]) result.toArray(new IDeviceConfiguration[result.size()]);
	}

	public IDeviceConfiguration getDeviceConfiguration(String name) {
		IDeviceConfiguration result= (IDeviceConfiguration) fConfigurations.get(name);
		return result != null ? result : (IDeviceConfiguration) fAutoConfigurations.get(name);
	}

	/**
	 * A device a type makes by itself; it is not saved.
	 */
	public void addAutoConfiguration(DeviceConfigurationInfo info) {
		// The type decides whether the settings make a device; on null nothing is added, and a
		// later device of the same name replaces the earlier one.
		IDeviceConfiguration config= info.getDeviceType().getDevice(info);
		if (config != null) {
			fAutoConfigurations.put(info.getName(), config);
		}
	}

	/**
	 * Saves the device (under its name, replacing one of that name) or, for a type info, the
	 * settings of the type.
	 */
	public void saveConfiguration(DeviceConfigurationInfo info) {
		if (info.isTypeInfo()) {
			info.getDeviceType().setTypeInfo(info);
		} else {
			IDeviceConfiguration config= info.getDeviceType().getDevice(info);
			if (config != null) {
				fConfigurations.put(info.getName(), config);
			}
		}
		store();
	}

	public void removeDeviceConfiguration(String name) {
		// Only saved devices can be removed; an automatic or unknown name changes nothing and
		// writes no file.
		if (fConfigurations.remove(name) != null) {
			store();
		}
	}

	/**
	 * The name, or the name with " (n)" added, that no device has yet.
	 */
	public String getUniqueDeviceName(String name) {
		String result= name;
		// With Phone and Phone (1) taken, the loop tries Phone (1), then returns Phone (2); the
		// suffix is added to the base name, so it never stacks.
		for (int i= 1; getDeviceConfiguration(result) != null; i++) {
			result= MessageFormat.format("{0} ({1})", new Object[] {name, new Integer(i)}); //$NON-NLS-1$
		}
		return result;
	}

	private File getStoreFile() {
		return J9Plugin.getPlugin().getStateLocation().append(STORE_FILE).toFile();
	}

	/**
	 * Writes the saved devices and type settings: for each {type id, is type info, attributes}.
	 */
	private void store() {
		List entries= new ArrayList();
		for (Iterator iter= fConfigurations.values().iterator(); iter.hasNext();) {
			DeviceConfigurationInfo info= ((IDeviceConfiguration) iter.next()).getInfo();
			// Written with Java serialization, so every attribute value must be serializable;
			// otherwise writeObject throws an IOException, logged below.
			entries.add(new Object[] {info.getDeviceType().getIdentifier(), Boolean.FALSE, new HashMap(info.getAttributes())});
		}
		for (Iterator iter= fTypes.values().iterator(); iter.hasNext();) {
			IDeviceType type= (IDeviceType) iter.next();
			// This includes the defaults getInstance set, so after the first store each type with
			// settings has an entry.
			if (type.getTypeInfo() != null) {
				entries.add(new Object[] {type.getIdentifier(), Boolean.TRUE, new HashMap(type.getTypeInfo().getAttributes())});
			}
		}
		try {
			ObjectOutputStream out= new ObjectOutputStream(new FileOutputStream(getStoreFile()));
			try {
				out.writeObject(entries);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			J9Plugin.log(e);
		}
	}

	private void load() {
		File file= getStoreFile();
		if (!file.isFile()) {
			return;
		}
		try {
			ObjectInputStream in= new ObjectInputStream(new FileInputStream(file));
			try {
				List entries= (List) in.readObject();
				for (Iterator iter= entries.iterator(); iter.hasNext();) {
					Object[] entry= (Object[]) iter.next();
					// Entries of types no longer declared are skipped and vanish at the next
					// store.
					IDeviceType type= getDeviceType((String) entry[0]);
					if (type == null) {
						continue;
					}
					// The empty name is replaced below by the stored name attribute.
					DeviceConfigurationInfo info= ((Boolean) entry[1]).booleanValue() ? type.initialTypeCopy() : type.initialDeviceCopy(""); //$NON-NLS-1$
					if (info == null) {
						continue;
					}
					Map attributes= (Map) entry[2];
					for (Iterator attrs= attributes.entrySet().iterator(); attrs.hasNext();) {
						Map.Entry attr= (Map.Entry) attrs.next();
						// Stored values overwrite the type's defaults; keys missing from the file
						// keep the defaults.
						info.setAttribute((String) attr.getKey(), attr.getValue());
					}
					if (info.isTypeInfo()) {
						type.setTypeInfo(info);
					} else {
						IDeviceConfiguration config= type.getDevice(info);
						if (config != null) {
							fConfigurations.put(info.getName(), config);
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			J9Plugin.log(e);
		} catch (ClassNotFoundException e) {
			J9Plugin.log(e);
		}
	}
}
