/*
 * Builds the editor cells for key/value rows of a bundle manifest. A key is editable text only
 * when the row is writable and the key is not a predefined manifest item; it is validated against
 * the predefined and reserved key lists. A value becomes a read-only label, a list of candidate
 * activator class names for Bundle-Activator, version-validated text for Manifest-Version and
 * Bundle-Version, or plain text. Every editable cell gets a modifier bound to the section input,
 * and the activator candidates are recomputed from the Java model under a busy cursor on each
 * request.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleScope;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyCellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyCellValidator;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ListValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.VersionCellValidator;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.part.WorkbenchPart;

public class ManifestItemCellProvider extends KeyValueCellProvider {

	/**
	 * Supplies both the display for the busy cursor and the manifest searched for activators.
	 */
	BundleManifestEditor fBundleManifestEditor;
	/**
	 * The section input that the cell modifiers and validators work against.
	 */
	IKeyValueFormSectionInput fSectionInput;
	
	ManifestItemCellProvider(
		BundleManifestEditor bundleManifestEditor,
		IKeyValueFormSectionInput sectionInput) {
		fBundleManifestEditor = bundleManifestEditor;
		fSectionInput = sectionInput;
	}

	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		// Predefined keys get a label even when the row is writable, so standard headers cannot be
		// renamed.
		if (!isReadOnly && !isPredefinedManifestItem(keyValue.getKey())) {
			TextKeyCell cell = new TextKeyCell(keyValue, isReadOnly);
			cell.setModifier(new KeyCellModifier(fSectionInput, keyValue));
			KeyCellValidator validator = new KeyCellValidator(fSectionInput, keyValue);
			validator.setPredefinedKeys(BundleManifest.DEFINED_MANIFEST_ITEMS);
			validator.setReservedKeys(BundleManifest.RESERVED_MANIFEST_ITEMS);
			cell.setValidator(validator);
			return cell;
		}
		else {
			return new LabelKeyCell(keyValue, false);
		}		
	}
	
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		if (isReadOnly) {
			return new LabelValueCell(keyValue, false);
		}
		
		TextValueCell tvCell = null;
		String key = keyValue.getKey();
		if ("Bundle-Activator".equals(key)) { //$NON-NLS-1$
		    // A one-element array lets the anonymous Runnable hand its result back to this method.
		    final Object [] result = new Object[1];
		    Display display =
		        fBundleManifestEditor.getSite().
		            getShell().getDisplay();
		    BusyIndicator.showWhile(
		            display,
		            new Runnable() {
		                public void run() {
		                    result[0] = computeBundleActivators();
		                }
		            }
		    );
			// The cast holds because computeBundleActivators returns a String array.
			ListValueCell cell = 
				new ListValueCell(keyValue, (String [])result[0]);
			cell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
			return cell;
		}
		else if ("Manifest-Version".equals(key)) { //$NON-NLS-1$
			// Both version headers share the same validator.
			tvCell = new TextValueCell(keyValue, isReadOnly);
			tvCell.setValidator(VersionCellValidator.INSTANCE);
		}
		else if ("Bundle-Version".equals(key)) { //$NON-NLS-1$
			tvCell = new TextValueCell(keyValue, isReadOnly);
			tvCell.setValidator(VersionCellValidator.INSTANCE);
		}
		else {
			tvCell = new TextValueCell(keyValue, isReadOnly);
		}
		if (tvCell != null) {
			tvCell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
		}
		return tvCell;
	}

	/**
	 * Exact, case-sensitive linear match against the predefined item names.
	 */
	boolean isPredefinedManifestItem(String key) {
		for (int i = 0; i < BundleManifest.DEFINED_MANIFEST_ITEMS.length; ++i) {
			if (BundleManifest.DEFINED_MANIFEST_ITEMS[i].equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method computes the list of bundle activators
	 * for the edited bundle.
	 * 
     * Assumption: this means all public, non-abstract implementors of
     * 			org.osgi.framework.BundleActivator and which are within the
     * 			bundle's scope or imported.
	 * 
	 * @return array of strings of defined bundle activators.
	 */
	protected String [] computeBundleActivators() {
	    BundleManifest bm = fBundleManifestEditor.getBundleManifest();
		IResolvedBundle bundle = bm.getBundle();
		BundleScope bundleScope = bundle.getBundleScope();
        // A TreeSet, so the returned names come out sorted and without duplicates.
        SortedSet set = new TreeSet();

        IType activatorInterface = 
            JavaModelInterface.getJavaModelInterface().
	            findTypeOnClasspath(
	                    "org.osgi.framework.BundleActivator", 	//$NON-NLS-1$
	                    bundle.getResolvedProject(),
	                    JavaModelInterface.SEARCHPATH_FULL);
	    // If BundleActivator cannot be found on the project's full classpath, an empty array is
	    // returned.
	    if (activatorInterface != null) {
	        IType [] activators = 
	            JavaModelInterface.getJavaModelInterface()
	                .getImplementorsOf(
	                        activatorInterface,
	                        bundle.getResolvedProject(),
	                        JavaModelInterface.SEARCHPATH_FULL);
            for (int i = 0; i < activators.length; ++i) {
                // A candidate qualifies if it lies within the bundle's scope or its package is
                // imported by the manifest; for example, an implementor in imported package
                // "com.foo" counts even when it lies outside the scope.
                if (bundleScope.encloses(activators[i])
                        || 
                    bm.includesImportPkgName(
                            activators[i].getPackageFragment().getElementName()
                            )
                ) {
                    boolean isPublic;
                    boolean isAbstract;
                    try {
	                    isPublic = 
	                        (activators[i].getFlags() & Flags.AccPublic) 
								== Flags.AccPublic;
	                    isAbstract =
	                        (activators[i].getFlags() & Flags.AccAbstract) 
								== Flags.AccAbstract;
	                } catch (JavaModelException e) {
	                    // If the flags cannot be read, the type is treated as non-public and
	                    // abstract, which excludes it.
	                    isPublic = false;
	                    isAbstract = true;
	                }
                    if (!isAbstract && isPublic) {
                        set.add(activators[i].getFullyQualifiedName());
                    }
                }
            }
	    }
        // Copied into a String array in sorted order.
        String [] activatorNames = new String[set.size()];
        set.toArray(activatorNames);
	    return activatorNames; 
	}
}
