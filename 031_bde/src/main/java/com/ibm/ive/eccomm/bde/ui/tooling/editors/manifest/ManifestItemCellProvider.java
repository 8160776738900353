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
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.VersionCellValidator;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Cell Provider for manifest entries
 */
public class ManifestItemCellProvider extends KeyValueCellProvider {
	BundleManifestEditor fBundleManifestEditor;
	IKeyValueFormSectionInput fSectionInput;
	
	/**
	 * Constructor
	 */
	ManifestItemCellProvider(BundleManifestEditor bundleManifestEditor,
								IKeyValueFormSectionInput sectionInput) {
		fBundleManifestEditor = bundleManifestEditor;
		fSectionInput = sectionInput;
	}
	
	/**
	 * Return an ICell for the manifest key associated with the passed
	 * IKeyValue
	 *
	 * @param	keyValue IKeyValue for which an ICell will be supplied
	 * @param	isReadOnly true if the user is not allowed to edit the key
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		// Predefined keys and read-only entries get a non-editable label, so only user-defined
		// keys can be renamed.
		if (isReadOnly || isPredefinedManifestItem(keyValue.getKey())) {
			return new LabelKeyCell(keyValue, false);
		} else {
			TextKeyCell cell = new TextKeyCell(keyValue, isReadOnly);
			cell.setModifier(new KeyCellModifier(fSectionInput, keyValue));
			KeyCellValidator validator = new KeyCellValidator(fSectionInput, keyValue);
			// The validator is given both the predefined and the reserved key lists, so an edited
			// key can be checked against either list.
			validator.setPredefinedKeys(BundleManifest.DEFINED_MANIFEST_ITEMS);
			validator.setReservedKeys(BundleManifest.RESERVED_MANIFEST_ITEMS);
			cell.setValidator(validator);
			return cell;
		}
	}
	
	
	/**
	 * Return an ICell for the manifest key value associated with the passed
	 * IKeyValue
	 *
	 * @param	keyValue IKeyValue for which an ICell will be supplied
	 * @param	isReadOnly true if the user is not allowed to edit the value
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		if (isReadOnly) {
			return new LabelValueCell(keyValue, false);
		}
		TextValueCell tvCell = null;
		String key = keyValue.getKey();
		if ("Bundle-Activator".equals(key)) { //$NON-NLS-1$
			// compute the activator choices under a busy cursor
			final Object[] result = new Object[1];
			Display display = fBundleManifestEditor.getSite().getShell().getDisplay();
			BusyIndicator.showWhile(display, new Runnable() {
				public void run() {
					result[0] = computeBundleActivators();
				}
			});

			// The activator is chosen from a list of computed class names rather than typed as
			// free text.
			ListValueCell cell = new ListValueCell(keyValue, (String[]) result[0]);
			cell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
			return cell;
		} else if ("Manifest-Version".equals(key)) { //$NON-NLS-1$
			// Version-valued keys share one stateless validator instance.
			tvCell = new TextValueCell(keyValue, isReadOnly);
			tvCell.setValidator(VersionCellValidator.INSTANCE);
		} else if ("Bundle-Version".equals(key)) { //$NON-NLS-1$
			tvCell = new TextValueCell(keyValue, isReadOnly);
			tvCell.setValidator(VersionCellValidator.INSTANCE);
		} else {
			tvCell = new TextValueCell(keyValue, isReadOnly);
		}
		// tvCell is always non-null here, because every branch that reaches this point assigns it.
		if (tvCell != null) {
			tvCell.setModifier(new ValueCellModifier(fSectionInput, keyValue));
		}
			
		return tvCell;
	}
	
	/**
	 * Determine whether the key names a predefined manifest item
	 */
	boolean isPredefinedManifestItem(String key) {
		String[] preDefinedManifestItems = BundleManifest.DEFINED_MANIFEST_ITEMS;
		for (int i=0;i<preDefinedManifestItems.length;i++) {
			if (preDefinedManifestItems[i].equals(key)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Return known Bundle Activators.  Sorted by name
	 */
	protected String[] computeBundleActivators() {
		BundleManifest bm = fBundleManifestEditor.getBundleManifest();
		IResolvedBundle bundle = bm.getBundle();
		BundleScope bundleScope = bundle.getBundleScope();
		// The TreeSet both removes duplicate names and sorts them by natural String order.
		SortedSet set = new TreeSet();
		// If BundleActivator is not on the project classpath, the result is an empty array.
		IType activatorInterface = JavaModelInterface.getJavaModelInterface().findTypeOnClasspath("org.osgi.framework.BundleActivator", bundle.getResolvedProject(), 7); //$NON-NLS-1$
		if (activatorInterface != null) {
			IType[] activators = JavaModelInterface.getJavaModelInterface().getImplementorsOf(activatorInterface, bundle.getResolvedProject(), 7);
			for (int i=0;i<activators.length;i++) {
				// An implementor qualifies if it lies inside the bundle's scope or if its package
				// is listed among the imported packages.
				if (bundleScope.encloses(activators[i]) || bm.includesImportPkgName(activators[i].getPackageFragment().getElementName())) {
					// This defaults to abstract, so a type whose flags throw JavaModelException is
					// left out.
					boolean isAbstract = true;
					try {
						isAbstract = (activators[i].getFlags() & Flags.AccAbstract) == Flags.AccAbstract;
					} catch (JavaModelException e) {
						// treat types whose flags cannot be read as abstract
					}
					if (!isAbstract) {
						set.add(activators[i].getFullyQualifiedName());
					}
				}
			}
		}
		String[] activatorNames = new String[set.size()];
		set.toArray(activatorNames);
		return activatorNames;
	}
}
