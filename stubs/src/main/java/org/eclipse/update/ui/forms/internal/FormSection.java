// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// a titled section of a form with a description and a client made by the subclass;
// hands on to org.eclipse.ui.forms.widgets.Section.
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Builds the title, description, separator and client as an org.eclipse.ui.forms Section made by
 * the factory's toolkit. The header, description and twistie are chosen from the flags set before
 * createControl. The 2.x update forms class drew these parts with its own widgets, since
 * org.eclipse.ui.forms only came with Eclipse 3.0.
 */
public abstract class FormSection {

	public static final int SELECTION = 1;

	private String headerText;
	private String description;
	private boolean dirty;
	private boolean readOnly;
	private boolean collapsable;
	private boolean collapsed;
	private boolean headerPainted = true;
	private boolean addSeparator = true;
	private Section section;

	public abstract Composite createClient(Composite parent, FormWidgetFactory factory);

	public final Control createControl(Composite parent, FormWidgetFactory factory) {
		int style = 0;
		if (headerPainted)
			style |= ExpandableComposite.TITLE_BAR;
		if (description != null)
			style |= Section.DESCRIPTION;
		if (collapsable)
			style |= ExpandableComposite.TWISTIE;
		if (!collapsed)
			style |= ExpandableComposite.EXPANDED;
		section = factory.getToolkit(parent).createSection(parent, style);
		if (headerText != null)
			section.setText(headerText);
		if (description != null)
			section.setDescription(description);
		if (addSeparator)
			factory.getToolkit(parent).createCompositeSeparator(section);
		Composite client = createClient(section, factory);
		section.setClient(client);
		return section;
	}

	public Control getControl() {
		return section;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String text) {
		headerText = text;
		if (section != null && !section.isDisposed())
			section.setText(text);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String text) {
		description = text;
		if (section != null && !section.isDisposed() && section.getDescriptionControl() != null)
			section.setDescription(text);
	}

	public boolean isCollapsable() {
		return collapsable;
	}

	public void setCollapsable(boolean collapsable) {
		this.collapsable = collapsable;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		if (section != null && !section.isDisposed())
			section.setExpanded(!collapsed);
	}

	public void setHeaderPainted(boolean painted) {
		headerPainted = painted;
	}

	public void setAddSeparator(boolean addSeparator) {
		this.addSeparator = addSeparator;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void commitChanges(boolean onSave) {
		dirty = false;
	}

	public void initialize(Object input) {
	}

	public void sectionChanged(FormSection source, int changeType, Object changeObject) {
	}

	public void update() {
	}

	/** Lays the section out again after its client changed size. */
	protected void reflow() {
		if (section != null && !section.isDisposed()) {
			section.layout(true);
			section.getParent().layout(true);
		}
	}

	public void setFocus() {
		if (section != null && section.getClient() != null)
			section.getClient().setFocus();
	}

	public boolean doGlobalAction(String actionId) {
		return false;
	}

	public boolean canPaste(Clipboard clipboard) {
		return false;
	}

	public void expandTo(Object object) {
	}

	public void dispose() {
	}
}
