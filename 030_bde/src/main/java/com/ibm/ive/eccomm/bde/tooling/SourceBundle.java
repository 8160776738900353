package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.internal.ExportNameGenerator;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BuildInfoGenerator;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BundleJarPackageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.IManifestProvider;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class models source bundles and determines the staging location
 * for the JARs/JXEs built from them.
 */
public class SourceBundle extends LibraryBundle {

	
	/**
	 * The directory in which jars and jxes are staged and built.
	 */
	static protected IPath fgStagingDirectory;
	
	private static final char SEPARATOR = '+';
	private static final char REPLACEMENT = '_';
	private static final String EMPTY = "";

	/**
	 * Answer the staging directory.
	 * The directory is in the plugin's state location.
	 * If the directory does not yet exist, it is created.
	 * 
	 * The directory is created via a java.io.File (since we cannot
	 * refresh IResources onto a directory that is not in the workspace).
	 * 
	 * @return the path of the directory.
	 */
	public static IPath getStagingDirectory() {
		// Created lazily and cached in a static field. The check-then-set is not synchronized, and
		// a failed mkdir is not reported.
		if (fgStagingDirectory == null) {
			fgStagingDirectory = CDSPlugin.getDefault().getStateLocation().append("submitWorkingDir");
			File dir = new File(fgStagingDirectory.toOSString());
			dir.mkdir();
		}
		return fgStagingDirectory;
	}
	/**
	 * Constructor for SourceBundle.
	 */
	SourceBundle(IContainer container, IClasspathEntry classpathEntry) {
		super(container, classpathEntry);
	}
	
	public int getType() {
		return IBundlepathEntry.BPE_SOURCE;
	}
	
	public InputStream getJarStream() throws IOException {
		BundleJarPackageData jarPkgData = new BundleJarPackageData();
		initJarPackageData(jarPkgData);		
		IProgressMonitor pm = new NullProgressMonitor();
		// This runs the JDT jar export into the staging path from getExportPath(0), and the stream
		// below reads that file back.
		IJarExportRunnable op = jarPkgData.createJarExportRunnable(new BundleJarPackageData[] {jarPkgData}, null);		
		try {
			op.run(pm);		
		} catch (InterruptedException e) {
			// ignored
		} catch (InvocationTargetException e) {
			// Check to see if the cause was really an exception we were expecting
			if(!(op.getStatus().isOK()))
				return null;
			// Otherwise, continue normally
		}

		// The file is opened even if no jar was written, in which case FileNotFoundException is
		// thrown as an IOException.
		return new FileInputStream(jarPkgData.getJarLocation().toString());
	}
	/**
	 * Initialize the jarPkgData object (note that this interface is defined under jdt\jarpackager).
	 * @param jarPkgData
	 */
	public void initJarPackageData(BundleJarPackageData jarPkgData) {
		setDefaultJarPackageData(jarPkgData);
		// The manifest is taken from the bundle's META-INF folder. Generating and reusing a
		// manifest are switched off in setDefaultJarPackageData.
		IPath metaInfPath = getMetaInfFolder().getFullPath();
		jarPkgData.setManifestLocation(metaInfPath.append("MANIFEST.MF"));
		jarPkgData.setJarLocation(getExportPath(0));
		jarPkgData.setElements(getBundleContents());
		IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
        boolean setJarComment = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.build_information_jar");
        if (setJarComment)
            jarPkgData.setComment(BuildInfoGenerator.getString());
	}
    /**
     * Get the export path for the jar or jxe
     * @param jxeOutputTypes 0 for a jar, otherwise the jxe output type
     */
    public IPath getExportPath(int jxeOutputTypes) {
        Map map = new HashMap();   // this should eventually be typed to string, string
        BundleManifest bm = getBundleManifest();
        // Values pass through fixString so dots become underscores and nulls become "", for
        // example version "1.2.0" becomes "1_2_0" in the file name.
        map.put("bundleName", fixString(bm.getManifestItemValue("Bundle-Name")));
        map.put("version", fixString(bm.getManifestItemValue("Bundle-Version")));
        
        BundleAttributes ba = getBundleAttributes();
        if (ba != null) {
            map.put("processor", fixString(ba.get("Processor")));
            map.put("os", fixString(ba.get("OS")));
            map.put("osVersion", fixString(ba.get("OSVersion")));
            map.put("implType", fixString(ba.get("ImplType")));
            map.put("language", fixString(ba.get("Language")));
            map.put("country", fixString(ba.get("Country")));
        }
        
        // 0 means a jar, which keeps the bundle's own Endian attribute. Codes 1, 2, 4 and 8 set
        // fixed address length and byte order. Any other code sets neither, so those keys stay
        // absent from the map.
        switch (jxeOutputTypes) {
        case 0 :
            if (ba != null) 
                map.put("endian", fixString(ba.get("Endian")));
            break;
        case 1 :
            map.put("addressLength", "32");
            map.put("endian", "be");
            break;
        case 2 : 
            map.put("addressLength", "64");
            map.put("endian", "be");
            break;
        case 4 :
            map.put("addressLength", "32");
            map.put("endian", "le");
            break;
        case 8 : 
            map.put("addressLength", "64");
            map.put("endian", "le");
            break;
        }
        
        if (jxeOutputTypes == 0) {
            if (ba != null)
                map.put("vm", fixString(ba.get("VM")));
        }
        else {
            // always use J9 as the vm type
            String value = null;
            if (ba != null)
                value = ba.get("VM");
            // Every jxe output names J9 as its VM, whatever the bundle attribute says.
            if (value == null || !value.equals("J9"))
                value = "J9";
            map.put("vm", fixString(value));
        }
        
        IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
        String format;
        if (jxeOutputTypes == 0)
            format = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jar_name_format");
        else
            format = store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jxe_name_format");
        
        IPath statePath = getStagingDirectory();
        // The file name comes from the user's preference format, filled in from the map; the
        // extension is added afterwards, so the format should not contain one.
        statePath = statePath.append(ExportNameGenerator.bind(format, map));
        if (jxeOutputTypes == 0)
            statePath = statePath.addFileExtension("jar");
        else
            statePath = statePath.addFileExtension("jxe");
        return statePath;
    }
    
    String fixString(String aString) {
        // Missing manifest or attribute values become empty strings so the name format still
        // binds.
        if (aString == null)
            return "";
        return aString.replace('.','_');
    }
	/**
	 * Sets the default values for various fields in the jarPkgData object
	 * @param jarPkgData
	 */
	void setDefaultJarPackageData(BundleJarPackageData jarPkgData) {
		jarPkgData.setBuildIfNeeded(true);  // Should bundle be build first
		jarPkgData.setUseSourceFolderHierarchy(false); // flat structure
		jarPkgData.setExportClassFiles(true);
		jarPkgData.setExportErrors(false);
		jarPkgData.setExportJavaFiles(false);
		jarPkgData.setExportWarnings(true);
		jarPkgData.setCompress(false);
		jarPkgData.setOverwrite(true);
		jarPkgData.setManifestMainClass(null);
	
		jarPkgData.setUsesManifest(true);
		jarPkgData.setManifestProvider(new IManifestProvider() {
			public Manifest create(JarPackageData jarPackage) throws CoreException {
				// The manifest is copied byte for byte from the project file, so the jar carries
				// the bundle's own headers.
				InputStream manifestContents = (jarPackage.getManifestFile()).getContents();
				try {				
					Manifest man = new Manifest(manifestContents);
					// The stream is closed only when parsing succeeds; after an IOException it is
					// left open.
					manifestContents.close();					
					return man;

				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 0, "Could not read MANIFEST.MF", e));
				}
			}
			public Manifest createDefault(String manifestVersion) {
				// Only create is expected to be called, since manifest generation is turned off
				// below.
				throw new RuntimeException("This method not implemented");
			}
		});
		jarPkgData.setGenerateManifest(false); // Do not generate manifest
		jarPkgData.setReuseManifest(false);
		jarPkgData.setSaveManifest(false);
		jarPkgData.setSaveDescription(false);
		jarPkgData.setPackagesToSeal(null);
		jarPkgData.setPackagesToUnseal(null);
		jarPkgData.setSealJar(false);
	}
	
	/**
	 * Find the list of elements that are to appear in the jar.  These are the files
	 * in the resolved export list and the IFile objects returned for the META-INF folder.
	 */
	protected Object[] getBundleContents() {
		List list = new ArrayList();
		BundleDescription bd = getBundleDescription();
		IFile[] files = bd.getResolvedExportList();
		for (int i=0; i < files.length; i++)
		    list.add(files[i]);
		// Only IFile entries are added, and any already in the export list are skipped, so each
		// file goes into the jar once.
		IStorage[] storage = BundleModelManager.getBundleModelManager().getMetaInfFiles(this, IBundleFileConstants.EXPORTABLE_FILETYPES);  // no dups
		for (int i = 0; i < storage.length; i++) {
		    if (storage[i] instanceof IFile) {
		        if (!list.contains(storage[i]))
		            list.add(storage[i]);
		    }
		}
		return list.toArray(new Object[list.size()]);
	}
	
}
