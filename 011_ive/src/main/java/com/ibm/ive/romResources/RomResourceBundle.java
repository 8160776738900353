package com.ibm.ive.romResources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import com.ibm.ive.osMemory.OSMemory;

/**
 * A resource bundle whose contents (as a ListResourceBundle's, from getContents) are
 * RomResourceSpecs naming resource files; getOSMemory answers a resource's bytes in
 * OS memory, an empty block when the key or its file is missing.
 */
public abstract class RomResourceBundle extends ResourceBundle {
	private Hashtable lookup;
	private Hashtable loaded = new Hashtable();

protected abstract Object[][] getContents();

/**
 * The table is built from getContents once, on first use. If a key appears twice, the later row
 * replaces the earlier one.
 */
private synchronized Hashtable getLookup() {
	if (lookup == null) {
		Hashtable table = new Hashtable();
		Object[][] contents = getContents();
		for (int i = 0; i < contents.length; i++)
			table.put(contents[i][0], contents[i][1]);
		lookup = table;
	}
	return lookup;
}
/**
 * Answer the spec of a resource file found beside this bundle's class.
 */
protected RomResourceSpec romResourceSpec(String name) {
	return new RomResourceSpec(getClass(), name);
}
/**
 * Answer the spec of a resource file found beside the given class.
 */
protected RomResourceSpec romResourceSpec(Class c, String name) {
	return new RomResourceSpec(c, name);
}
protected Object handleGetObject(String key) {
	return getLookup().get(key);
}
public Enumeration getKeys() {
	return getLookup().keys();
}
/**
 * Answer the resource named by key in OS memory; a zero-size block if there is none.
 */
public synchronized OSMemory getOSMemory(String key) {
	// Loaded blocks are cached per key, so repeated calls for the same key answer the same
	// OSMemory.
	OSMemory memory = (OSMemory) loaded.get(key);
	if (memory != null) return memory;
	Object spec = getLookup().get(key);
	byte[] bytes = null;
	// A value is either a spec, whose file is read, or a byte array, which is used as it is.
	if (spec instanceof RomResourceSpec) bytes = ((RomResourceSpec) spec).getBytes();
	else if (spec instanceof byte[]) bytes = (byte[]) spec;
	// Missing and empty resources are not cached, so each such call answers a new zero-size block.
	if (bytes == null || bytes.length == 0) return new OSMemory(0L, 0);
	memory = new OSMemory(bytes);
	loaded.put(key, memory);
	return memory;
}
}
