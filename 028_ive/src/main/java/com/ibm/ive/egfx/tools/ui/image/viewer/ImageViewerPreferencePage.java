/*
 * Preference page, backed by the graphics plugin's preference store, where the user picks whether
 * the master palette comes from the default or from a resource location, can view that palette in
 * a dialog, and sets three image-viewer flags that ImageViewer listens for on the same store keys.
 * The radio editor's value drives updatePaletteSourceEditor, which enables or disables the
 * location editor and records egfxDefaultPalette for the view button. performOk refuses to save
 * while the location editor reports an invalid value.
 */
package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class ImageViewerPreferencePage extends FieldEditorPreferencePage
									   implements IWorkbenchPreferencePage {
	PaletteSourceFieldEditor paletteSourceEditor;
	RadioGroupFieldEditor radioEditor;
	/**
	 * True while <default> is selected; the view button then passes no resource location to the
	 * dialog.
	 */
	boolean egfxDefaultPalette;

	public ImageViewerPreferencePage() {
		super(GRID);
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.egfx.tools.ui.ImageViewerPreferencePage");
	}

	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		
		// Create a grid group to get label within its own zone
		Composite gridParent = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 0;
		gridParent.setLayout(gridLayout);

		radioEditor = new RadioGroupFieldEditor(
			"com.ibm.ive.egfx.tools.ui.masterPaletteSource", //$NON-NLS-1$
			IPreferenceConstants.PREF_SELECT_PALETTE_LABEL, 1, 
				new String[][] {
					{IPreferenceConstants.PREF_SELECT_DEFAULT_LABEL, "<default>"}, //$NON-NLS-1$
					{IPreferenceConstants.PREF_SELECT_RESOURCE_LABEL, "<resource>"} //$NON-NLS-1$
				}, gridParent);
		addField(radioEditor);
		
		// Create palette selection field based on default or resource preference selection
		paletteSourceEditor = new PaletteSourceFieldEditor(
			"com.ibm.ive.egfx.tools.ui.masterPaletteResourceLocation", parent); //$NON-NLS-1$
		addField(paletteSourceEditor);
		// Sets the location editor's enabled state from the stored choice when the page opens.
		String selectedPaletteSource = getPreferenceStore().getString("com.ibm.ive.egfx.tools.ui.masterPaletteSource"); //$NON-NLS-1$
		updatePaletteSourceEditor(selectedPaletteSource);
		
		// Create the 'View Palette' button
		createButton(parent, IPreferenceConstants.PREF_VIEW_PALETTE_BUTTON_LABEL);
		createLabel(parent, ""); //$NON-NLS-1$
		
		addField(
			new BooleanFieldEditor(
				"com.ibm.ive.egfx.tools.ui.showMasterPalette", //$NON-NLS-1$
				IPreferenceConstants.PREF_VIEW_IMAGES_WITH_PALETTE_LABEL,
				parent
			));	
		
		addField(
			new BooleanFieldEditor(
				"com.ibm.ive.egfx.tools.ui.ignoreTransparency", //$NON-NLS-1$
				IPreferenceConstants.PREF_IGNORE_TRANSPARENCY_IMAGES_LABEL,
				parent
			));

		addField(
			new BooleanFieldEditor(
				"com.ibm.ive.egfx.tools.ui.hideImageHoverText", //$NON-NLS-1$
				IPreferenceConstants.PREF_SHOW_HOVER_TEXT_LABEL,
				getFieldEditorParent()
			));

	}
	
	private Button createButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.BEGINNING;
		data.verticalAlignment = GridData.BEGINNING;
		button.setLayoutData(data);
		
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Guards against clicks before the field editors exist. With a resource source
				// selected, the location currently in the editor is passed to the dialog.
				if (radioEditor == null) return;
				String tempPalette = null;
				if (!egfxDefaultPalette)	{
					tempPalette = paletteSourceEditor.getResourceLocation();
				}
				MasterPaletteDialog dialog = new MasterPaletteDialog(getControl().getShell(), tempPalette);
				dialog.open();				
			}
		});
		return button;
	}
	
	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.END;
		label.setLayoutData(data);
		return label;
	}
	
	private void updatePaletteSourceEditor(String selectedPaletteSource) {
		if (paletteSourceEditor == null) return;
		// Any value other than <default>, including null, enables the location editor. The default
		// choice also clears any error and marks the page valid, since no location is needed then.
		if ("<default>".equals(selectedPaletteSource)) { //$NON-NLS-1$
			paletteSourceEditor.setEnabled(false);
			setErrorMessage(null);
			setValid(true);
			egfxDefaultPalette = true;
		} else {
			paletteSourceEditor.setEnabled(true);
			egfxDefaultPalette = false;
		}
	}

	public void init(IWorkbench workbench) {
		IPreferenceStore store = GraphicsUIPlugin.getDefault().getPreferenceStore();
		// The field editors read and write this store, the one ImageViewer instances listen to.
		setPreferenceStore(store);
	}

	protected void performDefaults(){
		super.performDefaults();
		// Matches the location editor to the default source after the field editors are reset.
		String selectedPaletteSource = getPreferenceStore().getDefaultString("com.ibm.ive.egfx.tools.ui.masterPaletteSource"); //$NON-NLS-1$
		updatePaletteSourceEditor(selectedPaletteSource);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// Radio selections update the location editor at once, and the event is still passed on to
		// the base page.
		if ((radioEditor == event.getSource()) && (FieldEditor.VALUE.equals(event.getProperty()))) {
			String selectedPaletteSource = (String)event.getNewValue();
			updatePaletteSourceEditor(selectedPaletteSource);
		}
		super.propertyChange(event);
	}
	
	public boolean performOk() {
		// Blocks saving and shows an error while the location editor holds an invalid value.
		if (!paletteSourceEditor.isValidExitValue()) {
			setErrorMessage(IPreferenceConstants.ERROR_SPECIFY_RESOURCE);
			setValid(false);
			return false;
		}
		return super.performOk();
	}
}
