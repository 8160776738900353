// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// a form made of FormSections; initialize, update, commit and dispose go to every section.
package org.eclipse.update.ui.forms.internal;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class SectionForm extends AbstractForm {

	protected Vector sections = new Vector();

	public void registerSection(FormSection section) {
		if (!sections.contains(section))
			sections.add(section);
	}

	protected abstract void createFormClient(Composite parent);

	public Control createControl(Composite parent) {
		Composite form = factory.createComposite(parent);
		GridLayout layout = new GridLayout();
		form.setLayout(layout);
		if (isHeadingVisible() && getHeadingText() != null) {
			Label heading = factory.createHeadingLabel(form, getHeadingText());
			if (getHeadingImage() != null)
				heading.setImage(getHeadingImage());
			heading.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		Composite client = factory.createComposite(form, SWT.NULL);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		createFormClient(client);
		control = form;
		return form;
	}

	public void initialize(Object input) {
		for (int i = 0; i < sections.size(); i++)
			((FormSection) sections.get(i)).initialize(input);
	}

	public void update() {
		for (int i = 0; i < sections.size(); i++)
			((FormSection) sections.get(i)).update();
	}

	public void commitChanges(boolean onSave) {
		for (int i = 0; i < sections.size(); i++) {
			FormSection section = (FormSection) sections.get(i);
			if (section.isDirty())
				section.commitChanges(onSave);
		}
	}

	public void sectionChanged(FormSection source, int changeType, Object changeObject) {
		for (int i = 0; i < sections.size(); i++) {
			FormSection section = (FormSection) sections.get(i);
			if (section != source)
				section.sectionChanged(source, changeType, changeObject);
		}
	}

	public void dispose() {
		for (int i = 0; i < sections.size(); i++)
			((FormSection) sections.get(i)).dispose();
		super.dispose();
	}
}
