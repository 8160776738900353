/*
 * Checks the definition of every name in DEFINED_RESOURCE_NAMES with an IntegerValidator and
 * records each failure as an error marker on the resource definitions file. The guards run in the
 * same order as in the attributes validator: no definitions, then storage that is not an existing
 * IResource, then marker cleanup gated by VALIDATE_ENTIRE_IVERES.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;

public class IveResValidator implements IBundleValidationConstants {

	protected void prepareToValidate() {
	}

	protected void validate(IResolvedBundle theBundle, int theValidationKind) {
		
		BundleResourceDefinition theDefinitions = theBundle.getBundleResourceDefinition();
		IStorage theStorage = theBundle.getResourceDefinitionStorage();

		if( theDefinitions == null ) {
			return;
		}
		
		if( !(theStorage instanceof IResource) ) {
			return;
		}

		if(BundleValidator.DEBUG_VALIDATION) {
			System.out.println("\t\tvalidating: "+theStorage.getName());
		}

		IResource theResource = (IResource)theStorage;
		if( !(theResource.exists()) ) {
			return;
		}
		
		deleteResourceValueMarkers(theResource, theValidationKind);
		
		// A single IntegerValidator serves all names. Its problem code is read right after isValid
		// returns a message, before the next name is checked.
		IntegerValidator iv = new IntegerValidator();
		int resDefCount = BundleResourceDefinition.DEFINED_RESOURCE_NAMES.length;
		
		for(int i=0; i<resDefCount; i++) {
			String theResourceName = BundleResourceDefinition.DEFINED_RESOURCE_NAMES[i];
			String theResourceDef = theDefinitions.get(theResourceName);
			
			// isValid returns null when a definition passes; otherwise it returns the message
			// text, which becomes the marker text.
			String theProblem = iv.isValid(theResourceDef);
			if( theProblem != null ) {
				createResourceValueMarker(theResource, iv.getProblemCode(), theProblem, theResourceName);
			}
		}
	}

	/**
	 * Unlike attribute problems, these become error markers, keyed by resource name under
	 * BUNDLE_RESOURCE_DEFINITIONS with ASPECT_VALUE and no value id.
	 */
	void createResourceValueMarker(
		IResource resource,
		int problemCode,
		String problemText,
		String keyId) {		
		// The marker is tied to the resource key; its value is the flagged aspect
		BundleValidator.createErrorMarker(resource, problemCode, problemText, IBundleModelMarker.BUNDLE_RESOURCE_DEFINITIONS, keyId,
										null, IBundleModelMarker.ASPECT_VALUE);
	}

	/**
	 * Clears markers only when validationType includes the 0x2000 bit, for example in
	 * FULL_VALIDATION but not in NO_VALIDATION.
	 */
	void deleteResourceValueMarkers(IResource resource, int validationType) {
		if( (validationType & VALIDATE_ENTIRE_IVERES) == VALIDATE_ENTIRE_IVERES ) {
			BundleValidator.deleteAllBundleMarkers(resource);
		}
	}
}
