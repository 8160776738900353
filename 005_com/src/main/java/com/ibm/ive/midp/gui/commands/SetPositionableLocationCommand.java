package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.IPositionable;

import java.text.MessageFormat;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Command to set the location of a model that is IPositionable
 */
public class SetPositionableLocationCommand extends Command {
    /**
     * The model and new location must both be set before execute.
     */
    protected IPositionable positionableModel;
    protected Point newLocation;
    protected Point oldLocation;
    protected static MessageFormat format = new MessageFormat(
            GuiPlugin.getResourceString("editor.command.reorder.positionable")); //$NON-NLS-1$

    /**
     * Constructor
     */
    public SetPositionableLocationCommand() {
        // The constructor label is replaced once the model is set.
        super(GuiPlugin.getResourceString("editor.command.reorder.screen"));//$NON-NLS-1$
    }

    /**
     * Sets the new location of the model
     * 
     * @param location
     *            The location to set
     */
    public void setLocation(Point location) {
        Assert.isNotNull(location);
        this.newLocation = location;
    }

    /**
     * Sets the positionableModel.
     * 
     * @param positionableModel
     *            The positionableModel to set
     */
    public void setPositionableModel(IPositionable positionableModel) {
        Assert.isNotNull(positionableModel);
        this.positionableModel = positionableModel;

        // set the label of this command
        StringBuffer buffer = new StringBuffer();
        // The label uses the model's toString.
        String model = positionableModel.toString();
        format.format(new Object[] { model }, buffer, null);
        setLabel(buffer.toString());

    }

    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        // cache the old location
        oldLocation = positionableModel.getLocation();
        // The old location is cached on every execute, so undo restores what was there when the
        // command last ran.
        positionableModel.setLocation(newLocation);
    }

    /**
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {
        // oldLocation is not read again, so redo keeps the first cached value for undo.
        positionableModel.setLocation(newLocation);
    }

    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        positionableModel.setLocation(oldLocation);
    }
}
