/*
 * Keeps a bundle's export description as a list of inclusion rules, each with nested exclusion
 * rules, and converts it to and from a small XML document with a bndldesc root. fromStorage reads
 * and validates the XML through parse, and outputTo writes it back; add and remove change the
 * rules and notify registered listeners before and after each change. getResolvedExportList
 * expands the rules into concrete workspace files. It walks Java projects, source folders and
 * packages through the process* methods, which share the t-prefixed fields as scratch state. Name
 * filters from the plug-in preferences are applied through match.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.tooling.validation.SafeMarkerUpdater;
import com.ibm.ive.eccomm.bde.util.Assert;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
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

public class BundleDescription implements IBundleElement, Cloneable {

    /**
     * Owning bundle; its source folder is the default inclusion. It is null only for the throwaway
     * instance built by outputDefaultContentTo.
     */
    protected IResolvedBundle fBundle;
    /**
     * Holds BundleInclusionRule objects in insertion order, which is also the order they are
     * written out and checked by encloses.
     */
    protected List fInclusions = new ArrayList();
    protected List fBundleElementListeners = new ArrayList();
    /**
     * Exclusions of the inclusion rule currently being expanded; getResolvedExportList resets it
     * before each rule so isExcludedResource sees only that rule's exclusions.
     */
    BundleExclusionRule[] tExclusions;
    IWorkspaceRoot tRoot;
    /**
     * Name patterns as char arrays, read from preferences once per getResolvedExportList call and
     * used by isFilteredResource.
     */
    List tFilters;
    /**
     * Non-class files collected for export; tClassFiles keeps .class files apart until the end of
     * the expansion.
     */
    List tFiles;
    List tClassFiles;
    /**
     * Set as soon as any .java file is accepted; when true at the end, the collected class files
     * are dropped from the result.
     */
    boolean tExportingJavaSourceFiles;

    // tag constants
    protected static final String BNDLDESC_TAG = "bndldesc"; //$NON-NLS-1$
    protected static final String INCLUDE_TAG = "include"; //$NON-NLS-1$
    protected static final String EXCLUDE_TAG = "exclude"; //$NON-NLS-1$

    // attribute constants
    protected static final String PATH_ATTRIBUTE = "path"; //$NON-NLS-1$

    // output constants
    protected static final String fXmlHeader = "<?xml version=\"1.0\" standalone=\"yes\"?>"; //$NON-NLS-1$
    protected static final String INDENT = "    "; //$NON-NLS-1$

    //obsolete constants
    protected static final String SELECTED_RESOURCES_TAG = "selectedResources";//$NON-NLS-1$
    protected static final String PROJECT_TAG	= "project";		//$NON-NLS-1$
    protected static final String SOURCE_FOLDER_TAG	= "sourceFolder";	//$NON-NLS-1$
    protected static final String PACKAGE_TAG 	= "package";	//$NON-NLS-1$
    protected static final String FILE_TAG 		= "file";		//$NON-NLS-1$
	
	
    // construction

    private BundleDescription(IResolvedBundle bundle) {
        fBundle = bundle;
    }

    /**
     * The description object is created before the stream is opened, so a non-null (possibly
     * empty) description is returned even when reading or parsing fails. The failure becomes a
     * single ERROR status. All problems, including an empty set, are handed to SafeMarkerUpdater
     * for the storage.
     */
    public static BundleDescription fromStorage(IResolvedBundle bundle, IStorage storage) {
        InputStream is = null;
        BundleDescription bd = null;
        IStatus[] problems;
        try {
            bd = new BundleDescription(bundle);
            is = storage.getContents();
            problems = bd.parse(is);
        } catch (CoreException ex) {
            problems = new IStatus[] {new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)}; //$NON-NLS-1$
        } catch (XmlException ex) {
            problems = new IStatus[] {new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, ex.getMessage(), ex)}; //$NON-NLS-1$
        } finally {
            // Close failures are ignored so they cannot hide the parse result already computed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
            }
        }
        SafeMarkerUpdater.updateParserStatus(storage, problems);
        return bd;
    }

    /**
     * Writes an empty bndldesc document (header, opening and closing tag only), since a fresh
     * instance has no inclusion rules.
     */
    public static void outputDefaultContentTo(IContainer sourceFolder, OutputStream s) {
        BundleDescription bd = new BundleDescription(null);
        bd.outputTo(s);
    }

    public static BundleDescription getDefaultDescription(IResolvedBundle bundle) {
        return new BundleDescription(bundle);
    }

    // manipulation

    public void add(IBundleDescriptionRule[] rules) {
        BundleElementEvent bee = new BundleElementEvent(this, rules, BundleElementEvent.BUNDLE_DESCRIPTIONS, BundleElementEvent.ADDED);
        fireBundleElementAboutToBeChanged(bee);
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].getRuleType() == IBundleDescriptionRule.INCLUSION) {
                fInclusions.add(rules[i]);
            }
        }
        fireBundleElementChanged(bee);
    }

    /**
     * Inclusion rules are removed from the list directly. An exclusion rule is offered to each
     * inclusion in turn, and the loop stops at the first one whose remove reports success, so one
     * exclusion is removed from at most one inclusion.
     */
    public void remove(IBundleDescriptionRule[] rules) {
        BundleElementEvent bee = new BundleElementEvent(this, rules, BundleElementEvent.BUNDLE_DESCRIPTIONS, BundleElementEvent.REMOVED);
        fireBundleElementAboutToBeChanged(bee);
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].getRuleType() == IBundleDescriptionRule.INCLUSION) {
                fInclusions.remove(rules[i]);
            } else if (rules[i].getRuleType() == IBundleDescriptionRule.EXCLUSION) {
                for (Iterator it = fInclusions.iterator(); it.hasNext();) {
                    BundleInclusionRule inclusion = (BundleInclusionRule)it.next();
                    if (inclusion.remove((BundleExclusionRule)rules[i])) {
                        break;
                    }
                }
            }
        }
        fireBundleElementChanged(bee);
    }

    // export

    public void outputTo(OutputStream output) {
        PrintWriter s = null;
        try {
            s = new PrintWriter(new OutputStreamWriter(output, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }

        s.println(fXmlHeader);
        s.print('<');
        s.print(BNDLDESC_TAG);
        s.println('>');
        for (Iterator it = fInclusions.iterator(); it.hasNext();) {
            BundleInclusionRule inclusion = (BundleInclusionRule)it.next();
            outputInclusion(inclusion, s);
        }
        s.print("</"); //$NON-NLS-1$
        s.print(BNDLDESC_TAG);
        s.println('>');
        s.flush();
    }

    /**
     * Writes the full path of the inclusion, matching parseInclusion, which reads the attribute as
     * an absolute path. A rule without exclusions becomes a self-closing element; otherwise the
     * element is opened, each exclusion is written one level deeper, and it is closed.
     */
    protected void outputInclusion(BundleInclusionRule inclusion, PrintWriter s) {
        s.print(INDENT);
        s.print('<');
        s.print(INCLUDE_TAG);
        s.print(' ');
        s.print(PATH_ATTRIBUTE);
        s.print("=\""); //$NON-NLS-1$
        s.print(stringToPcdata(inclusion.getFullPath().toString()));
        BundleExclusionRule exclusions[] = inclusion.getExclusions();
        if (exclusions.length == 0) {
            s.println("\"/>"); //$NON-NLS-1$
            return;
        }

        s.println("\">"); //$NON-NLS-1$
        for (int i = 0; i < exclusions.length; i++) {
            outputExclusion(exclusions[i], s);
        }
        s.print(INDENT);
        s.print("</"); //$NON-NLS-1$
        s.print(INCLUDE_TAG);
        s.println('>');
    }

    /**
     * Writes the exclusion's path relative to its inclusion, which is the form parseExclusion
     * reads back.
     */
    protected void outputExclusion(BundleExclusionRule exclusion, PrintWriter s) {
        s.print(INDENT);
        s.print(INDENT);
        s.print('<');
        s.print(EXCLUDE_TAG);
        s.print(' ');
        s.print(PATH_ATTRIBUTE);
        s.print("=\""); //$NON-NLS-1$
        s.print(stringToPcdata(exclusion.getRelativePath().toString()));
        s.println("\"/>"); //$NON-NLS-1$
    }

    /**
     * The path is escaped so it is safe inside a double-quoted attribute value. For example, a&"b
     * becomes a&amp;&quot;b.
     */
    protected String stringToPcdata(String data) {
        // escape <, &, ", ' and > as per the XML spec. Leave all other
        // characters as-is.
        StringBuffer result = new StringBuffer(data.length());
        char c;
        for (int i = 0; i < data.length(); ++i) {
            switch (c = data.charAt(i)) {
            case '>':
                result.append("&gt;"); break;
            case '<':
                result.append("&lt;"); break;
            case '&':
                result.append("&amp;"); break;
            case '"':
                result.append("&quot;"); break;
            case '\'':
                result.append("&apos;"); break;
            default:
                result.append(c); break;
            }
        }

        return result.toString();
    }

    /**
     * The first inclusion whose full path is a prefix of the path decides the answer. For example,
     * with inclusion /p/src and exclusion /p/src/gen, /p/src/a.txt is enclosed but /p/src/gen/x is
     * not. Later inclusions are not consulted even if they would also cover the path, and a path
     * under no inclusion is not enclosed.
     */
    public boolean encloses(IPath path) {
        BundleInclusionRule inclusions[] = this.getInclusions();

        for (int i = 0; i < inclusions.length; i++) {
            if (inclusions[i].getFullPath().isPrefixOf(path)) {
                BundleExclusionRule exclusions[] = inclusions[i].getExclusions();
                for (int j = 0; j < exclusions.length; j++) {
                    if (exclusions[j].getFullPath().isPrefixOf(path)) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    // accessors

    public BundleInclusionRule[] getInclusions() {
        int listSize = fInclusions.size();
        boolean addBundleSourceFolder = !hasExplicitSourceFolderInclusionRule();
        int arraySize = listSize + (addBundleSourceFolder ? 1 : 0);
        // The rule is built on every call but added only when no existing rule covers the source
        // folder.
        BundleInclusionRule newRule = BundleInclusionRule.createRule(fBundle.getSourceFolder().getFullPath());
        if (addBundleSourceFolder) {
            add(new BundleInclusionRule[]{newRule});
        }
        BundleInclusionRule rules[] = new BundleInclusionRule[arraySize];
        fInclusions.toArray(rules);
        return rules;
    }

    /**
     * A rule counts when its resource is the source folder or an ancestor of it. For example, a
     * rule for /proj covers source folder /proj/src. Rules whose resource is null never count.
     */
    boolean hasExplicitSourceFolderInclusionRule() {
        IPath bundleFolderPath = fBundle.getSourceFolder().getFullPath();
        for(Iterator it = fInclusions.iterator(); it.hasNext(); ) {
            BundleInclusionRule rule = (BundleInclusionRule)it.next();
            IResource resource = rule.getResource();
            if (resource != null && resource.getFullPath().isPrefixOf(bundleFolderPath)) {
                return true;
            }
        }
        return false;
    }

    public IResolvedBundle getBundle() {
        return fBundle;
    }

    /**
     * Expands every inclusion into files. The scratch fields are reset first because the process*
     * methods read and append to them. Inclusions whose resource is null are skipped. A file rule
     * is processed directly; folder and project rules go through the Java model. Other resource
     * types add nothing.
     */
    public IFile[] getResolvedExportList() {

        // resolve the description (expand all rules)

        tFiles = new ArrayList();
        tClassFiles = new ArrayList();
        tRoot = CDSPlugin.getWorkspace().getRoot();
        tFilters = getResourceExclusionFilters();
        tExportingJavaSourceFiles = false;

        BundleInclusionRule rules[] = getInclusions();
        for (int i = 0; i < rules.length; i++) {
            IResource resource = rules[i].getResource();
            if (resource == null) {
                continue;
            }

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

        // Class files are exported only when no Java source file was collected. For example, a
        // bundle with A.java and A.class exports A.java alone, while one with only A.class exports
        // A.class.
        if (!tExportingJavaSourceFiles) {
            tFiles.addAll(tClassFiles);
        }
        IFile result[] = new IFile[tFiles.size()];
        tFiles.toArray(result);

        return result;
    }

    /**
     * The preference value is split on commas and each entry is trimmed, so "*.bak, *.tmp" gives
     * two patterns. Empty entries between commas are skipped by StringTokenizer; an empty
     * preference gives an empty list, which disables filtering.
     */
    List getResourceExclusionFilters() {
        IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
        String filters = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.submit_exclusion_filter"); //$NON-NLS-1$

        List list = new ArrayList();

        StringTokenizer tok = new StringTokenizer(filters, ","); //$NON-NLS-1$

        while (tok.hasMoreTokens()) {
            list.add(tok.nextToken().trim().toCharArray());
        }

        return list;
    }

    /**
     * JavaCore.create picks the expansion strategy from the Java element that the container maps
     * to. A container that maps to none of the three kinds, including a null result, adds nothing.
     */
    void processContainer(IContainer container) {
        IJavaElement je = JavaCore.create(container);

        if (je instanceof IJavaProject) {
            processJavaProject((IJavaProject)je);
        } else if (je instanceof IPackageFragmentRoot) {
            processPackageFragmentRoot((IPackageFragmentRoot)je);
        } else if (je instanceof IPackageFragment) {
            processPackageFragment((IPackageFragment)je);
        }
    }

    /**
     * Non-Java resources at project level are taken first, then every package fragment of the
     * project. A JavaModelException stops the walk but keeps the files gathered so far.
     */
    void processJavaProject(IJavaProject jp) {
        try {
            Object[] resources = jp.getNonJavaResources();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] instanceof IFile) {
                    processFile((IFile)resources[i]);
                }
            }
            IPackageFragment fragment[] = jp.getPackageFragments();
            for (int i = 0; i < fragment.length; i++) {
                processPackageFragment(fragment[i]);
            }
        } catch (JavaModelException ex) {
        }
    }

    /**
     * Children of a package fragment root are cast to IPackageFragment, as the Java model returns
     * packages as the root's children.
     */
    void processPackageFragmentRoot(IPackageFragmentRoot root) {
        try {
            Object[] resources = root.getNonJavaResources();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] instanceof IFile) {
                    processFile((IFile)resources[i]);
                }
            }
            IJavaElement children[] = root.getChildren();
            for (int i = 0; i < children.length; i++) {
                processPackageFragment((IPackageFragment)children[i]);
            }
        } catch (JavaModelException ex) {
        }
    }

    /**
     * Non-Java files in the package are always considered. What else is added depends on the
     * package's kind: compilation units for source packages, the underlying archive file for
     * binary ones, and class files otherwise.
     */
    void processPackageFragment(IPackageFragment fragment) {
        try {
            Object[] resources = fragment.getNonJavaResources();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] instanceof IFile) {
                    processFile((IFile)resources[i]);
                }
            }
            if (fragment.getKind() == IPackageFragmentRoot.K_SOURCE) {
                ICompilationUnit cu[] = fragment.getCompilationUnits();
                for (int i = 0; i < cu.length; i++) {
                    IResource resource = cu[i].getUnderlyingResource();
                    if (resource instanceof IFile) {
                        processFile((IFile)resource);
                    }
                }
                //If by adding a new class files to a package that have
                //never been added before, since there are no compilation units,
                //we should add all *.class in the package  
                if (cu.length == 0 && !tExportingJavaSourceFiles) {
                	
                	
                	// The workspace path gives the export path, and the file-system location gives
                	// the folder to scan. Class files present on disk are turned into workspace
                	// file handles through the internal Workspace.newResource, so they are found
                	// even when the workspace does not list them yet.
                	IResource pkgResource = fragment.getCorrespondingResource();
                	
                	String relativePkgFolderPath = pkgResource.getFullPath().toOSString();
                	String pkgFolderPath = pkgResource.getLocation().toOSString();
                	
                	IWorkspace wkspc = fBundle.getResolvedProject().getWorkspace();
                	
                	File pkgFolder = new File(pkgFolderPath);
                	if (wkspc instanceof Workspace && pkgFolder.exists() && pkgFolder.isDirectory()) {
                		Workspace workspace = (Workspace) wkspc;
                		// The extension test is case-insensitive, so X.CLASS is also accepted.
                		File[] classFiles = pkgFolder.listFiles(new FilenameFilter() {
                			public boolean accept(File dir, String filename) {
                					String filenameLC = filename.toLowerCase();
                					if (filenameLC.endsWith(".class")) //$NON-NLS-1$
                						return true;
                					else
                						return false;
                					
                			}
                		});
                		//be sure that we have a fully qualified path
                		if (!relativePkgFolderPath.endsWith(File.separator))
                			relativePkgFolderPath = new StringBuffer(relativePkgFolderPath).append(File.separator).toString();
                		// listFiles returns null on an I/O error, in which case nothing is added.
                		if (classFiles != null) {
                			for (int i = 0; i < classFiles.length; i++) {
                				IPath filePath = new Path(new StringBuffer(relativePkgFolderPath).append(classFiles[i].getName()).toString());
                				IFile eclipseFile = (IFile) workspace.newResource(filePath, IResource.FILE);
                				processFile(eclipseFile);
                			}
                		}
                	}
                }
            } else if (fragment.getKind() == IPackageFragmentRoot.K_BINARY) {
                // The package's underlying resource is the archive it lives in. It is added only
                // once, even though many packages from the same archive lead here.
                IResource resource = fragment.getUnderlyingResource();

                if (resource != null && resource instanceof IFile &&
                    !tFiles.contains(resource)) 
                {
                    processFile((IFile)resource);
                }
            } else {
                IClassFile cf[] = fragment.getClassFiles();
                for (int i = 0; i < cf.length; i++) {
                    IResource resource = cf[i].getUnderlyingResource();
                    if (resource instanceof IFile) {
                        processFile((IFile)resource);
                    }
                }
            }
        } catch (JavaModelException ex) {
        }
    }

    /**
     * Filters are applied in order: META-INF bundle files, then the current rule's exclusions,
     * then the name patterns. A file that survives is sorted by extension. Only the immediate
     * parent's name is compared with META-INF, case-sensitively. Files there that the bundle model
     * manager recognises as a bundle file type are skipped, and unrecognised ones continue.
     */
    void processFile(IFile file) {

		//	 do not export META-INF files other than CDS files
		if (file.getParent().getName().equals("META-INF")) //$NON-NLS-1$
			if (BundleModelManager.getBundleModelManager().getBundleFileType(file) != IBundleFileConstants.UNKNOWN)
				return;

        if (isExcludedResource(file)) {
            return;
        }
        if (isFilteredResource(file)) {
            return;
        }

        // The extension comparisons ignore case. A file without an extension has a null extension,
        // fails both tests and goes into tFiles.
        String extension = file.getFileExtension();

        if ("java".equalsIgnoreCase(extension)) { //$NON-NLS-1$
            tExportingJavaSourceFiles = true;
        }

        if (!"class".equalsIgnoreCase(extension)) { //$NON-NLS-1$
            tFiles.add(file);
        } else {
            tClassFiles.add(file);
        }
    }

    /**
     * Relies on tExclusions having been set for the rule being expanded. An exclusion covers the
     * resource and everything below its path.
     */
    boolean isExcludedResource(IResource resource) {
        for (int i = 0; i < tExclusions.length; i++) {
            if (tExclusions[i].getFullPath().isPrefixOf(resource.getFullPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the resource's simple name is matched, always case-sensitively. For example, pattern
     * *.bak filters a.bak but not a.BAK.
     */
    boolean isFilteredResource(IResource resource) {
        if (tFilters.isEmpty()) {
            return false;
        }

        for (Iterator it = tFilters.iterator(); it.hasNext();) {
            char[] name = resource.getName().toCharArray();
            if (match((char[])it.next(), name, true)) {
                return true;
            }
        }
        return false;
    }

    // load and save routines

    IStatus[] parse(InputStream iStream) throws XmlException {
        MultiStatus problems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$
        boolean bndldescDetected = false;
        Node root = Node.parseInputStream(iStream); //$NON-NLS-1$
        Node children[] = root.getChildren();
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();
            if (name.equals(BNDLDESC_TAG)) {
            	bndldescDetected = true;
                parseBndldesc(children[i], problems);
            } else {
                problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                    CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$
            }
        }
        // valid file need bndldesc tag
        if (!bndldescDetected)
        	problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
        		CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_tag", BNDLDESC_TAG), null)); //$NON-NLS-1$
        return problems.getChildren();
    }

    /**
     * Both the current include form and the older selectedResources form are accepted inside
     * bndldesc, and they can be mixed. Unknown tags are warned about and skipped.
     */
    void parseBndldesc(Node node, MultiStatus problems) {
        Node children[] = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();
            if (name.equals(SELECTED_RESOURCES_TAG)) {		//obsolete, previous version of export list 
                parseOldStyleContents(children[i], problems);
            }
            else if (name.equals(INCLUDE_TAG)) {
                parseInclusion(children[i], problems);
            } else {
                problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                    CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$
            }
        }
    }

    /**
     * A missing or empty path attribute rejects the whole element, including any nested excludes.
     * Rules read here go straight into fInclusions without listener events, unlike add.
     */
    void parseInclusion(Node node, MultiStatus problems) {
        String pathString = node.getAttributeValue(PATH_ATTRIBUTE);
        if (pathString == null || pathString.length() == 0) {
            problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute",  //$NON-NLS-1$
                    new String[] {INCLUDE_TAG, PATH_ATTRIBUTE}), null));
            return;
        }

        IPath absolutePath = new Path(pathString);
        BundleInclusionRule inclusion = BundleInclusionRule.createRule(absolutePath);
        fInclusions.add(inclusion);

        Node children[] = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();
            if (name.equals(EXCLUDE_TAG)) {
                parseExclusion(children[i], problems, inclusion);
            } else {
                problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                    CDSBundleCoreMessages.getFormattedString("BundleFile.warning.Unexpected_tag", name), null)); //$NON-NLS-1$
            }
        }
    }

    /**
     * An exclusion with nested tags still gets created; the nested tags are only reported. The
     * owning inclusion is passed to createRule, and this method does not keep the returned rule.
     */
    void parseExclusion(Node node, MultiStatus problems, BundleInclusionRule inclusion) {
        String pathString = node.getAttributeValue(PATH_ATTRIBUTE);
        if (pathString == null || pathString.length() == 0) {
            problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute", //$NON-NLS-1$
                    new String[] {EXCLUDE_TAG, PATH_ATTRIBUTE}), null));
            return;
        }

        if (node.getChildren().length > 0) {
            problems.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                CDSBundleCoreMessages.getString("BundleFile.warning.Unsupported_child_tags"), null)); //$NON-NLS-1$
        }

        IPath relativePath = new Path(pathString);
        BundleExclusionRule.createRule(relativePath, inclusion);
    }

    /**
     * Adds all the rules to the export list
     * 
     * @param node The node to parse
     * @param problems The container of error messages
     */
    void parseOldStyleContents(Node node, MultiStatus problems) {
        Node rules[] = node.getChildren();

        for (int i = 0; i < rules.length; i++) {
            String name = rules[i].getName();
            String pathString = rules[i].getAttributeValue(PATH_ATTRIBUTE);
            if (pathString == null || pathString.length() == 0) {
                problems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleStatusConstants.STORAGE_PARSING_FAILED, //$NON-NLS-1$
                CDSBundleCoreMessages.getFormattedString("BundleFile.error.Missing_attribute",  //$NON-NLS-1$
                    new String[] {name, PATH_ATTRIBUTE}), null));
            } else {
	            IPath path = new Path(pathString);
	            BundleInclusionRule inclusion = BundleInclusionRule.createRule(path);
	            
	            fInclusions.add(inclusion);
            }
        }
    }

    // notification

    public void addBundleElementListener(IBundleElementListener listener) {
        Assert.isNotNull(listener);
        if (fBundleElementListeners.contains(listener) == false) {
            fBundleElementListeners.add(listener);
        }
    }

    public void removeBundleElementListener(IBundleElementListener listener) {
        Assert.isNotNull(listener);
        fBundleElementListeners.remove(listener);
    }

    /**
     * Listeners are called on a copy of the list, so a listener may add or remove listeners during
     * notification without disturbing this loop.
     */
    protected void fireBundleElementAboutToBeChanged(BundleElementEvent bee) {
        if (fBundleElementListeners.size() > 0) {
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
            List list = new ArrayList(fBundleElementListeners);
            Iterator e = list.iterator();
            while (e.hasNext()) {
                IBundleElementListener l = (IBundleElementListener)e.next();
                l.bundleElementChanged(bee);
            }
        }
    }

    /**
     * The copy shares the bundle but gets cloned inclusion rules, so rule edits on the clone do
     * not reach the original. Listeners are not copied.
     */
    public Object clone() {
        BundleDescription object = new BundleDescription(fBundle);
        for (Iterator it = fInclusions.iterator(); it.hasNext(); ) {
            BundleInclusionRule rule = (BundleInclusionRule)it.next();
            object.fInclusions.add(rule.clone());
        }
        return object;
    }

    /**
     * Tests whether the given name matches the given pattern.
     * This is the non-recursive version.
     */
    boolean match(char pattern[], char name[], boolean isCaseSensitive) {
        if (name == null)
            return false; // null name cannot match
        if (pattern == null)
            return true; // null pattern is equivalent to '*'

        int iPattern = 0, patternLength = pattern.length;
        int iName = 0, nameLength = name.length;

        char patternChar = 0;
        // Matches the literal prefix before the first '*'. For pattern ab* and name abc, this
        // consumes ab and stops at the star.
        while (iPattern < patternLength && (patternChar = pattern[iPattern]) != '*') {
            if (iName == nameLength)
                return false;
            if (patternChar != (isCaseSensitive ? name[iName] : Character.toLowerCase(name[iName])))
                return false;
            iName++;
            iPattern++;
        }
        // at this point, either we have reach the end of the name pattern
        // or we have a '*'
        int segmentStart;
        // segmentStart marks where the pattern segment after the latest '*' begins, and
        // prefixStart marks the name position where that segment's current attempt began.
        if (patternChar == '*') {
            segmentStart = ++iPattern;
        } else {
            segmentStart = 0;
        }
        int prefixStart = iName;

        // On a mismatch the segment is retried one name character later. For example, with *.bak
        // and x.bak, '.' fails against 'x', the retry starts at index 1, and the rest then
        // matches.
        checkSegment: while (iName < nameLength && iPattern < patternLength) {
            patternChar = pattern[iPattern];
            if (patternChar == '*') {
                segmentStart = ++iPattern;
                prefixStart = iName;
                continue checkSegment;
            }
            if ((isCaseSensitive ? name[iName] : Character.toLowerCase(name[iName])) != patternChar) {
                iPattern = segmentStart; // mismatch - restart current segment
                iName = ++prefixStart;
                continue checkSegment;
            }
            iName++;
            iPattern++;
        }

        // segmentStart equals the pattern length when the pattern ends in '*', so ab* accepts abc.
        // The next test accepts names and patterns that are used up together, as in *.bak against
        // x.bak.
        if (segmentStart == patternLength)
            return true;
        if (iName == nameLength && iPattern == patternLength)
            return true;
        // check trailing '*'
        if (iPattern == patternLength - 1 && pattern[iPattern] == '*')
            return true;
        return false;
    }
}
