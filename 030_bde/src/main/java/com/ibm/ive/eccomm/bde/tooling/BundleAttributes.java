/*
 * Reads and writes a bundle's XML attributes file, holding each attribute as a key/value entry in
 * the inherited store. A new instance seeds every defined attribute name with a null value, and
 * parsing then fills in values from the children of the IVEAttrs element. fromStorage ties reading
 * to the workspace by handing all parse problems to the marker updater. Writing goes the other
 * way: outputTo emits the header, the IVEAttrs wrapper and one indented element per stored entry.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * An XML attributes file. Here is an example:
 * 
 * 
 * <?xml version="1.0" standalone="yes"?>
 * <IVEAttrs>
 *    <Processor>Patriot G</Processor>
 *    <OS>IVE</OS>
 *    <OSVersion>1.3</OSVersion>
 *    <VM>CDC</VM>
 *    <Endian>big</Endian>
 *    <Language>en</Language>
 *    <Country>CA</Country>
 *    <Replaces>sample@bundles.example:1.0.0</Replaces>
 * </IVEAttrs>
 */
public class BundleAttributes extends BundleKeyValueStore {
	protected static final String IVEATTRS_TAG = "IVEAttrs"; //$NON-NLS-1$
	protected static final String fXmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>"; //$NON-NLS-1$
	protected static final String INDENT = "    "; //$NON-NLS-1$

	public static final String PROCESSOR_TAG = "Processor"; //$NON-NLS-1$
	public static final String OS_TAG = "OS"; //$NON-NLS-1$
	public static final String OS_VERSION_TAG = "OSVersion"; //$NON-NLS-1$
	public static final String VM_TAG = "VM"; //$NON-NLS-1$
	public static final String ENDIAN_TAG = "Endian"; //$NON-NLS-1$
	public static final String IMPL_TYPE_TAG = "ImplType"; //$NON-NLS-1$
	public static final String LANGUAGE_TAG = "Language"; //$NON-NLS-1$
	public static final String COUNTRY_TAG = "Country"; //$NON-NLS-1$
	public static final String REPLACES_TAG = "Replaces"; //$NON-NLS-1$
	public static final String ADDRESS_LENGTH_TAG = "AddressLength"; //$NON-NLS-1$
	public static final String SAME_NAME_TAG = "Same Name"; //$NON-NLS-1$

	public final static String[] DEFINED_ATTRIBUTE_COMPILER_NAMES = new String[] { SAME_NAME_TAG };
	
	/**
	 * Only children with these names are copied into the store when read; initialize also seeds
	 * exactly these names.
	 */
	public final static String[] DEFINED_ATTRIBUTE_NAMES = new String[] {
		PROCESSOR_TAG, OS_TAG, OS_VERSION_TAG, VM_TAG, ENDIAN_TAG, ADDRESS_LENGTH_TAG,
		IMPL_TYPE_TAG, LANGUAGE_TAG, COUNTRY_TAG, REPLACES_TAG,
	};
	
	// Reserved attributes never raise an "unexpected tag" warning when read.
	public final static String[] RESERVED_ATTRIBUTE_NAMES = new String[] {
		ADDRESS_LENGTH_TAG,
	};

	public BundleAttributes() {
		// Seeds the defined names with null values so a fresh instance already holds an entry for
		// each of them.
		initialize();
	}

	public static BundleAttributes fromStorage(IStorage storage) {
		IStatus[] problems;
		InputStream is = null;
		BundleAttributes ba = null;
		try {
			// The instance is created before the contents are opened, so a failure in getContents
			// or parse still returns a non-null, seeded instance rather than null.
			ba = new BundleAttributes();
			is = storage.getContents();
			problems = ba.parse(is);
		} catch (CoreException ex) {
			// A storage read failure is reported as a single error status in place of any parse
			// results.
			problems = new IStatus[] { new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex) }; //$NON-NLS-1$
		} catch (XmlException ex) {
			problems = new IStatus[] { new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex) }; //$NON-NLS-1$
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignore) { /* ignore */
			}
		}
		
		// Runs on every path, success or failure, because problems is assigned either by parse or
		// by one of the catch blocks.
		SafeMarkerUpdater.updateParserStatus(storage, problems);
		return ba;
	}
	
	public static void outputDefaultContentTo(OutputStream s) {
		BundleAttributes ba = new BundleAttributes();
		String[] shortKeys = PreferenceConstants.fgIveAttrsPreferenceKeys;
		for (int i = 0; i < shortKeys.length; ++i) {
			// Each short preference key is qualified with the tooling prefix, so a short key k is
			// read as "com.ibm.ive.eccomm.bde.ui.tooling.k".
			String fullKey = "com.ibm.ive.eccomm.bde.ui.tooling." + shortKeys[i]; //$NON-NLS-1$
			ba.put(shortKeys[i], PreferenceConstants.getPreference(fullKey));
		}

		ba.outputTo(s);
	}

	protected BundleKeyValueStore newStore() {
		return new BundleAttributes();
	}

	protected int getContentType() {
		return BundleElementEvent.ATTRIBUTES;
	}

	protected void initialize() {
		for (int i = 0; i < DEFINED_ATTRIBUTE_NAMES.length; i++) {
			// A null value here makes output write a self-closing tag for this name until a real
			// value is put.
			put(DEFINED_ATTRIBUTE_NAMES[i], null);
		}
	}

	public void outputTo(OutputStream output) {
		PrintWriter s = null;
		try {
			s = new PrintWriter(new OutputStreamWriter(output, "UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) { }
		s.println(fXmlHeader);
		s.print("<"); //$NON-NLS-1$
		s.print(IVEATTRS_TAG);
		s.println(">"); //$NON-NLS-1$

		// Each stored entry becomes one child element, written in the order the store's iterator
		// returns them.
		Iterator it = fResources.iterator();
		while (it.hasNext()) {
			BundleKeyValue bkv = (BundleKeyValue) it.next();
			output(s, bkv.getKey(), bkv.getValue());
		}

		s.print("</"); //$NON-NLS-1$
		s.print(IVEATTRS_TAG);
		s.println(">"); //$NON-NLS-1$
		// Flushes the writer so buffered text reaches the stream; the caller's stream itself is
		// not closed here.
		s.flush();
	}

	protected void output(PrintWriter s, String tag, String value) {
		s.print(INDENT);
		// A null or empty value is written as a self-closing element, e.g. "    <VM/>"; a value
		// such as "IVE" for OS gives "    <OS>IVE</OS>".
		if ((value == null) || (value.length() == 0)) {
			s.print("<"); //$NON-NLS-1$
			s.print(tag);
			s.println("/>"); //$NON-NLS-1$
		} else {
			s.print("<"); //$NON-NLS-1$
			s.print(tag);
			s.print(">"); //$NON-NLS-1$
			// The value is converted with stringToPcdata before being placed between the tags.
			s.print(stringToPcdata(value));
			s.print("</"); //$NON-NLS-1$
			s.print(tag);
			s.println(">"); //$NON-NLS-1$
		}
	}

	/**
	 * Parses the contents of the given input stream and returns the problems
	 * found. Here is an example of valid contents:
	 * 
	 * <?xml version="1.0" standalone="yes"?> 
	 * <IVEAttrs>
	 * <Processor>EMAC</Processor> 
	 * <OS>Paris</OS> 
	 * <OSVersion/> 
	 * <VM/> 
	 * <ImplType/> 
	 * <Endian/> 
	 * <Language/> 
	 * <Country/> 
	 * <Replaces/>
	 * </IVEAttrs>
	 *  
	 */
	IStatus[] parse(InputStream iStream) throws XmlException {
		MultiStatus problems = new MultiStatus("com.ibm.ive.eccomm.bde", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		boolean iveattrsDetected = false;
		// An XmlException from the parser propagates to the caller; no statuses are collected in
		// that case.
		Node root = Node.parseInputStream(iStream); //$NON-NLS-1$

		Node[] children = root.getChildren();
		for (int i = 0; i < children.length; ++i) {
			String name = children[i].getName();
			// Every top-level child named IVEAttrs is parsed, so a repeated element is read once
			// per occurrence.
			if (name.equals(IVEATTRS_TAG)) {
				iveattrsDetected = true;
				parseIveAttrs(children[i],problems);
			} else {
				problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
						CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$
			}
		}
		// Without an IVEAttrs element no values are read, and this is the only error status that
		// parse itself adds; other unexpected content only yields warnings.
		if (!iveattrsDetected) {
			problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages //$NON-NLS-1$
					.getFormattedString("BundleFile.error.Missing_tag", IVEATTRS_TAG), null)); //$NON-NLS-1$
		}
		// The statuses are returned as an array, which is empty when no problems were added.
		return problems.getChildren();
	}
	
	void parseIveAttrs(Node node, MultiStatus problems) {
		Node[] children = node.getChildren();
		// For each attribute retrieve its value from tag content
		for (int i = 0; i < children.length; i++) {
			String name= children[i].getName();
			
			// A defined name takes the element's text as its value; any name that is neither
			// defined nor reserved only adds a warning and is not stored.
			if (ArrayUtil.contains(DEFINED_ATTRIBUTE_NAMES, name)) {
				put(name,children[i].getText());
			}
			// Reserved attributes are accepted silently.
			else if (!ArrayUtil.contains(RESERVED_ATTRIBUTE_NAMES, name)) {
				problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
						CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$
			}
		}
	}
}
