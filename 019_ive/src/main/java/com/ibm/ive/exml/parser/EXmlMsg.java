package com.ibm.ive.exml.parser;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Numbered messages of the EXML parser, read from the ExternalMessages bundle of this package;
 * parameters fill the {0}, {1}... places of a message, or follow it after ": " when it has none.
 */
public class EXmlMsg {
	static EXmlMsg defaultMsg;
	ResourceBundle bundle;

EXmlMsg(ResourceBundle bundle) {
	this.bundle = bundle;
}

public static EXmlMsg getDefault() {
	// Built on first use; a missing bundle throws MissingResourceException here.
	if (defaultMsg == null)
		defaultMsg = new EXmlMsg(ResourceBundle.getBundle("com.ibm.ive.exml.parser.ExternalMessages"));
	return defaultMsg;
}

public String getString(int id) {
	try {
		return bundle.getString(String.valueOf(id));
	} catch (MissingResourceException e) {
		// A missing message gives its number instead, as "EXML12".
		return "EXML" + id;
	}
}

public String getString(int id, String parameter) {
	return getString(id, new String[] {parameter});
}

public String getString(int id, String[] parameters) {
	String msg = getString(id);
	// With a {0} place MessageFormat rules apply, so single quotes in the message quote text.
	if (msg.indexOf("{0}") != -1)
		return MessageFormat.format(msg, (Object[]) parameters);
	StringBuffer buffer = new StringBuffer(msg);
	for (int i = 0; i < parameters.length; i++)
		buffer.append(i == 0 ? ": " : " ").append(parameters[i]);
	return buffer.toString();
}
}
