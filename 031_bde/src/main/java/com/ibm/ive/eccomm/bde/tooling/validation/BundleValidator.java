/*
 * Runs bundle validation inside SafeMarkerUpdater.execute, for one file of a bundle, for a full
 * build or for an incremental delta, and records problems as markers of type
 * com.ibm.ive.eccomm.bde.bundleProblem. Four validator instances are shared by every call.
 * prepareToValidate is invoked on all four before each project, or before an explicit file, is
 * checked. Then each validator's validate gets the bundle and a bit mask saying which checks to
 * run. The static helpers at the end create and remove the markers the validators report through.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

/**
 * 	Perform full and incremental validation of bundle files
 */

public class BundleValidator implements IBundleValidationConstants {
	/**
	 * Set once by the static initializer; validators read it to decide whether to print progress
	 * to standard output.
	 */
	protected static boolean DEBUG_VALIDATION = false;
	
	/**
	 * Shared by every validation call; BndldescValidator, for one, keeps the file it is checking
	 * in a field between its method calls.
	 */
	static final ManifestValidator 						fManifestValidator = new ManifestValidator();
	static final IveAttrsValidator 						fAttributesValidator = new IveAttrsValidator();
	static final IveResValidator 						fResourceDefinitionValidator = new IveResValidator();
	static final BndldescValidator 						fBundleDescriptionValidator = new BndldescValidator();
	
	static final String OPTION_DEBUG_TOOLING = "com.ibm.ive.eccomm.bde/tooling/debug"; //$NON-NLS-1$
	static final String OPTION_DEBUG_VALIDATION = "com.ibm.ive.eccomm.bde/tooling/debug/validation"; //$NON-NLS-1$

	static {
		// Debug output turns on when the plugin is debugging or when either option is "true" in
		// any letter case; each later test runs only while inDebug is still false, and an unset
		// option counts as false.
		boolean inDebug = ((Plugin)CDSPlugin.getDefault()).isDebugging();
		if (! inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_TOOLING);
			inDebug = value == null ? false : value.equalsIgnoreCase("true");   //$NON-NLS-1$
		}
		if (! inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_VALIDATION);
			inDebug = value == null ? false : value.equalsIgnoreCase("true");   //$NON-NLS-1$
		}
		DEBUG_VALIDATION = inDebug;
	}

/**
 * Checks only the aspect the file describes, with masks matching those tested in
 * incrementalValidate: 1023 is 0x3ff, the manifest bits, and 16384 is 0x4000. File types other
 * than 1, 2, 4, 8 and 16 run no validator.
 */
public static void validate(final IResolvedBundle bundle, final IFile file) {
	// validate the part of this bundle that the given file describes
	SafeMarkerUpdater.execute(new IWorkspaceRunnable() {
		public void run(IProgressMonitor monitor) throws CoreException {
			long start = System.currentTimeMillis();
				
			if(DEBUG_VALIDATION)
				System.out.println("Explicit validate of "+ bundle.getClasspathEntry().getPath().toString()); //$NON-NLS-1$
				
			prepareToValidate();

			int type = BundleModelManager.getBundleModelManager().getBundleFileType(file);
			switch(type) {
				case 1 :
				case 2 :
					fManifestValidator.validate(bundle, 1023);
					break;
				case 4 :
					fAttributesValidator.validate(bundle, 4096);
					break;
				case 8 :
					fResourceDefinitionValidator.validate(bundle, 8192);
					break;
				case 16 :
					fBundleDescriptionValidator.validate(bundle, 16384);
					break;
			}

			if(DEBUG_VALIDATION) {
				long end = System.currentTimeMillis();
				System.out.println("\tfull validate: "+(end-start) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	});
}
/**
 * FULL_BUILD_DELTA is compared by identity, so only that shared instance triggers a full
 * validation; the status is logged only when it has children.
 */
public static void validate(final ValidationDelta delta) {
	SafeMarkerUpdater.execute(new IWorkspaceRunnable() {
		public void run(IProgressMonitor monitor) throws CoreException {
			MultiStatus multiStatus = new MultiStatus(CDSPlugin.getPluginId(), 1201, CDSBundleCoreMessages.getString("BundleValidator.error.Bundle_validation"),  //$NON-NLS-1$
				null);

			if(delta == ValidationDelta.FULL_BUILD_DELTA)
				fullValidate();
			else
				incrementalValidate(delta);
				
			if (multiStatus.getChildren().length > 0)
				CDSPlugin.log(multiStatus);
		}
	});
}
static void fullValidate() {
	long start = System.currentTimeMillis();
	
	try {
		// Every bundleProblem marker in the workspace is cleared first, so no marker from an
		// earlier run outlasts a full build unless a validator recreates it; a failure here is
		// logged and validation still goes on.
		IContainer root = CDSPlugin.getWorkspace().getRoot();
		root.deleteMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
	} catch(CoreException ex){
		CDSPlugin.log(ex.getStatus());
	}

	if(DEBUG_VALIDATION) {
		long end = System.currentTimeMillis();
		System.out.println("\tdelete all markers: "+(end-start) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	start = System.currentTimeMillis();
	
	BundleModelManager bmm = BundleModelManager.getBundleModelManager();
	IProject[] projects = bmm.getBundleProjects();
	for (int i = 0; i < projects.length; i++) {
		prepareToValidate();

		VisibleBundles vb = bmm.getVisibleBundles(projects[i]);
		// Mask 4 has no bit 2, so project entries are not followed and each project checks only
		// its own matching entries.
		IResolvedBundle[] bundles = vb.getResolvedBundles(4);
		
		// each validator gets all validation bits
		for(int j=0; j<bundles.length; j++) {
			// 29695 is 0x73FF, the union of the masks 0x3ff, 0x1000, 0x2000 and 0x4000 tested in
			// incrementalValidate.
			fManifestValidator.validate(bundles[j], 29695);
			fAttributesValidator.validate(bundles[j], 29695);
			fResourceDefinitionValidator.validate(bundles[j], 29695);
			fBundleDescriptionValidator.validate(bundles[j], 29695);
		}
	}
	
	if(DEBUG_VALIDATION) {
		long end = System.currentTimeMillis();
		System.out.println("\tfull validate: "+(end-start) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
static void incrementalValidate(ValidationDelta delta) {
	long start = System.currentTimeMillis();

	Iterator pIt = delta.getProjectEntries();
	while(pIt.hasNext()) {
		Map.Entry pEntry = (Map.Entry) pIt.next();

		IProject project = (IProject) pEntry.getKey();
		// A null project delta leaves the project with prepareToValidate called but nothing
		// validated.
		ValidationDelta.ProjectDelta pDelta = (ValidationDelta.ProjectDelta) pEntry.getValue();
		
		prepareToValidate();
		
		if(DEBUG_VALIDATION)
			System.out.println("Validating project: "+project.getName()); //$NON-NLS-1$

		if(pDelta != null) {
			Iterator bIt = pDelta.getBundleEntries();
			while(bIt.hasNext()) {
				Map.Entry bEntry = (Map.Entry) bIt.next();
				
				IResolvedBundle bundle = (IResolvedBundle) bEntry.getKey();
				ValidationDelta.ProjectDelta.BundleDelta bDelta = (ValidationDelta.ProjectDelta.BundleDelta) bEntry.getValue();

				// Each validator runs only if its mask shares a bit with validations, but it
				// receives the whole value. Example: 0x1001 runs the manifest validator (bit 1 is
				// inside 0x3ff) and the attributes validator, each given 0x1001.
				int validations = bDelta.getValidations();
				
				if(DEBUG_VALIDATION)
					System.out.println("\tvalidating bundle: "+bundle.getClasspathEntry().getPath()+" ["+validations+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				if((validations & 0x3ff) != 0) {
					fManifestValidator.validate(bundle, validations);
				}
				if((validations & 0x1000) != 0) {
					fAttributesValidator.validate(bundle, validations);
				}
				if((validations & 0x2000) != 0) {
					fResourceDefinitionValidator.validate(bundle, validations);
				}
				if((validations & 0x4000) != 0) {
					fBundleDescriptionValidator.validate(bundle, validations);
				}
			}
		}
	}
	if(DEBUG_VALIDATION) {
		long end = System.currentTimeMillis();
		System.out.println("\tincremental validate: "+(end-start) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
/**
 * Called before each project in full and incremental runs, and before an explicit file check, so
 * validators reset any per-run state at those points.
 */
static void prepareToValidate() {
	fManifestValidator.prepareToValidate();
	fAttributesValidator.prepareToValidate();
	fResourceDefinitionValidator.prepareToValidate();
	fBundleDescriptionValidator.prepareToValidate();
}
/*
 *	Validation marker creation/clearing methods
 */
protected static void createErrorMarker(IResource resource, int problemCode, String problemText, int sectionId, String keyId, String valueId, int aspectId) {
	createMarker(resource, IMarker.SEVERITY_ERROR, IMarker.PRIORITY_HIGH, problemCode, problemText, sectionId, keyId, valueId, aspectId);
}
protected static void createWarningMarker(IResource resource, int problemCode, String problemText, int sectionId, String keyId, String valueId, int aspectId) {
	createMarker(resource, IMarker.SEVERITY_WARNING, IMarker.PRIORITY_NORMAL, problemCode, problemText, sectionId, keyId, valueId, aspectId);
}
protected static void createInfoMarker(IResource resource, int problemCode, String problemText, int sectionId, String keyId, String valueId, int aspectId) {
	createMarker(resource, IMarker.SEVERITY_WARNING, IMarker.PRIORITY_NORMAL, problemCode, problemText, sectionId, keyId, valueId, aspectId);
}
/**
 * keyId is stored both as LOCATION and as its own attribute. A CoreException at any step is
 * logged, and the marker keeps whatever attributes were set before it.
 */
static void createMarker(IResource resource, int severity, int priority, int problemCode, String problemText, int sectionId, String keyId, String valueId, int aspectId) {
	try {
		IMarker marker = resource.createMarker("com.ibm.ive.eccomm.bde.bundleProblem"); //$NON-NLS-1$
		marker.setAttribute(IMarker.MESSAGE, problemText);
		marker.setAttribute(IMarker.SEVERITY, severity);
		marker.setAttribute(IMarker.PRIORITY, priority);
		marker.setAttribute(IMarker.LOCATION, keyId);
		marker.setAttribute("problemCode", problemCode); //$NON-NLS-1$
		marker.setAttribute("sectionId", sectionId); //$NON-NLS-1$
		marker.setAttribute("keyId", keyId); //$NON-NLS-1$
		marker.setAttribute("valueId", valueId); //$NON-NLS-1$
		marker.setAttribute("aspectId", aspectId); //$NON-NLS-1$
	} catch (CoreException ex) {
		handleCoreException(ex);
	}
}
protected static void deleteAllBundleMarkers(IResource resource) {
	try {
		// DEPTH_ZERO removes markers on this resource only, not on its children, and the true
		// argument includes subtypes of bundleProblem.
		resource.deleteMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
	} catch(CoreException ex){
		handleCoreException(ex);
	}
}
/**
 * The loop sits inside the try, so the first failing delete is logged and the markers after it
 * stay.
 */
protected static void deleteBundleMarkers(List markers) {
	try {
		Iterator it = markers.iterator();
		while(it.hasNext()) {
			IMarker marker = (IMarker) it.next();
			marker.delete();
		}
	} catch(CoreException ex){
		handleCoreException(ex);
	}
}
/**
 * Simple error handler: logs the exception's status.
 */
static void handleCoreException(CoreException ex) {
	// Only logs, so callers carry on as if the marker operation had finished.
	CDSPlugin.log(ex.getStatus());
}
}
