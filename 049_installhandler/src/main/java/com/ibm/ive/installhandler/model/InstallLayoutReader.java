/*
 * Parses a layout XML stream into an InstallModel. read builds a DOM with external entities
 * disabled. buildModel then creates a model from the root layout element's basedir and adds a file
 * entry for each file child and a chmod entry for each chmod child. The model field stays null
 * until read finds a layout root, and getModel, print and the handle methods rely on it. The
 * stream is not closed here; the caller does that.
 */
package com.ibm.ive.installhandler.model;

import com.ibm.ive.installhandler.InstallHandlerLog;
import com.ibm.ive.installhandler.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstallLayoutReader {
	
	/**
	 * Element and attribute names recognised in the layout XML; other names are ignored.
	 */
	public static final String BASE_DIR = "basedir"; //$NON-NLS-1$
	public static final String FILE = "file"; //$NON-NLS-1$
	public static final String HOST_OS = "hostos"; //$NON-NLS-1$
	public static final String LAYOUT = "layout"; //$NON-NLS-1$
	public static final String LAYOUT_FILE_NAME = "wsddlayout.xml"; //$NON-NLS-1$
	public static final String LOCAL = "local"; //$NON-NLS-1$
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String NAMES = "names"; //$NON-NLS-1$
	public static final String PATH = "path"; //$NON-NLS-1$
	public static final String CHMOD = "chmod"; //$NON-NLS-1$
	public static final String OCTAL_MODE = "octalmode"; //$NON-NLS-1$

	
	private InstallModel model;
	private InputStream stream;

	public InstallLayoutReader(InputStream stream) {
		this.stream = stream;
	}
	
	/**
	 * Parses the whole stream into a DOM; parser and I/O errors propagate through read.
	 */
	protected Document buildDocument() throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from the layout file
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(stream);
	}

	/**
	 * Only the document's top-level nodes are checked, so a root element other than layout leaves
	 * model null. A missing basedir attribute gives the empty-string default.
	 */
	protected void buildModel(Document document) throws Exception {
		NodeList children = document.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE && LAYOUT.equals(child.getNodeName())) {
				String baseDir = getAttribute(child, BASE_DIR, ""); //$NON-NLS-1$
				if(baseDir==null) {
					String message = Messages.getString("installlayoutreader.no.basedir"); //$NON-NLS-1$
					
					throw new Exception(message);
				}
				model = new InstallModel(baseDir);
				buildModel(child, model);
			}
		}	
	}

	/**
	 * Text, comments and unrecognised elements among the children are skipped.
	 */
	protected void buildModel(Node node, InstallModel model) {

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String childName = child.getNodeName();
			short type = child.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				if (FILE.equals(childName)) {
					handleFileEntry(child);
				} else if (CHMOD.equals(childName)) {
					handleChmodEntry(child);
				}
			}
		}
	}

	/**
	 * new Boolean(String) is true only for "true" ignoring case, so "yes" gives false, while a
	 * missing attribute gives defaultValue.
	 */
	protected boolean getAttribute(Node node, String attributeName, boolean defaultValue) {
		String defBoolString = new Boolean(defaultValue).toString();
		String value = getAttribute(node, attributeName, defBoolString);
		Boolean boolValue = new Boolean(value);
		return boolValue.booleanValue();
	}

	protected String getAttribute(Node node, String attributeName, String defaultValue) {
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node attNode = attributes.getNamedItem(attributeName);
			if (attNode != null) {
				return attNode.getNodeValue();
			}
		}
		return defaultValue;
	}

	public InstallModel getModel() {
		return model;
	}
	
	/**
	 * An element node has no value of its own, so for a path element the first child with a value,
	 * normally its text, is returned trimmed: " lib/a.jar " gives "lib/a.jar". Returns null when
	 * no child has a value.
	 */
	protected String getNodeData(Node node) {
		
		if ( node.getNodeValue() != null ){
			return node.getNodeValue();
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if ( children.item(i).getNodeValue() != null ){
				return children.item(i).getNodeValue().trim();
			}
		}
		return null;
	}
	
	protected PathEntry[] getPaths(Node node) {
		
		List list = new ArrayList();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			int type = child.getNodeType();
			if (type == Node.ELEMENT_NODE && PATH.equals(child.getNodeName())) {
				// The trimmed text then has both slash forms turned into the platform separator,
				// so bin\run.sh becomes bin/run.sh on Unix.
				String path = getNodeData(child);
				// normalize path
				path = path.replace('/', File.separatorChar);
				path = path.replace('\\', File.separatorChar);
				// A null hostos means the path applies on every OS.
				String hostOs = getAttribute(child, HOST_OS, null);
				list.add(new PathEntry(path, hostOs));
			}
		}
		
		PathEntry[] paths = new PathEntry[list.size()];
		list.toArray(paths);
		return paths;
	}

	protected void handleChmodEntry(Node node) {
		String octal = getAttribute(node, OCTAL_MODE, null);
		String file = getAttribute(node, FILE, null);
		
		// normalize path
		if ( file != null ) {
			file = file.replace('/', File.separatorChar);
			file = file.replace('\\', File.separatorChar);
		}
		
		// A chmod element missing either attribute is logged and dropped rather than failing the
		// read.
		if ( octal == null ) {
			String message = Messages.getString("installlayoutreader.chmod.no.octal.att"); //$NON-NLS-1$
			InstallHandlerLog.logCons(message);
			return;
		}
		
		if ( file == null ) {
			String message = Messages.getString("installlayoutreader.chmod.no.file.att"); //$NON-NLS-1$
			InstallHandlerLog.logCons(message);
			return;
		}
		
		ExecEntry entry = new ChmodEntry(octal, file);
		model.addChmodEntry(entry);
		
	}
	
	protected void handleFileEntry(Node node) {
		String fileName = getAttribute(node, NAME, null);
		PathEntry[] paths = getPaths(node);
		
		InstallModelEntry entry = new InstallModelEntry(fileName, paths);
		// Entries are keyed by name, so a later file element with the same name replaces the
		// earlier one.
		model.addEntry(fileName, entry);
	}


	public void print() {
		
		model.print();
	}
	
	/**
	 * Must run before getModel returns a model; exceptions from parsing or buildModel propagate.
	 */
	public void read() throws Exception {
		Document doc = buildDocument();
		buildModel(doc);
	}

}
