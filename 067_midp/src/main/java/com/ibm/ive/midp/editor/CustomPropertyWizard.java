package com.ibm.ive.midp.editor;

import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard which gets new property information from user.
 */
public class CustomPropertyWizard extends Wizard {
	private CustomPropertyWizardPage propEditPage;
	private JadFileDescriptor descriptor;
	private String originalKey;

	/**
	 * Initialize with the given key and value.
	 */
	public CustomPropertyWizard(String k, String v, JadFileDescriptor d, boolean editing) {
		super();
		this.originalKey = k;
		this.propEditPage = new CustomPropertyWizardPage("propEdit", k, v, d, editing); //$NON-NLS-1$
		this.descriptor = d;
	}

	/**
	 * @see Wizard#performFinish()
	 */
	public boolean performFinish() {
		String key = getKey();
		// The new key is set before the original one is removed, so after a rename the descriptor
		// holds only the new key.
		this.descriptor.setProperty(key, getValue());
		if (!this.originalKey.equals(key)) {
			// key has changed
			this.descriptor.removeProperty(this.originalKey);
		}
		
		return true;
	}

	/**
	 * @see IWizard#addPages()
	 */
	public void addPages() {
		addPage(this.propEditPage);
		// The title can be set only here, because the page needs the wizard in order to set the
		// window title.
		this.propEditPage.setTitle(this);
	}
	
	public String getKey() {
		return this.propEditPage.getKey();
	}

	public String getValue() {
		return this.propEditPage.getValue();
	}
}
