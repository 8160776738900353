package com.ibm.ive.pgl.event;

/**
 * Event sent when text has been changed.
 */
public class TextEvent extends MLEvent {

    private String text;


    /**
     * @param source the source of the event
     * @param text the changed text
     */
    public TextEvent(Object source, String text) {
        // The id is always 0; only the source and text distinguish events.
        super(source, 0);
        this.text = text;
    }


    /**
     * @return the changed text.
     */
    public String getText() {
        return this.text;
    }
}
