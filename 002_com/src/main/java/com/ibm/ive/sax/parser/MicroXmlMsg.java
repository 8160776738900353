package com.ibm.ive.sax.parser;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages read from a bundle standing in the package of a class; parameters fill the {0},
 * {1}... places of a message.
 */
public class MicroXmlMsg {
	ResourceBundle bundle;

public MicroXmlMsg(Class clazz, String bundleName) {
	String className = clazz.getName();
	// Keeps the package prefix with its dot. Class a.b.C and name "msgs" give bundle a.b.msgs. A
	// class in the default package gives the bare name.
	bundle = ResourceBundle.getBundle(className.substring(0, className.lastIndexOf('.') + 1) + bundleName);
}

public String getString(String key) {
	try {
		return bundle.getString(key);
	} catch (MissingResourceException e) {
		// A missing key returns the key itself, so the message still shows something.
		return key;
	}
}

public String getString(String key, String parameter) {
	return getString(key, new Object[] {parameter});
}

public String getString(String key, Object[] parameters) {
	// The {0}, {1} places are filled in array order.
	return MessageFormat.format(getString(key), parameters);
}
}
