/*
 * A form section for setting a single client property by name and value. It also has a button that
 * reloads the property lists. The grid has three columns: two labels and "refresh all" fill the
 * first row, and the property field, value field and "change" fill the second. The client comes
 * from initialize. Until initialize has been given a client, the change button does nothing.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

public class ChangePropertySection extends FormSection {

	private Text propertyText;
	private Text valueText;
	private PropertiesForm parentForm;
	/**
	 * Stays null until initialize runs, so the change handler checks it before use.
	 */
	private IClient client;

	public ChangePropertySection(PropertiesForm parentForm) {
		this.parentForm = parentForm;
	}

	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		Composite area = factory.createComposite(parent);
		GridLayout layout = new GridLayout();

		// Three columns make the two labels and the refresh button one row, and the two text
		// fields and the change button the next.
		layout.numColumns = 3;
		area.setLayout(layout);

		factory.createLabel(area, CDSClientMessages.getString("ChangePropertySection.label.property")); //$NON-NLS-1$
		factory.createLabel(area, CDSClientMessages.getString("ChangePropertySection.label.name")); //$NON-NLS-1$

		Button refreshButton = factory.createButton(area, CDSClientMessages.getString("ChangePropertySection.button.refresh_all"), 0); //$NON-NLS-1$
		refreshButton.addSelectionListener(new SelectionListener() {
				// Pressing Enter on the button does the same as clicking it.
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) {
					parentForm.updatePropertyLists();
				}
			}
		);

		propertyText = factory.createText(area, "", SWT.BORDER); //$NON-NLS-1$
		valueText = factory.createText(area, "", SWT.BORDER); //$NON-NLS-1$

		Button changeButton = factory.createButton(area, CDSClientMessages.getString("ChangePropertySection.button.change"), 0); //$NON-NLS-1$
		changeButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// Clicks made before initialize has supplied a client are ignored.
				if(client != null) {
					try {
						// The field text is sent as is, with no trimming and no check for an empty
						// name.
						client.setProperty(propertyText.getText(), valueText.getText());
						// The lists refresh only after setProperty succeeds. If it throws, the
						// error is shown and the displayed lists are left as they were.
						parentForm.updatePropertyLists();
					} catch (BundleException exp) {
						CDSPlugin.showError(exp);
					}
				}
			}
			
		});
		return area;
	}

	/**
	 * The input must be an IClient; any other type throws ClassCastException.
	 */
	public void initialize(Object input) {
		this.client = (IClient) input;
	}
}
