package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.MIDletModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * A DisplayableCommand is a positionable creation command that affects
 * a DisplayableModel
 */
public abstract class DisplayableCommand extends PositionableCreationCommand {
    // holds the DisplayableModel associated with this command
    protected DisplayableModel displayable;
    // holds the MIDletModel associated with this command
    protected MIDletModel midlet;

    /**
     * Constructor for DisplayableCommand.
     */
    public DisplayableCommand() {
        // Subclasses must supply the format and its arguments before setDisplayableModel, which
        // builds the label.
        super();
    }

    /**
     * Returns the displayableModel.
     * @return DisplayableModel
     */
    public DisplayableModel getDisplayableModel() {
        return displayable;
    }

    /**
     * Returns the command's formatter.
     * 
     * @return MessageFormat the format this command uses to create labels
     */
    protected abstract MessageFormat getFormat();

    /**
     * Returns the Arguments to format the command's label
     * 
     * @return Object[] the objects to pass in to <code>format()</code>
     */
    protected abstract Object[] getFormatObjects();

    /**
     * Returns the MIDlet model associated with this command
     * @return MidletModel
     */
    public MIDletModel getMIDletModel() {
        return midlet;
    }

    /**
     * Sets the displayableModel.
     * 
     * @param displayable
     *            The displayableModel to set
     */
    public void setDisplayableModel(DisplayableModel displayable) {
        // The same model is stored as both the positionable and the displayable, so the inherited
        // execute positions it.
        Assert.isNotNull(displayable);
        super.setPositionableModel(displayable);
        this.displayable = displayable;

        // set the label of this command
        StringBuffer buffer = new StringBuffer();
        // getFormatObjects runs after the field is set, so subclasses may read the displayable in
        // it.
        getFormat().format(getFormatObjects(), buffer, null);
        setLabel(buffer.toString());

    }

    /**
     * Sets the MIDletModel to be used by the command
     * 
     * @param midlet
     *            The MIDletModel to use
     */
    public void setMIDletModel(MIDletModel midlet) {
        // Null is accepted here, unlike the other setters.
        this.midlet = midlet;
    }

}
