/*
 * Reads and writes an XML resource definition: an IVERes root holding Resource elements, each with
 * a Name and a Requirement, kept as key/value pairs in the inherited store. Each new instance is
 * first seeded with the defined resource names mapped to null. fromStorage then parses the storage
 * contents into it and passes every problem found to SafeMarkerUpdater. outputTo writes back only
 * entries whose value is non-null, escaping text through stringToPcdata. An unexpected tag yields
 * a warning, and a missing IVERes, Name or Requirement yields an error.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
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
 * Resource definition file model.  Consists of a set of key value pairs.  Accepts resources with any
 * Name, but is aware of Resources that are defined.
 *
 */
public class BundleResourceDefinition extends BundleKeyValueStore {
	// Xml tags
	protected static final String IVERES_TAG = "IVERes";
	protected static final String RES_TAG = "Resource";
	protected static final String NAME_TAG = "Name";
	protected static final String RQMT_TAG = "Requirement";

	protected static final String fXmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>";
	protected static final String INDENT = "    ";

    // defined resources
	public static final String NEW_SPACE_SIZE_TAG = "NewSpaceSize";
	public static final String OLD_SPACE_SIZE_TAG = "OldSpaceSize";
	public static final String FILES_TAG = "Files";
	public static final String QUOTA_TAG = "Quota";
    public static final String SOCKETS_TAG = "Sockets";
    public static final String THREADS_TAG = "Threads";
    /**
     * initialize seeds these names into every instance, so they exist as keys even when the file
     * never mentions them.
     */
    public static final String[] DEFINED_RESOURCE_NAMES = new String[] {NEW_SPACE_SIZE_TAG, OLD_SPACE_SIZE_TAG, FILES_TAG, QUOTA_TAG, SOCKETS_TAG, THREADS_TAG};
    
    // reserved resource names
    public static final String BUNDLE_STORAGE_TAG = "BundleStorage";
    public static final String OPEN_FILES_TAG = "OpenFiles";
    public static final String RAM_TAG = "RAM";
    public static final String TOTAL_RAM_TAG = "TotalRAM";
    public static final String[] RESERVED_RESOURCE_NAMES = new String[] {BUNDLE_STORAGE_TAG, OPEN_FILES_TAG, RAM_TAG, TOTAL_RAM_TAG};


	/**
	 * Private, so instances come only from fromStorage, outputDefaultContentTo and newStore, each
	 * seeded by initialize.
	 */
	private BundleResourceDefinition() {
		super();
		initialize();
	}
	/**
	 * When it returns, the result is a store, even if reading or parsing failed. In that case it
	 * keeps whatever was put before the failure, and the failure is reported only through the
	 * markers.
	 */
	public static BundleResourceDefinition fromStorage(IStorage storage) {
		IStatus[] problems;
		InputStream input = null;
		BundleResourceDefinition brd = null;
		try {
			brd = new BundleResourceDefinition();
			input = storage.getContents();
			problems = brd.parse(input);
		} catch (CoreException ex) {
			// A CoreException from getContents and an XmlException from parse both become a single
			// ERROR status coded STORAGE_PARSING_FAILED.
			problems = new IStatus[] {new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)};
		} catch (XmlException ex) {
			problems = new IStatus[] {new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)};
		} finally {
			// The input stream is closed on every path, and a failure to close it is ignored.
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ioex) {
				// Do Nothing
			}
		}
		
		// Reached after a clean parse too, with an empty problems array in that case.
		SafeMarkerUpdater.updateParserStatus(storage, problems);
		return brd;
	}
	public static void outputDefaultContentTo(OutputStream s) {
		// Every seeded value is null, so this writes only the XML header and an empty "<IVERes/>"
		// element.
		new BundleResourceDefinition().outputTo(s);
	}
	protected BundleKeyValueStore newStore() {
		return new BundleResourceDefinition();
	}
	protected int getContentType() {
		return BundleElementEvent.RESOURCE_DEFINITIONS;
	}
	protected void initialize() {
		// initialize to defined keys/values
		for (int i=0;i<DEFINED_RESOURCE_NAMES.length;i++) {
			// A null value marks a known resource with no requirement. outputTo skips such
			// entries.
			put(DEFINED_RESOURCE_NAMES[i], null); 
		}
	}
	public void outputTo(OutputStream output) {
		PrintWriter writer = null;
		try {
			// The writer is flushed but never closed, so the caller keeps ownership of the output
			// stream.
			writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			// Can't happen we know we support UTF encodings
		}
		writer.println(fXmlHeader);
		boolean resTagGenerated = false;
		// Root element is opened lazily at the first entry with a value. For example, a store
		// where only Threads has the value "5" writes the header, "<IVERes>", one Resource block
		// and "</IVERes>". With no values it falls through to the self-closing form below.
		for (Iterator it = fResources.iterator(); it.hasNext();) {
			BundleKeyValue bkv = (BundleKeyValue)it.next();
			if (bkv.getValue() != null) {
				if (!resTagGenerated) {
					writer.print("<");
					writer.print(IVERES_TAG);
					writer.println(">");
					resTagGenerated = true;	
				} 
				output(writer, bkv.getKey(), bkv.getValue());
			}
		}
		if (resTagGenerated) {
			writer.print("</");
			writer.print(IVERES_TAG);
			writer.println(">");
		} else {
			writer.print("<");
			writer.print(IVERES_TAG);
			writer.println("/>");
		}
		// Needed because the writer buffers and is not closed here.
		writer.flush();
	}
	/**
	 * One Resource block: the Resource tags indented once, Name and Requirement indented twice,
	 * with both texts escaped as PCDATA.
	 */
	protected void output(PrintWriter writer, String tag, String value) {
		writer.print(INDENT);
		writer.print("<");
		writer.print(RES_TAG);
		writer.println(">");
		writer.print(INDENT);
		writer.print(INDENT);
		writer.print("<");
		writer.print(NAME_TAG);
		writer.print(">");
		writer.print(stringToPcdata(tag));
		writer.print("</");
		writer.print(NAME_TAG);
		writer.println(">");
		writer.print(INDENT);
		writer.print(INDENT);
		writer.print("<");
		writer.print(RQMT_TAG);
		writer.print(">");
		writer.print(stringToPcdata(value));
		writer.print("</");
		writer.print(RQMT_TAG);
		writer.println(">");
		writer.print(INDENT);
		writer.print("</");
		writer.print(RES_TAG);
		writer.println(">");
	}
	IStatus[] parse(InputStream iStream) throws XmlException {
		// Used only as a container for problem statuses. Its children, possibly none, are what
		// parse returns.
		MultiStatus problems = new MultiStatus("com.ibm.ive.eccomm.bde", IStatus.OK, "", null);
		boolean iveresDetected = false;
		
		Node root = Node.parseInputStream(iStream);        
        Node[] children = root.getChildren();
        // Every IVERes child of the parsed root is read into the same store. Any other child adds
        // a warning and is otherwise skipped.
        for (int i=0;i<children.length;i++) {
        	String name = children[i].getName();
        	if (name.equals(IVERES_TAG)) {
        		iveresDetected = true;
        		parseIveRes(children[i], problems);
        	} else {
        		problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null));
        	}
        }
        // Error only when no IVERes element appears at all. An empty IVERes is accepted.
        if (!iveresDetected) {
        	problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_tag", IVERES_TAG), null));
        }

		return problems.getChildren();
	}
	void parseIveRes(Node node, MultiStatus problems) {
		Node[] children = node.getChildren();
        for (int i=0;i<children.length;i++) {
        	String name = children[i].getName();
        	if (name.equals(RES_TAG)) {
        		parseResource(children[i], problems);
        	} else {
        		problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null));
        	}
        }
	}
	void parseResource(Node node, MultiStatus problems) {
		String resName = null;
		String requirement = null;
		Node[] children = node.getChildren();
        // A later Name or Requirement inside the same Resource overwrites an earlier one.
        for (int i=0;i<children.length;i++) {
        	String name = children[i].getName();
        	if (name.equals(NAME_TAG)) {
        		resName = children[i].getText();
        	} else if (name.equals(RQMT_TAG)) {
        		requirement = children[i].getText();
        	} else {
        		problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null));
        	}
        }
        	
		// Only the first missing tag is reported, and the pair is stored only when both texts were
		// found.
		if (resName == null) {
    		problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_tag", NAME_TAG), null));
		} else if (requirement == null) {
    		problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_tag", RQMT_TAG), null));
		} else {
			put(resName, requirement);
		}
	}
}
