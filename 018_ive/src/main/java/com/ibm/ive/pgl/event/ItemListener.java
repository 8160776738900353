package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * Generic 'item selected' event listener. Called by complex widgets to tell the
 * listener that an item in a certain widget was selected or deselected.
 * @ice.internal
 */
public interface ItemListener {

    /**
     * Item state change callback.
     * 
     * @param event the item event that contains items
     * @ice.doc
     */
    public void itemStateChanged(ItemEvent event);

}
