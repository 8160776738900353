package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Deploy;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Only Deploy elements get an icon; text labels come from the base provider.
 */
public class DeployLabelProvider extends LabelProvider {
    private final ResourceManager images = new LocalResourceManager(JFaceResources.getResources());
    /**
     * Constructor for DeployLabelProvider.
     */
    public DeployLabelProvider() {
        super();
    }

    /**
     * Returns a cached image created from the icon of the given deploy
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
            // Images are created once per icon and disposed with this provider.
            img = images.createImageWithDefault(displayer.getIcon());
        }
        return img;
    }

    public void dispose() {
        images.dispose();
        super.dispose();
    }

}
