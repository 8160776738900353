/*
 * Prepares a P3ML parse. The base XML handler receives the visitor tree and a new
 * P3mlDocumentStatus, and the constructor then seeds that status with system defaults, the file's
 * base URI and the file itself as the first container.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.analyzer.XmlDocumentHandler;
import com.ibm.ive.mlrf.widgets.DisplayableFile;

/**
 * Class for parsing P3ML stream
 */
 
public class P3mlDocumentHandler extends XmlDocumentHandler {
	public P3mlDocumentHandler( String systemID, TagVisitor rootTag, DisplayableFile fileRendering, boolean reload ) {
		super( systemID, rootTag, new P3mlDocumentStatus( fileRendering, reload) );
		SystemManager system = fileRendering.getSystemManager();
		// The status built inside the super call can only be reached afterwards, through
		// getParsingData.
		P3mlDocumentStatus status = (P3mlDocumentStatus) getParsingData();
		status.setCurrentFont( system.getDefaultFont() );
		status.setBase( fileRendering.getBase() );
		status.setBGColor( system.getDefaultBGColor() );
		status.setFGColor( system.getDefaultFGColor() );
		status.setCurrentContainer( fileRendering );
	}
}
