package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.IImageContainer;
import com.ibm.ive.midp.gui.model.ImageModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jface.util.Assert;

/**
 * Command to delete an ImageModel from its parent ImageContainer
 */
public class DeleteImageCommand extends Command {
    /**
     * The container must be set before execute; the setters reject null.
     */
    protected IImageContainer imageContainer;
    protected ImageModel imageModel;
    /**
     * Captured on execute, before the image is removed, so undo can rebuild the image from the
     * same invocation.
     */
    protected MethodInvocation methodInvocation;
    protected static MessageFormat format = new MessageFormat(GuiPlugin.getResourceString("editor.command.delete.image")); //$NON-NLS-1$

    /**
     * Returns the imageContainer.
     * @return IImageContainer
     */
    public IImageContainer getImageContainer() {
        return imageContainer;
    }

    /**
     * Returns the imageModel.
     * @return ImageModel
     */
    public ImageModel getImageModel() {
        return imageModel;
    }

    /**
     * Sets the imageContainer.
     * @param imageContainer The imageContainer to set
     */
    public void setImageContainer(IImageContainer imageContainer) {
        Assert.isNotNull(imageContainer);
        this.imageContainer = imageContainer;
    }

    /**
     *  Sets the imageModel.
     * @param imageModel The imageModel to set
     */
    public void setImageModel(ImageModel imageModel) {
        Assert.isNotNull(imageModel);
        this.imageModel = imageModel;

        // set the label of this command
        StringBuffer buffer = new StringBuffer();
        // A null identifier is replaced so the label always has an argument.
        String id = imageModel.getIdentifier();
        if (id == null) {
            id = ""; //$NON-NLS-1$
        }
        format.format(new Object[] { id }, buffer, null);
        setLabel(buffer.toString());
    }

    /** 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute() {
        // Read before removeImageModel, which may change or drop the container's invocation.
        methodInvocation = imageContainer.getMethodInvocation();
        // delete the model
        imageContainer.removeImageModel(imageModel);
    }

    /** 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
        // reinstate the image
        imageContainer.readdImageModel(methodInvocation);
    }

}
