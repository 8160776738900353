// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// a form page: a heading (text, image) over a client area made by the subclass.
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractForm {

	protected FormWidgetFactory factory;
	protected Control control;
	private String headingText;
	private Image headingImage;
	private boolean headingVisible = true;

	public AbstractForm() {
		factory = new FormWidgetFactory();
	}

	public abstract Control createControl(Composite parent);

	public Control getControl() {
		return control;
	}

	public FormWidgetFactory getFactory() {
		return factory;
	}

	public String getHeadingText() {
		return headingText;
	}

	public void setHeadingText(String text) {
		headingText = text;
	}

	public Image getHeadingImage() {
		return headingImage;
	}

	public void setHeadingImage(Image image) {
		headingImage = image;
	}

	public boolean isHeadingVisible() {
		return headingVisible;
	}

	public void setHeadingVisible(boolean visible) {
		headingVisible = visible;
	}

	public void initialize(Object model) {
	}

	public void setFocus() {
		if (control != null)
			control.setFocus();
	}

	public void update() {
	}

	public void commitChanges(boolean onSave) {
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
		factory.dispose();
	}
}
