/*
 * Looks up editor strings in one resource bundle, which is loaded once when the class is
 * initialized.
 */
package com.ibm.ive.xml.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XMLEditorMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.xml.editor.XMLEditorMessages";	//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);
	
	private XMLEditorMessages(){}
	
	public static String getString(String key) {
		try{
			return RESOURCE_BUNDLE.getString(key);
		}catch(MissingResourceException e){
			// A missing key gives the key wrapped in exclamation marks, for example !Foo!, instead
			// of an exception.
			return '!' + key + '!';
		}
	}



}
