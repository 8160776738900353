// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// creates the widgets of the flat forms; hands on to org.eclipse.ui.forms.widgets.FormToolkit.
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Makes every widget through one FormToolkit, which the no-argument constructor leaves to be made
 * on the display of the first parent, and then applies any colours set here. The 2.x update forms
 * factory built its flat widgets directly with SWT rather than through org.eclipse.ui.forms, which
 * only came with Eclipse 3.0.
 */
public class FormWidgetFactory {

	private FormToolkit toolkit;
	private Color backgroundColor;
	private Color foregroundColor;

	public FormWidgetFactory() {
	}

	public FormWidgetFactory(Display display) {
		toolkit = new FormToolkit(display);
	}

	/** The toolkit of the display of the given control, made on first use. */
	public FormToolkit getToolkit(Control control) {
		if (toolkit == null)
			toolkit = new FormToolkit(control.getDisplay());
		return toolkit;
	}

	private Control adapt(Control control) {
		if (backgroundColor != null)
			control.setBackground(backgroundColor);
		if (foregroundColor != null)
			control.setForeground(foregroundColor);
		return control;
	}

	public Composite createComposite(Composite parent) {
		return createComposite(parent, SWT.NULL);
	}

	public Composite createComposite(Composite parent, int style) {
		return (Composite) adapt(getToolkit(parent).createComposite(parent, style));
	}

	public Button createButton(Composite parent, String text, int style) {
		return (Button) adapt(getToolkit(parent).createButton(parent, text, style));
	}

	public Label createLabel(Composite parent, String text) {
		return createLabel(parent, text, SWT.NONE);
	}

	public Label createLabel(Composite parent, String text, int style) {
		return (Label) adapt(getToolkit(parent).createLabel(parent, text == null ? "" : text, style)); //$NON-NLS-1$
	}

	public Label createHeadingLabel(Composite parent, String text) {
		return createLabel(parent, text, SWT.NONE);
	}

	public Text createSelectableLabel(Composite parent, String text) {
		return (Text) adapt(getToolkit(parent).createText(parent, text == null ? "" : text, SWT.READ_ONLY)); //$NON-NLS-1$
	}

	public Text createText(Composite parent, String value) {
		return createText(parent, value, SWT.SINGLE);
	}

	public Text createText(Composite parent, String value, int style) {
		return (Text) adapt(getToolkit(parent).createText(parent, value == null ? "" : value, style)); //$NON-NLS-1$
	}

	public Table createTable(Composite parent, int style) {
		return (Table) adapt(getToolkit(parent).createTable(parent, style));
	}

	public Tree createTree(Composite parent, int style) {
		return (Tree) adapt(getToolkit(parent).createTree(parent, style));
	}

	public Label createSeparator(Composite parent, int style) {
		return (Label) adapt(getToolkit(parent).createSeparator(parent, style));
	}

	public void paintBordersFor(Composite parent) {
		getToolkit(parent).paintBordersFor(parent);
	}

	public Color getBackgroundColor() {
		if (backgroundColor == null && toolkit != null)
			return toolkit.getColors().getBackground();
		return backgroundColor;
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	public Color getForegroundColor() {
		if (foregroundColor == null && toolkit != null)
			return toolkit.getColors().getForeground();
		return foregroundColor;
	}

	public void setForegroundColor(Color color) {
		foregroundColor = color;
	}

	public void dispose() {
		if (toolkit != null)
			toolkit.dispose();
		toolkit = null;
	}
}
