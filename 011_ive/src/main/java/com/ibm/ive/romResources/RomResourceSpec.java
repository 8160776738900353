package com.ibm.ive.romResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Names one resource of a RomResourceBundle: a file found relative to a class
 * (as Class.getResourceAsStream finds it), whose bytes are loaded on first use.
 */
public class RomResourceSpec {
	private Class owner;
	private String name;

public RomResourceSpec(Class owner, String name) {
	this.owner = owner;
	this.name = name;
}
public String getName() {
	return name;
}
public Class getOwner() {
	return owner;
}
/**
 * Answer the bytes of the resource, or null if it can not be found.
 */
public byte[] getBytes() {
	// Nothing is cached here; every call reads the resource again.
	InputStream in = owner.getResourceAsStream(name);
	if (in == null) return null;
	try {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) out.write(buffer, 0, count);
		return out.toByteArray();
	} catch (IOException e) {
		// A read failure is answered the same way as a missing resource, with null.
		return null;
	} finally {
		// A failure to close is ignored, so the bytes that were read are still answered.
		try { in.close(); } catch (IOException e) {}
	}
}
public String toString() {
	return owner.getName() + ":" + name;
}
}
