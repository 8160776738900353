/*
 * Feeds a checked tree of workspace resources, built on the workbench content provider.
 * getChildren regroups each level through getChildrenCollection, which calls
 * getFoldersContainingFiles to flatten package folders. Both getChildren and getElements then pass
 * the array through filterInclusions. Every filter pass compares against the inclusion array
 * fetched once in the constructor.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Content provider for selecting bundle inclusions. Package folders below a non-package
 * folder are replaced by the folders inside them that directly contain files, and
 * META-INF folders, output-only folders and resources that are already included in the
 * bundle are filtered out.
 */
public class InclusionSelectionContentProvider extends WorkbenchContentProvider {

    protected BundleDescription fBundleDescription;
    protected BundleInclusionRule fInclusions[];

    public InclusionSelectionContentProvider(BundleDescription bundleDescription) {
        super();

        fBundleDescription = bundleDescription;
        // Taken once here; each later call of filterInclusions reads this same array.
        fInclusions = fBundleDescription.getInclusions();
    }


    /**
     * Walks down depth-first and returns every folder beneath element, plus element itself, that
     * has at least one file as a direct child; folders holding only subfolders are left out. For a
     * with a/b/X.java and an empty a/c, the result is [a/b].
     */
    protected Collection getFoldersContainingFiles(Object element) {
        boolean addThisFolder = false;
        // The superclass children are used, so this walk sees neither the regrouping nor the
        // inclusion filter.
        Object children[] = super.getChildren(element);
        ArrayList result = new ArrayList();

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof IResource) {
                IResource resource = (IResource) children[i];
                if (resource.getType() == IResource.FOLDER) {
                    result.addAll(getFoldersContainingFiles(resource));
                } else if (resource.getType() == IResource.FILE) {
                    addThisFolder = true;
                }
            }
        }
        if (addThisFolder) {
            // Inserted at the front so a folder comes before the folders found below it.
            result.add(0, element);
        }
        return result;
    }

    /**
     * Returns the children of the given element ordered as projects, folders and files.
     * Package folders are only shown below non-package parents, expanded to the folders
     * that directly contain files.
     */
    protected Collection getChildrenCollection(Object element) {
        // Calling the superclass avoids re-entering the overridden getChildren; children that are
        // not resources are dropped by the loop below.
        Object children[] = super.getChildren(element);

        ArrayList projectChildren = new ArrayList();
        ArrayList folderChildren = new ArrayList();
        ArrayList fileChildren = new ArrayList();
        ArrayList result = new ArrayList();

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof IResource) {
                IResource childResource = (IResource) children[i];

                if (childResource.getType() == IResource.PROJECT) {
                    projectChildren.add(childResource);
                } else if (childResource.getType() == IResource.FOLDER) {
                    IJavaElement jeChild = JavaCore.create(childResource);
                    if (jeChild != null && jeChild.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
                        IResource pResource = (IResource) element;
                        IJavaElement parent = JavaCore.create(pResource);
                        boolean parentIsPackage = (parent != null && parent.getElementType() == IJavaElement.PACKAGE_FRAGMENT);
                        // A package folder below another package is hidden, since the flattened
                        // list built at the first non-package ancestor already lists it when it
                        // holds files.
                        if (!parentIsPackage) {
                            folderChildren.addAll(getFoldersContainingFiles(childResource));
                        }
                    } else {
                        // Plain folders, including ones with no Java element, stay as single
                        // entries.
                        folderChildren.add(childResource);
                    }
                } else if (childResource.getType() == IResource.FILE) {
                    fileChildren.add(childResource);
                }
            }
        }

        // Projects come first, then folders, then files, whatever order the superclass gave.
        result.addAll(projectChildren);
        result.addAll(folderChildren);
        result.addAll(fileChildren);

        return result;
    }

    public Object[] getElements(Object element) {
        // Top-level elements are filtered but not regrouped.
        Object result[] = super.getElements(element);
        return filterInclusions(result);
    }

    public Object[] getChildren(Object parentElement) {
        Object result[] = getChildrenCollection(parentElement).toArray();
        return filterInclusions(result);
    }

    Object[] filterInclusions(Object[] elements) {
        JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
        List list = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            boolean included = false;
            if (elements[i] instanceof IResource) {
                IResource resource = (IResource) elements[i];
                
                // META-INF and output-only folders are dropped whether or not a rule names them;
                // the IFolder cast holds because the type is FOLDER.
                if (resource.getType() == IResource.FOLDER 
                        && (resource.getName().equals("META-INF") || jmi.isOutputOnlyLocation((IFolder)resource))) {
                    continue;
                }
                
                IPath path = resource.getFullPath();
                // Only an exact full-path match counts, so the contents of an included folder
                // still appear.
                for (int j = 0; j < fInclusions.length; j++) {
                    if (fInclusions[j].getFullPath().equals(path)) {
                        included = true;
                        break;
                    }
                }
            }
            if (!included) {
                list.add(elements[i]);
            }
        }
        Object[] result = new Object[list.size()];
        list.toArray(result);
        return result;
    }

}
