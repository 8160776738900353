/*
 * Maps a property id to a readable description text.
 */
package com.ibm.ive.wsdd.util;

public interface IPropertyDescriptionProvider
{
	public String getDescription(Object propertyId);
}
