package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleExclusionRule;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;
import com.ibm.ive.eccomm.bde.tooling.IBundleDescriptionRule;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;

public class BndldescValidator implements IBundleValidationConstants {

	/**
	 * <code>fBndldescFile</code> is the bundle description file that we are 
	 * currently validating.  The purpose of this is to provide a central 
	 * location to which problem markers are attached, thereby reducing the
	 * number of parameters that need to be passed around.
	 */
	protected IResource fBndldescFile;

	/**
	 * Prepare for a new round of validation.
	 */
	protected void prepareToValidate() {
	}

	/**
	 * Validate the contents of a bundle description file.
	 */
	protected void validate(IResolvedBundle bundle, int validations) {
		// Only descriptions stored as workspace resources can carry problem markers, so any other
		// storage is skipped without validation.
		IStorage storage = bundle.getBundleDescriptionStorage();
		if (!(storage instanceof IResource))
			return;
		if (BundleValidator.DEBUG_VALIDATION)
			System.out.println("\t\tvalidating: " //$NON-NLS-1$
					+ storage.getName());
		// Set before any marker is created, since every marker in this class is attached to this
		// field.
		fBndldescFile = (IResource) storage;
		if (!fBndldescFile.exists())
			return;
		// Old markers are cleared only when bit 0x4000 is set in validations; otherwise new
		// markers are added next to existing ones.
		deleteBundleDescriptionMarkers(fBndldescFile, validations);

		// do validation
		BundleDescription bd = bundle.getBundleDescription();
		BundleInclusionRule[] inclusions = bd.getInclusions();
		for (int i = 0; i < inclusions.length; i++) {
			// A rule whose path does not exist is not checked further, and neither are its
			// exclusions, so a missing path yields one marker, not a cascade.
			if (validatePathExistance(inclusions[i])) {
				validateNoOverlap(inclusions, inclusions[i]);
				BundleExclusionRule[] exclusions = inclusions[i].getExclusions();
				for (int j = 0; j < exclusions.length; j++) {
					if (validatePathExistance(exclusions[j])) {
						validateNoOverlap(exclusions, exclusions[j]);
						// Each exclusion is compared against all inclusions, not just its parent,
						// so it is reported if it names any included path exactly.
						validateNoConflicts(inclusions, exclusions[j]);
					}
				}
			}
		}
	}

	/**
	 * Validate that the given bundle description rule matches a real path.
	 */
	boolean validatePathExistance(IBundleDescriptionRule rule) {
		IResource resource = rule.getResource();
		if (resource != null && resource.exists())
			return true;
		// The missing path goes in as the key so the marker can point back at the failing rule.
		createBundleDescriptionMarker(fBndldescFile, IBundleModelMarker.CODE_Resource_does_not_exist, CDSBundleCoreMessages.getString(
				"BndldescValidator.error.Resource_does_not_exist"), //$NON-NLS-1$
				rule.getFullPath().toString());
		return false;
	}

	/**
	 * Validate that the given rule is neither duplicated nor enclosed by
	 * another rule of the given set.
	 */
	void validateNoOverlap(IBundleDescriptionRule[] rules, IBundleDescriptionRule rule) {
		IPath rulePath = rule.getFullPath();
		IWorkspace wkspc = fBndldescFile.getWorkspace();
		for (int i = 0; i < rules.length; i++) {
			// Identity comparison keeps a rule from matching itself; two distinct rules with equal
			// paths are each reported, once per direction.
			if (rules[i] != rule && rules[i].getFullPath().equals(rulePath)) {
				createBundleDescriptionMarker(fBndldescFile, IBundleModelMarker.CODE_Duplicate_rule, CDSBundleCoreMessages.getString(
						"BndldescValidator.error.Duplicate_rule"), //$NON-NLS-1$
						rules[i].getFullPath().toString());
			}
			/*
			 * figure out if the rule is a package; rules that are packages
			 * are not checked for enclosing other rules.
			 */
			boolean isPackage = true;
			// Package detection needs the internal Workspace to make a handle for a path that may
			// not exist; with any other workspace isPackage stays true and the enclosure check is
			// skipped.
			if (wkspc instanceof Workspace) {
				IPath path = rules[i].getFullPath();
				Workspace workspace = (Workspace) wkspc;
				IResource resource = null;
				// A path of two or more segments is treated as a folder and one segment as a
				// project, e.g. /proj/src/com is a folder and /proj a project.
				if (path.segmentCount() >= 2)
					resource = workspace.newResource(path, IResource.FOLDER);
				else
					resource = workspace.newResource(path, IResource.PROJECT);
				if (resource != null) {
					IJavaElement jElem = JavaCore.create(resource);
					isPackage = (jElem != null && jElem.getElementType() == IJavaElement.PACKAGE_FRAGMENT);
				}
			}
			// Only non-package rules count as enclosing, e.g. a folder rule /proj/lib encloses
			// /proj/lib/x, but a package fragment rule encloses nothing.
			if (!isPackage) {
				if (rules[i] != rule && rules[i].getFullPath().isPrefixOf(rulePath)) {
					createBundleDescriptionMarker(fBndldescFile, IBundleModelMarker.CODE_Enclosed_rule, CDSBundleCoreMessages.getString(
							"BndldescValidator.error.Enclosed_rule"), //$NON-NLS-1$
							rulePath.toString());
				}
			}
		}
	}

	/**
	 * Validate that the given exclusion rule does not conflict with any
	 * inclusions.
	 */
	void validateNoConflicts(IBundleDescriptionRule[] inclusions, IBundleDescriptionRule exclusion) {
		IPath rulePath = exclusion.getFullPath();
		for (int i = 0; i < inclusions.length; i++)
			if (inclusions[i] != exclusion && inclusions[i].getFullPath().equals(rulePath))
				createBundleDescriptionMarker(fBndldescFile, IBundleModelMarker.CODE_Conflicting_rule, CDSBundleCoreMessages.getString(
						"BndldescValidator.error.Conflicting_rule"), //$NON-NLS-1$
						inclusions[i].getFullPath().toString());
	}

	/**
	 * Convenience method for creating error markers for a bundle descriptions.
	 */
	void createBundleDescriptionMarker(IResource resource, int problemCode, String problemText, String keyId) {
		BundleValidator.createErrorMarker(resource, problemCode, problemText, IBundleModelMarker.BUNDLE_DESCRIPTIONS, keyId, null,
				IBundleModelMarker.ASPECT_VALUE);
	}

	/**
	 * Convenience method for deleting markers for this resource.
	 */
	void deleteBundleDescriptionMarkers(IResource resource, int validations) {
		// 0x4000 is the bundle description bit, as used by BundleValidator when choosing this
		// validator.
		if ((validations & 0x4000) == 0x4000) {
			/*
			 * Delete all the bundle markers on the resource.
			 */
			BundleValidator.deleteAllBundleMarkers(resource);
		}
	}
}
