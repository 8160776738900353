/*
 * Checks the bundle description of one resolved bundle. Every inclusion rule must name an existing
 * resource and must not sit inside another inclusion, and each existing inclusion's exclusion
 * rules get the same two checks among themselves. validate stores the description file in
 * fBndldescFile, which the marker helpers then use, so they work only after validate has set it.
 * Problems become error markers on that file.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleExclusionRule;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;
import com.ibm.ive.eccomm.bde.tooling.IBundleDescriptionRule;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;

public class BndldescValidator implements IBundleValidationConstants {
	protected IResource fBndldescFile;
	
protected void prepareToValidate() {
	// no-op
}
protected void validate(IResolvedBundle bundle, int validations) {
	IStorage storage = bundle.getBundleDescriptionStorage();
	if(!(storage instanceof IResource))
		return;
		
	if(BundleValidator.DEBUG_VALIDATION)
		System.out.println("\t\tvalidating: "+storage.getName()); //$NON-NLS-1$
		
	fBndldescFile = (IResource) storage;
	// A missing file ends validation before its old markers are cleared.
	if(!fBndldescFile.exists())
		return;
		
	deleteBundleDescriptionMarkers(fBndldescFile, validations);
				
	BundleDescription bd = bundle.getBundleDescription();
	
	BundleInclusionRule[] inclusions = bd.getInclusions();
	for (int i = 0; i < inclusions.length; i++) {
		// Exclusions of an inclusion whose resource is missing are not checked.
		if(validatePathExistance(inclusions[i])) {
			validateNoOverlap(inclusions, inclusions[i]);

			BundleExclusionRule[] exclusions = inclusions[i].getExclusions();
			for (int j = 0; j < exclusions.length; j++) {
				if(validatePathExistance(exclusions[j])) {
					validateNoOverlap(exclusions, exclusions[j]);
				}
			}
		}
	}
}
boolean validatePathExistance(IBundleDescriptionRule rule) {
	IResource resource = rule.getResource();
	if(resource == null || !resource.exists()) {
		createBundleDescriptionMarker(fBndldescFile, 4097,
			CDSBundleCoreMessages.getString("BndldescValidator.error.Resource_does_not_exist"), //$NON-NLS-1$
			rule.getFullPath().toString());
		return false;
	}
	return true;
}
/**
 * Identity, not path equality, skips the rule itself. Example: with rules /p/src and /p/src/a,
 * checking /p/src/a finds /p/src as a prefix and adds a marker keyed by /p/src, while checking
 * /p/src finds nothing.
 */
void validateNoOverlap(IBundleDescriptionRule[] rules, IBundleDescriptionRule rule) {
	IPath rulePath = rule.getFullPath();
	for (int i = 0; i < rules.length; i++) {
		if(rules[i] != rule && rules[i].getFullPath().isPrefixOf(rulePath)) {
			createBundleDescriptionMarker(fBndldescFile, 4098,
				CDSBundleCoreMessages.getString("BndldescValidator.error.Enclosed_rule"), //$NON-NLS-1$
				rules[i].getFullPath().toString());
		}
	}
}
void createBundleDescriptionMarker(IResource resource, int problemCode, String problemText, String keyId) {
	BundleValidator.createErrorMarker(resource, problemCode, problemText, 16385, keyId, null, 2);
}
/**
 * 0x4000 equals 16384, so the test holds whenever that bit is set, as in the 16384 and 29695
 * values BundleValidator passes; every bundleProblem marker on the file is removed, not only ones
 * this class made.
 */
void deleteBundleDescriptionMarkers(IResource resource, int validations) {
	// only when the bundle description validation bit is set
	if((validations & 0x4000) == 16384) {
		BundleValidator.deleteAllBundleMarkers(resource);
	}
}
}
