/*
 * Extends the micro parser so that an InputSource given by a "file:" or "http"-prefixed system id
 * is opened here. The opened file or URL is handed to the base parser as a reader or a stream.
 */
package com.ibm.pvc.xml.sax;

import com.ibm.ive.sax.parser.MicroXmlParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A basic subclass of MicroXmlParser that also reads "file:" and "http" system ids
 */
public class MicroXmlFileParser extends MicroXmlParser
{
	private static String     filePrefix = "file:";
	private static String     httpPrefix = "http";


	/** 
	 * {@inheritDoc}
	 */
	public void parse (InputSource source) throws SAXException, IOException
	{
		// The source must be non-null. Any other system id, or none, passes the original source
		// through unchanged.
		InputSource newSource = source;

		String systemId = source.getSystemId ();
			
		if (systemId != null)
		{
			if (systemId.startsWith (filePrefix))
			{
                // For example, file:/tmp/a.xml becomes /tmp/a.xml, and the FileReader decodes it
                // with the platform default charset.
                String fileName = systemId.substring (filePrefix.length ());
				File file = new File (fileName);
				Reader reader = new FileReader (file);
				newSource = new InputSource (reader);
			}
			else if (systemId.startsWith (httpPrefix))
			{
				// The prefix test also matches https URLs.
				URL url = new URL (systemId);
				InputStream stream = url.openStream ();
				newSource = new InputSource (stream);
			}
		}

		super.parse (newSource);
	}
}
