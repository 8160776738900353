package com.ibm.ive.xml.editor;

import com.ibm.ive.xml.xsd.builder.XsdSchemaBuilder;
import com.ibm.ive.xml.xsd.model.XsdSchema;

import java.net.URL;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * Source viewer configuration of the XML editor: content assist from the schema read from the
 * given URL (XMLContentAssistProcessor proposes its elements and attributes).
 */
public class XMLViewerConfiguration extends SourceViewerConfiguration {

	XMLContentAssistProcessor processor;

public XMLViewerConfiguration(URL urlSchema) {
	super();
	// One processor is shared by every assistant made here, so setSchema reaches existing
	// assistants as well.
	processor = new XMLContentAssistProcessor(buildSchema(urlSchema));
}
/**
 * Reads the schema at the URL; a null URL gives an empty schema.
 */
static XsdSchema buildSchema(URL urlSchema) {
	XsdSchemaBuilder builder = new XsdSchemaBuilder();
	builder.parse(urlSchema);
	return builder.getMainSchema();
}
public void setSchema(URL urlSchema) {
	// Replaces the schema in place; the processor and its assistants stay the same.
	processor.schema = buildSchema(urlSchema);
}
public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
	ContentAssistant assistant = new ContentAssistant();
	// Proposals are offered only in the default content type.
	assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
	assistant.enableAutoActivation(true);
	// Proposals pop up by themselves 500 ms after a trigger.
	assistant.setAutoActivationDelay(500);
	return assistant;
}
}
