package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * The action event. Sent when a action occurs.
 * 
 * @see ActionListener
 */
public class ActionEvent extends MLEvent {

    private String actionCommand;


    /**
     * Constructor
     * 
     * @param source the source of the event
     * @param actionCommand the action command that occured
     * @ice.internal
     */
    public ActionEvent(Object source, String actionCommand) {
        // The id is always 0, so listeners cannot tell action events apart by id; the action
        // command string is the only discriminator.
        super(source, 0);
        // Stored as given; null is not rejected, so getActionCommand may return null.
        this.actionCommand = actionCommand;
    }


    /**
     * Get the action command that occured
     * 
     * @return the action command that occured
     * @ice.doc
     * An application-specific action command string is determined by the
     * widget that sends the event.
     */
    public String getActionCommand() {
        return this.actionCommand;
    }
};
