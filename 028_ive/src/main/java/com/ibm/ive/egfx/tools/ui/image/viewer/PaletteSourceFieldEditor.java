package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A custom field editor to display the palette resource used for the
 * Image viewer's master palette.
 */
public class PaletteSourceFieldEditor extends FieldEditor {
	
	private Composite resourceGroup; //contains a text widget and a button
	
	Text paletteResource; // Shows the location of the selected resource 
	private Button selectButton; // Button to open resource selector
	String paletteResourceLocation; // The target palette resource location
	private boolean isValid;

	/**
	 * Construct the palette resource editor.
	 * @param parent	the parent widget for this field editor
	 */
	protected PaletteSourceFieldEditor(String name, Composite parent) {
		super();
		// The preference label is left empty; the control shows only the path text and the select
		// button.
		init(name, ""); // Label isn't used for this editor
		paletteResourceLocation = "";
		isValid = true;
		createControl(parent);
	}

	/**
	 * @see FieldEditor#getNumberOfControls()
	 */
	public int getNumberOfControls() {
		// All widgets sit in one composite, so the editor takes a single column of the page grid.
		return 1;
	}
	
	/**
	 * Writes the editor's value back to the preference store.
	 */
	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), paletteResourceLocation);
	}
	
	/**
	 * @see FieldEditor#doLoadDefault()
	 */
	protected void doLoadDefault() {
		String value = getPreferenceStore().getDefaultString(getPreferenceName());
		// Loading the default updates the field but does not fire a change event or revalidate.
		updatePaletteResource(value);
	}
	
	/**
	 * @see FieldEditor#doLoad()
	 */
	protected void doLoad() {
		String value = getPreferenceStore().getString(getPreferenceName());
		
		// Track whether the stored value is the default one
		setPresentsDefaultValue(getPreferenceStore().isDefault(getPreferenceName()));		
		updatePaletteResource(value);
	}
	
	/**
	 * @see FieldEditor#doFillIntoGrid(Composite parent, int numColumns)
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		
		resourceGroup = createComposite(parent, 2);
		paletteResource = createText(resourceGroup);
		selectButton = createButton(resourceGroup, IPreferenceConstants.PREF_SELECT_RESOURCE_BUTTON_LABEL);
	}

	/**
	 * @see FieldEditor#adjustForNumColumns(int)
	 */
	protected void adjustForNumColumns(int numColumns) {
	}
	
	private Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);

		return composite;
	}

	private Text createText(Composite parent) {
		Text text = new Text(parent, SWT.LEFT | SWT.READ_ONLY | SWT.BORDER);
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.BEGINNING;

		text.setLayoutData(data);
		return text;
	}
	
	private Button createButton(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = GridData.END;

		button.setLayoutData(data);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Show the resource selector
				PaletteResourceSelectionDialog dialog =
					new PaletteResourceSelectionDialog(
							paletteResource.getShell(), paletteResourceLocation, new String[] {
								"*.eplt", "*.efrm" });
				dialog.open();
				Object[] results = dialog.getResult();
				if (results != null) {
					// The dialog sets exactly one result, the selected workspace-relative path.
					String newResource = (String) results[0];
					String oldResource = paletteResourceLocation;
					// Any explicit choice counts as non-default, even when the same path as the
					// default is picked again.
					setPresentsDefaultValue(false);
					updatePaletteResource(newResource);
					// Listeners are notified only on a real change, while the default flag is
					// cleared regardless.
					if (!oldResource.equals(newResource)) {
						fireValueChanged(VALUE, oldResource, newResource);
					}
					// Validate the new entry
					refreshValidState();
				}
			}
		});
				
		return button;
	}

	/**
	 * Central management of preference store. Update the paletteResourceLocation
	 * and paletteResource widget with the new preference value.
	 */
	final void updatePaletteResource(String resourceLocation) {
		paletteResourceLocation = resourceLocation;
		if (paletteResource != null) {
			paletteResource.setText(resourceLocation);
		}
	}

	/**
	 * Determine if the value is the "<default>" palette source.
	 * @return return true if the palette source is the default value
	 */
	private boolean isEgfxDefault(String value) {
		return "<default>".equals(value);
	}
	
	public void setEnabled(boolean enabled) {
		paletteResource.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		refreshValidState();
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	/**
	 * An empty path or one that findFile cannot resolve is invalid, but only while the button is
	 * enabled; a disabled editor is always valid.
	 */
	protected void refreshValidState() {
		boolean oldValid = isValid;
		isValid = true;
		if (selectButton.isEnabled()) {
			if (!paletteResourceLocation.equals("")) {
				isValid = (GraphicsUIPlugin.findFile(paletteResourceLocation) != null);
				if (!isValid) {
					showErrorMessage(IPreferenceConstants.ERROR_RESOURCE_DOES_NOT_EXIST);
				}
			} else {
				isValid = false;
				showErrorMessage(IPreferenceConstants.ERROR_SPECIFY_RESOURCE);
			}
		}		
		if (oldValid != isValid) {
			// IS_VALID listeners are notified only on a transition, not on every refresh.
			fireStateChanged(IS_VALID, oldValid, isValid);
		}
		// Clear any earlier error once the entry is valid
		if (isValid) {
			clearErrorMessage();
		}
	}
	
	/**
	 * Does the editor produce a valid preference value on exit?
	 * @return true if the select button is disabled or the value is not the default one.
	 */
	public boolean isValidExitValue() {
		// Exit state is considered valid if the "Select Resource" button is disabled,
		// or the current value is not the default value.
		return ((selectButton.isEnabled() == false) || (presentsDefaultValue() == false));
	}

	/**
	 * Returns the location of the selected palette resource.
	 */
	public String getResourceLocation() {
		return paletteResourceLocation;
	}
}
