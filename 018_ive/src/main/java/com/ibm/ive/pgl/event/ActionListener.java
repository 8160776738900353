package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * The action event listener.
 * 
 * The action listener listen for an action occuring.
 * 
 * @see ActionEvent 
 */
public interface ActionListener {

    /**
     * Called when a action occurs.
     * 
     * @param event the action event to be listened to
     * @ice.internal
     */
    public void actionPerformed(ActionEvent event);

};
