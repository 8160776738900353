package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.model.IPositionable;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Base class for positionable creation command
 */
public abstract class PositionableCreationCommand extends Command {
    // The model to be positioned
    protected IPositionable positionableModel;
    // where the positionable is
    protected Point location;

    /**
     * Constructor for PositionableCreationCommand.
     */
    public PositionableCreationCommand() {
        super();
    }

    /**
     * Constructor for PositionableCreationCommand.
     * 
     * @param label
     */
    public PositionableCreationCommand(String label) {
        super(label);
    }

    /**
     * Returns the location.
     * 
     * @return Point
     */
    public Point getLocation() {
        return location;
    }

    /**
     * Sets the location.
     * 
     * @param location
     *            The location to set
     */
    public void setLocation(Point location) {
        // Null is rejected here, yet execute still checks for it because the location may never
        // have been set.
        Assert.isNotNull(location);
        this.location = location;
    }

    /**
     * Returns the positionableModel.
     * 
     * @return IPositionable
     */
    public IPositionable getPositionableModel() {
        return positionableModel;
    }

    /**
     * Sets the positionableModel.
     * 
     * @param positionableModel
     *            The positionableModel to set
     */
    public void setPositionableModel(IPositionable positionableModel) {
        // Subclasses such as DisplayableCommand set this through their own setters.
        Assert.isNotNull(positionableModel);
        this.positionableModel = positionableModel;
    }

    /**
     * Without a location the model keeps its current position.
     */
    public void execute() {
        // set the location of the model
        if (location != null) {
            positionableModel.setLocation(location);
        }
    }
}
