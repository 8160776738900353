package com.ibm.ive.midp.editor;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.util.PropertyFile;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page for setting up custom property attributes.
 */
public class CustomPropertyWizardPage extends WizardPage implements ModifyListener {

	protected boolean editing;
	protected Text keyField;
	protected Text valueField;
	protected String key;
	protected String value;
	
	private ICellEditorValidator keyValidator;
	private ICellEditorValidator valueValidator;
	private JadFileDescriptor descriptor;
	
	class PropertyKeyValidator implements ICellEditorValidator 
	{
		private String originalKey;

		public PropertyKeyValidator(String k) {
			this.originalKey = k;
		}
		
		/*
		 * @see ICellEditorValidator#isValid(Object)
		 */
		public String isValid(Object value) {
			String message = null;
			if (value instanceof String ) {
				String s = (String) value;
				if (s.length() == 0)
					 message = MidpPlugin.getString("Midp.Property_key_cannot_be_empty_5"); //$NON-NLS-1$
				else if (s.indexOf(":") != -1) //$NON-NLS-1$ 
					 message = MidpPlugin.getString("Midp.Property_key_cannot_contain_colon_6"); //$NON-NLS-1$ 
				else if (s.indexOf(" ") != -1) //$NON-NLS-1$ 
					 message = MidpPlugin.getString("Midp.Property_key_cannot_contain_spaces_7"); //$NON-NLS-1$
				else if (!s.equals(this.originalKey) && ((PropertyFile)CustomPropertyWizardPage.this.descriptor).getProperty(s) != null) {
					// it is different from the original and cannot match any other existing key
					message = MidpPlugin.getString("Midp.Property_key_already_exists_10"); //$NON-NLS-1$
				} else if (s.startsWith("MIDlet-") || s.startsWith("MicroEdition-")) { //$NON-NLS-1$ //$NON-NLS-2$
					message = MidpPlugin.getString("Midp.Property_key_cannot_contain_12"); //$NON-NLS-1$
				}
			}
			return message;
		}
	}
	
	/**
	 * Values are checked only for a colon; an empty value is accepted.
	 */
	class PropertyValueValidator implements ICellEditorValidator 
	{

		/*
		 * @see ICellEditorValidator#isValid(Object)
		 */
		public String isValid(Object value) {
			String message = null;
			if (value instanceof String ) {
				String s = (String) value;
				if (s.indexOf(":") != -1) //$NON-NLS-1$ 
					 message = MidpPlugin.getString("Midp.Property_value_cannot_contain_colon_8"); //$NON-NLS-1$ 
			}
			return message;
		}
	}

	/**
	 * The constructor for a JAD file edit page.
	 * Provide editing or input editing for parameters.
	 */
	public CustomPropertyWizardPage(String pageName, String key, String value, JadFileDescriptor descriptor, boolean editing) {
		super(pageName);
		this.editing = editing;
		this.key = key;
		this.value = value;
		this.descriptor = descriptor;
		
		this.keyValidator = new PropertyKeyValidator(key);
		this.valueValidator = new PropertyValueValidator();
		
		// The page starts incomplete, so Finish stays disabled until a modification passes
		// validation.
		setPageComplete(false);
	}

	/**
	 * @see WizardPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 15;
		layout.verticalSpacing = 3;
		layout.marginHeight = 15;
		layout.marginWidth = 5;
		control.setLayout(layout);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.keyField = createInputField(control, MidpPlugin.getString("Midp.JAD_key_Input_1")); //$NON-NLS-1$
		// Setting the initial text fires modifyText; the key field does it while the value field
		// is still null, so nothing is validated until the value field is filled as well.
		if (this.key != null)
			this.keyField.setText(this.key);
		this.valueField = createInputField(control, MidpPlugin.getString("Midp.JAD_value_Input_1")); //$NON-NLS-1$
		if (this.value != null)
			this.valueField.setText(this.value);

		setControl(control);
		setErrorMessage(null);
	}
	
	/**
	 * Sets the title of the wizard.
	 */
	public void setTitle(Wizard wz) {
		this.setImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		if (this.editing)
			wz.setWindowTitle(MidpPlugin.getString("Midp.Edit_property_3")); //$NON-NLS-1$
		else
			wz.setWindowTitle(MidpPlugin.getString("Midp.New_property_4")); //$NON-NLS-1$
		super.setDescription(MidpPlugin.getString("Midp.Property_wizard_description_11")); //$NON-NLS-1$
	}

	/**
	 * Create a Text Widget with the specified label
	 */
	private Text createInputField(Composite parent, String label) {
		// A colon is appended to every label, e.g. a label of Key becomes Key:.
		label = label + ":"; //$NON-NLS-1$

		Label l= new Label(parent, SWT.NULL);
		l.setText(label);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		l.setLayoutData(gd);
		
		// The text field is put inside its own composite with a 1 pixel margin, so the border has
		// room around it.
		Composite text = new Composite(parent, SWT.NULL);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		text.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		text.setLayout(layout);
		
		Text t= new Text(text, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		t.setLayoutData(gd);
		t.addModifyListener(this);

		return t;
	}	
	/**
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {		
		this.setPageComplete(calculatePageComplete());
	}
	
	/**
	 * Calculates whether or not the page is complete.  Each text field does some
	 * error checking.  If the page is complete, we set the text field's contents
	 * as the appropriate values.
	 */
	private boolean calculatePageComplete() {
		// check only once both fields have been created
		String msg = null;
		// Listeners fire while the fields are being created, so both must exist before anything is
		// checked; until then msg stays null and the page counts as complete.
		if (keyField != null && valueField != null) {
			msg = this.keyValidator.isValid(keyField.getText());
			if (msg == null)
				msg = this.valueValidator.isValid(valueField.getText());
			
			// show an error only once the user has started to type in one of the fields
			if(valueField.getText().trim().length() == 0 && keyField.getText().trim().length() == 0) {
				setErrorMessage(null);
			} else {
				setErrorMessage(msg);
			}			

			// The key and value are copied only when valid, so getKey and getValue never return
			// text that failed the checks.
			if (msg == null)
				setProperty();
		}
		if (msg == null) 
			return true;
		else
			return false;
	}
	
	/**
	 * Sets the key and value of this page from the text fields.
	 */
	private void setProperty() {
		this.key = this.keyField.getText();
		this.value = this.valueField.getText();
	}

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}
}
