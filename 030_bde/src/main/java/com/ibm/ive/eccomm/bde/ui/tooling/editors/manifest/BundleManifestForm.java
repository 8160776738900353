/*
 * Builds the manifest editor page as a single column of seven form sections and routes model
 * events and markers to them. The sections cover predefined and user-defined manifest items,
 * imported and exported packages and services, and native code clauses. createFormClient must run
 * before initialize, because it creates and stores every section that initialize then feeds with
 * an input built from the editor. Each collapsable section starts collapsed either when its
 * manifest data is empty, if the collapse-empty preference is set, or else from its own
 * preference. bundleElementChanged, gotoMarker and getCell dispatch by event content type or
 * marker section id, and manifest items are split between two sections by key.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.UserDefinedFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleForm;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BundleManifestForm extends AbstractBundleForm {
	/**
	 * Holds the manifest items whose keys are listed in BundleManifest.DEFINED_MANIFEST_ITEMS;
	 * getSection sends events and markers for those keys here.
	 */
	KeyValueFormSection                   fPredefinedFormSection;
	/**
	 * Receives every manifest item whose key is not in the predefined list, both for change events
	 * and for marker lookup.
	 */
	UserDefinedFormSection fUserDefinedFormSection;
	/**
	 * Declared with the abstract package section type but created as an ImportPackagesFormSection;
	 * it also serves markers for package import references.
	 */
	BundlePackagesFormSection	   	   fImportPackagesFormSection;
	BundleServicesFormSection           fImportServicesFormSection;
	/**
	 * Created as an ExportPackagesFormSection, sharing the abstract type with the import field.
	 */
	BundlePackagesFormSection			   fExportPackagesFormSection;
	BundleServicesFormSection            fExportServicesFormSection;
	/**
	 * Handled apart from the other sections in gotoMarker and updateMarkerImages, and never
	 * returned by getCell.
	 */
	NativeCodeClausesFormSection        fNativeCodeClausesFormSection;
	
	BundleManifestForm(BundleManifestEditor editor)
	{
		super(editor);
	}

	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		// Set after setLayout, which still takes effect because the composite keeps this same
		// layout object; only the horizontal margins change.
		layout.marginWidth = 20;
		
		boolean isReadOnly = fEditor.isReadOnly();	
		IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
		// When true, each collapsable section starts collapsed only if its manifest data is empty,
		// and the per-section collapse preferences are not read.
		boolean collapseEmpty = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_empty"); //$NON-NLS-1$
		
		// The default GridLayout has one column, so sections stack top to bottom in this call
		// order; the restore button made with the predefined section sits between it and the
		// user-defined section.
		createPredefinedSection(parent, isReadOnly);
		createUserDefinedSection(parent, isReadOnly, store, collapseEmpty);
		
		createImportPackagesSection(parent, isReadOnly, store, collapseEmpty);
		createImportServicesSection(parent, isReadOnly, store, collapseEmpty);
		createExportPackagesSection(parent, isReadOnly, store, collapseEmpty);
		createExportServicesSection(parent, isReadOnly, store, collapseEmpty);
		createNativeCodeClausesSection(parent, isReadOnly, store, collapseEmpty);
	}
	/**
	 * Unlike the other sections, this one is not made collapsable here; for writable manifests a
	 * restore button is added below it.
	 */
	protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
		fPredefinedFormSection = new KeyValueFormSection(
			this,
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Bundle_Manifest_Items_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Bundle_Manifest_Items_section.description"));  //$NON-NLS-1$ 
		fPredefinedFormSection.setReadOnly(isReadOnly);
		Control c = fPredefinedFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fPredefinedFormSection);
		// The restore button is only created when the editor is not read-only, since clicking it
		// adds manifest items.
		if (!isReadOnly) {
			Button restore = getFactory().createButton(parent, CDSBundleToolUIMessages.getString("BundleManifestEditor.Restore.label"), SWT.PUSH); //$NON-NLS-1$
			restore.setLayoutData(new GridData());
			restore.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event evt) {
					// The manifest is fetched when the button is clicked, not when the page is
					// built, so items go into the editor's current manifest.
					BundleManifest bm =
						((BundleManifestEditor) fEditor).getBundleManifest();
					// Each short key names a manifest item whose default comes from the preference
					// named by the tooling prefix plus the key, e.g. key k is looked up as
					// com.ibm.ive.eccomm.bde.ui.tooling.k.
					String[] shortKeys = PreferenceConstants.fgManifestPreferenceKeys;
					for (int i = 0; i<shortKeys.length; i++) {
						String fullKey = new StringBuffer("com.ibm.ive.eccomm.bde.ui.tooling.").append(shortKeys[i]).toString(); //$NON-NLS-1$
						String defaultValue = PreferenceConstants.getPreference(fullKey);
						// Keys whose default is null or empty are skipped, so only items with a
						// configured default are written back.
						if (defaultValue != null && defaultValue.length() > 0)
							bm.addManifestItem(shortKeys[i], defaultValue);
					}
				}
			});
		}
	
	}
	protected void createUserDefinedSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			int size = BundleManifest.DEFINED_MANIFEST_ITEMS.length ;
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			IKeyValue[] all = bm.getManifestItems();
			// With collapse-empty on, the section collapses when the manifest holds no more items
			// than there are defined item names, e.g. with 8 defined names, 8 items collapse it
			// and 9 leave it expanded.
			if (all.length <= size)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_user_defined"); //$NON-NLS-1$
		fUserDefinedFormSection = new UserDefinedFormSection(
			this,
			CDSBundleToolUIMessages.getString("BundleManifestEditor.User_Defined_Manifest_Items_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.User_Defined_Manifest_Items_section.description"));  //$NON-NLS-1$ 
		fUserDefinedFormSection.setReadOnly(isReadOnly);
		fUserDefinedFormSection.setCollapsable(true);
		fUserDefinedFormSection.setCollapsed(initiallyCollapsed);
		Control c = fUserDefinedFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fUserDefinedFormSection);	
	}
	
	/**
	 * Collapses initially when collapse-empty is on and the manifest has no imported packages;
	 * otherwise the import-packages collapse preference decides.
	 */
	protected void createImportPackagesSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
	
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			if (bm.getImportPkgs().length == 0)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_import_packages"); //$NON-NLS-1$
			
		// The concrete import subclass supplies how packages are selected and which are offered.
		fImportPackagesFormSection = new ImportPackagesFormSection(
			this, 
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Import_Packages_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Import_Packages_section.description"));  //$NON-NLS-1$
		fImportPackagesFormSection.setReadOnly(isReadOnly);
		fImportPackagesFormSection.setCollapsable(true);
		fImportPackagesFormSection.setCollapsed(initiallyCollapsed);
		Control c = fImportPackagesFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fImportPackagesFormSection);
	}
	
	/**
	 * Same rule as the import packages section, but tested on imported services and the
	 * import-services preference.
	 */
	protected void createImportServicesSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			if (bm.getImportSvcs().length == 0)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_import_services"); //$NON-NLS-1$
			
		fImportServicesFormSection = new ImportServicesFormSection(
			this, 
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Import_Services_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Import_Services_section.description"));  //$NON-NLS-1$
		fImportServicesFormSection.setReadOnly(isReadOnly);
		fImportServicesFormSection.setCollapsable(true);
		fImportServicesFormSection.setCollapsed(initiallyCollapsed);
		Control c = fImportServicesFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fImportServicesFormSection);
	}
	
	/**
	 * Collapses when collapse-empty is on and no packages are exported; otherwise the
	 * export-packages preference decides.
	 */
	protected void createExportPackagesSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			if (bm.getExportPkgs().length == 0)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_export_packages"); //$NON-NLS-1$
			
		fExportPackagesFormSection = new ExportPackagesFormSection(
			this, 
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Export_Packages_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Export_Packages_section.description"));  //$NON-NLS-1$
		fExportPackagesFormSection.setReadOnly(isReadOnly);
		fExportPackagesFormSection.setCollapsable(true);
		fExportPackagesFormSection.setCollapsed(initiallyCollapsed);
		Control c = fExportPackagesFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fExportPackagesFormSection);
	}
	
	/**
	 * Collapses when collapse-empty is on and no services are exported; otherwise the
	 * export-services preference decides.
	 */
	protected void createExportServicesSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			if (bm.getExportSvcs().length == 0)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_export_services"); //$NON-NLS-1$
			
		fExportServicesFormSection= new ExportServicesFormSection(
			this, 
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Export_Services_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Export_Services_section.description"));  //$NON-NLS-1$
		fExportServicesFormSection.setReadOnly(isReadOnly);
		fExportServicesFormSection.setCollapsable(true);
		fExportServicesFormSection.setCollapsed(initiallyCollapsed);
		Control c = fExportServicesFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fExportServicesFormSection);
	}
	
	/**
	 * Collapses when collapse-empty is on and the manifest has no native code clauses; otherwise
	 * the native-code-clauses preference decides.
	 */
	protected void createNativeCodeClausesSection(Composite parent, boolean isReadOnly, IPreferenceStore store, boolean collapseEmpty) {
		boolean initiallyCollapsed = false;
		if (collapseEmpty) {
			BundleManifest bm = ((BundleManifestEditor)fEditor).getBundleManifest();
			if (bm.getNativeCodeClauses().length == 0)
				initiallyCollapsed = true;
		}
		else
			initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_native_code_clauses"); //$NON-NLS-1$
			
		fNativeCodeClausesFormSection = new NativeCodeClausesFormSection(
			this, 
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Native_Code_Clauses_section.header"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleManifestEditor.Native_Code_Clauses_section.description"));  //$NON-NLS-1$
		fNativeCodeClausesFormSection.setReadOnly(isReadOnly);
		fNativeCodeClausesFormSection.setCollapsable(true);
		fNativeCodeClausesFormSection.setCollapsed(initiallyCollapsed);
		Control c = fNativeCodeClausesFormSection.createControl(parent, getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		registerSection(fNativeCodeClausesFormSection);
	}
	
	/**
	 * Events whose element is not this editor's manifest are ignored, as are content types with no
	 * case below.
	 */
	public void bundleElementChanged(BundleElementEvent bee){
		if (bee.getBundleElement() == ((BundleManifestEditor)fEditor).getBundleManifest()) {
			// content types: 1 manifest item, 2-5 export/import packages and services, 16-21 native code clauses
			switch (bee.getContentType()) {
				case BundleElementEvent.MANIFEST_ITEMS :
					// The first event-data element is taken as the changed key/value pair, and its
					// key picks the predefined or user-defined section through getSection.
					IKeyValue keyValue = (IKeyValue) bee.getEventData()[0];
					KeyValueFormSection section = getSection(keyValue.getKey());
					section.bundleElementChanged(bee);
					break;
				case BundleElementEvent.EXPORT_PKGS :
					fExportPackagesFormSection.bundleElementChanged(bee);
					break;
				case BundleElementEvent.EXPORT_SVCS :
					fExportServicesFormSection.bundleElementChanged(bee);
					break;
				case BundleElementEvent.IMPORT_PKGS :
					fImportPackagesFormSection.bundleElementChanged(bee);
					break;
				case BundleElementEvent.IMPORT_SVCS :
					fImportServicesFormSection.bundleElementChanged(bee);
					break;
				// All six native code content types go to the single native code clauses section.
				case BundleElementEvent.NATIVE_CODE_CLAUSES:
				case BundleElementEvent.NATIVE_PROCESSOR:
				case BundleElementEvent.NATIVE_OS_NAME:
				case BundleElementEvent.NATIVE_OS_VERSION :
				case BundleElementEvent.NATIVE_LANGUAGE :
				case BundleElementEvent.NATIVE_PATHS :
					fNativeCodeClausesFormSection.bundleElementChanged(bee);
					break;
			}
		}
	}
	/**
	 * Returns the predefined section when the key appears in DEFINED_MANIFEST_ITEMS and the
	 * user-defined section for any other key, so event routing and marker lookup split items the
	 * same way.
	 */
	KeyValueFormSection getSection(String key) {
		if (ArrayUtil.contains(BundleManifest.DEFINED_MANIFEST_ITEMS, key))
			return fPredefinedFormSection;
		else
			return fUserDefinedFormSection;
	}
	
	/**
	 * Requires createFormClient to have run first, because every section field is dereferenced
	 * here and would otherwise be null. Each section input is built from the editor plus the
	 * marker section id it covers.
	 */
	public void initialize(IEditorInput input) {
		BundleManifestEditor editor = (BundleManifestEditor) fEditor;
		fPredefinedFormSection.initialize(new PredefinedManifestItemsSectionInput(editor));
		fUserDefinedFormSection.initialize(new UserDefinedManifestItemsSectionInput(editor));
		// Import packages get the bitwise OR of two section ids, matching getCell, which sends
		// markers of either id to this section.
		fImportPackagesFormSection.initialize(new ImportPackagesSectionInput(editor, IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES | IBundleModelMarker.MANIFEST_PACKAGE_IMPORT_REFERENCES));
		fImportServicesFormSection.initialize(new ImportServicesSectionInput(editor, IBundleModelMarker.MANIFEST_IMPORTED_SERVICES));
		fExportPackagesFormSection.initialize(new ExportPackagesSectionInput(editor, IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES));
		fExportServicesFormSection.initialize(new ExportServicesSectionInput(editor, IBundleModelMarker.MANIFEST_EXPORTED_SERVICES));
		fNativeCodeClausesFormSection.initialize(new NativeCodeClausesSectionInput(editor, IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES));
	}
	
	public void gotoMarker(IMarker marker) {
		// Markers without a sectionId attribute fall back to UNRECOGNIZED_SECTION.
		int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION); //$NON-NLS-1$
		// 4128 is the native code clauses section
		if (sectionId == IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES)
			fNativeCodeClausesFormSection.gotoMarker(marker);
		else
			super.gotoMarker(marker);
	}
	/**
	 * Maps a marker to its cell by sectionId, and for manifest items also by keyId, which reads as
	 * an empty string when the attribute is absent.
	 */
	protected ICell getCell(IMarker marker, boolean expand) {	
		int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION); //$NON-NLS-1$
		String keyId = marker.getAttribute("keyId", ""); //$NON-NLS-1$ //$NON-NLS-2$
		switch (sectionId) {
			case IBundleModelMarker.BUNDLE_MANIFEST_ITEMS: 
				return getSection(keyId).getCell(marker, expand);
			case IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES :
				return fExportPackagesFormSection.getCell(marker, expand);
			case IBundleModelMarker.MANIFEST_EXPORTED_SERVICES :
				return fExportServicesFormSection.getCell(marker, expand);
			case IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES :
			case IBundleModelMarker.MANIFEST_PACKAGE_IMPORT_REFERENCES :
				return fImportPackagesFormSection.getCell(marker, expand);
			case IBundleModelMarker.MANIFEST_IMPORTED_SERVICES :
				return fImportServicesFormSection.getCell(marker, expand);
			// Unrecognized ids and native code clause markers give null; native code markers are
			// served by gotoMarker instead.
			default :
				return null;
		}	
	}
	public void updateMarkerImages() {
		super.updateMarkerImages();
		// The native code clauses section refreshes its own marker images after the base form's
		// update.
		fNativeCodeClausesFormSection.updateMarkerImages();
	}
}
