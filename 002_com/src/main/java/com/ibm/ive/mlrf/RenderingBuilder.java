package com.ibm.ive.mlrf;

import com.ibm.ive.mlrf.analyzer.IDisplayableFileBuilder;
import com.ibm.ive.mlrf.analyzer.TagRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Maps root tag names to TagRenderers for one builder id. SystemManager keys builders by that id.
 */
public class RenderingBuilder {

    private String id;
    private Hashtable supportedTags;
    private boolean synchronousImageDownload;
    private IDisplayableFileBuilder dFileBuilder;

    public RenderingBuilder(String id) {
        this.id = id;
        this.supportedTags = new Hashtable();
        this.synchronousImageDownload = false;
        // A null builder means createDisplayableFile falls back to a plain DisplayableFile.
        this.dFileBuilder = null;
    }

    public RenderingBuilder(String id, IDisplayableFileBuilder dFileBuilder) {
        this(id);
        this.dFileBuilder = dFileBuilder;
    }

    /**
     * Create a displayable file according to attached builder
     * If none attached, a default one is created.
     */
    protected DisplayableFile createDisplayableFile(URI file, int width, int height, SystemManager system) {
        DisplayableFile dFile = null;
        if (dFileBuilder == null) {
            dFile = new DisplayableFile(file, width, height, system);
        } else {
            dFile = dFileBuilder.build(file, width, height);
        }
        // Set on both paths so that a custom builder cannot leave the file without a system
        // manager.
        dFile.setSystemManager(system);
        return dFile;
    }

    /**
            * Given the root Node of a specific namespace create a DisplayableFile
            * and build the rendering objects attached to it.
            * Returns null if no renderer supports the root node.
            */
    public DisplayableFile buildRendering(URI file, Node rootNode, SystemManager systemManager, boolean reload, int width, int height) {

        // Only the root node's name is looked up; the renderer is then expected to handle the rest
        // of the tree.
        TagRenderer tr = getRendererNamed(rootNode.getNodeName());

        if (tr != null) {
            long start = System.currentTimeMillis();
            DisplayableFile fileRendering = createDisplayableFile(file, width, height, systemManager);

            tr.render(rootNode, fileRendering, systemManager, reload);

            long stop = System.currentTimeMillis();
            // The timing covers creation and rendering, not activation.
            Log.traceln("Building Rendering \"" + file + "\" = " + (stop - start) + " ms");

            // Activation happens only after the whole tree is rendered, so the file is never
            // active while partly built.
            fileRendering.activate();
            return fileRendering;

        } else {
            // 8: namespace not supported
            systemManager.getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 8, file, null, rootNode.getNodeName()));
            // An error event is fired before null is returned, so callers need not report it
            // themselves.
            return null;
        }
    }

    public TagRenderer getRendererNamed(String tagName) {
        return (TagRenderer) supportedTags.get(tagName);
    }

    /**
     * Add the TagRenderer to the builder and have it call the setBuilder(...) method
     * of the render.  This handles the case when this method is called *after*
     * rendering is instantiated.
     */
    public void addSupportedTag(TagRenderer tr) {
        addSupportedTag(tr.getName(), tr);
    }

    public void addSupportedTag(String tagName, TagRenderer tr) {
        // A second renderer for the same tag replaces the first, and the replaced renderer keeps
        // its builder reference.
        supportedTags.put(tagName, tr);
        tr.setBuilder(this);
    }

    public void addSupportedTags(Vector tags) {
        int len = tags.size();
        // Each element must be a TagRenderer, or the cast throws.
        for (int i = 0; i < len; i++) {
            addSupportedTag((TagRenderer) tags.elementAt(i));
        }
    }

    /**
     * Installed only if we know what we're doing...
     */
    public void setAsynchronous() {
        this.synchronousImageDownload = false;
    }

    /**
     * Installed only if we know what we're doing...
     */
    protected void setSynchronous() {
        this.synchronousImageDownload = true;
    }

    public boolean isSynchronousImageDownload() {
        return synchronousImageDownload;
    }

    public String getID() {
        return id;
    }
}
