package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelp;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * 
 * <P>
 * Gives access to some of the persistent state of the library category. Most
 * updates brought on by classpath changes should not be made to the library
 * category.
 */
public class LibraryCategory extends PlatformObject implements ILibraryCategory, IStateProvider {

	private String name;
	private IPath libPath;
	private String description; // if blank look up help doc assoc'd with
									// helpContextID
	private Map children; // Library
	private List realizations; // ILibRealization
	private ILibraryCategory parent; // Library
	private boolean specFlag = false;
	private String helpContextId = "com.ibm.ive.j9.wizard_select_library_context"; // default
	private String vendorName = ""; //$NON-NLS-1$
	private String versionId = "0.0.0"; //$NON-NLS-1$
	private List supersets = new LinkedList(); 
	
	public static String REALIZATIONS_KEY = "librarycategory.realizations"; //$NON-NLS-1$
	public static String LIBPATH_KEY = "librarycategory.libpath"; //$NON-NLS-1$
	public static String NAME_KEY = "librarycategory.name"; //$NON-NLS-1$
	public static String DESCR_KEY= "librarycategory.description"; //$NON-NLS-1$
	public static String SPEC_KEY = "librarycategory.spec"; //$NON-NLS-1$
	public static String HELP_CONTEXT_ID_KEY = "librarycategory.helpContextId"; //$NON-NLS-1$
	public static String VENDOR_KEY = "librarycategory.vendor"; //$NON-NLS-1$
	public static String SUPERSETS_KEY = "librarycategory.supersets"; //$NON-NLS-1$
	public static String VERSION_ID_KEY = "librarycategory.versionId"; //$NON-NLS-1$

	public LibraryCategory() {
		this(new Path(""), "", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public LibraryCategory(IPath newPath, String newName, String newDescription) {
		super();
		this.name = newName;
		this.description = newDescription;
		this.libPath = newPath;
		this.children = new Hashtable();
		this.realizations = new ArrayList(2);
	}

	public void addSuperset(ILibraryCategory cat) {
		// A category already implementing this one is not added, which keeps isImplementedBy from
		// looping on a cycle of two.
		if (cat.isImplementedBy(this)) {
			return;
		}
		supersets.add(cat);
	}

	public void setHelpContextId(String context) {
		this.helpContextId = context;
	}

	public String getHelpContextId() {
		// if there is no context id, fall back on the enclosing context
		if (helpContextId.length() == 0 && parent != null) {
			return getParent().getHelpContextId();
		}

		return helpContextId;
	}
	
	public void setVersionId(String version) {
		this.versionId = version;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setDescription(String newDescription) {
		this.description = newDescription;
	}

	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see ILibraryCategory#getId()
	 */
	public String getId() {
		// Fails on an empty lib path such as the root's, since the segment index becomes -1.
		return libPath.segment(libPath.segmentCount() - 1);
	}

	/**
	 * Returns a descriptive string used for debugging.
	 */
	public String toString() {
		return MessageFormat.format(Messages.getString("LibraryCategory.{0}_[{1}]_4"), new String[]{getName(), getLibPath().toString()}); //$NON-NLS-1$
	}

	public String getDescription() {
		// Only an empty description goes to the help system; a null description throws here.
		if (description.length() != 0)
			return description;
		// look up context doc
		String result = ""; //$NON-NLS-1$
		String helpContextId = this.getHelpContextId();
		IHelp help = WorkbenchHelp.getHelpSupport();
		if (help != null) {
			IContext context = help.getContext(helpContextId);
			String contextDescr = context.getText();
			if (contextDescr != null) {
				result = contextDescr;
			}
		}
		return result;
	}

	public ILibraryCategory lookupPath(IPath path) {
		if (path.isEmpty()) {
			return this;
		}
		// Children are keyed by getId, the last segment of their lib path, so a child is found
		// only if that segment matches.
		ILibraryCategory lib = (ILibraryCategory) children.get(path.segment(0));
		if (lib != null) {
			return lib.lookupPath(path.removeFirstSegments(1));
		}
		return null;
	}

	/**
	 * @return Returns the children.
	 */
	public ILibraryCategory[] getChildren() {
		Collection childCollection = children.values();
		return (ILibraryCategory[]) childCollection.toArray(new ILibraryCategory[childCollection.size()]);
	}

	public void addChild(ILibraryCategory lib) {
		// A child with the same id replaces the earlier one in the map.
		children.put(lib.getId(), lib);
		lib.parentChanged(this);
	}

	public void removeChild(ILibraryCategory lib) {
		children.remove(lib.getId());
		lib.parentChanged(null);
	}

	public void setName(String newName) {
		this.name = newName;
	}
	
	// We want the "best" available realization which fits the user criteria, as
	// judged by the sorter.
	
	/* (non-Javadoc)
	 * @see ILibraryCategory#getRealization(IRealizationFilter, IRealizationSorter)
	 */
	public ILibraryRealization getRealization(IRealizationFilter filter, IRealizationSorter sorter) {
		ILibraryRealization best = null;
		
		// first, check against our contained realizations
		for(Iterator realIter = getRealizations().iterator(); realIter.hasNext(); ) {
			ILibraryRealization next = (ILibraryRealization) realIter.next();
			if ( ! filter.accept(next)) {
				continue;
			}
			else if (sorter == null) {
				// With no sorter the first accepted realization wins, and own realizations come
				// before any child's.
				return next;
			}
			else if (best == null || sorter.isBetter(best, next)) {
				best = next;
			}
			// else, keep going 
		}
		
		// check the children categories
		ILibraryCategory[] subCats = getChildren();
		// Child order follows the Hashtable, so with no sorter which child's realization is
		// returned is not fixed.
		for (int idx = 0; idx < subCats.length; idx++) {
			ILibraryRealization next = subCats[idx].getRealization(filter, sorter);
			if (next == null) {
				continue;
			}
			else if (sorter == null) {
			    return next;
			}
			else if (best == null || sorter.isBetter(best, next)) {
				best = next;
			}
		}
		
		// If we have no sorter, the first one encountered is sufficient
		// and has already been returned above
		
		return best;
	}

	public void setLibPath(IPath newPath) {
		this.libPath = newPath;
	}

	/* (non-Javadoc)
	 * @see ILibraryCategory#addRealization(ILibraryRealization)
	 */
	public void addRealization(ILibraryRealization realization) {
		realizations.add(realization);
	}

	/* (non-Javadoc)
	 * @see ILibraryCategory#getRealizations()
	 */
	public List getRealizations() {
		return realizations;
	}

	public void parentChanged(ILibraryCategory newParent) {
		parent = newParent;
	}

	public ILibraryCategory getParent() {
		return parent;
	}

	public IPropertyMap getProperties() {
		PropertyMap result = new PropertyMap();
		result.addProperty(LIBPATH_KEY, libPath.toString());
		result.addProperty(NAME_KEY, name);
		// The realization and superset lists themselves go into the map, not copies.
		result.addProperty(REALIZATIONS_KEY, realizations);
		result.addProperty(DESCR_KEY, description);
		result.addProperty(SPEC_KEY, new Boolean(specFlag));
		result.addProperty(HELP_CONTEXT_ID_KEY, helpContextId);
		result.addProperty(VENDOR_KEY, vendorName);
		result.addProperty(SUPERSETS_KEY, supersets);
		result.addProperty(VERSION_ID_KEY, versionId);
		return result;
	}

	/* (non-Javadoc)
	 * @see ILibraryCategory#getVendorName()
	 */
	public String getVendorName() {
		return (vendorName);
	}

	public ILibraryCategory getSpecification() {
		if (isSpecification()) {
			return this;
		}
		if (parent == null) {
			return null;
		}
		return parent.getSpecification();
	}

	public void setProperties(IPropertyMap newState) {
		String tempString;

		tempString = (String) newState.getProperty(LIBPATH_KEY, String.class);
		if (tempString != null) {
			libPath = new Path(tempString);
		}

		tempString = (String) newState.getProperty(NAME_KEY, String.class);
		if (tempString != null) {
			name = tempString;
		}

		tempString = (String) newState.getProperty(DESCR_KEY, String.class);
		if (tempString != null) {
			description = tempString;
		}

		Boolean tempBoolean = (Boolean) newState.getProperty(SPEC_KEY, Boolean.class);
		if (tempBoolean != null) {
			specFlag = tempBoolean.booleanValue();
		}

		tempString = (String) newState.getProperty(HELP_CONTEXT_ID_KEY, String.class);
		if (tempString != null) {
			helpContextId = tempString;
		}

		tempString = (String) newState.getProperty(VENDOR_KEY, String.class);
		if (tempString != null) {
			vendorName = tempString;
		}

		List tempList = (List) newState.getProperty(REALIZATIONS_KEY, List.class);
		if (tempList != null) {
			// The incoming list replaces the current one outright, becoming the list
			// addRealization appends to.
			realizations = tempList;
		}
		
		tempString = (String) newState.getProperty(VERSION_ID_KEY, String.class);
		if (tempString != null) {
			versionId = tempString;
		}
	}
	
	/* (non-Javadoc)
	 * @see ILibraryCategory#getLibPath()
	 */
	public IPath getLibPath() {
		return libPath;
	}

	/* (non-Javadoc)
	 * @see ILibraryCategory#canAppearOnClasspath()
	 */
	public boolean canAppearOnClasspath() {
		// A category can appear on a classpath only if it or an ancestor is a specification.
		if (getSpecification() != null) {
			return true;
		}
		else {
			return false; 
		}
	}
	
	/* (non-Javadoc)
	 * @see ILibraryCategory#isSpecification()
	 */
	public boolean isSpecification() {
		return specFlag;
	}

	public void setSpecification(boolean isSpec) {
		specFlag = isSpec;
	}

	public boolean conflictsWith(ILibraryCategory otherCategory) {

		if (otherCategory == this) { // same object
			return false;
		}
		ILibraryCategory spec = getSpecification();
		
		// this is a bit of a hack ..., but if one of these is a JCL or a MIDP 
		// package resolve the issue by looking at whether the other is also 
		// a JCL or a MIDP one
		boolean jcl = getLibPath().segment(0).equals("wce") || getLibPath().segment(0).equals("j2me"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean otherJcl = otherCategory.getLibPath().segment(0).equals("wce") || otherCategory.getLibPath().segment(0).equals("j2me"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Categories under different specifications, or with none, conflict only when both lie
		// under "wce" or "j2me" (the two groups also conflict with each other); under the same
		// specification they always conflict.
		if (spec == null || spec != otherCategory.getSpecification()) {
			if (jcl && otherJcl)
				return true;
			else 
				return false;
		}
		return true;
	}

	public void resolveDuplicateDeclaration(ILibraryCategory dupe) {
		setDescription(dupe.getDescription());
		setName(dupe.getName());
		setSpecification(dupe.isSpecification());
		setHelpContextId(dupe.getHelpContextId());
		setVersionId(dupe.getVersionId());
	}
	
	public boolean isImplementedBy(ILibraryCategory mightBeCompatible) {
		// A category is implemented by itself and by anything below it in the path hierarchy, e.g.
		// "a/b" by "a/b/c".
		if (getLibPath().isPrefixOf(mightBeCompatible.getLibPath())) {
			return true;
		}
		// Supersets are searched recursively, so implementation carries through chains of
		// supersets.
		for (Iterator iter = supersets.iterator(); iter.hasNext();) {
			ILibraryCategory lib = (ILibraryCategory) iter.next();
			if (lib.isImplementedBy(mightBeCompatible)) {
				return true;
			}
		}
		return false;
	}
	
	public void setVendor(String vendor) {
		vendorName = vendor;
	}
}
