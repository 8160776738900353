/*
 * Parses an Ant build file from a workspace file into a DOM tree and records that tree on a lazily
 * created BuildScript. It then scans the direct children of a root "project" element for "target"
 * elements whose first non-text child is a "build-tool" processing instruction with an id
 * attribute. Each id the plugin's manager recognizes gets a new BuildStageInstance bound to that
 * target element. The static node tests and the PI data parser are also used by BuildStageInstance
 * and TargetContext to find the configurable and output markers inside targets.
 */
package com.ibm.ive.buildtool.instance;

import com.ibm.ive.buildtool.internal.BuildStage;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.AbstractDOMParser;
import org.apache.xerces.parsers.DOMParser;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BuildScriptParser implements BuildInstanceConstants {
	/**
	 * Created on first use by getScript; load stores the parsed document here and walkProjectChild
	 * adds stage instances to it, so one parser fills one script.
	 */
	private BuildScript fScript;
	
	BuildScriptParser() {
	}

	//load
	public void load(IFile antFile) throws ParserConfigurationException, SAXException, IOException, CoreException {
		// The Xerces parser is used directly, and its result is read back with getDocument after
		// parse returns.
		DOMParser parser = new DOMParser();
		// parse the ant file
		parser.parse(new InputSource(antFile.getContents(false)));
		// hack, get the document out of the parser
		Document document = parser.getDocument();
		// stow it, we need this to construct PIs and PI bodies and alike.
		getScript().setDocument(document);
		// find the build stage targets
		walkDocument(document);
	}
	//walkDocument
	private void walkDocument(Document document) {
		Element documentElement = document.getDocumentElement();
		// A root element whose local name is not "project" yields no stage instances at all.
		if (isProjectNode(documentElement)) {
			NodeList children = documentElement.getChildNodes();
			// Only direct children of the project are examined, so targets nested deeper are never
			// bound.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				walkProjectChild(child);
			}
		}
	}

	//walkProjectChild
	private void walkProjectChild(Node node) {
		if (isTargetNode(node)) {
			// Only whitespace and other text nodes are skipped, so a comment placed before the
			// build-tool PI hides the target from recognition.
			Node firstChild = getFirstNonTextNode(node);
			if (firstChild != null && firstChild.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				ProcessingInstruction pi = (ProcessingInstruction) firstChild;
				if (isBuildScriptPI(pi)) {
					// For PI data id="jar" the map is {"id" -> "jar"}; a PI without an id entry
					// leaves buildStageId null.
					Map piMap = parsePiData(pi.getData());
					
					String buildStageId = (String) piMap.get("id");
					BuildStage buildStageEntry = BuildToolPlugin.getDefault().getManager().getStage(buildStageId);
					// if the build stage isnt known, the simply do nothing.
					if (buildStageEntry != null) {
						BuildStageInstance buildStage = getScript().newBuildStageInstance(buildStageEntry);
						// Binding the element makes the stage's TargetContext build its
						// configurable and output ranges from this target's children.
						createBuildStageInstance((Element)node,buildStage);
					} 
				}
			}
		}
	}

	//getFirstNonTextNode
	public static Node getFirstNonTextNode(Node node) {
		NodeList children = node.getChildNodes();
		Node first = null;
		for (int i = 0; i < children.getLength(); i++) {
			Node current = children.item(i);
			// CDATA sections, comments and PIs all count as non-text; null is returned when the
			// node has no children or only text children.
			if (current.getNodeType() != Node.TEXT_NODE) {
				first = current;
				break;
			}
		}
		return first;
	}

	//getNextNonTextNode
	public static Node getNextNonTextNode(Node node) {
		// The loop advances before testing, so the given node itself is never returned; null means
		// no later non-text sibling exists.
		do {
			node = node.getNextSibling();
		} while (node != null && node.getNodeType() == Node.TEXT_NODE);
		return node;
	}

	//createBuildStageInstance
	private void createBuildStageInstance(Element targetElement, BuildStageInstance buildStage) {
		TargetContext configurable = (TargetContext) buildStage.getTargetContext();
		configurable.setTargetElement(targetElement);
	}

	//isConfigurableStart
	public static boolean isConfigurableStart(Node node) {
		return isConfigurablePi(node, "configurable-start");
	}

	//isConfigurableEnd
	public static boolean isConfigurableEnd(Node node) {
		return isConfigurablePi(node, "configurable-end");
	}

	//isConfigurablePi
	public static boolean isConfigurablePi(Node node, String piValue) {
		boolean isConfigurablePi = false;
		if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			// The data must equal the marker exactly, so a configurable marker with attributes or
			// extra blanks is not recognized.
			isConfigurablePi = isBuildScriptPI(pi) && pi.getData().equals(piValue);
		}
		return isConfigurablePi;
	}

	//isOutputPi
	public static boolean isOutputPi(Node node) {
		boolean isOutputPi = false;
		if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			// A prefix test, because output PIs carry attributes after the name, as in
			// output-name="jar" value="...".
			isOutputPi = isBuildScriptPI(pi) && pi.getData().startsWith("output-name");
		}
		return isOutputPi;
	}

	//isBuildScriptPI
	public static boolean isBuildScriptPI(ProcessingInstruction pi) {
		return pi.getNodeName().equals("build-tool");
	}

	//isTargetNode
	public static boolean isTargetNode(Node node) {
		if (isElement(node) && node.getLocalName().equals("target")) 
			return true;
		return false;
	}

	//isProjectNode
	public static boolean isProjectNode(Node node) {
		if (isElement(node) && node.getLocalName().equals("project")) 
			return true;
		return false;
	}

	//isElement
	public static boolean isElement(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE)
			return true;
		return false;
	}

	//parsePiData
	public static Map parsePiData(String data) {
		Map map = new HashMap(7);

		//format is name="text"
		ParsePosition position = new ParsePosition(0);
		MessageFormat parseFormat = new MessageFormat("{0}=\"{1}\"");
		// Each parse resumes where the last match ended. For data id="a" meta="b" the first match
		// gives key "id", value "a"; the second gives key " meta" (trimmed below) and value "b";
		// the third finds no further =" and returns null, ending the loop.
		Object[] parseResult = parseFormat.parse(data, position);

		//check for more
		while (parseResult != null) {
			//get the key, without the separating blank
			String key = (String)parseResult[0];
			String value = (String)parseResult[1];
			// Keys are trimmed and lowercased while values keep their case; a repeated key keeps
			// its last value, and data with no =" such as configurable-start yields an empty map.
			map.put(key.trim().toLowerCase(), value);

			//grab the next
			parseResult = parseFormat.parse(data, position);
		}
		//done

		return map;
	}

	public BuildScript getScript() {
		if (fScript == null)
			fScript = new BuildScript();

		return fScript;
	}
	
	private void setScript(BuildScript script) {
		fScript = script;
	}
}
