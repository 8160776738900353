package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
import com.ibm.ive.eccomm.bde.util.Assert;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Holds a bundle's inclusion rules, each owning its exclusion rules, and reads and writes them as
 * a bndldesc XML document. Only inclusion rules are stored directly here.
 */
public class BundleDescription implements IBundleElement, Cloneable {

	protected IResolvedBundle fBundle;
	protected List fInclusions;
	protected List fBundleElementListeners;
		
	protected static final String BNDLDESC_TAG = "bndldesc"; //$NON-NLS-1$
	protected static final String INCLUDE_TAG = "include"; //$NON-NLS-1$
	protected static final String EXCLUDE_TAG = "exclude"; //$NON-NLS-1$
	protected static final String PATH_ATTRIBUTE = "path"; //$NON-NLS-1$

	protected static final String fXmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>"; //$NON-NLS-1$
	protected static final String INDENT = "    "; //$NON-NLS-1$

	protected final static String SELECTED_RESOURCES_TAG = "selectedResources"; //$NON-NLS-1$
	protected final static String PROJECT_TAG = "project"; //$NON-NLS-1$
	protected final static String SOURCE_FOLDER_TAG = "sourceFolder"; //$NON-NLS-1$
	protected final static String PACKAGE_TAG = "package"; //$NON-NLS-1$
	protected final static String FILE_TAG = "file"; //$NON-NLS-1$
	
	
	private BundleDescription(IResolvedBundle bundle) {
		fInclusions = new ArrayList();
		fBundleElementListeners = new ArrayList();
		fBundle = bundle;
	}
	
	
	/**
	 * Reads a bundle description from <CODE>storage</CODE> and reports
	 * any parse problems as markers on it.
	 */
	public static BundleDescription fromStorage(IResolvedBundle bundle, IStorage storage) {
		InputStream is = null;
		IStatus parseStatus[];

		BundleDescription bd = null;
		try {
			// Built before reading so a description is returned even when the storage cannot be
			// read or parsed; the caller then gets an empty description plus an error marker.
			bd = new BundleDescription(bundle);
			is = storage.getContents();
			parseStatus = bd.parse(is);
		} catch (CoreException ex) {
			parseStatus = new IStatus[] { new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1101, ex.getMessage(), ex) }; //$NON-NLS-1$
		} catch (XmlException ex) {
			parseStatus = new IStatus[] { new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1101, ex.getMessage(), ex) }; //$NON-NLS-1$
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ex) {
			}
		}
		// Runs on both success and failure, so markers from an earlier parse are replaced with the
		// current result.
		SafeMarkerUpdater.updateParserStatus(storage, parseStatus);
		return bd;
	}

	/**
	 * The source folder argument is not used; the output is always an empty bndldesc element.
	 */
	public static void outputDefaultContentTo(IContainer sourceFolder, PrintStream s) {
		BundleDescription bd = new BundleDescription(null);
		bd.outputTo(s);
	}

	public static BundleDescription getDefaultDescription(IResolvedBundle bundle) {
		return new BundleDescription(bundle);
	}

	/**
	 * Add a list of rules.
	 *
	 * @param rules BundleInclusionRules or BundleExclusionRules.
	 */
	public void add(IBundleDescriptionRule[] rules) {
		BundleElementEvent bee = new BundleElementEvent(this, rules, BundleElementEvent.BUNDLE_DESCRIPTIONS, BundleElementEvent.ADDED);
		fireBundleElementAboutToBeChanged(bee);
		// Exclusion rules passed here are ignored; they are attached to their inclusion when they
		// are created, not by this method.
		for (int i = 0; i < rules.length; ++i) {
			// rule type 1: inclusion rule
			if (rules[i].getRuleType() == 1) {
				fInclusions.add(rules[i]);
			}
		}
		fireBundleElementChanged(bee);
	}
	
	/**
	 * Remove a list of rules.
	 *
	 * @param rules BundleInclusionRules or BundleExclusionRules.
	 */
	public void remove(IBundleDescriptionRule[] rules) {
		BundleElementEvent bee = new BundleElementEvent(this, rules, BundleElementEvent.BUNDLE_DESCRIPTIONS, BundleElementEvent.REMOVED);
		fireBundleElementAboutToBeChanged(bee);
		for (int i = 0; i < rules.length; ++i) {
			// rule type 1: inclusion rule, rule type 2: exclusion rule
			if (rules[i].getRuleType() == 1) {
				fInclusions.remove(rules[i]);
			} else if (rules[i].getRuleType() == 2) {
				// An exclusion is removed only from the first inclusion that reports it held it.
				Iterator it = fInclusions.iterator();
				while (it.hasNext()) {
					BundleInclusionRule inclusion = (BundleInclusionRule)it.next();
					if (inclusion.remove((BundleExclusionRule)rules[i])) {
						break;
					}
				}
			}
		}
		fireBundleElementChanged(bee);
	}
	
	/**
	 * Outputs an XML representation of this description.
	 *
	 * @param s The <CODE>PrintStream</CODE> to output to.
	 */
	public void outputTo(PrintStream s)
	{
		s.println(fXmlHeader);
		s.print("<"); //$NON-NLS-1$
		s.print(BNDLDESC_TAG);
		s.println(">"); //$NON-NLS-1$

		Iterator it = fInclusions.iterator();
		while (it.hasNext()) {
			BundleInclusionRule inclusion = (BundleInclusionRule)it.next();
			outputInclusion(inclusion, s);
		}

		s.print("</"); //$NON-NLS-1$
		s.print(BNDLDESC_TAG);
		s.println(">"); //$NON-NLS-1$
	}
	
	/**
	 * Output an inclusion to <CODE>s</CODE>. 
	 */
	protected void outputInclusion(BundleInclusionRule inclusion, PrintStream s) {
		s.print(INDENT);
		s.print("<"); //$NON-NLS-1$
		s.print(INCLUDE_TAG);
		s.print(" "); //$NON-NLS-1$
		s.print(PATH_ATTRIBUTE);
		s.print("=\""); //$NON-NLS-1$
		// Inclusions are written with full paths and exclusions with paths relative to their
		// inclusion, matching what the parse methods read back.
		s.print(stringToPcdata(inclusion.getFullPath().toString()));

		BundleExclusionRule[] exclusions = inclusion.getExclusions();
		// With no exclusions the element is closed in place, as in <include path="x"/>.
		if (exclusions.length != 0) {
			s.println("\">"); //$NON-NLS-1$

			for (int i = 0; i < exclusions.length; ++i) {
				outputExclusion(exclusions[i], s);
			}

			s.print(INDENT);
			s.print("</"); //$NON-NLS-1$
			s.print(INCLUDE_TAG);
			s.println(">"); //$NON-NLS-1$
		} else {
			s.println("\"/>"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Output an exclusion to <CODE>s</CODE>. 
	 */
	protected void outputExclusion(BundleExclusionRule exclusion, PrintStream s) {
		s.print(INDENT);
		s.print(INDENT);
		s.print("<"); //$NON-NLS-1$
		s.print(EXCLUDE_TAG);
		s.print(" "); //$NON-NLS-1$
		s.print(PATH_ATTRIBUTE);
		s.print("=\""); //$NON-NLS-1$
		s.print(stringToPcdata(exclusion.getRelativePath().toString()));
		s.println("\"/>"); //$NON-NLS-1$
	}
	
	/**
	 * Convert a <CODE>String</CODE> into its XML encoding.
	 *
	 * @return String XML encoding of a <CODE>String</CODE>.
	 */
	protected String stringToPcdata(String data) {
		StringBuffer result = new StringBuffer(data.length());
		for (int i = 0; i < data.length(); ++i) {
			char c;
			switch (c = data.charAt(i)) {
				case '<':
					result.append("&lt;"); //$NON-NLS-1$
					break;
				case '>':
					result.append("&gt;"); //$NON-NLS-1$
					break;
				case '"':
					result.append("&quot;"); //$NON-NLS-1$
					break;
				case '\'':
					result.append("&apos;"); //$NON-NLS-1$
					break;
				// Escapes '&' along with the other markup characters so the text reads back
				// unchanged, e.g. "a&b" becomes "a&amp;b".
				case '&':
					result.append("&amp;"); //$NON-NLS-1$
					break;
				default:
					result.append(c);
					break;
			}
		}
		return result.toString();
	}
	
	/**
	 * Returns true if this description includes the resource
	 * specified by path, false otherwise.
	 */
	public boolean encloses(IPath path) {
		BundleInclusionRule[] inclusions = getInclusions();
		for (int i = 0; i < inclusions.length; ++i) {
			// Only the first inclusion whose path is a prefix decides; a later inclusion is not
			// tried even when an exclusion of this one matches.
			if (inclusions[i].getFullPath().isPrefixOf(path)) {
				BundleExclusionRule[] exclusions = inclusions[i].getExclusions();
				for (int j = 0; j < exclusions.length; ++j) {
					if (exclusions[j].getFullPath().isPrefixOf(path)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the inclusion rules of this description, plus a rule for the
	 * bundle's source folder if no rule includes it explicitly.
	 */
	public BundleInclusionRule[] getInclusions() {
		// The result is never empty when the source folder has no explicit rule, since an implicit
		// rule covering that folder is added last. Requires a non-null bundle.
		int listSize = fInclusions.size();
		boolean addBundleSourceFolder = !hasExplicitSourceFolderInclusionRule();
		int arraySize = listSize + (addBundleSourceFolder ? 1 : 0);
		BundleInclusionRule[] rules = new BundleInclusionRule[arraySize];
		fInclusions.toArray(rules);
		
		if(addBundleSourceFolder) {
			rules[listSize] = BundleInclusionRule.createRule(fBundle.getSourceFolder().getFullPath());
		}
		return rules;
	}
	
	/**
	 * Determines if this description has an explicit rules that includes the
	 * bundle's source folder.
	 * 
	 * @return <code>true</code> if this description has a rule that explicitly
	 * 	includes the source folder, <code>false</code> otherwise.
	 */
	boolean hasExplicitSourceFolderInclusionRule() {
		IPath bundleFolderPath = fBundle.getSourceFolder().getFullPath();
		Iterator it = fInclusions.iterator();
		while (it.hasNext()) {
			BundleInclusionRule rule = (BundleInclusionRule)it.next();
			IResource resource = rule.getResource();
			// Counts as explicit when a rule's resource is the source folder or any of its
			// ancestors, e.g. the project containing it.
			if(resource != null && resource.getFullPath().isPrefixOf(bundleFolderPath)) {
				return true;
			}
		}
		
		return false;

	}
	
	public IResolvedBundle getBundle() {
		return fBundle;
	}
	
	/**
	 * Get the files corresponding to this bundle description.
	 *
	 * @return IFile[] Array of files corresponding to description.
	 */
	public IFile[] getResolvedExportList() {
		// The t-fields are shared walk state, so this method is not reentrant and calls must not
		// overlap.
		tFiles = new ArrayList();
		tRoot = CDSPlugin.getWorkspace().getRoot();
		tFilters = getResourceExclusionFilters();
		final BundleInclusionRule[] rules = getInclusions();
		for (int i = 0; i < rules.length; ++i) {
			IResource resource = rules[i].getResource();
			
			if(resource != null) {
				// Exclusions belong to the rule being walked and are swapped for each rule.
				tExclusions = rules[i].getExclusions();
				switch (resource.getType()) {
				case IResource.FILE:
					processFile((IFile)resource);
					break;
				case IResource.FOLDER:
				case IResource.PROJECT:
					processContainer((IContainer)resource);
					break;
				}
			}
		}
		IFile[] result = new IFile[tFiles.size()];
		tFiles.toArray(result);
		return result;
	}

	List getResourceExclusionFilters(){
		// --- loads filters from plugin preferences ---
		IPreferenceStore store = ((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore();
		String filters = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.submit_exclusion_filter"); //$NON-NLS-1$
		
		// --- parse out the filters, each filter separated by a comma ---
		List list = new ArrayList();
		StringTokenizer tok = new StringTokenizer(filters, ","); //$NON-NLS-1$
		while(tok.hasMoreTokens()){
			// Each filter is trimmed, e.g. "*.bak, CVS" yields "*.bak" and "CVS". Empty tokens are
			// never produced.
			list.add(tok.nextToken().trim().toCharArray());
		}
		return list;
	}
	
	/**
	 * State used while resolving the export list.
	 */
	BundleExclusionRule[] tExclusions;
	IWorkspaceRoot tRoot;
	List tFilters;
	List tFiles;
	
	
	void processContainer(IContainer container) {
		IJavaElement je = JavaCore.create(container);
		// A container that is not a Java element is skipped and adds no files.
		if (je instanceof IJavaProject) {
			processJavaProject((IJavaProject)je);
		} else if (je instanceof IPackageFragmentRoot) {
			processPackageFragmentRoot((IPackageFragmentRoot)je);
		} else if (je instanceof IPackageFragment) {
			processPackageFragment((IPackageFragment)je);
		}
	}

	void processJavaProject(IJavaProject jp) {
		try {
			Object[] resources = jp.getNonJavaResources();
			for (int i = 0; i < resources.length; ++i) {
				if (resources[i] instanceof IFile) {
					processFile((IFile)resources[i]);
				}
			}

			IPackageFragment[] fragment = jp.getPackageFragments();
			for (int i = 0; i < fragment.length; ++i) {
				processPackageFragment(fragment[i]);
			}
		} catch (JavaModelException ex) {
		}
	}
	
	void processPackageFragmentRoot(IPackageFragmentRoot root) {
		try {
			Object[] resources = root.getNonJavaResources();
			for (int i = 0; i < resources.length; ++i) {
				if (resources[i] instanceof IFile) {
					processFile((IFile)resources[i]);
				}
			}
			
			IJavaElement[] children = ((IParent)root).getChildren();
			for (int i = 0; i < children.length; ++i) {
				// The children of a package fragment root are package fragments, which the cast
				// relies on.
				processPackageFragment((IPackageFragment)children[i]);
			}
		} catch (JavaModelException ex) {
		}
	}
	
	void processPackageFragment(IPackageFragment fragment) {
		try {
			Object[] resources = fragment.getNonJavaResources();
			for (int i = 0; i < resources.length; ++i) {
				if (resources[i] instanceof IFile) {
					processFile((IFile)resources[i]);
				}
			}

			// Source packages contribute their compilation units, binary packages their class
			// files.
			if (fragment.getKind() == IPackageFragmentRoot.K_SOURCE) {
				ICompilationUnit[] cu = fragment.getCompilationUnits();
				for (int i = 0; i < cu.length; ++i) {
					IResource resource = ((IJavaElement)cu[i]).getUnderlyingResource();
					if (resource instanceof IFile) {
						processFile((IFile)resource);
					}
				}
			} else {
				IClassFile[] cf = fragment.getClassFiles();
				for (int i = 0; i < cf.length; ++i) {
					IResource resource = ((IJavaElement)cf[i]).getUnderlyingResource();
					if (resource instanceof IFile) {
						processFile((IFile)resource);
					}
				}
			}
		} catch (JavaModelException ex) {
		}
	}
	
	void processFile(IFile file) {
		// skip bundle files of a known type inside META-INF
		if (((IResource)file.getParent()).getName().equals("META-INF") && BundleModelManager.getBundleModelManager().getBundleFileType(file) != 0) { //$NON-NLS-1$
			return;		
		}

		if (isExcludedResource(file)) {
			return;
		}
		
		if (isFilteredResource(file)) {
			return;
		}

		tFiles.add(file);
	}
	
 	boolean isExcludedResource(IResource resource)
	{
		for (int i = 0; i < tExclusions.length; ++i) {
			if (tExclusions[i].getFullPath().isPrefixOf(resource.getFullPath())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Determines if a resource should be filtered or not.
	 */
	boolean isFilteredResource(IResource resource){
		// --- if there are no filters, no resource should be filtered ---
		if(tFilters.isEmpty()){
			return false;
		}
		
		// --- convert the resource name into a char array and iterate through all filters --- 
		Iterator it = tFilters.iterator();
		char[] name = resource.getName().toCharArray();
		while(it.hasNext()){
			char[] f=(char[])it.next();
			// Filters match the file name only, not its path, and always case-sensitively.
			if(match(f,name,true)){
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Parse the <CODE>InputStream</CODE>.
	 *
	 * @param iStream The <CODE>InputStream</CODE> to parse.
	 * @exception XmlException Thrown if a parsing error occurs.
	 */
	IStatus[] parse(InputStream iStream) throws XmlException {
		MultiStatus problems = new MultiStatus("com.ibm.ive.eccomm.bde", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		boolean bndldescDetected = false;
		// Exactly one bndldesc child is expected; any other child only gives a warning, and its
		// absence is an error.
		Node root = Node.parseInputStream(iStream);
		Node[] children = root.getChildren();
		for (int i = 0; i < children.length; ++i) {
			
			String name = children[i].getName();
			if (name.equals(BNDLDESC_TAG)) {
				bndldescDetected = true;
				parseBndldesc(children[i], problems);
				
			} else {
				problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (!bndldescDetected) {
			problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_tag", BNDLDESC_TAG), null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Returns the collected problems; an empty array means the document parsed cleanly.
		return problems.getChildren();
	}
	
	void parseBndldesc(Node node, MultiStatus problems) {
		Node[] children = node.getChildren();
		for (int i = 0; i < children.length; ++i) {
			String name = children[i].getName();
			if (name.equals(SELECTED_RESOURCES_TAG)) {
				// Accepts the older selectedResources layout, whose child path attributes all
				// become inclusions without exclusions.
				parseOldStyleContents(children[i], problems);
			} else if (name.equals(INCLUDE_TAG)) {
				parseInclusion(children[i], problems);
			} else {
				problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	void parseInclusion(Node node, MultiStatus problems) {
		String pathString = node.getAttributeValue(PATH_ATTRIBUTE);
		if (pathString != null && pathString.length() != 0) {
			IPath absolutePath = new Path(pathString);
			BundleInclusionRule inclusion = BundleInclusionRule.createRule(absolutePath);
			// The inclusion is kept even when some of its children give warnings.
			fInclusions.add(inclusion);
			Node[] children = node.getChildren();
			for (int i = 0; i < children.length; ++i) {
				String name = children[i].getName();
				if (name.equals(EXCLUDE_TAG)) {
					parseExclusion(children[i], problems, inclusion);
				} else {
					problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		} else {
			problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute", new String[] { INCLUDE_TAG, PATH_ATTRIBUTE }), null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	void parseExclusion(Node node, MultiStatus problems, BundleInclusionRule inclusion) {
		String pathString = node.getAttributeValue(PATH_ATTRIBUTE);
		if (pathString != null && pathString.length() != 0) {
			if (node.getChildren().length > 0) {
				problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getString("BundleFile.warning.Unsupported_child_tags"), null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			IPath relativePath = new Path(pathString);
			// The created exclusion is not kept here; createRule is given the inclusion it belongs
			// to.
			BundleExclusionRule.createRule(relativePath, inclusion);
		} else {
			problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde" , 1101,  CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute", new String[] { EXCLUDE_TAG, PATH_ATTRIBUTE }), null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	void parseOldStyleContents(Node node, MultiStatus problems) {
		Node[] rules = node.getChildren();
		for (int i = 0; i < rules.length; ++i) {
			String name = rules[i].getName();
			String pathString = rules[i].getAttributeValue(PATH_ATTRIBUTE);
			// Any child tag name is accepted here; only a missing or empty path is reported.
			if (pathString != null && pathString.length() != 0) {
			IPath path = new Path(pathString);
			BundleInclusionRule inclusion = BundleInclusionRule.createRule(path);
			fInclusions.add(inclusion);
			} else {
				problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde" , 1101, CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute", new String[] { name, PATH_ATTRIBUTE }), null)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	public void addBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		//  Ensure that a listener can be added once only
		if (!fBundleElementListeners.contains(listener)) {
			fBundleElementListeners.add(listener);
		}
	}
	
	public void removeBundleElementListener(IBundleElementListener listener) {
		Assert.isNotNull(listener);
		fBundleElementListeners.remove(listener);
	}
	
	protected void fireBundleElementAboutToBeChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			//  Don't trust listeners -- iterate over a copy of the list
			List list = new ArrayList(fBundleElementListeners);
			Iterator e = list.iterator();
			while (e.hasNext()) {
				IBundleElementListener l = (IBundleElementListener)e.next();
				l.bundleElementAboutToBeChanged(bee);
			}
		}
	}
	
	protected void fireBundleElementChanged(BundleElementEvent bee) {
		if (fBundleElementListeners.size() > 0) {
			//  Don't trust listeners -- iterate over a copy of the list
			List list = new ArrayList(fBundleElementListeners);
			Iterator e = list.iterator();
			while (e.hasNext()) {
				IBundleElementListener l = (IBundleElementListener)e.next();
				l.bundleElementChanged(bee);
			}
		}
	}

	/**
	 * Inclusion rules are cloned one by one so the copy can change without affecting this one;
	 * listeners are not copied.
	 */
	public Object clone() {
		BundleDescription object = new BundleDescription(fBundle);
		Iterator it = fInclusions.iterator();
		while (it.hasNext()) {
			BundleInclusionRule rule = (BundleInclusionRule)it.next();
			object.fInclusions.add(rule.clone());
		}
		return object;
	}

	/**
	 * This matches the wildcard pattern.
	 * Chars in the pattern need to match exactly except for
	 * '*', which matches zero or more chars.
 	 * @param pattern the pattern
 	 * @param name the name
	 * @param isCaseSensitive if the case is sensitive
	 * @return true if it matched, false otherwise
	 */
	boolean match(char[] pattern, char[] name, boolean isCaseSensitive) {
		// null name has match nothing
		if(name == null){
			return false;
		}
		// null pattern matches anything
		if (pattern == null){
			return true; 
		}

		int iPattern = 0; 
		int patternLength = pattern.length;
		int iName = 0;
		int nameLength = name.length;

		// check first segment
		char patternChar = 0;
		// Matches the literal prefix before the first '*'; e.g. pattern "ab*" fails at once on
		// name "xb".
		while (iPattern < patternLength && (patternChar = pattern[iPattern]) != '*') {
			if (iName == nameLength) {
				return false;
			}

			// does pattern match
			if (patternChar != (isCaseSensitive ? name[iName] : Character.toLowerCase(name[iName]))) {
				return false;
			}
			++iName;
			++iPattern;
		}

		int segmentStart; // keep track of segment start
		
		// means a '*' matches all
		if(patternChar == '*'){
			// segmentStart points just past the last '*' seen, where matching restarts after a
			// mismatch.
			segmentStart = ++iPattern;
		} else {
			// wasn't all '*', so new segment start is at beginning of name
			segmentStart = 0;
		} 
		
		int prefixStart = iName;
		
		checkSegment: while (iName < nameLength && iPattern < patternLength) {
			// get next (possibly '*')
			if ((patternChar = pattern[iPattern]) == '*') {
				segmentStart = ++iPattern;
				prefixStart = iName;
				continue checkSegment;
			}

			// does this match?
			if ( (isCaseSensitive ? name[iName] : Character.toLowerCase(name[iName])) == patternChar) {
				// inc. both
				++iName;
				++iPattern;
				continue checkSegment;
			} 

			// reset / bumpmatch
			iPattern = segmentStart; // start new segment
			// On a mismatch the segment after the last '*' is tried again one character further
			// on, e.g. "*ab" against "aab" retries from the second 'a'.
			iName = ++prefixStart; 	// bump up past last prefix start
			continue checkSegment;
		}

		// either its and end of segment or the whole element (no trailing '*')
		return (segmentStart == patternLength)  || 
		(iName == nameLength && iPattern == patternLength)
		|| (iPattern == patternLength - 1 && pattern[iPattern] == '*');
	}
}
