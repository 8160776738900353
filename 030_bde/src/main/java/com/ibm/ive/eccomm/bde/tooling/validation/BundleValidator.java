/*
 * Drives validation of bundle files and records each problem as a workspace marker of the
 * bundle-problem type. Both public entry points wrap their work in SafeMarkerUpdater.execute and
 * then choose a scope. An explicit validate covers one file, a full build covers every source
 * bundle of every bundle project, and an incremental build covers only the bundles and checks
 * named in a ValidationDelta. Four shared validator instances do the checking, each given an int
 * of validation flags, and they call back into the static marker helpers here to create markers
 * and clear old ones. Every CoreException from marker work is logged rather than thrown.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundleFileConstants;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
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

public class BundleValidator implements IBundleValidationConstants {
	/**
	 * Set once by the static block below; when true, validation steps print what they validate and
	 * the elapsed milliseconds to standard output.
	 */
	protected static boolean DEBUG_VALIDATION = false;

	/*
	 * Reusable validator instances
	 */
	static final ManifestValidator fManifestValidator = new ManifestValidator();
	/**
	 * One instance of each validator is reused for every call, which is why each round starts by
	 * calling prepareToValidate on all four.
	 */
	static final IveAttrsValidator fAttributesValidator = new IveAttrsValidator();
	static final IveResValidator fResourceDefinitionValidator = new IveResValidator();
	static final BndldescValidator fBundleDescriptionValidator = new BndldescValidator();

	static final String OPTION_DEBUG_TOOLING = "com.ibm.ive.eccomm.bde/tooling/debug"; //$NON-NLS-1$
	static final String OPTION_DEBUG_VALIDATION = "com.ibm.ive.eccomm.bde/tooling/debug/validation"; //$NON-NLS-1$

	static {
		// Debug output is on if the plug-in itself is debugging, or else if either the tooling
		// option or the validation option reads "true" in any letter case; a missing option counts
		// as false.
		boolean inDebug = CDSPlugin.getDefault().isDebugging();
		if (!inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_TOOLING);
			inDebug = value == null ? false : value.equalsIgnoreCase("true"); //$NON-NLS-1$
		}
		if (!inDebug) {
			String value = Platform.getDebugOption(OPTION_DEBUG_VALIDATION);
			inDebug = value == null ? false : value.equalsIgnoreCase("true"); //$NON-NLS-1$
		}
		DEBUG_VALIDATION = inDebug;
	}

	/**
	 * Validates a single file of the given bundle: the file's type, as reported by the bundle
	 * model manager, picks one validator, which runs its complete set of checks for that kind of
	 * file.
	 */
	public static void validate(IResolvedBundle bundle, IFile file) {
		/*
		 * Run only the validator that matches the type of the given file.
		 */
		SafeMarkerUpdater.execute(new IWorkspaceRunnable() {
			public void run(IProgressMonitor pm) throws CoreException {
				long start = System.currentTimeMillis();
				if (DEBUG_VALIDATION) {
					System.out.println("Explicit validate of " //$NON-NLS-1$
							+ bundle.getClasspathEntry().getPath().toString());
				}
				// Resets all four validators, not only the one that is about to run.
				prepareToValidate();
				BundleModelManager bmm = BundleModelManager.getBundleModelManager();
				int type = bmm.getBundleFileType(file);
				// System bundle files go through the manifest validator just like manifests; any
				// other file type matches no case, so nothing is validated and no markers change.
				switch (type) {
					case IBundleFileConstants.SYSTEM_BUNDLE :
					case IBundleFileConstants.MANIFEST :
						fManifestValidator.validate(bundle, VALIDATE_ENTIRE_MANIFEST);
						break;
					case IBundleFileConstants.IVE_ATTRS :
						fAttributesValidator.validate(bundle, VALIDATE_ENTIRE_IVEATTRS);
						break;
					case IBundleFileConstants.IVE_RES :
						fResourceDefinitionValidator.validate(bundle, VALIDATE_ENTIRE_IVERES);
						break;
					case IBundleFileConstants.BUNDLE_DESCRIPTION :
						fBundleDescriptionValidator.validate(bundle, VALIDATE_ENTIRE_BNDLDESC);
						break;
				}
				if (DEBUG_VALIDATION) {
					long end = System.currentTimeMillis();
					System.out.println("\tfull validate: " + (end - start) + "ms"); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * The shared FULL_BUILD_DELTA instance, matched by identity, triggers a full validation; any
	 * other delta is handled incrementally.
	 */
	public static void validate(ValidationDelta delta) {
		SafeMarkerUpdater.execute(new IWorkspaceRunnable() {
			public void run(IProgressMonitor pm) throws CoreException {
				MultiStatus multiStatus = new MultiStatus(CDSPlugin.getPluginId(), IBundleStatusConstants.VALIDATE_FAILED,
						CDSBundleCoreMessages.getString("BundleValidator.error.Bundle_validation"), //$NON-NLS-1$
						null);
				if (delta == ValidationDelta.FULL_BUILD_DELTA) {
					fullValidate();
				} else {
					incrementalValidate(delta);
				}
				if (multiStatus.getChildren().length > 0)
					CDSPlugin.log(multiStatus);
			}
		});
	}

	/**
	 * Clears every bundle-problem marker in the workspace first, then runs all four validators
	 * with FULL_VALIDATION on each source bundle of each bundle project.
	 */
	static void fullValidate() {
		long start = System.currentTimeMillis();
		try {
			IContainer root = CDSPlugin.getWorkspace().getRoot();
			// true includes marker subtypes and DEPTH_INFINITE reaches every resource under the
			// root; if this fails the error is only logged and validation still goes ahead, so old
			// markers can remain beside the new ones.
			root.deleteMarkers(IBundleModelMarker.BUNDLE_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
		} catch (CoreException ex) {
			CDSPlugin.log(ex.getStatus());
		}
		if (DEBUG_VALIDATION) {
			long end = System.currentTimeMillis();
			System.out.println("\tdelete all markers: " + (end - start) + "ms"); //$NON-NLS-1$
		}

		// The timer restarts so that the second debug figure covers only the validation loop.
		start = System.currentTimeMillis();
		BundleModelManager bmm = BundleModelManager.getBundleModelManager();
		IProject[] projects = bmm.getBundleProjects();
		for (int i = 0; i < projects.length; i++) {
			// Called once per project, so validator state is reset between projects but shared by
			// all bundles within one project.
			prepareToValidate();
			VisibleBundles vb = bmm.getVisibleBundles(projects[i]);
			// Only bundles that come from source bundlepath entries are checked.
			IResolvedBundle[] bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
			for (int j = 0; j < bundles.length; j++) {
				fManifestValidator.validate(bundles[j], FULL_VALIDATION);
				fAttributesValidator.validate(bundles[j], FULL_VALIDATION);
				fResourceDefinitionValidator.validate(bundles[j], FULL_VALIDATION);
				fBundleDescriptionValidator.validate(bundles[j], FULL_VALIDATION);
			}
		}
		if (DEBUG_VALIDATION) {
			long end = System.currentTimeMillis();
			System.out.println("\tfull validate: " + (end - start) + "ms");
		}
	}

	/**
	 * Walks the delta's map of projects and, for each project, its map of bundles, running only
	 * the validators whose flags appear in that bundle's validation mask.
	 */
	static void incrementalValidate(ValidationDelta delta) {
		long start = System.currentTimeMillis();
		Iterator pIt = delta.getProjectEntries();
		while (pIt.hasNext()) {
			Map.Entry pEntry = (Map.Entry) pIt.next();
			IProject project = (IProject) pEntry.getKey();
			ValidationDelta.ProjectDelta pDelta = (ValidationDelta.ProjectDelta) pEntry.getValue();
			prepareToValidate();
			if (DEBUG_VALIDATION)
				System.out.println("Validating project: " + project.getName());
			// A project entry with no delta still resets the validators but validates nothing.
			if (pDelta != null) {
				Iterator bIt = pDelta.getBundleEntries();
				while (bIt.hasNext()) {
					Map.Entry bEntry = (Map.Entry) bIt.next();
					IResolvedBundle bundle = (IResolvedBundle) bEntry.getKey();
					ValidationDelta.ProjectDelta.BundleDelta bDelta = (ValidationDelta.ProjectDelta.BundleDelta) bEntry.getValue();
					// The whole mask is passed on unchanged so each validator can narrow its own
					// work; for example, BndldescValidator clears old markers on the description
					// file only when bit 0x4000 is set.
					int validations = bDelta.getValidations();
					if (DEBUG_VALIDATION)
						System.out.println("\tvalidating bundle: " + bundle.getClasspathEntry().getPath() + " [" + validations + "]");
					// A validator runs if any one bit of its VALIDATE_ENTIRE group is present, not
					// only when the whole group is set.
					if ((validations & VALIDATE_ENTIRE_MANIFEST) != 0)
						fManifestValidator.validate(bundle, validations);
					if ((validations & VALIDATE_ENTIRE_IVEATTRS) != 0)
						fAttributesValidator.validate(bundle, validations);
					if ((validations & VALIDATE_ENTIRE_IVERES) != 0)
						fResourceDefinitionValidator.validate(bundle, validations);
					if ((validations & VALIDATE_ENTIRE_BNDLDESC) != 0)
						fBundleDescriptionValidator.validate(bundle, validations);
				}
			}
		}
		if (DEBUG_VALIDATION) {
			long end = System.currentTimeMillis();
			System.out.println("\tincremental validate: " + (end - start) + "ms"); //$NON-NLS-1$
		}
	}

	/**
	 * Calls each shared validator's start-of-round hook; the BndldescValidator hook is empty.
	 */
	static void prepareToValidate() {
		fManifestValidator.prepareToValidate();
		fAttributesValidator.prepareToValidate();
		fResourceDefinitionValidator.prepareToValidate();
		fBundleDescriptionValidator.prepareToValidate();
	}

	/**
	 * Error markers get high priority and warning markers normal priority; all of these helpers
	 * pass their values through to createMarker.
	 */
	protected static IMarker createErrorMarker(
			IResource resource,
			int problemCode,
			String problemText,
			int sectionId,
			String keyId,
			String valueId,
			int aspectId) {
		return createMarker(resource, IMarker.SEVERITY_ERROR, IMarker.PRIORITY_HIGH, problemCode, problemText, sectionId, keyId, valueId, aspectId);
	}

	protected static IMarker createWarningMarker(
			IResource resource,
			int problemCode,
			String problemText,
			int sectionId,
			String keyId,
			String valueId,
			int aspectId) {
		return createMarker(resource, IMarker.SEVERITY_WARNING, IMarker.PRIORITY_NORMAL, problemCode, problemText, sectionId, keyId, valueId, aspectId);
	}

	protected static void createInfoMarker(
			IResource resource,
			int problemCode,
			String problemText,
			int sectionId,
			String keyId,
			String valueId,
			int aspectId) {
		createMarker(resource, IMarker.SEVERITY_WARNING, IMarker.PRIORITY_NORMAL, problemCode, problemText, sectionId, keyId, valueId, aspectId);
	}

	/**
	 * Creates one bundle-problem marker on the resource and fills in its attributes; keyId is
	 * stored both as the standard LOCATION attribute and as KEY_ID.
	 */
	static IMarker createMarker(
			IResource resource,
			int severity,
			int priority,
			int problemCode,
			String problemText,
			int sectionId,
			String keyId,
			String valueId,
			int aspectId) {
		IMarker marker = null;
		try {
			marker = resource.createMarker(IBundleModelMarker.BUNDLE_MODEL_PROBLEM_MARKER);
			marker.setAttribute(IMarker.MESSAGE, problemText);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.PRIORITY, priority);
			marker.setAttribute(IMarker.LOCATION, keyId);
			marker.setAttribute(IBundleModelMarker.PROBLEM_CODE, problemCode);
			marker.setAttribute(IBundleModelMarker.SECTION_ID, sectionId);
			marker.setAttribute(IBundleModelMarker.KEY_ID, keyId);
			marker.setAttribute(IBundleModelMarker.VALUE_ID, valueId);
			marker.setAttribute(IBundleModelMarker.ASPECT_ID, aspectId);
		} catch (CoreException ex) {
			// The exception is only logged, so the caller gets null if creating the marker failed,
			// or a marker missing some attributes if a later setAttribute failed.
			handleCoreException(ex);
		}
		return marker;
	}

	/**
	 * DEPTH_ZERO limits deletion to markers on this resource itself, not on its children; subtypes
	 * of the bundle-problem marker are included.
	 */
	protected static void deleteAllBundleMarkers(IResource resource) {
		try {
			resource.deleteMarkers(IBundleModelMarker.BUNDLE_MODEL_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
		} catch (CoreException ex) {
			handleCoreException(ex);
		}
	}

	/**
	 * Deletes the given markers in order; the first failure is logged and ends the loop, so the
	 * markers after it stay in place.
	 */
	protected static void deleteBundleMarkers(List markers) {
		try {
			Iterator it = markers.iterator();
			while (it.hasNext()) {
				IMarker marker = (IMarker) it.next();
				marker.delete();
			}
		} catch (CoreException ex) {
			handleCoreException(ex);
		}
	}

	/**
	 * Logs the exception's status through the plug-in and never rethrows, so a marker failure does
	 * not stop validation.
	 */
	static void handleCoreException(CoreException ex) {
		CDSPlugin.log(ex.getStatus());
	}
}
