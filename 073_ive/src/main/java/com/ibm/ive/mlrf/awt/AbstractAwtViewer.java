/*
 * Supplies the AWT-specific parts of the viewer: an AWT font manager, an AWT bitmap manager, a
 * localized default title, and a way to place a fresh MLView in a container. installMLViewOn lays
 * out the container and adds a view from buildMLView, which registers the view through setMLView.
 * That override also hands the view to the bitmap manager, so bitmaps can only load after a view
 * has been built.
 */
package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.IFontResourceManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.util.uri.URI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

/**
 * Abstract implementation for AWT viewers
 */
public abstract class AbstractAwtViewer extends AbstractViewer {

	/**
	 * Create an AbstractAwtViewer.
	 * @param width
	 * @param height
	 */
	public AbstractAwtViewer(int width, int height) {
		super(width, height);
	}

	protected IFontResourceManager createFontResourceManager() {
		return new AwtFontResourceManager();
	}

	protected IBitmapRequestManager createBitmapRequestManager() {
		return new AwtBitmapRequestManager();
	}

	public void setPaletteFrom(URI uriOnBitmap) {
		// nothing to do under AWT
	}

	protected String getDefaultTitle() {
		return MLRFMsg.NLS.getString("MLViewer_on","AWT");
	}

	/**
	 * Installs a new MLView in the center of the given container.
	 */
	public void installMLViewOn(Container frame) {
		frame.setName(MLRFMsg.NLS.getString("MLViewer"));
		frame.setLayout(new BorderLayout());
		frame.setBackground(Color.lightGray);
		// buildMLView is called here, so adding the view also wires the bitmap manager to it.
		frame.add(buildMLView(), BorderLayout.CENTER);
	}

	protected MLView buildMLView() {
		MLView mlView = new MLView();
		mlView.setName(MLRFMsg.NLS.getString("MLView"));
		setMLView(mlView);
		return mlView;
	}

	protected short getTargetedUI() {
		return 0;
	}
	
	protected void setMLView(IOutputDeviceView aView){
		// Without this, AwtBitmapRequestManager.loadBitmap has no tracker and only logs an error
		// and returns null.
		super.setMLView(aView);
		((AwtBitmapRequestManager)getBitmapRequestManager()).setMLView((MLView)aView);
	}
}
