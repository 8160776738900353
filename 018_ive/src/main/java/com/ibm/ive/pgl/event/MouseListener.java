package com.ibm.ive.pgl.event;

/**
 * Each method is both the notification and a reply: the boolean return states whether the widget
 * wants that kind of mouse event, and coordinates are in document space rather than widget space.
 */
public interface MouseListener {

    /**
     * Show whether this widget is interested in receiving mouse pressed events.
     * 
     * @param xDoc the x position in the document
     * @param yDoc the y position in the document
     * @param when the time the event occurred
     * @return true if mouse pressed events are to be received, false otherwise
     * @ice.doc
     * 
     */
    public boolean mousePressed(int xDoc, int yDoc, long when);


    /**
     * Show whether this widget is interested in receiving mouse released events.
     * 
     * @param xDoc the x position in the document
     * @param yDoc the y position in the document
     * @param when the time the event occured
     * @return true if mouse released events are to be received, false otherwise
     * @ice.doc
     * 
     */
    public boolean mouseReleased(int xDoc, int yDoc, long when);


    /**
     * Show whether this widget is interested in receiving mouse dragged events.
     * 
     * @param xDoc the x position in the document
     * @param yDoc the y position in the document
     * @param when the time the event occurred
     * @return true if mouse dragged events are to be received, false otherwise
     */
    public boolean mouseDragged(int xDoc, int yDoc, long when);


    /**
     * Show whether this widget is interested in receiving mouse exit events.
     * 
     * @param xDoc the x position in the document
     * @param yDoc the y position in the document
     * @param when the time the event occurred
     * @return true if mouse exit events are to be received, false otherwise
     * @ice.doc
     * 
     */
    public boolean mouseExited(int xDoc, int yDoc, long when);

}
