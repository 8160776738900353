/*
 * Builds XsdSchema models with XsdSchemaBuilder, from p3ml.xsd and from a small schema written to
 * a temporary file. The tests check the element and attribute trees, then ask XMLProposalHandler
 * for completions at the end of partial documents and compare the display strings.
 */
package com.ibm.ive.xml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.Test;

import com.ibm.ive.xml.xsd.builder.XsdSchemaBuilder;
import com.ibm.ive.xml.xsd.model.XsdAttribute;
import com.ibm.ive.xml.xsd.model.XsdElement;
import com.ibm.ive.xml.xsd.model.XsdSchema;

/**
 * The XSD model is built from the markup tools' p3ml.xsd (named types, groups, attribute groups),
 * and content assist proposes the elements and attributes the schema allows where the cursor is.
 */
public class XsdContentAssistTest {

	static XsdSchema schema() throws Exception {
		XsdSchemaBuilder builder = new XsdSchemaBuilder();
		// The path is relative to the working directory, so the test has to run from the project
		// root.
		builder.parse(new File("088_p3mltools/p3ml.xsd").toURI().toURL());
		return builder.getMainSchema();
	}

	/**
	 * The vector may hold only XsdElement or XsdAttribute entries. Any other type fails the cast.
	 */
	static List names(java.util.Vector nodes) {
		List names = new ArrayList();
		for (int i = 0; i < nodes.size(); i++)
			names.add(nodes.elementAt(i) instanceof XsdElement ? ((XsdElement) nodes.elementAt(i)).getName() : ((XsdAttribute) nodes.elementAt(i)).getName());
		return names;
	}

	static List proposals(XsdSchema schema, String text) {
		// The cursor is at the end of the text. A null result is treated as an empty list.
		ICompletionProposal[] proposals = new XMLProposalHandler(schema).getProposalsFrom(text, text.length());
		List shown = new ArrayList();
		for (int i = 0; proposals != null && i < proposals.length; i++)
			shown.add(proposals[i].getDisplayString());
		return shown;
	}

	@Test
	public void schemaModelHoldsElementsTheirChildrenAndAttributes() throws Exception {
		XsdSchema schema = schema();
		XsdElement p3ml = schema.getElement("p3ml");
		// Children are listed in the order the schema declares them: head, then body.
		assertEquals("[head, body]", names(p3ml.getChildren()).toString());
		XsdElement body = p3ml.getChild("body");
		assertTrue(names(body.getChildren()).containsAll(java.util.Arrays.asList(new String[] {"label", "button", "list", "area", "switch"})));
		assertEquals("[li]", names(body.getChild("list").getChildren()).toString());
		assertTrue(names(body.getChild("label").getAttributes()).contains("text"));
	}

	@Test
	public void referencesAndUnknownContentLeaveTheFollowingDeclarationsInPlace() throws Exception {
		File xsd = File.createTempFile("note", ".xsd");
		xsd.deleteOnExit();
		// The element note uses the named type noteType. Its sequence holds a reference to "to", a
		// body element with an annotation, and a from element. Its attributes are a reference to
		// "lang" and id.
		java.nio.file.Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"note\" type=\"noteType\"/><xs:complexType name=\"noteType\"><xs:sequence>"
				+ "<xs:element ref=\"to\"/><xs:element name=\"body\" type=\"xs:string\"><xs:annotation><xs:documentation>"
				+ "The text</xs:documentation></xs:annotation></xs:element><xs:element name=\"from\" type=\"xs:string\"/></xs:sequence>"
				+ "<xs:attribute ref=\"lang\"/><xs:attribute name=\"id\" type=\"xs:string\"/></xs:complexType></xs:schema>").getBytes("UTF-8"));
		XsdSchemaBuilder builder = new XsdSchemaBuilder();
		builder.parse(xsd.toURI().toURL());
		XsdElement note = builder.getMainSchema().getElement("note");
		// Neither referenced declaration appears, since this schema does not declare "to" or
		// "lang". The annotation inside body does not stop from being read after it.
		assertEquals("[body, from]", names(note.getChildren()).toString());
		assertEquals("[id]", names(note.getAttributes()).toString());
	}

	@Test
	public void contentAssistProposesWhatTheSchemaAllowsAtTheCursor() throws Exception {
		XsdSchema schema = schema();
		// The typed prefix "la" narrows the allowed children of body to label.
		assertEquals("[<label>]", proposals(schema, "<p3ml><body><la").toString());
		assertEquals("[<li>]", proposals(schema, "<p3ml><body><list><").toString());
		// Directly inside p3ml, both of its children are offered.
		assertEquals("[<body>, <head>]", proposals(schema, "<p3ml><").toString());
		// Inside an open label tag, the attribute prefix "te" completes to text.
		assertEquals("[text]", proposals(schema, "<p3ml><body><label te").toString());
		// After "</" inside label, the closing tag of the open element is proposed.
		assertEquals("[</label>]", proposals(schema, "<p3ml><body><label text=\"a\"></").toString());
	}
}
