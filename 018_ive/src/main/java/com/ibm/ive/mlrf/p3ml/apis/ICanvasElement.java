package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IMouseSimulation;
import com.ibm.ive.mlrf.p3ml.widgets.DisplayListener;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.MouseListener;

/**
 * An element whose display and input are handled by registered listeners.
 * 
 * @see DisplayListener
 */
public interface ICanvasElement extends IVisualObject, IMouseSimulation {

	/**
	 * Get the display listener to be called when system display event occur.
	 * 
	 * @return DisplayListener, the display listener to be called.
	 */
	public DisplayListener getDisplayListener();
	
	/**
	 * Set the display listener to be called when system display event occur.
	 * 
	 * @param listener
	 */
	public void setDisplayListener(DisplayListener listener);
    
    /**
     * Register an key listener.
     * @param listener KeyListener
     */
    public void setKeyListener(KeyListener listener);
    /**
     * Returns the key listener used by this element
     * @return KeyListener
     */
    public KeyListener getKeyListener();
    /**
     * Returns the mouse listener used by this element
     * @return MouseListener
     */
    public MouseListener getMouseListener();
    
    /**
     * Register a mouse listener.
     * @param listener mouse listener
     */
    public void setMouseListener(MouseListener listener);

    /**
     * Sends a property value to the external listener
     * @param property a string that describes the property
     * @param values a string describing the value of the property
     */
    public void setProperty(String property, String values);
    /**
     * Gets a property value form the external listener
     * @param property a string that describes the property
     * @return a string describing the value of the property
     */
    public String getProperty(String property);
    /**
     * Refresh the Canvas's area. The function is asynchronous, it returns immediately
     * and does not perform synchronisation.
     * @see #refreshArea(int, int, int, int)
     * @see #syncRefreshArea(Rectangle)
     * @see #syncRefreshArea(int, int, int, int)
     */
     public void refreshArea(Rectangle area);
     
    /**
     * Refresh the Canvas's area. The function is synchronized and will return when the screen it is drawn
     * <p>The rectangle is specified in coordinates relative to the canvas</p>
     * @see #refreshArea(Rectangle)
     * @see #refreshArea(int, int, int, int)
     * @see #syncRefreshArea(int, int, int, int)
     */
     public void syncRefreshArea(Rectangle area);

    /**
     * Refresh the Canvas's area. The function is asynchronous, it returns immediately
     * and does not perform synchronisation.
     * <p>The rectangle is specified in coordinates relative to the canvas</p>
     * @see #refreshArea(Rectangle)
     * @see #syncRefreshArea(Rectangle)
     * @see #syncRefreshArea(int, int, int, int)
     */
     public void refreshArea(int x, int y, int width, int height);
 
    /**
     * Refresh the Canvas's area. The function is synchronized and will return when the screen it is drawn
     * <p>The rectangle is specified in coordinates relative to the canvas</p>
     * @see #refreshArea(Rectangle)
     * @see #refreshArea(int, int, int, int)
     * @see #syncRefreshArea(Rectangle)
     */
     public void syncRefreshArea(int x, int y, int width, int height);

}
