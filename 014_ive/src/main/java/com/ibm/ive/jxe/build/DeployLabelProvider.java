package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Deploy;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only Deploy elements get an icon; text labels come from the base provider.
 */
public class DeployLabelProvider extends LabelProvider {
    private final Map images = new HashMap();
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
            Object icon = displayer.getIcon();
            img = (Image) images.get(icon);
            if (img == null) {
                img = displayer.getIcon().createImage();
                images.put(icon, img);
            }
        }
        return img;
    }

    public void dispose() {
        for (Iterator it = images.values().iterator(); it.hasNext();) {
            ((Image) it.next()).dispose();
        }
        images.clear();
        super.dispose();
    }

}
