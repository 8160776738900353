/*
 * Declares the top-level viewer: rendering URIs, installing a keyboard, fonts, colors and
 * resources, and lifecycle calls. Its manager getter/setter pairs use the same four manager types
 * that SystemManager holds. Through getSystemManager it exposes that hub. In SystemManager, the
 * font, bitmap and DOM setters link a non-null manager back to the hub; the color setter does not.
 */
package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.util.uri.URI;

public interface IViewer {
    
    public IRenderingArea getRenderingArea();
	
	public void render(URI renderURI);
    /**
     * The variant with a DocumentListener lets the caller receive document notifications for this
     * render.
     */
    public void render(URI renderURI, DocumentListener listener);
	/**
	 * Install a keyboard for the viewer
	 */
	public void installKeyboard(IKeyboardDialog keyboard);

	public void installHtmlFonts();
	
	public void installHtmlColors();
	
	/**
	 * SystemManager.installResourcesFrom, given the same kind of URI, accepts only documents whose
	 * root element is MLRF.
	 */
	public void installResourcesFrom(URI resourceURI);
	
	public void show();
	
	public void shutDown();
	
	public void start();
	
	public void setPaletteFrom(URI uri);
	
	public IDOMRequestManager getDOMRequestManager();
	
	public void setDOMRequestManager(IDOMRequestManager requestManager);
	
	public IFontResourceManager getFontResourceManager();
	
	public void setFontResourceManager(IFontResourceManager fontResourceManager);
	
	public ColorResourceManager getColorResourceManager();
	
	public void setColorResourceManager(ColorResourceManager colorResourceManager);
	
	public IBitmapRequestManager getBitmapRequestManager();
	
	public void setBitmapRequestManager(IBitmapRequestManager bitmapRequestManager);
	
	public SystemManager getSystemManager();
	
	public void setTitle(String title);
	
	public void setNameSpace(String nameSpace);
	
	/**
	 * SystemManager stores builders under rb.getID(), so a builder with an ID already in use
	 * replaces the earlier one.
	 */
	public void addBuilder(RenderingBuilder rb);
       
    public IOutputDeviceView getMLView();    
    
    public void setDefaultCharacterEncoding(String encoding);
    
    public String getDefaultCharacterEncoding();
}
