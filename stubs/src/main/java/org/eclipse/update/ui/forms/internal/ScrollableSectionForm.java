// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// a SectionForm inside a scrolled composite (vertical fit: the width follows the view).
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ScrollableSectionForm extends SectionForm {

	private boolean verticalFit;
	private boolean scrollable = true;
	private ScrolledComposite scrolled;
	private Control content;

	public boolean isVerticalFit() {
		return verticalFit;
	}

	public void setVerticalFit(boolean verticalFit) {
		this.verticalFit = verticalFit;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public Control createControl(Composite parent) {
		if (!scrollable)
			return super.createControl(parent);
		scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setExpandHorizontal(true);
		scrolled.setExpandVertical(true);
		content = super.createControl(scrolled);
		scrolled.setContent(content);
		if (factory.getBackgroundColor() != null)
			scrolled.setBackground(factory.getBackgroundColor());
		updateScrolledComposite();
		control = scrolled;
		return scrolled;
	}

	public void updateScrolledComposite() {
		if (scrolled == null || content == null)
			return;
		int width = verticalFit ? scrolled.getClientArea().width : SWT.DEFAULT;
		Point size = content.computeSize(width, SWT.DEFAULT);
		scrolled.setMinSize(size);
	}

	public void update() {
		super.update();
		updateScrolledComposite();
	}
}
