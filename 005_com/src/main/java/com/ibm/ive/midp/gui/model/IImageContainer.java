package com.ibm.ive.midp.gui.model;

import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * This defines methods which must be implemented by an object which may
 * contain one or more images.
 */
public interface IImageContainer { 
    /**
     * Create a new image model for this presentation. That is, create it in
     * source code and add it to this object.
     * 
     * @param	newModel			The new model
     */
    public void createImageModel(ImageModel newModel);

    /**
     * Retrieve the image model associated with this presentation, if any.
     */
    public ImageModel getImageModel();

    /**
     * Set the source code value of this image.
     * 
     * @param	newModel			The new model
     */
    public void setImageModel(ImageModel newModel);

    /**
     * Get the actual method invocation in the source code which represents the
     * append operation, useful for some undo/redo operations.
     */
    public MethodInvocation getMethodInvocation();

    /**
     * Remove the image model from this object.
     * 
     * @param	model				The model to remove
     */
    public void removeImageModel(ImageModel model);

    /**
     * Add the image model back to this object.
     * 
     * @param	statement			The as-appended statement
     */
    public void readdImageModel(MethodInvocation statement);
}
