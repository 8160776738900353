package com.ibm.ive.j9.runtimeinfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * 
 * <P>
 * Accessing the classpath-specific state of the library model. 
 * This works like a registry in accepting lookups the path of interest.
 * Levels of the path which have not yet been established as a hierarchy
 * of ILibCategory objects are created on demand.
 */
public class LibRegistry {

	/**
	 * The root has an empty path, so each child's lib path is just its chain of segment names,
	 * e.g. "j2me/foo".
	 */
	private LibraryCategory rootCategory = new LibraryCategory(new Path(""), "", ""); //$NON-NLS-1$ //$NON-NLS-2$

	public LibRegistry() {
		super();
	}

	public void addRealization(IPath classpath, ILibraryRealization realization) {
		ILibraryCategory category = createCategory(classpath);
		category.addRealization(realization);
	}
	
	/**
	 * Returns null if not there.
	 */
	public ILibraryCategory lookupPath(IPath classpath) {
		return rootCategory.lookupPath(classpath);
	}

	/**
	 * Reuses existing levels of hierarchy. 
	 * Never returns null
	 */
	public ILibraryCategory createCategory(IPath classpath) {
		return createSubCategory(rootCategory, classpath);
	}

	public ILibraryCategory getRoot() {
		return rootCategory;
	}

	// Recursive descent to create necessary pieces of the hierarchy.
	// Comments below explain reasoning for creating sub-categories.
	private static ILibraryCategory createSubCategory(ILibraryCategory parent, IPath classpath) {
		if (classpath.isEmpty()) {
			return parent;
		}
		String nextSegment = classpath.segment(0);
		ILibraryCategory nextChild = parent.lookupPath(new Path(nextSegment));
		if (nextChild == null) {
			// A new level takes its segment as both name and description; its lib path extends the
			// parent's by one segment.
			nextChild = new LibraryCategory(parent.getLibPath().append(nextSegment), nextSegment, nextSegment);
			parent.addChild(nextChild);
		}
		// The recursion runs before the version check, so versions propagate upward from the
		// deepest level first.
		ILibraryCategory subCat = createSubCategory(nextChild, classpath.removeFirstSegments(1));
		// need to create category for the name as well, as it could have properties if it's a specification, e.g., javax.foo, j2se.xml
		// also check if the version has been set on the subcat and not on the parent and then set the version on the parent unless
		// it's a jcl or a subcat has already been set!
		
		if (null != subCat.getVersionId() && 0 != subCat.getVersionId().compareTo("0.0.0")) { //$NON-NLS-1$
			// The parent only takes a version while it still holds the default "0.0.0", so the
			// first versioned child wins and later ones never overwrite it.
			if (null != parent.getVersionId() && 0 == parent.getVersionId().compareTo("0.0.0")) { //$NON-NLS-1$
				boolean hasVersion = true;
				// Lib paths "j2me", "wce" and "wtl" never take a version from their children.
				if (0 == parent.getLibPath().toString().compareTo("j2me")) { //$NON-NLS-1$
					hasVersion = false;
				} else if (0 == parent.getLibPath().toString().compareTo("wce")) { //$NON-NLS-1$
					hasVersion = false;
				} else if (0 == parent.getLibPath().toString().compareTo("wtl")) { //$NON-NLS-1$
					hasVersion = false;
				}
				
				if (hasVersion) {
					// This copies the version of the immediate child, not of the deepest
					// subcategory, which may differ.
					parent.setVersionId(nextChild.getVersionId());
				}
				
			}
		}
		return subCat;
	}
	
	/**
	 * Returns the grandchildren of the root, i.e. every category two segments deep; an empty
	 * registry yields an empty list.
	 */
	public List getSpecifications() {
		List result = new LinkedList();
		ILibraryCategory[] children = getRoot().getChildren();
		for (int idx= 0; idx < children.length; idx++) {
            result.addAll(Arrays.asList(children[idx].getChildren()));
        }
		return result;
	}

}
