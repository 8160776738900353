package com.ibm.ive.mlrf.awt;

import com.ibm.ive.pgl.Point;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class AwtViewer extends AbstractAwtViewer {

	/**
	 * the AWT viewer is an AWT window
	 */
	private java.awt.Window window;

	/**
	 * Constructor for AwtViewer.
	 * @param width
	 * @param height
	 * @param window
	 */
	public AwtViewer(int width, int height, Window window) {
		super(width, height);
		this.window = window;
	}

	/**
	 * Creates a frame if no window was given and installs the view on it.
	 */
	public void buildFrame() {

		if (window == null) {
			Frame aFrame = new Frame(getTitle());
			aFrame.setTitle(getTitle());
			window = aFrame;
		}
		window.setSize(getWidth(), getHeight());
		// Each call adds another closure listener, so building the frame twice registers the
		// listener twice.
		window.addWindowListener(new AwtViewerClosure(this));
		installMLViewOn(window);

	}

	public void show() {

		buildFrame();

		// Show the window first, then grow it by the difference between
		// the window bounds and the view bounds.
		
		window.setVisible(true);
		
		Rectangle wRect = window.getBounds();
		Rectangle vRect = ((MLView) getMLView()).getBounds();
		// The difference is the window decoration; for example a 640x480 window holding a 630x450
		// view grows to 650x510, so the view ends up close to the requested size.
		int xOffset = wRect.width - vRect.width;
		int yOffset = wRect.height - vRect.height;
		window.setBounds(wRect.x, wRect.y, wRect.width + xOffset, wRect.height + yOffset);
		((MLView) getMLView()).requestFocus();
	}
	
	public void shutDown() {
		super.shutDown();
		window.dispose();
	}

	/**
	 * The screen size, limited to 640x480.
	 */
	public Point getDefaultExtent() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Each dimension is capped on its own: a 1024x400 screen gives 640x400.
		return new Point(((dim.width<=640)?dim.width:640),((dim.height<=480)?dim.height:480));
	}

}
