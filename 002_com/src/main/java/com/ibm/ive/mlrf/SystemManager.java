/*
 * Acts as the hub that rendering objects query for colors, fonts, bitmaps, parsed documents and
 * per-namespace rendering builders. Most requests are forwarded to the matching manager. A missing
 * manager or a failed lookup yields null, a placeholder, or a default. Font and color lookup
 * failures are reported as numbered RuntimeErrorEvents. Those events go to the view's
 * ErrorHandlerManager, or to the default one while no view is set. The constructor creates only
 * the color manager, so font, bitmap and DOM managers must be set before use.
 */
package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.analyzer.MLRFAnalyzer;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IBitmapRequestor;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/*
 * Contains references to the factories of viewing strategies
 * and resources (colors, icons, fonts).
 * This object is the core of the system and is passed
 * to any object that requests resources:
 * e.g. fixed sized blocks, flows, tables, file renderers...
 */
public class SystemManager implements IBitmapRequestor 
{
    /**
     * Created in the constructor, so it is non-null unless setColorResourceManager(null) is
     * called.
     */
    private ColorResourceManager colorManager;
    private IFontResourceManager fontManager;
    private IBitmapRequestManager bitmapManager;
    /**
     * While null, getDOM returns null and installResourcesFrom does nothing.
     */
    private IDOMRequestManager fileRequestor;
    private IOutputDeviceView view;    

    // maps builder ID to rendering builder
    private Hashtable builders;

    /**
     * Creates no font, bitmap or DOM manager. The ColorResourceManager constructor already
     * installs the white/black defaults and the _VISITED, _UNVISITED and _FOCUS names.
     */
    public SystemManager() {
        this.builders = new Hashtable(1);
        this.colorManager = new ColorResourceManager();
    }


    public IDOMRequestManager getDOMRequestManager() {
        return fileRequestor;
    }

    /**
     * Passing null clears the manager without calling it.
     */
    public void setDOMRequestManager(IDOMRequestManager fileRequestor) {
        this.fileRequestor = fileRequestor;
        if (fileRequestor != null){
        	    fileRequestor.setSystemManager(this);
        }
    }

    public IBitmapRequestManager getBitmapRequestManager() {
        return bitmapManager;
    }

    public void setBitmapRequestManager(IBitmapRequestManager bitmapManager) {
        this.bitmapManager = bitmapManager;
        if (this.bitmapManager != null){
        	    this.bitmapManager.setSystemManager(this);
        }
    }

    public ColorResourceManager getColorResourceManager() {
        return colorManager;
    }

    /**
     * No back-link is made here, unlike the font, bitmap and DOM setters.
     */
    public void setColorResourceManager(ColorResourceManager colorManager) {
        this.colorManager = colorManager;
    }

    public IFontResourceManager getFontResourceManager() {
        return fontManager;
    }

    public void setFontResourceManager(IFontResourceManager fontManager) {
        this.fontManager = fontManager;
        if (this.fontManager != null){
	        	this.fontManager.setSystemManager(this);
        }
    }

    public RenderingBuilder getBuilder(String namespaceID) {
        return getBuilder(namespaceID, true);
    }

    /**
     * A null nameSpace throws IllegalArgumentException. An unknown one returns null without firing
     * an error event.
     */
    public RenderingBuilder getBuilder(String nameSpace, boolean verboze) {
    	   RenderingBuilder rb = null;
   		if(nameSpace != null) {
   		    rb = (RenderingBuilder)builders.get(nameSpace);
    		}else {
    			throw new IllegalArgumentException();
    		}
    		return rb;
    }

    /**
     * The key is always rb.getID(), not the namespace argument.
     */
    public void addBuilder(String namespace,RenderingBuilder rb) {
    	    addBuilder(rb);
    }
    
    /**
     * A builder with an existing ID replaces the earlier one.
     */
    public void addBuilder(RenderingBuilder rb) {
    	    builders.put(rb.getID(), rb);
    }
    
    public void removeBuilder(String builderID) {
	    builders.remove(builderID);
    }
    
    /**
     * Only a null from a present manager is turned into the getNoBitmap placeholder.
     */
    public IBitmap getBitmap(URI bitmapURI, boolean checkValidity, DisplayableObject source) {
        IBitmap bitmap = bitmapManager != null ? bitmapManager.getBitmap(bitmapURI, checkValidity, source) : null;
        // When bitmapManager is null, this line returns null instead of a placeholder.
        return bitmap != null || bitmapManager == null ? bitmap : bitmapManager.getNoBitmap();
    }

    /**
     * On a miss, error 2 is fired with the key and source.getSourceFile(), then the error font is
     * returned. This also happens when no font manager is set. source must be non-null on that
     * path.
     */
    public IFontMetrics getFont(String fontKey, DisplayableObject source) {
        IFontMetrics font = fontManager != null ? fontManager.getFont(fontKey) : null;
        if (font != null) {
            return font;
        }
        // 2: unknown font name
        getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(source, 2, source.getSourceFile(), fontKey));
        return fontManager != null ? fontManager.getErrorFont() : null;
    }

    /**
     * Requires a font manager; there is no null check here, unlike getFont.
     */
    public IFontMetrics getDefaultFont() {
        return fontManager.getDefaultFont();
    }

    public IFontMetrics getErrorFont() {
        return fontManager.getErrorFont();
    }

    public Color getDefaultBGColor() {
        return colorManager.getDefaultBG();
    }

    public Color getDefaultFGColor() {
        return colorManager.getDefaultFG();
    }

    public Color getColor(String colorID, Color defaultColor, URI basemostURI) {
        // A null id returns the default silently. Any id that does not resolve fires error 4 and
        // returns defaultColor.
        if (colorID == null)
            return defaultColor;

        // A '#' prefix is parsed as hex; other ids match case-insensitively, since lookup
        // upper-cases them. Example: "#FF0000" gives red, and "red" matches "RED". An empty id
        // resolves to null and fires error 4.
        Color color = colorManager != null ? colorManager.getColor(colorID, null) : null;
        if (color != null) {
            return color;
        }

        // 4: unknown color name or bad RGB format
        getErrorHandlerManager().fireErrorEvent(
            new RuntimeErrorEvent(this, 4, basemostURI, colorID));
        return defaultColor;
    }

    public Document getDOM(URI fileName, boolean checkValidity) {
        return getDOM(fileName, checkValidity, null);
    }

    public Document getDOM(URI fileName, boolean checkValidity, URI source) {
   		return fileRequestor != null ? fileRequestor.getDOM(fileName, checkValidity, source) : null;
    }

    /**
     * systemID must be non-null because toString is called on it. Its value becomes the
     * InputSource system id for the parsed text.
     */
    public Document getDOM(URI systemID, String text) {
        InputSource is = new InputSource(new StringReader(text));

        is.setSystemId(systemID.toString());
   		return fileRequestor != null ? fileRequestor.getDOM(is) : null;
    }

    /**
	     * Attempts to install a resource file as a MLRF XML file.
	     */
    public void installResourcesFrom(URI fileToInstall, URI source) {
    	    installResourcesFrom(fileToInstall, source, fileRequestor);
    }
    
    /**
     * Uses whatever font manager is current at call time.
     */
    public void installResourcesFrom(URI fileToInstall, URI source, IDOMRequestManager domFileRequestor) {
 		installResourcesFrom(fileToInstall,getFontResourceManager(), source, domFileRequestor);
    }


	public void installResourcesFrom(URI fileToInstall, IFontResourceManager frm, URI source) {
		installResourcesFrom(fileToInstall, frm, source, fileRequestor);
	}	

    /**
     * Flow: fetch the DOM without a validity check; return silently if it is null; require an MLRF
     * root; then hand the root, this hub and frm to the default MLRFAnalyzer.
     */
    public void installResourcesFrom(URI fileToInstall, IFontResourceManager frm, URI source, IDOMRequestManager domFileRequestor) {

        Document doc = domFileRequestor != null ? domFileRequestor.getDOM(fileToInstall, false, source) : null;

        if (doc == null) {
            return;
        }

        Element root = doc.getDocumentElement();

        // Upper-casing makes the check case-insensitive, so <mlrf> is accepted too.
        if (!root.getTagName().toUpperCase().equals("MLRF")) {
            // 9: not an MLRF file
            getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 9, fileToInstall, "<MLRF>"));
            return;
        }

        MLRFAnalyzer.getDefault().analyze(root, this, frm, fileToInstall);
    }

    public void installHtmlFonts() {

        if (fontManager != null) {
            fontManager.installHtmlFonts(this);
        }
    }

    public void installHtmlColors() {
        if (colorManager != null) {
            colorManager.installHtmlColors();
        }
    }

    /**
     * Evaluated on every call, so errors follow a view set later with setView.
     */
    public ErrorHandlerManager getErrorHandlerManager() {
        return view != null ? view.getErrorHandlerManager() : ErrorHandlerManager.getDefault();
    }

	public void setView(IOutputDeviceView view) {
		this.view = view;
	}

    /**
     * Releases the font, bitmap and DOM managers in that order. The color manager is not released,
     * and every reference is kept, so the managers remain reachable afterwards.
     */
    public void releaseResources() {
        if (fontManager != null){
        	    fontManager.releaseResources();
        }
        
        if (bitmapManager != null){
        	    bitmapManager.releaseResources();
        }
        
        if (fileRequestor != null){
        	    fileRequestor.releaseResources();       	    
        }
    }
}
