/*
 * Keeps a per-suite folder in step with one JAD file. The folder holds a link-options file that
 * lists the MIDlet classes, a META-INF/MANIFEST.MF built from JAD keys, and a copy of the JAD
 * itself. run parses the JAD once, creates the folder and puts it on the Java project's raw
 * classpath the first time, then checks each of the three outputs against the descriptor and
 * writes only the ones that differ. The static helpers derive every location from the JAD file's
 * name, so they must all agree on the suite name. Workspace and IO failures reach the caller
 * wrapped in InvocationTargetException.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.CommandLineSerializer;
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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs one update for the JAD file given to the constructor; it is written to be run by a
 * progress-reporting runner as an IRunnableWithProgress.
 */
public class UpdateMidletsInfoAction implements IRunnableWithProgress {	
	private IFile fJadFile;
	public static final String NAME = MidpPlugin.getString("Midp.Creating_MIDlet_info_directory_1"); //$NON-NLS-1$
	public final static IPath META_INFO_PATH = new Path("META-INF/MANIFEST.MF"); //$NON-NLS-1$
	
	/**
	 * Keys that run always copies from the JAD into the manifest and that manifestFileIsUpToDate
	 * compares one by one; the two MicroEdition keys are also written by run from the MIDP
	 * version.
	 */
	private final static Set fRequiredManifestMidletKeys;
	static {
		fRequiredManifestMidletKeys = new HashSet();
		fRequiredManifestMidletKeys.add("MIDlet-Name");
		fRequiredManifestMidletKeys.add("MIDlet-Vendor");
		fRequiredManifestMidletKeys.add("MIDlet-Version");
		
		// the following keys are NOT on the jad file, but here for comparison
		fRequiredManifestMidletKeys.add("MicroEdition-Profile");
		fRequiredManifestMidletKeys.add("MicroEdition-Configuration");
		
	}
	
	/**
	 * Prefixes that narrow a loaded manifest to MIDlet-related keys before
	 * getMidletEntriesFromManifest filters it further.
	 */
	private final static Set fManifestPrefixes;
	static {
		fManifestPrefixes = new HashSet();
		fManifestPrefixes.add("MIDlet-");
		fManifestPrefixes.add("MicroEdition-");
	}
	
	public UpdateMidletsInfoAction(IFile jadFile) {
		super();
		fJadFile = jadFile;
	}
		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor ipm) throws InvocationTargetException, InterruptedException {
		// The sub-monitor takes 5 units of the caller's work and splits them into its own 10-unit
		// task, finished in the finally block.
		IProgressMonitor monitor= new SubProgressMonitor(ipm, 5);
		try {
			monitor.beginTask(MidpPlugin.getString("UpdateMidletsInfoActionUpdate_Midlets_1"), 10); //$NON-NLS-1$

			JadFileDescriptor descriptor = JadFileDescriptor.getDescriptor(fJadFile);

			IFolder infoDir = getMidletsInfoFolder(fJadFile);
			// The classpath entry is added only when this run creates the folder, so a folder that
			// already exists is never re-added here.
			if(!infoDir.exists()) {
				infoDir.create(true, true, monitor);
				addInfoFolderToClasspath(infoDir, monitor);				
			}
            
            IFolder manifestDir = getManifestFileFolder();
            if(!manifestDir.exists())
                manifestDir.create(true, true, monitor);
            
            // update options file, if needed
			IFile optionsFile = getOptionsFile(fJadFile);
			// The options file is regenerated only when its includeClass rules no longer match the
			// JAD's MIDlet class names; the parent folder is then refreshed so the workspace sees
			// the new contents.
			if (!optionsFileIsUpToDate(optionsFile, descriptor)) {
    			FileCreator optionsCreator= new FileCreator(optionsFile, getOptionsfileContents(descriptor));
    			optionsCreator.createOrUpdateFile(monitor);
    			AntTask.refreshOutputFolder(optionsFile.getParent());
    		}
            
            // add the manifest entries from the jad file into the manifest file
            IFile manifestFile = getManifestFile();
            if (!manifestFileIsUpToDate(manifestFile, descriptor)) {
                PropertyFile manifestPropFile = new PropertyFile();
                // These defaults are set before any existing manifest is loaded into the same
                // object. A MIDP version of 2 gives MIDP-2.0, any other value gives MIDP-1.0, and
                // CLDC-1.0 is used in both cases.
                manifestPropFile.setProperty("Manifest-Version", "1.0");
                int midpVersion = descriptor.getMIDPVersion();
                if (midpVersion == 2) {
                    manifestPropFile.setProperty("MicroEdition-Profile", "MIDP-2.0");
                    manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.0");
                } else {
                    manifestPropFile.setProperty("MicroEdition-Profile", "MIDP-1.0");
                    manifestPropFile.setProperty("MicroEdition-Configuration", "CLDC-1.0");
                }
                if (manifestFile.exists())
                    manifestPropFile.loadInto(manifestFile, true);
                 
                // Keys taken from the JAD are the five required keys plus one MIDlet key per index
                // from 1 to the MIDlet count; with 3 MIDlets the set holds 8 keys.
                Set propertySet = new HashSet();
                propertySet.addAll(fRequiredManifestMidletKeys);
                for (int i = 1; i <= descriptor.getMIDletCount(); ++i) {
                    propertySet.add(JadFileDescriptor.getMIDletKey(i));
                }
                manifestPropFile = descriptor.mergeInto(propertySet, manifestPropFile);
                manifestPropFile.serialize(manifestFile, monitor);
            }
            // The refresh runs even when the manifest was left unchanged.
            AntTask.refreshOutputFolder(manifestFile.getParent());
            
            // copy JAD file into information directory, or merge it into the existing copy
			IPath destination=infoDir.getFullPath().append(fJadFile.getName());						
			IFile destFile=ResourcesPlugin.getWorkspace().getRoot().getFile(destination);
			if(destFile.exists())	{
				PropertyFile destPropFile = JadFileDescriptor.getDescriptor(destFile);
				// The clone is taken before merging so that an unmerged copy exists to compare
				// with the merged result; the file is rewritten only when the merge changed
				// something.
				PropertyFile origDestFile = (PropertyFile)destPropFile.clone();
				if(!origDestFile.equals(descriptor.mergeInto(destPropFile))) {
					destPropFile.serialize(destFile, monitor);
				}
			} else {
				// On the first run the JAD is copied as is, with force set to true.
				fJadFile.copy(destination, true, monitor);
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
		
	}
			
	/**
	 * Appends the folder as a library entry at the end of the raw classpath. It does nothing when
	 * the project is not an existing Java project or already has an equal entry, so repeated calls
	 * add no duplicates.
	 */
	private void addInfoFolderToClasspath(IFolder infoDir, IProgressMonitor monitor) throws JavaModelException {
		IPath path = infoDir.getFullPath();
		IClasspathEntry newEntry = JavaCore.newLibraryEntry(path, null, null);		
		IJavaProject p = JavaCore.create(fJadFile.getProject());
		if (p == null || !p.exists()) {
			return;
		}
		
		IClasspathEntry[] rawPath= p.getRawClasspath();
		for (int i = 0; i < rawPath.length; i++) {
			if (rawPath[i].equals(newEntry))
				return;
		}
		int newPathLenght= rawPath.length + 1;
		IClasspathEntry[] newRawPath= new IClasspathEntry[newPathLenght];
		System.arraycopy(rawPath, 0, newRawPath, 0, rawPath.length);
		newRawPath[newPathLenght - 1] = newEntry;
		p.setRawClasspath(newRawPath, monitor);
	}
	
	/**
	 * Returns true only when the file exists, the includeClass list and the JAD class names have
	 * the same size, and every rule pattern is one of the JAD class names; for example, options
	 * {A, B} against JAD {A, C} fails on B.
	 */
	private boolean optionsFileIsUpToDate(IFile optionsFile, JadFileDescriptor d) throws CoreException {
		if (!optionsFile.exists()) 
			return false;
		
		IJavaProject javaProject = JavaCore.create(optionsFile.getProject());
		J9JarBuilderCLParser parser = new J9JarBuilderCLParser(true, true, true, SmartlinkerSupport.getEnumValuesProvider(javaProject), EnvVarProvider.getInstance());
		parser.readFromFile(optionsFile.getContents(), new File(optionsFile.getLocation().toOSString()));
		OptionAccess access = parser.getOptionAccess();
		
		List classesInOptions = access.getListOptionValue("includeClass");
		Collection classesInJad = d.getMIDletClassnames();
		if (classesInOptions.size() != classesInJad.size())
			return false;
		Iterator optionIter = classesInOptions.iterator();
		while (optionIter.hasNext()) {
			Rule rule = (Rule)optionIter.next();
			String classInOptions = rule.getPattern();
			if (!classesInJad.contains(classInOptions))
				return false;
		}	
		return true;
	}
		
	/**
	 * Takes the last path segment without its extension, so /proj/jad/Game.jad gives "Game".
	 */
	private final static String getSuiteName(IFile jadFile) {
		IPath jadPath = jadFile.getFullPath();
		return jadPath.removeFirstSegments(jadPath.segmentCount() - 1).removeFileExtension().toString();
	}
	
	/**
	 * For the suite "Game" this is the project folder "Game-MidletsInfo".
	 */
	public static IFolder getMidletsInfoFolder(IFile jadFile) {
		IProject project = jadFile.getProject();
		return project.getFolder(new StringBuffer(getSuiteName(jadFile)).append("-MidletsInfo").toString()); //$NON-NLS-1$
	}
	
	/**
	 * For the suite "Game" this is Game-MidletsInfo/Game-Classes.jxeLinkOptions.
	 */
	public static IFile getOptionsFile(IFile jadFile) {
		String suiteName = getSuiteName(jadFile);
		String optionsFileName = new StringBuffer(suiteName).append("-Classes.").append("jxeLinkOptions").toString(); //$NON-NLS-1$
		return getMidletsInfoFolder(jadFile).getFile(new Path(optionsFileName)); 
	}
    
    /**
     * Uses the first segment of META_INFO_PATH, "META-INF", inside the info folder.
     */
    private IFolder getManifestFileFolder() {
        return getMidletsInfoFolder(fJadFile).getFolder(META_INFO_PATH.segment(0));
    }
    
    /**
     * Uses the second segment of META_INFO_PATH, "MANIFEST.MF", inside the META-INF folder.
     */
    private IFile getManifestFile() {
        return getManifestFileFolder().getFile(META_INFO_PATH.segment(1));        
    }
	
	/**
	 * Builds one class-type includeClass rule per MIDlet class name, logging and skipping any rule
	 * the setter rejects.
	 */
	private InputStream getOptionsfileContents(JadFileDescriptor d) {
		IJavaProject p = JavaCore.create(fJadFile.getProject());
		OptionAccess access = new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(p), EnvVarProvider.getInstance(), false, null);
		OptionSetter setter = access.getOptionSetter("includeClass");
		Collection classNames = d.getMIDletClassnames();
		for (Iterator iter = classNames.iterator(); iter.hasNext();) {
			String className = (String)iter.next();
			Rule rule = new Rule(InclusionType.classType, className, 2);
			try {
				setter.setOption(rule);
			} catch (OptionException e) {
				J9Plugin.log(e);
			}
		}
		
		// If serialization fails, content stays empty and an empty stream is returned, so the
		// options file is written with no content.
		String content = "";
		try {
			List comments = Arrays.asList(new String[] { "# " + MidpPlugin.getString("UpdateMidletsInfoAction.optionComment")}); 
			content = new CommandLineSerializer(access, comments.iterator()).serializeOptions();
		} catch (InvalidOptionException e) {
			J9Plugin.log(e);
		}
		// getBytes with no argument encodes with the platform default charset.
		return new ByteArrayInputStream(content.getBytes());
	}
    
    /**
     * Compares keys one at a time rather than whole files, so a different key order in the
     * manifest does not force a rewrite. Any required key missing from the JAD is skipped.
     */
    private boolean manifestFileIsUpToDate(IFile manifestFile, JadFileDescriptor d) throws IOException, CoreException {
        if (!manifestFile.exists())
            return false;

        // check a couple of standard keys, individually, in order to avoid mismatches because of different ordering
        Map manifestMidletEntries = getMidletEntriesFromManifest(manifestFile);
        for (Iterator reqKeyIter = fRequiredManifestMidletKeys.iterator(); reqKeyIter.hasNext();) {
            String reqKey = (String)reqKeyIter.next();
            String entryInJad = d.getProperty(reqKey);
            if (entryInJad == null)
                continue;   // we probably faked this key ourself; never mind
            String entryInManifest = (String)manifestMidletEntries.get(reqKey);
            if (!entryInJad.equals(entryInManifest))
                return false;
        }
        
        // check all MIDlets <num> entries, whether they need to be updated        
        for (int index = 1; index <= d.getMIDletCount(); ++index) {
            // A manifest with no entry for this index yields null, which never equals the JAD
            // value, so the file counts as stale.
            String entryInJad = d.getMIDlet(index).getValue();
            String entryInManifest = (String)manifestMidletEntries.get(JadFileDescriptor.getMIDletKey(index));
            if (!entryInJad.equals(entryInManifest))
                return false;
        }
        
        // check that there are no more MIDlets than specified in the JAD file
        String forbiddenKey = JadFileDescriptor.getMIDletKey(d.getMIDletCount() + 1);
        if (manifestMidletEntries.containsKey(forbiddenKey))
            return false;       
        
        return true;
    }
    
    /**
     * Collects only the required keys and the numbered MIDlet keys from the prefix-filtered
     * manifest into a new map keyed by property name.
     */
    private Map getMidletEntriesFromManifest(IFile manifestFile) throws IOException, CoreException {
        HashMap result = new HashMap();
        PropertyFile manifest = PropertyFile.load(manifestFile, false).prefixedSubset(fManifestPrefixes);
        for (Iterator i = manifest.keyIterator(); i.hasNext();) {
            String key = (String)i.next();
            if (!fRequiredManifestMidletKeys.contains(key) && !JadFileDescriptor.isMidletNrKey(key)) {
                // not needed, continue
                continue;
            }
            result.put(key, manifest.getProperty(key));
        }
        return result;
    }
}
