package com.ibm.ive.buildtool.instance;

import com.ibm.ive.buildtool.internal.BuildStage;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.InputVariable;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * A runtime representation of a buildStage. A buildStageInstance can be
 * converted to a configurable, persisted, and manually re-installed.
 */
public class BuildStageInstance implements BuildInstanceConstants {
	private BuildStage fBuildStage;
	private TargetContext fConfigurable;
	private BuildScript fScript;

	/**
	 * Create a BuildStageInstance with a given BuildStage and build script
	 * model.
	 */

	BuildStageInstance(BuildStage entry, BuildScript script) {
		// The context needs this instance for its document, so it is built last, after both fields
		// are set.
		fBuildStage = entry;
		fScript = script;
		fConfigurable = new TargetContext(this);
	}

	//createBuildToolPi
	ProcessingInstruction createBuildToolPi(String name, String value) {
		return createBuildToolPi(new String[] { name}, new String[] { value});
	}

	//createBuildToolPi
	ProcessingInstruction createBuildToolPi(String[] names, String[] values) {
		// Builds PI data as name="value" pairs separated by single blanks; a null value writes the
		// bare name, as used for the configurable markers.
		StringBuffer buffer = new StringBuffer();

		//Assemble the names and values
		if (names.length != values.length)
			throw new IllegalArgumentException();

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			String value = values[i];
			buffer.append(name + (value != null ? "=\"" + value + "\"" : ""));
			if (i != names.length - 1)
				buffer.append(' ');
		}

		// The PI target must match what BuildScriptParser.isBuildScriptPI looks for, or the parser
		// will not recognise these nodes on reload.
		return getDocument().createProcessingInstruction("build-tool", buffer.toString());
	}

	//createDependsString
	private String createDependsString(String[] depends) {
		// Joins with commas and no blanks, e.g. {"init","compile"} gives "init,compile"; an empty
		// array gives "".
		StringBuffer buffer = new StringBuffer(64);

		for (int i = 0; i < depends.length; i++) {
			buffer.append(depends[i]);
			if (i != depends.length - 1)
				buffer.append(',');
		}

		return buffer.toString();
	}

	//createInputElement
	private void createInputElement(Element targetElement, InputVariable variable, Map inputMap) {
		String localName = variable.getName(); //Non name mangled name.
		String value = (String) inputMap.get(localName);

		//Create the combination that the ant
		//localizing property parser test for.
		String qualifiedName = qualifyName(targetElement, localName);

		// Each input is an input-name PI followed directly by its property, e.g. name "src" in
		// target "jar" gives property "jar|src".
		targetElement.appendChild(createBuildToolPi("input-name", localName));
		targetElement.appendChild(createPropertyElement(value, qualifiedName));
	}

	//createInputElements
	private void createInputElements(Element targetElement, Map inputMap) {
		//for each input element
		InputVariable[] variables = fBuildStage.getInputVariables();
		for (int i = 0; i < variables.length; i++) {
			//create it.
			createInputElement(targetElement, variables[i], inputMap);
		}
	}

	//createNewTarget
	void createNewTarget(String targetName, String[] depends, Map inputMap, Object parameter) throws CoreException {
		// A target can be created only once per instance; an instance built from a parsed target
		// already has one.
		if (fConfigurable.getTargetElement() != null)
			throw new IllegalStateException();

		IBuildStageManager toolManager = fBuildStage.getManager();

		if (targetName == null)
			targetName = toolManager.getSuggestedTargetName(parameter);

		//The target name must be an acceptable name and if by happenstance the
		//project already has a target by that name, thenuse this unique target name.
		targetName = getScript().acceptableTargetName(targetName);

		Document document = getDocument();
		Element targetElement = document.createElement("target");
		targetElement.setAttribute("name", targetName);
		targetElement.setAttribute("depends", createDependsString(depends));

		// The id PI is appended first because the parser only recognises a stage whose first
		// non-text child is this PI.
		targetElement.appendChild(createBuildToolPi("id", fBuildStage.getId()));

		//create input entries
		createInputElements(targetElement, inputMap);

		// The start and end PIs bound the configurable range; the manager fills the content
		// between them through the context.
		targetElement.appendChild(createBuildToolPi("configurable-start", null));
		targetElement.appendChild(createBuildToolPi("configurable-end", null));

		document.getDocumentElement().appendChild(targetElement);

		//Add the configurable info.
		fConfigurable.setTargetElement(targetElement);

		//create the contents and localize
		//the output properties to the target
		toolManager.createInstance(fConfigurable, parameter);

		// Reads the tasks back, stripped by the localizing transformer, and qualifies their
		// property references with "targetName|". The result is a detached copy and is not written
		// back here.
		QualifyingPropertyTransformer transformer = new QualifyingPropertyTransformer(targetName);
		transformer.transform(fConfigurable.getTaskContainer());

		//localize the output element's property names
		DocumentFragment outputFragment = fConfigurable.getOutputContainer();
		// Output PIs and properties are appended after the configurable-end PI, so they fall
		// inside the output range at the target's end.
		localizeOutputElements(targetElement, outputFragment, targetName);
	}

	//createPropertyElement
	private Node createPropertyElement(String value, String name) {
		Element element = getDocument().createElement("property");
		element.setAttribute("name", name);
		// A null value is passed straight to setAttribute.
		element.setAttribute("value", value);
		return element;
	}

	public BuildStage getBuildStage() {
		return fBuildStage;
	}
	//getDocument
	Document getDocument() {
		return fScript.getDocument();
	}

	//getScript
	public BuildScript getScript() {
		return fScript;
	}

	public ITargetContext getTargetContext() {
		return fConfigurable;
	}

	Element getTargetElement() {
		return fConfigurable.getTargetElement();
	}

	public String getTargetName() {
		// Throws NullPointerException while no target element is set.
		return getTargetElement().getAttribute("name");
	}

	//localizeOutputElements
	private void localizeOutputElements(Element targetElement, DocumentFragment documentFragment, String targetName) {
		NodeList children = documentFragment.getChildNodes();
		PropertyTransformer transformer = new QualifyingPropertyTransformer(targetName);
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			//add an output pi and a property element for each output pi
			if (BuildScriptParser.isOutputPi(child)) {
				ProcessingInstruction pi = (ProcessingInstruction) child;

				//parse the pi data
				Map map = BuildScriptParser.parsePiData(pi.getData());

				// Entries lacking output-name or value are dropped silently.
				String outputName = (String) map.get("output-name");
				String value = (String) map.get("value");
				String meta = (String) map.get("meta");

				if (outputName != null && value != null) {
					//add the output name with meta
					if (meta != null) {
						targetElement.appendChild(createBuildToolPi(new String[] { "output-name", "meta"}, new String[] { outputName, meta}));
					} else {
						targetElement.appendChild(createBuildToolPi("output-name", outputName));
					}

					//localize the property
					String qualifiedName = qualifyName(targetName, outputName);
					// Rewrites ${x} references in the value to ${targetName|x}.
					value = transformer.transform(value);
					targetElement.appendChild(createPropertyElement(value, qualifiedName));
				}
			}
		}
	}

	//qualifyName
	private String qualifyName(Element targetElement, String localName) {
		return qualifyName(targetElement.getAttribute("name"), localName);
	}

	//qualifyName
	private String qualifyName(String targetName, String localName) {
		// String.valueOf makes a null target name yield "null|name".
		return new StringBuffer(String.valueOf(targetName)).append("|").append(localName).toString();
	}

	//toString
	public String toString() {
		MessageFormat fmt = BuildToolPlugin.getMessageFormat("BuildStageInstance.{0}_({1}_in_document_{2})_1");
		StringBuffer buffer = new StringBuffer(64);
		fmt.format(new Object[] { getTargetName(), getBuildStage().getId(), getScript().toString()}, buffer, null);
		return buffer.toString();
	}
}
