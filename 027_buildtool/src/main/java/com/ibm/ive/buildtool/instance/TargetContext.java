/*
 * Ties a BuildStageInstance to its target element and keeps two DOM ranges over that target's
 * children: the configurable range between the configurable-start and configurable-end PIs, and
 * the output range from the first output PI to the last child. The getters copy a range's contents
 * into a separate document and localize property references; the output getter also folds each
 * output PI and its following property element into a single PI. The setters import a fragment
 * into the script's document and replace the range's contents with it. setTargetElement must run
 * before any container getter or setter, because it creates the ranges those methods use.
 */
package com.ibm.ive.buildtool.instance;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

class TargetContext implements BuildInstanceConstants, ITargetContext {
	/**
	 * Live DOM ranges in the target's document; they follow edits made through the setters.
	 */
	private Range fConfigurableRange;
	private Range fOutputRange;
	private BuildStageInstance fInstance;
	/**
	 * Strips qualifiers, turning "${t|src}" into "${src}" and a property name "t|x" into "x", the
	 * reverse of QualifyingPropertyTransformer.
	 */
	private PropertyTransformer fPropertyTransformer = new LocalizingPropertyTransformer();
	private Element fTargetElement;

	TargetContext(BuildStageInstance instance) {
		fInstance = instance;
	}

	public BuildScript getBuildScript() {
		return fInstance.getScript();
	}

	/**
	 * @see ITargetContext#getFile()
	 */
	public IFile getFile() {
		return getBuildScript().getFile();
	}

	/**
	 * @see ITargetContext#getOutputContainer()
	 */
	public DocumentFragment getOutputContainer() {
		// A throwaway document owns the returned fragment, so edits by the caller never reach the
		// script's document.
		Document copyDoc = fTargetElement.getOwnerDocument().getImplementation().createDocument(null, "target", null);
		DocumentFragment originalFragment = fOutputRange.cloneContents();
		DocumentFragment transformedFragment = copyDoc.createDocumentFragment();

		// Yields only PIs; the property element after each output PI contributes just its value
		// attribute.
		transformOutput(originalFragment, transformedFragment);

		fPropertyTransformer.transform(transformedFragment);

		return transformedFragment;
	}

	Element getTargetElement() {
		return fTargetElement;
	}

	/**
	 * @see ITargetContext#getTaskContainer()
	 */
	public DocumentFragment getTaskContainer() {
		Document copyDoc = fTargetElement.getOwnerDocument().getImplementation().createDocument(null, "target", null);
		// cloneContents copies the range, and importNode below copies that into the throwaway
		// document; changes reach the target only through setTaskContainer.
		DocumentFragment fragment = fConfigurableRange.cloneContents();
		fragment = (DocumentFragment) copyDoc.importNode(fragment, true);
		fPropertyTransformer.transform(fragment);
		return fragment;
	}
	
	//setConfigurableRange
	private void setConfigurableRange(Range range) {
		fConfigurableRange = range;
	}

	public void setOutputContainer(DocumentFragment fragment) {
		//import a node into the document
		fragment = (DocumentFragment) fOutputRange.getStartContainer().getOwnerDocument().importNode(fragment, true);
		fOutputRange.deleteContents();
		// The old contents are removed first, then the fragment's children are inserted at the
		// collapsed range start.
		fOutputRange.insertNode(fragment);
	}

	//setOutputRange
	private void setOutputRange(Range range) {
		fOutputRange = range;
	}

	void setTargetElement(Element targetElement) {
		Document document = fInstance.getDocument();
		if (targetElement.getOwnerDocument().equals(document)) {
			//ok
		}
		// Assigned before setupRanges because the setup reads the element back through
		// fInstance.getTargetElement, which returns this field.
		fTargetElement = targetElement;

		//create the ranges for the configurable and outputs
		setupRanges();
	}

	public void setTaskContainer(DocumentFragment fragment) {
		fragment = (DocumentFragment) fConfigurableRange.getStartContainer().getOwnerDocument().importNode(fragment, true);
		fConfigurableRange.deleteContents();
		fConfigurableRange.insertNode(fragment);
	}

	//setupConfigurableRange
	private void setupConfigurableRange() {
		// Relies on the owner document also implementing DocumentRange.
		Range range = ((DocumentRange) fInstance.getTargetElement().getOwnerDocument()).createRange();

		NodeList children = fInstance.getTargetElement().getChildNodes();
		boolean isStartMode = true; //scanning for start of range
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (BuildScriptParser.isConfigurableStart(child)) {
				if (isStartMode) {
					// Only the first configurable-start sets the start; without one the range
					// keeps its default position at the start of the document.
					range.setStartAfter(child);
					isStartMode = false;
				}
			} else if (BuildScriptParser.isConfigurableEnd(child)) {
				if (!isStartMode) {
					// Every end marker after the start moves the end, so the last one wins; with
					// no end marker, setting the start after the range's end collapses the range
					// just after the start PI.
					range.setEndBefore(child);
				}
			}
		}

		setConfigurableRange(range);
	}

	//setupInput
	private void setupInput() {

	}

	//setupOutputRange
	private void setupOutputRange() {
		// Runs from the first output PI to the last child. With no output PI the range is
		// collapsed after the last child, and a target with no children throws here.
		Range range = ((DocumentRange) fInstance.getTargetElement().getOwnerDocument()).createRange();

		NodeList children = fInstance.getTargetElement().getChildNodes();
		// The default start, after the last child, is kept when no output PI exists.
		range.setStart(fInstance.getTargetElement(), children.getLength());
		//find the start of the output
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (BuildScriptParser.isOutputPi(child)) {
				range.setStartBefore(child);
				break;
			}
		}
		//set the end to the end
		range.setEndAfter(children.item(children.getLength() - 1));

		setOutputRange(range);
	}

	//setupRanges
	private void setupRanges() {
		setupConfigurableRange();
		setupOutputRange();
	}

	//transformOutput
	private void transformOutput(DocumentFragment originalFragment, DocumentFragment transformedFragment) {
		// Text nodes are not shown, so whitespace between a PI and its property element does not
		// break the pairing.
		int whatIsToBeShown = NodeFilter.SHOW_ELEMENT | NodeFilter.SHOW_PROCESSING_INSTRUCTION;
		NodeIterator iterator = ((DocumentTraversal) originalFragment.getOwnerDocument()).createNodeIterator(originalFragment, whatIsToBeShown, null, true);
		Node node;
		while (true) {
			node = iterator.nextNode();
			if (node == null)
				break;
			else if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				transformPi(originalFragment, transformedFragment, iterator, (ProcessingInstruction) node);
			}
		}
	}

	//transformPi
	private void transformPi(
		DocumentFragment originalFragment,
		DocumentFragment transformedFragment,
		NodeIterator iterator,
		ProcessingInstruction instruction) {
		//check for a subsequent property element
		Node node = iterator.nextNode();
		// The next node is consumed even when it is not a property element, so a PI directly
		// followed by another PI drops that second PI, and a trailing PI is dropped.
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			Element propertyTask = (Element) node;
			//Transform the pattern
			if (propertyTask.getNodeName().equals("property")) {
				//this pi must be cloned because the original
				//document fragment has a hold on this pi
				String instValue = instruction.getNodeValue();
				// getAttribute returns an empty string when value is absent, so the PI then gets
				// value="".
				String value = propertyTask.getAttribute("value");
				// For data output-name="jar" and value ${t|out}/a.jar the new PI data is
				// output-name="jar" value="${t|out}/a.jar".
				instValue = new StringBuffer(String.valueOf(instValue)).append(" value=\"").append(value).append('"').toString();
				Node transformedPi = transformedFragment.getOwnerDocument().createProcessingInstruction("build-tool", instValue);
				transformedFragment.appendChild(transformedPi);
			}
		}
	}

}
