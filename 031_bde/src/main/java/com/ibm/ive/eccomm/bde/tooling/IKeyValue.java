package com.ibm.ive.eccomm.bde.tooling;

/**
 * This interface represents a key/value pair property from a bundle (i.e.
 * bundle or platform property defined in a plugin.xml).
 */
public interface IKeyValue {
	/**
	 * A single property entry, such as a bundle or platform property.
	 */
	public String getKey();
	public String getValue();
}
