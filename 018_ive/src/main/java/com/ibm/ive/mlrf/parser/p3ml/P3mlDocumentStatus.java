/*
 * Holds the per-parse state that P3ML tag visitors share: the container new widgets go into, the
 * canvas that property tags write to, and a local style definition file. Every style lookup and
 * addition goes through that local file. It is built over a StyleDefinitionManager stored in the
 * system manager under "P3SS", which all documents of that system share.
 */
package com.ibm.ive.mlrf.parser.p3ml;

import com.ibm.ive.mlrf.analyzer.DocumentStatus;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinition;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionFile;
import com.ibm.ive.mlrf.p3ml.styles.StyleDefinitionManager;
import com.ibm.ive.mlrf.p3ml.widgets.CanvasToken;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IContainer;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

import java.util.Vector;

/**
 * DocumentStatus for P3ML files
 */
public class P3mlDocumentStatus extends DocumentStatus {
	protected StyleDefinitionFile localStyleDefinitionFile;
	/**
	 * Starts as the displayable file itself, as set by P3mlDocumentHandler; container tags such as
	 * slidingarea swap it during their content and restore it afterwards.
	 */
	protected IContainer currentContainer;
	/**
	 * Read by the property visitor, which ignores property tags while this is null.
	 */
	protected CanvasToken currentCanvas;
	
	public P3mlDocumentStatus(DisplayableFile dFile, boolean reload) {
		super(dFile, reload);
		// The manager is created on first use and cached as user data, so later documents and the
		// styles loader find the same instance.
		StyleDefinitionManager sdm = (StyleDefinitionManager) dFile.getSystemManager().getUserData( "P3SS" );
		if ( sdm == null ) {
			sdm = new StyleDefinitionManager();
			dFile.getSystemManager().putUserData( "P3SS", sdm );
		}
		localStyleDefinitionFile = new StyleDefinitionFile( dFile.getURI(), sdm );
	}
	
	public Vector getStylesFor( String tagName, Vector styleNames ) {
		// Look up the list of style definitions to apply for tagName
		return localStyleDefinitionFile.getStylesFor( tagName, styleNames );
	}

	/**
	 * A missing style fires MissingStyleRsc naming the current file, the id and the tag, and
	 * returns null for the caller to handle.
	 */
	protected StyleDefinition getStyleDefinition( String tagName, String id ) {
		StyleDefinition style = localStyleDefinitionFile.getStyleDefinition( tagName, id );
		if ( style == null ) {
			ErrorHandlerManager.getDefault().fireErrorEvent( new RuntimeErrorEvent( this, ErrorEvent.MissingStyleRsc, getCurrentFile(), id, tagName ) );
			return null;
		}
		return style;
	}
	
	public void addStyleDefinition( StyleDefinition style ) {
		localStyleDefinitionFile.addStyleDefinition( style );
	}
	
	public void addStyleDefinitions( StyleDefinitionFile file ) {
		localStyleDefinitionFile.addStyleDefinitions( file );
	}
    /** 
     *	Setter and getter for the current container 
     */
	public IContainer getCurrentContainer() { return currentContainer; }
	public void setCurrentContainer( IContainer currentContainer ) { this.currentContainer = currentContainer; }
	/** 
     *	Setter and getter for the current canvas 
     */
	public CanvasToken getCurrentCanvas() { return currentCanvas; }
	public void setCurrentCanvas( CanvasToken currentCanvas ) { this.currentCanvas = currentCanvas;	}	
	
}
