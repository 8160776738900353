/*
 * Turns P3ML markup into a displayable file by running a SAX parser over it with a tree of tag
 * visitors. The markup can come from a URI, a string or a stream. The constructor builds that
 * visitor tree once: a "p3ml" root with head children, a body visitor, and one shared list of
 * body-level visitors attached under body, area and deckofcards. The URI and string entry points
 * both end in the stream overload, which creates the file with a token page, parses it with a
 * P3mlDocumentHandler, reports parser failures as error events and then returns null. Separately,
 * a list of visited URIs is kept and compared by equality plus anchor.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.IDisplayableFileRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.analyzer.TagVisitor;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.p3ml.widgets.PageOfTokens;
import com.ibm.ive.mlrf.stringencoder.StringEncoder_UTF8;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * DisplayableFileRequestManager for P3ML
 */
 
public class P3mlDisplayableFileRequestManager implements IDisplayableFileRequestManager {
	/**
	 * Root of the visitor tree handed to every P3mlDocumentHandler; installHeaderTags sets it, and
	 * installBodyTags later looks up "body" under it.
	 */
	TagVisitor rootTag;
	/**
	 * URIs recorded by addVisited, with no two entries matching under the wasVisitedYet test; no
	 * method here removes entries.
	 */
	Vector visited = new Vector();
	String p3mlSchemaPath;
	String mlrfSchemaPath;
	
	/**
	 * Instance returned by getDefault, so its visited list is shared by all callers that use it;
	 * the public constructor still allows separate instances with their own tree and list.
	 */
	final static P3mlDisplayableFileRequestManager Singleton = new P3mlDisplayableFileRequestManager();
 
	public static P3mlDisplayableFileRequestManager getDefault() {
		return Singleton;
	}

	/**
	 * Each instance installs its own visitor tree, so visitor objects are not shared between
	 * instances.
	 */
	public P3mlDisplayableFileRequestManager() {
		installTags();
	}
    public void setP3mlSchemaPath( String string ){
    	this.p3mlSchemaPath = string;
    }
    
    public void setMlrfSchemaPath( String string ){
    	this.mlrfSchemaPath = string;
    }
    
	/**
	 * Header tags must come first, because installBodyTags fetches the body visitor that
	 * installHeaderTags creates.
	 */
	void installTags() {
		installHeaderTags();
		installBodyTags();
	}
	
	/**
	 * Builds p3ml > head > (styles > any local style, timer, fonts, nls, accesskey) and p3ml >
	 * body.
	 */
	void installHeaderTags() {
		rootTag = new TraversalRenderer("p3ml");
  		TagVisitor head;
  		rootTag.addSubTag(head = new TraversalRenderer("head"));
  		TagVisitor styles;
  		head.addSubTag(styles = new STYLESRenderer());
  		styles.addSubTag( new AnyLocalStyleRenderer() );
  		head.addSubTag(new TIMERRenderer());
  		head.addSubTag(new FONTSRenderer());
  		head.addSubTag(new NLSRenderer());
  		head.addSubTag(new ACCESSKEYRenderer());
  		rootTag.addSubTag(new BODYRenderer());
  	}
  	/**
  	 * The same visitor objects are added as children of body, area and deckofcards, so a tag such
  	 * as button is handled identically at each of those levels. Because the shared list contains
  	 * the area and deckofcards visitors themselves, those tags can also nest inside each other and
  	 * inside themselves.
  	 */
  	void installBodyTags() {
  		Vector bodyTags = new Vector();
		bodyTags.addElement( new BUTTONRenderer() );
  		bodyTags.addElement( new SENSITIVERenderer() );
  		bodyTags.addElement( new LABELRenderer() );
  		bodyTags.addElement( new AREARenderer() );
  		bodyTags.addElement( new IMGRenderer() );
  		bodyTags.addElement( new SLIDINGAREARenderer() );  
  		bodyTags.addElement( new DECKOFCARDSRenderer() ); 
   		bodyTags.addElement( new FRAMERenderer() ); 
   		bodyTags.addElement( new TEXTFIELDRenderer() );
   		TagVisitor tr;
   		// Switch, canvas and list each get a private child visitor (img inside switch, property
   		// inside canvas, li inside list), which is attached only under them here.
   		bodyTags.addElement( tr = new SWITCHRenderer() );
   		tr.addSubTag( new IMGSwitchRenderer() ); 		
   		bodyTags.addElement( tr = new CANVASRenderer() );
   		tr.addSubTag( new PROPERTYRenderer() ); 		  		
		bodyTags.addElement( tr = new LISTRenderer() );
   		tr.addSubTag( new LIRenderer() ); 		  		
  		// Resolved on the body visitor that installHeaderTags created under rootTag.
  		TagVisitor body = rootTag.getVisitorNamed( "body" );
		// BODY TAGS  		   		  		  		
  		body.addSubTags( bodyTags );
  		// AREA 
  		body.getVisitorNamed( "area" ).addSubTags( bodyTags );
  		body.getVisitorNamed( "deckofcards" ).addSubTags( bodyTags );
  		// SLIDINGAREA
  		body.getVisitorNamed( "slidingarea" ).addSubTag( body.getVisitorNamed( "img" ) );  		
	}
    public String getNamespaceID() { return "P3ML"; }
	/**
	 * Fires MissingFileRsc through the system's own error manager when the URI yields no stream.
	 * Otherwise it parses the stream and closes it afterwards, ignoring any close failure.
	 */
	public IDisplayableFile getDisplayableFile(URI uri, SystemManager system, boolean reload, int width, int height) {
		InputStream stream = uri.openStream();
		if ( stream == null ) {
			system.getErrorHandlerManager().fireErrorEvent( new RuntimeErrorEvent( this, ErrorEvent.MissingFileRsc, uri, uri.toString() ) );
			return null;
		}
		IDisplayableFile dFile = getDisplayableFile( uri, stream, system, reload, width, height );
		try {
			stream.close();
		} catch ( IOException ioe ) { /* do nothing */ }
		return dFile;
	}
	/**
	 * Encodes the source as UTF-8 bytes and parses them from memory; closing a
	 * ByteArrayInputStream has no effect, so none is done.
	 */
	public IDisplayableFile getDisplayableFile(URI uri, String source, SystemManager system, boolean reload, int width, int height) {
		char[] chars = source.toCharArray();
		byte[] bytes = StringEncoder_UTF8.convert( chars, 0, chars.length );
		InputStream stream = new ByteArrayInputStream( bytes );
		return getDisplayableFile( uri, stream, system, reload, width, height );
	}
	public IDisplayableFile getDisplayableFile(URI uri, InputStream stream, SystemManager system, boolean reload, int width, int height) {  	  	
		// Create Parser
		SAXParser saxParser = getSAXParserFor( uri.toString() );
		// If the factory could not build a parser, null is returned without any error event being
		// fired.
		if ( saxParser == null )
			return null;
		try {
			// Create Document Handler
			DisplayableFile dFile = createDisplayableFile( uri, width, height, system );
			// The handler gets the whole visitor tree, and it seeds the parse state from dFile.
			P3mlDocumentHandler dh = new P3mlDocumentHandler( uri.toString(), rootTag, dFile, reload );
			// IsNotBuilding is a static flag shared by every document; it is cleared for the parse
			// and restored in the finally block, even when parsing throws.
			DisplayableObject.IsNotBuilding = false;
			// Parse Document stream to call right visitors
			saxParser.parse( stream, dh );
			return dFile;
		} catch ( SAXNotRecognizedException e ) {
			// The two specific SAX exceptions must be caught before their superclass SAXException,
			// as Java requires; a null message is replaced by the exception's class name.
			ErrorHandlerManager.getDefault().fireErrorEvent( new RuntimeErrorEvent( this, ErrorEvent.ParserFatalError, uri, e.getMessage() == null ? "SAXNotRecognizedException" : e.getMessage() ) );
		} catch ( SAXNotSupportedException e ) {
			ErrorHandlerManager.getDefault().fireErrorEvent( new RuntimeErrorEvent( this, ErrorEvent.ParserFatalError, uri, e.getMessage() == null ? "SAXNotSupportedException" : e.getMessage() ) );
		} catch ( SAXException e ) {
			// SAXParseException carries location details and becomes a ParserErrorEvent; any other
			// SAXException is reported as a runtime error with the exception as its source.
			if ( e instanceof SAXParseException )
				ErrorHandlerManager.getDefault().fireErrorEvent( new ParserErrorEvent( (SAXParseException) e, ErrorEvent.ParserFatalError, uri.toString() ) );
			else
				ErrorHandlerManager.getDefault().fireErrorEvent( new RuntimeErrorEvent( e, ErrorEvent.ParserFatalError, uri, e.getMessage() ) );			
		} catch ( IOException e ) { /* do nothing */ }
		finally {
			DisplayableObject.IsNotBuilding = true;}
		// Reached only after a caught exception, since a completed parse returns inside the try.
		return null;
	}
	
	/**
	 * Builds a parser that is neither namespace-aware nor validating. Each group of setFeature
	 * calls has its own try, so a factory that rejects a feature skips the rest of that group but
	 * still yields a parser.
	 */
	SAXParser getSAXParserFor( String filename ) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware( false );
        spf.setValidating( false );
        try {
        	// The Xerces ids may be unrecognized by other SAX implementations; the first rejected
        	// feature silently abandons the remaining calls in this block.
        	spf.setFeature( NAMESPACES_FEATURE_ID,        			false );
        	spf.setFeature( VALIDATION_FEATURE_ID,					false	);
            spf.setFeature( SCHEMA_VALIDATION_FEATURE_ID,			false	);
            spf.setFeature( SCHEMA_FULL_CHECKING_FEATURE_ID, 		false	);
            spf.setFeature( CONTINUE_AFTER_FATAL_ERROR,				false	);
            spf.setFeature( ALLOW_JAVA_ENCODINGS,					false	);
        } catch (SAXNotSupportedException ex) {
        } catch (ParserConfigurationException ex) {
        } catch (SAXNotRecognizedException ex) {}
        // Do not resolve external entities
        try {
        	// Kept in a separate try so that failures in the block above cannot stop external
        	// general and parameter entities from being turned off.
        	spf.setFeature( SAX_FEATURE_PREFIX + "external-general-entities",		false	);
        	spf.setFeature( SAX_FEATURE_PREFIX + "external-parameter-entities",	false	);
        } catch (SAXNotSupportedException ex) {
        } catch (ParserConfigurationException ex) {
        } catch (SAXNotRecognizedException ex) {}
    	// Stays null if newSAXParser fails, and the caller treats that as a parse that returns
    	// null.
    	SAXParser parser = null; 
        try { 
        	parser = spf.newSAXParser();
        } catch (ParserConfigurationException ex) {
        } catch (SAXException ex) {}
        return parser;
	}
	
	public void releaseResources() {
	}
	
	/**
	 * Ignores null and any URI that wasVisitedYet already matches.
	 */
	public void addVisited( URI uri ) {
		if ( uri != null && ! wasVisitedYet( uri ) )
			visited.addElement( uri );
	}
	/**
	 * Resolves str against base with newWith before checking, so relative references are compared
	 * as resolved URIs.
	 */
	public boolean wasVisitedYet( URI base, String str ) {
		URI uri = base.newWith( str );
		return wasVisitedYet( uri );
	}
	/**
	 * A linear scan; a stored URI matches only if it is equal to uri and also passes sameAnchor.
	 */
	protected boolean wasVisitedYet( URI uri ) {
		int len = visited.size();
		for ( int i = 0; i < len; i++ ) {
			URI elt = (URI) visited.elementAt( i );
			if ( elt.equals( uri ) && elt.sameAnchor( uri ) ) return true;
		}
		return false;
	}
	
	/**
	 * Each new file starts with a fresh PageOfTokens as its current page, which the tag visitors
	 * then fill during the parse.
	 */
	DisplayableFile createDisplayableFile( URI uri, int width, int height, SystemManager system ) {
		DisplayableFile dFile = new DisplayableFile(uri, width, height, system);
		// create page and add it to the file
		PageOfTokens page = new PageOfTokens();
		dFile.setCurrentPage( page );
		return dFile;
	}
     public TagVisitor getRootTag() { return rootTag; }
  
    /**
     * SAX2 Features and Constants.
	 */
	// SAX2 Features
	static final String SAX_FEATURE_PREFIX             = "http://xml.org/sax/features/";
	/**
	 * Feature ids under this prefix are specific to Xerces; getSAXParserFor tolerates parsers that
	 * reject them.
	 */
	static final String XERCES_FEATURE_PREFIX          = "http://apache.org/xml/features/";
	static final String XERCES_PROPERTY_PREFIX         = "http://apache.org/xml/properties/";
	static final String NAMESPACES_FEATURE_ID          = SAX_FEATURE_PREFIX + "namespaces";
	static final String VALIDATION_FEATURE_ID          = SAX_FEATURE_PREFIX + "validation";
    static final String SCHEMA_VALIDATION_FEATURE_ID 	= XERCES_FEATURE_PREFIX + "validation/schema";
	static final String SCHEMA_FULL_CHECKING_FEATURE_ID = XERCES_FEATURE_PREFIX + "validation/schema-full-checking";
	static final String CONTINUE_AFTER_FATAL_ERROR		= XERCES_FEATURE_PREFIX + "continue-after-fatal-error";
	static final String ALLOW_JAVA_ENCODINGS			= XERCES_FEATURE_PREFIX + "allow-java-encodings";
	
	// SAX2 Properties
	static final String NO_NAMESPACE_SCHEMA_LOCATION_ID = XERCES_PROPERTY_PREFIX + "schema/external-noNamespaceSchemaLocation";
	static final String DOCUMENT_CLASS_NAME			= XERCES_PROPERTY_PREFIX + "dom/document-class-name";   
}
