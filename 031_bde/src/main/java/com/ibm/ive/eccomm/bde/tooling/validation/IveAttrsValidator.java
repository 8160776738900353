/*
 * Checks a bundle's attribute values against lists of known values and records each unknown value
 * as a warning marker on the attributes file. validate gets the attributes and their storage from
 * the resolved bundle and stops early when either is unusable. It then clears old markers if the
 * validation kind asks for it, and checks seven keys in turn. Every warning goes through
 * createAttributeValueMarker, so all of them share one section and aspect.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributesValues;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;

public class IveAttrsValidator implements IBundleValidationConstants {

	protected void prepareToValidate() {
	}

	/**
	 * Runs every value check whatever theValidationKind is; the flags only decide whether old
	 * markers are cleared first. It returns without touching markers if there are no attributes,
	 * if the storage is not an IResource, or if that resource does not exist.
	 */
	protected void validate(IResolvedBundle theBundle, int theValidationKind) {

		BundleAttributes theAttributes = theBundle.getBundleAttributes();
		IStorage theStorage = theBundle.getAttributesStorage();
		
		if( theAttributes == null ) {
			return;
		}
		
		// instanceof is false for null, so a missing storage also returns here, before the cast
		// below.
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
		
		// Clearing runs before any check, so the removal cannot take away warnings created in this
		// same run.
		deleteAttributeValueMarkers(theResource, theValidationKind);

		String attributeValue = null;

		attributeValue = theAttributes.get("Processor"); //$NON-NLS-1$
		// An absent or empty value is skipped, so only a present, non-empty value can raise a
		// warning.
		if( attributeValue != null && attributeValue.length() > 0 ) {
			// Processor, OS, VM and ImplType are each checked with ArrayUtil.contains against a
			// flat list of known values.
			if( !ArrayUtil.contains( BundleAttributesValues.PROCESSOR_TYPES, attributeValue) ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Processor_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_Processor_unrecognized, theProblem, "Processor"); //$NON-NLS-1$
			}
		}

		attributeValue = theAttributes.get("OS"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			if( !ArrayUtil.contains( BundleAttributesValues.OS_TYPES, attributeValue) ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.OS_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_OS_unrecognized, theProblem, "OS"); //$NON-NLS-1$
			}
		}

		attributeValue = theAttributes.get("VM"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			if( !ArrayUtil.contains( BundleAttributesValues.VM_TYPES, attributeValue) ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.VM_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_VM_unrecognized, theProblem, "VM"); //$NON-NLS-1$
			}
		}

		// Endian, Language and Country are looked up in two-column tables instead. The check
		// compares only column 1 and ignores case, and isMember records whether any row matched.
		boolean isMember = false;

		attributeValue = theAttributes.get("Endian"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			for(int i=0; i<BundleAttributesValues.ENDIANS.length; i++) {
				// Because the match ignores case, a value that differs from a row's column 1 only
				// in letter case still counts as known.
				if( BundleAttributesValues.ENDIANS[i][1].equalsIgnoreCase(attributeValue) ) {
					isMember = true;
					break;
				}
			}
			
			if( !isMember ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Endian_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_Endian_unrecognized, theProblem, "Endian"); //$NON-NLS-1$
			}
		}

		attributeValue = theAttributes.get("ImplType"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			if( !ArrayUtil.contains( BundleAttributesValues.IMPL_TYPES, attributeValue) ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.ImplType_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_ImplType_unrecognized, theProblem, "ImplType"); //$NON-NLS-1$
			}
		}

		// This reset is needed because isMember may still be true from the Endian scan; without
		// it, a known Endian would silence an unknown Language.
		isMember = false;

		attributeValue = theAttributes.get("Language"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			for(int i=0; i<BundleAttributesValues.LANGUAGES.length; i++) {
				if( BundleAttributesValues.LANGUAGES[i][1].equalsIgnoreCase(attributeValue) ) {
					isMember = true;
					break;
				}
			}
			
			if( !isMember ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Language_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_Language_unrecognized, theProblem, "Language"); //$NON-NLS-1$
			}
		}

		// The same reset for the Country scan; without it, a match found for Language would hide
		// an unknown Country.
		isMember = false;

		attributeValue = theAttributes.get("Country"); //$NON-NLS-1$
		if( attributeValue != null && attributeValue.length() > 0 ) {
			for(int i=0; i<BundleAttributesValues.COUNTRIES.length; i++) {
				if( BundleAttributesValues.COUNTRIES[i][1].equalsIgnoreCase(attributeValue) ) {
					isMember = true;
					break;
				}
			}
			
			if( !isMember ) {
				String theProblem = CDSBundleCoreMessages.getFormattedString("IveAttrsValidator.warning.Country_unrecognized", attributeValue); //$NON-NLS-1$
			
				createAttributeValueMarker(theResource, IBundleModelMarker.CODE_Country_unrecognized, theProblem, "Country"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Every attribute problem becomes a warning rather than an error. The marker is anchored to
	 * section BUNDLE_ATTRIBUTES, with the attribute name as key, no value id, and ASPECT_VALUE as
	 * the flagged part.
	 */
	void createAttributeValueMarker(
		IResource resource,
		int problemCode,
		String problemText,
		String keyId) {		
		// The marker is tied to the attribute key; its value is the flagged aspect
		BundleValidator.createWarningMarker(resource, problemCode, problemText, IBundleModelMarker.BUNDLE_ATTRIBUTES, keyId,
										null, IBundleModelMarker.ASPECT_VALUE);
	}

	/**
	 * Clears markers only when every bit of VALIDATE_ENTIRE_IVEATTRS is present in validationType.
	 * For example, NO_VALIDATION or the manifest-only mask 0x3FF removes nothing, while
	 * FULL_VALIDATION (0x73FF) includes the 0x1000 bit and makes the call.
	 */
	void deleteAttributeValueMarkers(IResource resource, int validationType) {
		if( (validationType & VALIDATE_ENTIRE_IVEATTRS) == VALIDATE_ENTIRE_IVEATTRS ) {
			BundleValidator.deleteAllBundleMarkers(resource);
		}
	}
}
