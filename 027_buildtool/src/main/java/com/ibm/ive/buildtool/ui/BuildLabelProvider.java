/*
 * Label provider for viewers of build elements. The text is the element's name, optionally
 * followed by its id in parentheses, and images come from an element's icon descriptor through a
 * local resource manager that frees them in dispose.
 */
package com.ibm.ive.buildtool.ui;

import com.ibm.ive.buildtool.internal.Element;
import com.ibm.ive.buildtool.internal.IconicElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class BuildLabelProvider extends LabelProvider {
	private boolean fUseIds;
	private ResourceManager fImages= new LocalResourceManager(JFaceResources.getResources());
	
	public final static int NONE= 0;
	public final static int ID= 1;
	
	/**
	 * Constructor for BuildLabelProvider.
	 * 
	 * @param flags ID or NONE
	 */
	public BuildLabelProvider(int flags) {
		// flags is a bit mask: any value with bit 1 set, such as 1 or 3, turns ids on.
		fUseIds= (flags & ID) == ID;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		// Non-Element inputs get an empty label. Example with ids on: name Compiler and id c.javac
		// give Compiler (c.javac).
		String text= ""; //$NON-NLS-1$
		if (element instanceof Element) {
			StringBuffer buffer= new StringBuffer();
			Element e= (Element)element;
			
			buffer.append(e.getName());
			if (fUseIds) {
				buffer.append(" (").append(e.getId()).append(')'); //$NON-NLS-1$
			}
			
			text= buffer.toString();
		}
		return text;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		Image image= null;
        
        if(element instanceof IconicElement) {
            ImageDescriptor descriptor= ((IconicElement)element).getIcon(); 
            if (descriptor != null) {
                // Images are cached per descriptor and disposed with this provider.
                image= fImages.createImageWithDefault(descriptor);
            }
        }
		
		return image;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		fImages.dispose();
		super.dispose();
	}
}
