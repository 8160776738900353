/*
 * Maps IANA encoding names, as given in an XML declaration, to Java encoding names, using a
 * properties resource beside this class that is loaded on the first lookup.
 */
package com.ibm.ive.sax.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class EncodingMap {
	
	/**
	 * Null until the first lookup. Two threads racing that first call may each load the table, and
	 * the last assignment wins.
	 */
	static volatile Properties IANAtoJava = null;
	
	public static String getIANAToJava(String ianaEncoding) {
		if (IANAtoJava != null) {
			return (String)IANAtoJava.get(ianaEncoding);
		}
		initializeIANAToJavaEncoding();
		return (String)IANAtoJava.get(ianaEncoding);
	}

	protected static void initializeIANAToJavaEncoding() {
		Properties props = new Properties();
	    try {

			InputStream inStream = null;
						
	    	inStream = EncodingMap.class.getResourceAsStream("iana-to-java.properties");
	    	if (inStream != null) {
	    		props.load(inStream);
	    	}
	    } 
   
	    catch (IOException e) {
	      // ignore this exception
	    }
	    // A missing resource or a read failure leaves the table empty, so every lookup returns
	    // null and loading is not retried.
	    IANAtoJava = props;
	}

}
