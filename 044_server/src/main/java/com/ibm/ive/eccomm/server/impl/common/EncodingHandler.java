package com.ibm.ive.eccomm.server.impl.common;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Produces PrintWriters for console output in a character encoding chosen from the runtime and
 * locale. On a VM named j9 it uses the console.encoding property. Elsewhere it maps the default
 * locale to a fixed encoding, and falls back to the file.encoding value captured when the class
 * loads. If the chosen encoding is unsupported, the writer uses the platform default instead.
 */
public class EncodingHandler {
	
	static String defaultEncoding = "ISO-8859-1";
	static final String WINDOWS_OS = "windows";
	
	/**
	 * This system property indicates the implementation operating system name for
	 * the PDA environment
	 *	 */
	static final String OS_NAME = "org.osgi.framework.os.name";
	
		/**
	 * This system property identifies the virtual machine
	 * Example PJ566 j9
	 *	 */
	static final String VM_NAME = "java.vm.name";
	
	
	/**
	 * Read once, when the class initialises. Later changes to file.encoding are not seen by
	 * getCorrectedEncoding.
	 */
	static final String encoding = System.getProperty("file.encoding", defaultEncoding);
	


	/**
	 * PrintWriter CreatePrintWriter()
	 */
	public static PrintWriter createPrintWriter(OutputStream outStream) {
		
		PrintWriter out = null;
		
		try {
			// The true argument turns on autoflush for println calls.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outStream,getEncoding())), true);
		} catch (UnsupportedEncodingException exception) {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outStream)), true);
		}
		
		return out;
	}


	private static String getCorrectedEncoding() {
		String els = Locale.getDefault().toString();
		String al = Locale.getDefault().getLanguage();
		String osName = System.getProperty(OS_NAME);
		
		// German, French, Italian, Spanish and Brazilian Portuguese locales get CP850 when the
		// OSGi OS name starts with "windows", ignoring case, and ISO-8859-1 otherwise. A missing
		// OS property counts as non-Windows.
		if (al.equals("de") || al.equals("fr") || al.equals("it") ||
			al.equals("es") || els.equals("pt_BR")) {
			if (osName != null && osName.toLowerCase().startsWith(WINDOWS_OS)) {
				return "CP850";
			} else {
				return "ISO-8859-1";
			}
		} else if (els.equals("zh_CN")) {
			return "GB18030";
		} else if (els.equals("zh_TW")) {
			return "CP950";
		} else if (al.equals("ko")) {
			return "EUC_KR";
		} else if (al.equals("ja")) {
			return "EUC_JA";
		} else {
			return encoding;
		}
	}
	
		
	private static String getEncoding() {
		// The VM name is compared to "j9" ignoring case.
		if (System.getProperty(VM_NAME).equalsIgnoreCase("j9")) {
			return System.getProperty("console.encoding", defaultEncoding);
		} else {
			return getCorrectedEncoding();
		}
	}
}
