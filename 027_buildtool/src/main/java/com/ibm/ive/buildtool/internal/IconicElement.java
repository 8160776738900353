package com.ibm.ive.buildtool.internal;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Described element that also carries an icon.
 */
public class IconicElement extends DescribedElement {
	private ImageDescriptor fIcon;

	/**
	 * Create a new IconicElement from an extension point contribution.
	 * 
	 * @param id the Id
	 * @param name the display name
	 * @param description the short description
	 * @param icon the icon descriptor
	 */
	public IconicElement(String id, String name, String description, ImageDescriptor icon) {
		super(id, name, description);
		fIcon= icon;
	}

	/**
	 * @return the icon descriptor for this element.
	 */
	public ImageDescriptor getIcon() {
		return fIcon;
	}

    /* (non-Javadoc)
     * @see com.ibm.ive.buildtool.internal.IElement#validate()
     */
    public void validate() throws CoreException {
        // A null icon is allowed and passes validation; only a given descriptor must resolve to an
        // image.
        if(fIcon != null) {
            // Passing false makes createImage answer null instead of a default image, so an
            // unresolved icon is detected here.
            Image icon = fIcon.createImage(false);
            if(icon == null) {
                MessageFormat format = new MessageFormat(BuildErrorConstants.S_UNRESOLVED_ICON);
                StringBuffer buffer = new StringBuffer();
                // The message arguments are the descriptor text then this element's id.
                format.format(new Object[] {fIcon.toString(), getId()}, buffer, null);
                IStatus status = new Status(IStatus.ERROR, BuildToolPlugin.ID, 
                            BuildErrorConstants.UNRESOLVED_ICON, buffer.toString(), new IllegalStateException());
                throw new CoreException(status);
            }
            // The image was made only as a probe, so it is disposed at once to free the OS
            // resource.
            icon.dispose();
        }
    }
}
