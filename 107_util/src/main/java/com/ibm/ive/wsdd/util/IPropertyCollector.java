/*
 * Receives named properties, with overloads for long, double and boolean values besides objects.
 */
package com.ibm.ive.wsdd.util;

public interface IPropertyCollector
{
	public void addProperty(String key, Object value);
	public void addProperty(String key, long value);
	public void addProperty(String key, double value);
	public void addProperty(String key, boolean value);
}
