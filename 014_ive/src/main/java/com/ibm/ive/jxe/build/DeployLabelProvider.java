package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Deploy;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Only Deploy elements get an icon; text labels come from the base provider.
 */
public class DeployLabelProvider extends LabelProvider {
    /**
     * Constructor for DeployLabelProvider.
     */
    public DeployLabelProvider() {
        super();
    }

    /**
     * Returns a newly created image from the icon of the given deploy
     * element, or <code>null</code> for any other element.
     * 
     * @param element
     *           the element for which to provide the label icon
     * @return the created image, or <code>null</code>
     */
    public Image getImage(Object element) {
        Image img = null;
        if (element instanceof Deploy) {
            Deploy displayer = (Deploy) element;
            // A new image is created on every call, and this provider never disposes it.
            img = displayer.getIcon().createImage();
        }
        return img;
    }

}
