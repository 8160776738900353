/*
 * Translates encoding names between IANA and Java forms using the properties resource
 * iana-to-java.properties, loaded relative to this class. The IANA-to-Java table is filled lazily
 * on first lookup inside a privileged action. The Java-to-IANA table is then built by inverting
 * that table, so it always loads the first one. An unknown IANA name throws, while an unknown Java
 * name answers null.
 */
package com.ibm.ive.exml.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class IanaJavaMap {
	static volatile Properties Iana2Java = null;
	static Hashtable Java2Iana = null;

	// class from which the mapping resource is fetched
	static Class ianaJavaMapClass;
 
/**
 *  Answer the Java encoding name for the given IANA encoding name
 */
public static String getIana2Java(String ianaEncoding) throws UnsupportedEncodingException {

	if (ianaEncoding == null)
		return null;
	String res = null;
	if (Iana2Java != null) {
		res = (String) Iana2Java.get(ianaEncoding);
	} else {
		initializeIana2JavaEncoding();
	 	res = (String) Iana2Java.get(ianaEncoding);
	}
	if (res == null)
		throw new UnsupportedEncodingException(ianaEncoding);
	return res;
}

public static String getJava2Iana(String javaEncoding) {
	if (javaEncoding == null)
		return null;

	if (Java2Iana != null) {
		return (String) Java2Iana.get(javaEncoding);
	} else {
		initializeJava2IanaEncoding();
	 	return (String) Java2Iana.get(javaEncoding);
	}
}

static void initializeIana2JavaEncoding() {
	final Properties props = new Properties();
	
	try {
		AccessController.doPrivileged(new PrivilegedExceptionAction() {
			public Object run() throws IOException {
				Class loadingClass = ianaJavaMapClass;
				if (loadingClass == null) {
					try {
						loadingClass = Class.forName("com.ibm.ive.exml.io.IanaJavaMap");
					} catch (ClassNotFoundException ncdfe) {
						throw new NoClassDefFoundError(ncdfe.getMessage());
					}
					ianaJavaMapClass = loadingClass;
				}
				InputStream in = loadingClass.getResourceAsStream( "iana-to-java.properties");
				if (in != null)
					props.load(in);
				return null;
			}
		});
	} catch (PrivilegedActionException e)	{
	}
	// A missing resource or a swallowed load failure still stores an empty or partial table, so
	// the load is not retried and unknown names throw from then on.
	Iana2Java = props;

}

static void initializeJava2IanaEncoding() {
	if (Iana2Java == null)
		initializeIana2JavaEncoding();
		
	Java2Iana = new Hashtable();
	Enumeration enumeration = Iana2Java.keys();
	while (enumeration.hasMoreElements()) {
		String ianaKey = (String) enumeration.nextElement();
		// Values become keys: if two IANA names map to the same Java name, whichever the
		// enumeration yields last wins.
		Java2Iana.put(Iana2Java.get(ianaKey), ianaKey);
	}
}

}
