/*
 * Parses an XML file into an InterchangeDocument and prints the resulting element tree to the
 * console. The parser is wired to a RequestHandler, which inserts each element into the document
 * as the parse proceeds. A separate helper reads resource name and quantity pairs from a parsed
 * document.
 */
package com.ibm.ive.eccomm.server.framework.datastream;

import com.ibm.ive.sax.parser.MicroXmlParser;
import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.ConsoleImplStdout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TestXMLParser
	implements EConstants {

	public TestXMLParser() {

	}
	public static void main(String[] args) {

		// InterchangeElement.display prints through Config.console, so the console must be set
		// before display is called.
		Config.console = new ConsoleImplStdout();
		Config.console.setPrintLevel(1);
		parseFile("e:\\parser.error");

	}

	public static void parseFile(String filename) {
		FileInputStream fin=null;
		try {
			// If the file cannot be opened, the stack trace is printed and nothing is parsed.
			fin = new FileInputStream(filename);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		InterchangeDocument interchange = null;
		try {
			interchange = new InterchangeDocument();
			InputStreamReader in = new InputStreamReader(fin);
			InputSource is = new InputSource(in);
			// The parser is set up the same way as in
			// InterchangeDocument.parseInputStream(Reader), but errors here are printed rather
			// than thrown as ServerException.
			MicroXmlParser saxParser = new com.ibm.ive.sax.parser.MicroXmlParser();
			saxParser.setDocumentHandler(new RequestHandler(interchange));
			saxParser.setErrorHandler(new com.ibm.ive.sax.errorhandler.DefaultErrorHandler());
			saxParser.setKeySensitive(true);
			saxParser.parse(is);
			interchange.display();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void test(InterchangeDocument interchange) {

		// Each child of the first ResourceList element is one resource entry, and its NAME and
		// REQUIREMENT children give the entry's name and quantity.
		InterchangeElement[] ie = interchange.childrenOf( interchange.firstOccurrenceOf("ResourceList") );
		for (int i=0;i<ie.length;i++) {
			InterchangeElement[] ie2 = interchange.childrenOf( ie[i]);
			String resName = "";
			int quantity = 0;
			for(int j=0;j<ie2.length;j++) {
				if (ie2[j].getName().equalsIgnoreCase("NAME")) {
					resName = ie2[j].getText();
				}else
				if (ie2[j].getName().equalsIgnoreCase("REQUIREMENT")) {
					String tmp = ie2[j].getText();
					 // Text that fails Tools.isNumeric leaves the quantity at its last value,
					 // which starts at 0.
					 if (Tools.isNumeric(tmp))
					 	quantity = Integer.parseInt(tmp);

				}	
			}
			// Resource names are matched case-sensitively, while tag names above are matched
			// ignoring case.
			if ( (resName.equals("BundleStorage"))
			|| (resName.equals("Threads"))
			|| (resName.equals("OldSpaceSize"))
			|| (resName.equals("NewSpaceSize"))
			|| (resName.equals("Files"))
			|| (resName.equals("Sockets"))
			|| (resName.equals("Quota"))
			|| (resName.equals("TotalRAM")) ) {
				System.out.println("ResourceName="+resName+"  Quantity="+quantity);
			}
		}
	}
	
}
