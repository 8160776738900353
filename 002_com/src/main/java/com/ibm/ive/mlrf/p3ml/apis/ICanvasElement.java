package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.p3ml.widgets.DisplayListener;
import com.ibm.ive.pgl.event.KeyListener;
import com.ibm.ive.pgl.event.MouseListener;

import org.w3c.dom.Element;

/**
 * Canvas element whose display, key and mouse handling is supplied by the listeners set through
 * this interface.
 */
public interface ICanvasElement extends IVisualObject {
	/**
	 * Returns the DOM element backing this canvas.
	 */
	public Element getTag();
	
	/**
	 * Specify the displayListener of the canvas
	 */
	public DisplayListener getDisplayListener();
	/**
	 * Replaces the display listener of the canvas.
	 */
	public void setDisplayListener(DisplayListener l);
	/**
	 * Specify the keyListener of the canvas
	 */
	public void setKeyListener(KeyListener l);
	/**
	 * Returns the key listener last set.
	 */
	public KeyListener getKeyListener();
	/**
	 * Specify the mouseListener of the canvas
	 */
	public MouseListener getMouseListener();
	/**
	 * Replaces the mouse listener of the canvas.
	 */
	public void setMouseListener(MouseListener l);

}
