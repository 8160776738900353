/*
 * Shows a popup renderer at a given page position above a parent renderer, sharing the parent's
 * view. Construction registers it as the parent's child popup and points the view at it. It stays
 * hidden until the first refresh. close() fires the unload event, hands the view back and asks the
 * parent to repaint the area the dialog covered.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.pgl.Rectangle;

/**
 * DialogRenderer is a popup renderer displayed above a parent renderer.
 * It takes over the view while open and gives it back to the parent on close.
 */
public class DialogRenderer extends AbstractRenderer implements IPopupArea {

	AbstractRenderer parentRenderer;
	boolean autoclose;

	public DialogRenderer(
		int x,
		int y,
		int width,
		int height,
		boolean autoclose,
		IOutputDeviceView view,
		SystemManager systemMgr) {
		// The parent is whatever renderer currently owns the view, so this must run before any
		// other renderer takes the view over.
		this(x, y, width, height, autoclose, systemMgr, view, (AbstractRenderer) view.getRenderingArea());
	}

	protected DialogRenderer(
		int x,
		int y,
		int width,
		int height,
		boolean autoclose,
		SystemManager systemMgr,
		IOutputDeviceView view,
		AbstractRenderer parent) {
		super(view);
		_setXPage(x);
		_setYPage(y);
		_setWidth(width);
		_setHeight(height);
		// Hidden until refresh or syncRefresh makes it visible.
		setVisible(false);
		this.parentRenderer= parent;
		parent.setChildPopUp(this);

		setSystemManager(systemMgr);
		this.autoclose= autoclose;
		switchViewTo(this);
	}

	protected void switchViewTo(AbstractRenderer renderer) {
		IOutputDeviceView view= getView();
		view.setRenderingArea(renderer);
		renderer.setView(view);
	}

	public int getAreaHeight() {
		return getHeight();
	}

	public int getAreaWidth() {
		return getWidth();
	}

	public void close() {
		DisplayableFile dFile= (DisplayableFile) getDisplayedFile();
		if (dFile != null)
			dFile.fireOnUnloadEvent();
		// The clip rect is read before the rendering is cleared so the parent knows which area to
		// repaint.
		Rectangle rect= getClipRect();
		setRendering(null);
		switchViewTo(parentRenderer);
		parentRenderer.setChildPopUp(null);
		parentRenderer.refreshAndParents(rect);
	}

	protected int computeXPage() {
		return 0;
	}

	protected int computeYPage() {
		return 0;
	}

	public Renderer getTopRenderer() {
		return parentRenderer.getTopRenderer();
	}

	/**
	* @see Renderer#refresh()
	*/
	public void refresh() {
		setVisible(true);
		super.refresh();
	}

	/**
	* @see Renderer#syncRefresh()
	*/
	public void syncRefresh() {
		setVisible(true);
		super.syncRefresh();
	}

	/**
	 * @see AbstractRenderer#refreshAndParents(Rectangle)
	 */
	protected void refreshAndParents(Rectangle rect) {
		Rectangle myrect= getClipRect();
		// When the rect reaches outside the dialog, the parent first repaints with the view lent
		// back to it, then the dialog paints over it.
		if (!myrect.contains(rect)) {
			switchViewTo(parentRenderer);
			parentRenderer.refreshAndParents(rect);
			switchViewTo(this);
		}
		refresh(rect);
	}

	public void releaseForClosing() {
		releaseResources();
		parentRenderer.releaseForClosing();
	}

	protected boolean hasToDisplayEditMode() {
		return false;
	}

	public boolean mousePressed(int x, int y, long when) {
		// With autoclose set, a press outside the dialog closes it and is reported as handled.
		if (autoclose && !getClipRect().contains(x, y)) {
			close();
			return true;
		}
		return super.mousePressed(x, y, when);
	}
	
	public boolean isAutoclose() {
		return autoclose;
	}
	
	public void setAutoclose(boolean autoclose) {
		this.autoclose = autoclose;
	}

}
