/*
 * Labels resources for the inclusion tree in Java terms: a resource that JavaCore maps to a Java
 * element gets that element's icon, package folders show their dotted package name, and other
 * resources show the last segment of their full path.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.swt.graphics.Image;

class InclusionSelectionLabelProvider extends JavaElementLabelProvider {
    public InclusionSelectionLabelProvider() {
        // Qualified names and small icons are requested from the Java label provider.
        super(SHOW_ROOT | SHOW_SMALL_ICONS | SHOW_QUALIFIED);
    }

    public Image getImage(Object element) {
        Object o = element;
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            IJavaElement je = JavaCore.create(resource);
            // Without a Java element, the resource itself goes to the superclass for its image.
            if (je != null) {
                o = je;
            }
        }
        return super.getImage(o);
    }

    public String getText(Object element) {
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            IJavaElement jElem = JavaCore.create(resource);
            if (jElem != null && jElem.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
                IPackageFragment pkg = (IPackageFragment) jElem;
                return pkg.getElementName();
            } else {
                IPath path = null;
                path = resource.getFullPath();
                return path.lastSegment();
            }
        } else {
            // Non-resource elements are labelled by toString.
            return element.toString();
        }
    }

}
