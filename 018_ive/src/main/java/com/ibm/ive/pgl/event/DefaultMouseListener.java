package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * Default MouseListener implementation that wants mouse press and drag
 * events, but not mouse release and exit events.
 */
public class DefaultMouseListener implements MouseListener {


    /**
     * Answer true for a mouse press
     */
    public boolean mousePressed(int xDoc, int yDoc, long when) {
        // Press and drag answer true while release and exit answer false; override individual
        // methods to change which events are wanted.
        return true;
    }


    /**
     * Answer false for a mouse release
     */
    public boolean mouseReleased(int xDoc, int yDoc, long when) {
        return false;
    }


    /**
     * Answer true for a mouse drag
     */
    public boolean mouseDragged(int xDoc, int yDoc, long when) {
        return true;
    }


    /**
     * Answer false for a mouse exit
     */
    public boolean mouseExited(int xDoc, int yDoc, long when) {
        return false;
    }

}
