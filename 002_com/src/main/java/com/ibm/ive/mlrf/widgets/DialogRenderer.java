/*
 * A dialog renderer that takes over an output device view while open. The constructor makes it the
 * view's rendering area and keeps the previous area as parent. Release hands the view back and
 * repaints the parent over the dialog's area, and full repaints draw the parent before the dialog.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.IOutputDevice;

public class DialogRenderer extends AbstractRenderer {

    AbstractRenderer parentRenderer;

    public DialogRenderer(int x, int y, int width, int height, IOutputDeviceView view, SystemManager systemMgr) {
        // The parent is read from the view before the other constructor switches the view to this
        // renderer.
        this(x, y, width, height, systemMgr, view, (AbstractRenderer) view.getRenderingArea());
    }

    protected DialogRenderer(int x, int y, int width, int height, SystemManager systemMgr, IOutputDeviceView view, AbstractRenderer parentRenderer) {
        super(view);
        _setXPage(x);
        _setYPage(y);
        _setWidth(width);
        _setHeight(height);
        setVisible(false);
        this.parentRenderer = parentRenderer;
        setSystemManager(systemMgr);
        switchViewTo(this);
    }

    /**
     * Links both ways, so the view and the renderer refer to each other.
     */
    protected void switchViewTo(AbstractRenderer renderer) {
        IOutputDeviceView view = getView();
        view.setRenderingArea(renderer);
        renderer.setView(view);
    }

    public int getAreaHeight() {
        return getHeight();
    }

    public int getAreaWidth() {
        return getWidth();
    }

    protected int computeXPage() {
        return 0;
    }

    protected int computeYPage() {
        return 0;
    }

    /**
     * Fires the unload event before clearing the rendering.
     */
    public void release() {
        DisplayableFile dFile = (DisplayableFile) getDisplayedFile();
        if (dFile != null)
            dFile.fireOnUnloadEvent();
        setRendering(null);
        switchViewTo(parentRenderer);
        parentRenderer.display(getClipRect());

    }

    public void releaseForClosing() {
        releaseResources();
        parentRenderer.releaseForClosing();
    }

    /**
     * The parent is drawn first so the dialog is painted over it, then this renderer becomes the
     * view's area again.
     */
    public void fullDisplayEvent(IOutputDevice d) {
        switchViewTo(parentRenderer);
        parentRenderer.display(d);
        switchViewTo(this);
        super.fullDisplayEvent(d);
    }

    public Renderer getTopRenderer() {
        return parentRenderer.getTopRenderer();
    }
}
