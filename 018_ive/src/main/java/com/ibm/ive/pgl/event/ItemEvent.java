package com.ibm.ive.pgl.event;

/**
 * Event sent when an item is selected or deselected.
 */
public class ItemEvent extends MLEvent {

    private boolean selected;


    /**
     * @param source the source of the event
     * @param select whether the item is selected
     */
    public ItemEvent(Object source, boolean select) {
        // The id is always 0; the selected flag carries the only event-specific state.
        super(source, 0);
        // True means the item became selected, false means it was deselected.
        this.selected = select;
    }


    /**
     * @return whether the item is selected.
     */
    public boolean getSelected() {
        return this.selected;
    }
}
