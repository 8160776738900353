package com.ibm.ive.xml.editor;

import com.ibm.ive.xml.xsd.model.XsdSchema;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Content assist for the XML editor; proposals come from re-parsing the document text up to the
 * cursor against the given schema.
 */
public class XMLContentAssistProcessor implements IContentAssistProcessor{
	
	/**
	 * Typing '<' opens the proposal list automatically.
	 */
	char autoActivationChars[] = {'<'};
	XsdSchema schema;
	
public XMLContentAssistProcessor(XsdSchema schema) {
	this.schema = schema;
}
/**
 * @see IContentAssistProcessor#computeCompletionProposals(ITextViewer, int)
 */
public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
	// The offset argument is ignored; the cursor position is read from the viewer's selection
	// instead.
	return determineProposals(viewer);
}
/**
 * @see IContentAssistProcessor#computeContextInformation(ITextViewer, int)
 */
public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
	return new IContextInformation[0]; //No context provided
}
public char[] getCompletionProposalAutoActivationCharacters() {
	return autoActivationChars;
}
public char[] getContextInformationAutoActivationCharacters() {
	// Null means context information is never auto-activated.
	return null;
}
/**
 * @see IContentAssistProcessor#getErrorMessage()
 */
public String getErrorMessage() {	
	return XMLEditorMessages.getString("XMLContentAssistProcessor.No_Text_Completions_2");  //$NON-NLS-1$
}
/**
 * @see IContentAssistProcessor#getContextInformationValidator()
 */
public IContextInformationValidator getContextInformationValidator() {
	return null;
}
private ICompletionProposal[] determineProposals(ITextViewer viewer) {
	
	//find the selection in the viewer
	int cursorPosition=((ITextSelection)viewer.getSelectionProvider().getSelection()).getOffset();
	IDocument tempDocument = viewer.getDocument();

	//If no cursor found abort
	if (cursorPosition==-1)
		return null;
	
	//We have the cursor position, now compute the proposals from the document
	return getProposalsFromDocument(tempDocument.get(), cursorPosition);	
}
/**
 * Walks back from anOffset over identifier characters and dots, stopping at '$' even though it is
 * an identifier part. For "a <foo.bar" with anOffset at the end, this returns "foo.bar"; if the
 * character before anOffset is not such a character, it returns "".
 */
protected String getPrefixFromDocument(String aDocumentText,int anOffset){
	//Iterate back from the offset to the start of the word
	int startOfWordToken;
	for(startOfWordToken=anOffset;
	    (startOfWordToken>0) && 
		    ( (Character.isJavaIdentifierPart(aDocumentText.charAt(startOfWordToken-1))) || ('.'==aDocumentText.charAt(startOfWordToken-1)))&&
		    ('$'!= (aDocumentText.charAt(startOfWordToken-1)) ); //a dollar is a java name char 
		startOfWordToken--)
		/*NULL*/;
	
	if (startOfWordToken!=anOffset){
		//We found a name character, return a valid word from the document
		return aDocumentText.substring(startOfWordToken,anOffset);
	}else{
		return "";	//$NON-NLS-1$
	}
}
protected ICompletionProposal[] getProposalsFromDocument(String aDocumentString, int cursorPosition){
	// A fresh handler is built for each request, so no parse state carries over between calls.
	XMLProposalHandler handler = new XMLProposalHandler(schema);
	return handler.getProposalsFrom(aDocumentString,cursorPosition);
}
}
