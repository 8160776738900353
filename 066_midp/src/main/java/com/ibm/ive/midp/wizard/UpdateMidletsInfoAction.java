package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.CommandLineSerializer;
import com.ibm.ive.jxe.options.IRuleType;
import com.ibm.ive.jxe.options.InclusionType;
import com.ibm.ive.jxe.options.InvalidOptionException;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.OptionSetter;
import com.ibm.ive.jxe.options.Rule;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Creates a <code>$suiteName$-MidletsInfo</code> folder with the following contents:
 * <ul>
 * <li> a <code>$suiteName$-Classes.jxeLinkOptions</code> file containing
 *      class inclusion rules for the midlets
 * <li> a <code>META-INF/MANIFEST.MF</code> file containing midlet- specific
 *      entries of the MANIFEST.MF file
 * <li> a copy of the JAD file
 * </ul>
 */
public class UpdateMidletsInfoAction implements IRunnableWithProgress
{ 
    public static final String NAME =  MidpPlugin.getString("Midp.Creating_MIDlet_info_directory_1"); //$NON-NLS-1$

    public static final IPath META_INFO_PATH =
        new Path(JarFile.MANIFEST_NAME);

    private IFile		fJadFile;
    
    /**
     * Only these required keys are compared against the manifest and written into it.
     */
    private static final Set fRequiredManifestMidletKeys = new HashSet();
    /**
     * Only manifest keys starting with one of these prefixes are read back for comparison.
     */
    private static final Set fManifestPrefixes;

    static {
        fRequiredManifestMidletKeys.add("MIDlet-Name"); //$NON-NLS-1$
        fRequiredManifestMidletKeys.add("MIDlet-Vendor"); //$NON-NLS-1$
        fRequiredManifestMidletKeys.add("MIDlet-Version"); //$NON-NLS-1$
        fRequiredManifestMidletKeys.add("MicroEdition-Profile"); //$NON-NLS-1$
        fRequiredManifestMidletKeys.add("MicroEdition-Configuration"); //$NON-NLS-1$
        fManifestPrefixes = new HashSet();
        fManifestPrefixes.add("MIDlet-"); //$NON-NLS-1$
        fManifestPrefixes.add("MicroEdition-"); //$NON-NLS-1$
    }

    private String fJ9Version;
    
    public UpdateMidletsInfoAction(IFile jadFile)
    {
    	this(jadFile, null);
    }
    
    public UpdateMidletsInfoAction(IFile jadFile, String j9Version)
    {
    	fJadFile = jadFile;
    	fJ9Version = j9Version;	
    } 
    
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
    {        
        // The parent monitor gives 5 of its ticks to this run, and inside it the work is counted
        // as 10 units.
        monitor = new SubProgressMonitor(monitor, 5);
        try
        {
        	monitor.beginTask(MidpPlugin.getString("UpdateMidletsInfoActionUpdate_Midlets_1"), 10); //$NON-NLS-1$
        	
        	JadFileDescriptor descriptor = JadFileDescriptor.getDescriptor(fJadFile);

            IFolder infoDir = getMidletsInfoFolder(fJadFile);
            // The info folder must exist before its META-INF subfolder can be created.
            if (!infoDir.exists())
            	infoDir.create(true, true, monitor);
            IFolder manifestDir = getManifestFileFolder();
            if (!manifestDir.exists())
            	manifestDir.create(true, true, monitor);
            IFile optionsFile = getOptionsFile(fJadFile);
            // The file is rewritten only when it is stale, so an up-to-date options file is left
            // untouched.
            if (!optionsFileIsUpToDate(optionsFile, descriptor)) {
            	FileCreator optionsCreator = new FileCreator(optionsFile, getOptionsfileContents(descriptor));
            	optionsCreator.createOrUpdateFile(monitor);
                WorkspaceUtil.refreshOutputFolder(optionsFile.getParent());
            }
            
            IFile manifestFile = getManifestFile(); 
            if (!manifestFileIsUpToDate(manifestFile, descriptor)) {
            	PropertyFile manifestPropFile = new PropertyFile();
            	// Manifest-Version is always written, whatever the JAD contains.
            	manifestPropFile.setProperty("Manifest-Version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
            	// profile and configuration follow the MIDP version of the JAD file
            	int midpVersion = descriptor.getMIDPVersion();
            	// Any MIDP version other than 2 falls back to MIDP-1.0 with CLDC-1.0.
            	if( midpVersion == 2 ) 
            	{
            		manifestPropFile.setProperty("MicroEdition-Profile", "MIDP-2.0"); //$NON-NLS-1$ //$NON-NLS-2$
            		manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.1"); //$NON-NLS-1$ //$NON-NLS-2$
            	}
            	else{
            		manifestPropFile.setProperty("MicroEdition-Profile", "MIDP-1.0"); //$NON-NLS-1$ //$NON-NLS-2$
            		manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.0"); //$NON-NLS-1$ //$NON-NLS-2$
            	}
            	
            	if( fJ9Version != null )
            	{
            		// The J9 version, when one is given, overrides the configuration chosen from
            		// the MIDP version. A version that sorts below "2.2.0" as a string gets
            		// CLDC-1.0.
            		if( fJ9Version.compareTo("2.2.0") < 0 ) //$NON-NLS-1$
            		{
            			manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.0"); //$NON-NLS-1$ //$NON-NLS-2$
            		}
            		else{
            			manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.1"); //$NON-NLS-1$ //$NON-NLS-2$
            		}
            	}
            	
            	if (manifestFile.exists())
            		manifestPropFile.loadInto(manifestFile, true);
            	Set propertySet = new HashSet();
            	propertySet.addAll(fRequiredManifestMidletKeys);
            	// MIDlet keys are 1-based and include the count itself. For a JAD with 3 MIDlets
            	// this adds MIDlet-1, MIDlet-2 and MIDlet-3.
            	for (int i = 1; i <= descriptor.getMIDletCount(); i++) {
            		propertySet.add(JadFileDescriptor.getMIDletKey(i));
            	}
            	// propertySet holds the required suite keys plus MIDlet-1 through MIDlet-N, and
            	// both calls receive it.
            	descriptor.mergeInto(propertySet, manifestPropFile);
            	descriptor.updateManifest(propertySet, manifestPropFile);
            	
            	manifestPropFile.serialize(manifestFile, monitor);
            }
            // The refresh runs even when the manifest was left unchanged.
            WorkspaceUtil.refreshOutputFolder(manifestFile.getParent());
            
            // The JAD copy keeps its original file name inside the info folder.
            IPath destination = infoDir.getFullPath().append(fJadFile.getName());
            IFile destFile = ResourcesPlugin.getWorkspace().getRoot().getFile(destination);
            if (destFile.exists()) {
            	PropertyFile destPropFile = JadFileDescriptor.getDescriptor(destFile);
                // The snapshot is taken before merging, so the comparison below has the state from
                // before the JAD values were merged in.
                PropertyFile origDestFile = (PropertyFile) destPropFile.clone();
                // merge in the values from the newly created JAD file, but only if
                // they result in any changes!
            	if (!origDestFile.equals(descriptor.mergeInto(destPropFile)))
                    descriptor.serialize(destFile, monitor);
            }
            else
            	fJadFile.copy(destination, true, monitor);
        }
        catch (CoreException ce)
        {
            // IRunnableWithProgress allows only InvocationTargetException and
            // InterruptedException, so workspace and I/O failures are wrapped.
            throw new InvocationTargetException(ce);
        } 
        catch (IOException ioe) 
        {
        	throw new InvocationTargetException(ioe);
        } finally
        {
            // This always ends the sub monitor, on success and on a wrapped failure alike.
            monitor.done();
        }
    }
    
    /**
     * The options file counts as current only if its includeClass patterns match the MIDlet class
     * names in the JAD, in count and in membership.
     */
    private boolean optionsFileIsUpToDate(IFile optionsFile, JadFileDescriptor descriptor) throws CoreException {
    	if (!optionsFile.exists())
    		return false;
    	// parse options file content
    	J9JarBuilderCLParser parser = new J9JarBuilderCLParser(true, true, true, 
    			   SmartlinkerSupport.
    	              getEnumValuesProvider(JavaCore.create(optionsFile.getProject())), 
    	           EnvVarProvider.getInstance());
    	parser.readFromFile(optionsFile.getContents(), new File(optionsFile.getLocation().toOSString()));
    	OptionAccess access = parser.getOptionAccess();
    	List classesInOptions = access.getListOptionValue("includeClass"); //$NON-NLS-1$
        Collection classesInJad = descriptor.getMIDletClassnames();
        // A different count means a MIDlet was added or removed, so the options file is
        // regenerated.
        if (classesInOptions.size() != classesInJad.size())
        	return false;
        // Since the number of classes in both cases is the same (assuming no duplicates)
        // we only need to check each rule's pattern before stopping
        for (Iterator iter = classesInOptions.iterator(); iter.hasNext();) {
			Rule rule = (Rule) iter.next();
			String classInOptions = rule.getPattern();
			if (!classesInJad.contains(classInOptions)) 
				return false;
		}	
        // if we arrive here, the file is up to date
        return true;
    }    
    
    /**
     * Static helper method: Return the module's name from the JAD file's name. 
     * 
     * @param jadFile  the module's JAD file
     * @return the name of the MIDlet suite 
     */
    private final static String getSuiteName(IFile jadFile) {
        IPath jadPath = jadFile.getFullPath();
        // Keeps only the last path segment and drops its extension. For example,
        // /proj/jad/MySuite.jad gives "MySuite".
        return jadPath.removeFirstSegments(jadPath.segmentCount() - 1).removeFileExtension().toString();
    }
       
    /**
     * Static helper method: Return the handle of the MIDlets info folder 
     * associated with the given JAD file. 
     * 
     * @return the handle of the MIDlets info folder associated with the given JAD file 
     */
    public static IFolder getMidletsInfoFolder(IFile jadFile) {
        IProject project = jadFile.getProject();
        // The folder sits at the project root, whatever the JAD's location. For example,
        // MySuite.jad gives the folder MySuite-MidletsInfo.
        return project.getFolder(getSuiteName(jadFile) + "-MidletsInfo"); //$NON-NLS-1$
    }
    
    /**
     * Static helper method: Return the associated <code>.jxeLinkOptions</code> file
     * handle for the suite name contained in the given JAD file handle. 
     * 
     * @return the <code>.jxeLinkOptions</code> file handle for the given JAD file
     */
    public static IFile getOptionsFile(IFile jadFile) {
        String suiteName = getSuiteName(jadFile);
        // For example, MySuite.jad gives MySuite-Classes.jxeLinkOptions.
        String optionsFileName = suiteName + "-Classes." + "jxeLinkOptions"; //$NON-NLS-1$ //$NON-NLS-2$
        return getMidletsInfoFolder(jadFile).getFile(new Path(optionsFileName));
    }
    
    private IFolder getManifestFileFolder() {
        // JarFile.MANIFEST_NAME is "META-INF/MANIFEST.MF", so segment 0 is the META-INF folder and
        // segment 1 is the file name.
        return getMidletsInfoFolder(fJadFile).getFolder(META_INFO_PATH.segment(0));
    }

    private IFile getManifestFile() {
        return getManifestFileFolder().getFile(META_INFO_PATH.segment(1));
    }
    
    /**
     * Return a (transient) InputStream for the contents of the <code>.jxeLinkOptions</code>
     * to be created in the <code>MidletsInfo</code> folder. It contains an <code>include/class</code>
     * rule for the classname of each midlet mentioned in the JAD file. 
     */
    private InputStream getOptionsfileContents(JadFileDescriptor descriptor) {
        IJavaProject javaProject = JavaCore.create(fJadFile.getProject());
        OptionAccess access = new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(javaProject), EnvVarProvider.getInstance(), false, null);
    	OptionSetter setter = access.getOptionSetter("includeClass"); //$NON-NLS-1$
    	Collection classNames = descriptor.getMIDletClassnames();
    	Iterator iter = classNames.iterator();
    	while (iter.hasNext()) {
    		String className = (String) iter.next();
    		Rule rule = new Rule(InclusionType.classType, className, IRuleType.INCLUDECLASS);
    		try {
    			// A rule that fails is logged and skipped, so the remaining classes are still
    			// added.
    			setter.setOption(rule);
    		} catch (OptionException e) {
    			J9Plugin.log(e);
    		} 
    	}
        String content = null;
        try {
        	// The serialized file starts with one localized comment line prefixed with "# ".
        	List comments = Arrays.asList(new String[] { new StringBuffer("# ") //$NON-NLS-1$
        			.append(MidpPlugin.getString("UpdateMidletsInfoAction.optionComment")).toString() }); //$NON-NLS-1$
        	content = new CommandLineSerializer(access, comments.iterator()).serializeOptions();
        } catch (InvalidOptionException e) {
        	J9Plugin.log(e);
        }
        return new ByteArrayInputStream(content.getBytes());
    }
    
    private boolean manifestFileIsUpToDate(IFile manifestFile, JadFileDescriptor descriptor) throws IOException, CoreException {
        if (!manifestFile.exists())
            return false;
        // read the "general" properties from the manifest file
        Map manifestMidletEntries = getMidletEntriesFromManifest(manifestFile);
        // compare each of the fRequiredManifestMidletKeys against those listed in the manifest
        for (Iterator reqKeyIter = fRequiredManifestMidletKeys.iterator(); reqKeyIter.hasNext();) {
        	String reqKey = (String) reqKeyIter.next();
        	// A required key that is absent from the JAD is skipped, so it cannot make the
        	// manifest stale.
        	String entryInJad = descriptor.getProperty(reqKey);
        	// if the key is required, but is not in the JAD file, it is not a requirement
        	if (entryInJad == null)
        		continue;
        	String entryInManifest = (String) manifestMidletEntries.get(reqKey);
        	if (!entryInJad.equals(entryInManifest))
        		return false;
        }
        // compare each of the "MIDletN" entries with their manifest counterparts
        for (int index = 1; index <= descriptor.getMIDletCount(); index++) {
            String entryInJad = descriptor.getMIDlet(index).getValue();
            String entryInManifest = (String) manifestMidletEntries.get(JadFileDescriptor.getMIDletKey(index));
            // A MIDlet-N that is missing from the manifest compares as null here, which makes the
            // manifest stale.
            if (!entryInJad.equals(entryInManifest))
                return false;
        }
        // check that there are no more MIDletN's in the manifest
        String forbiddenKey = JadFileDescriptor.getMIDletKey(descriptor.getMIDletCount() + 1);
        if (manifestMidletEntries.containsKey(forbiddenKey))
            return false;
        // if we've arrived here, the manifest must be good
        return true;
    }
    
    /**
     * Read the given MANIFEST.MF file and return a map that contains
     * only its required MIDlet suite entries and its <code>MIDlet-$number$</code>
     * entries.
     * 
     * @param manifestFile the MANIFEST.MF file
     * @return a Map that contains only the required MIDlet suite attributes and the
     *      <code>MIDlet-$number$</code> attributes
     */
    private Map getMidletEntriesFromManifest(IFile manifestFile) throws IOException, CoreException {
    	HashMap result = new HashMap();
    	// prefixedSubset keeps only the MIDlet- and MicroEdition- keys. The loop then narrows
    	// these to the required keys and the numbered MIDlet keys.
    	PropertyFile manifest = PropertyFile.load(manifestFile, false).prefixedSubset(fManifestPrefixes);
    	for (Iterator i = manifest.keyIterator(); i.hasNext();) {
    		String key = (String) i.next();
    		if (fRequiredManifestMidletKeys.contains(key) || JadFileDescriptor.isMidletNrKey(key))
    			result.put(key, manifest.getProperty(key));
    	}
    	return result;
    }
}
