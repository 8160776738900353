/*
 * Base for viewers that show one domain element in an SWT panel and follow changes to that
 * element's domain. createControl builds a one-column grid panel and remembers the parent;
 * inputChanged moves the domain listener from the old input's domain to the new one and then calls
 * the initChildren hook; dispose removes the listener again. Subclasses supply domainChanged and
 * may override createControlPanel and initChildren.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.Element;
import com.ibm.jface.old.IDomainListener;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * View of a domain element with a logical structure.
 */
public abstract class AbstractElementViewer implements IDomainListener {

	/**
	 * The parent passed to createControl, not the panel created in it.
	 */
	private Composite window;
	private Control viewerControl;
	protected IElement input;
	
	/**
	 * Creates a grey, fixed-width label; the font and colour are created here for each call and
	 * are disposed together with the label.
	 */
	protected Label createLabel(Composite parent, String message) {

		Label label = WidgetFactory.createLabel(parent);
		final Font font = new Font(parent.getDisplay(), "Arial", 10, SWT.NORMAL);
		final Color color = new Color(Display.getCurrent(), 150, 150, 150);
		label.setFont(font);
		label.setText(message);
		label.setBackground(color);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
				color.dispose();
			}
		});
		GridData gridData = new GridData();
		gridData.widthHint = 400;
		label.setLayoutData(gridData);

		return label;
	}

	/**
	 * Must run before getControl or getWindow return anything other than null.
	 */
	public Control createControl(Composite parent) {
		window = parent;
		viewerControl = createControlPanel(parent);
		return viewerControl;
	}
		
	protected Composite createControlPanel(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		return composite;
	}
		
	public Control getControl() { return viewerControl; }
	public Shell getShell() { return AnalyzerPlugin.getActiveWorkbenchShell(); }
	public Composite getWindow() { return window; }
	
	// interface IDomainListener
	/* (non-Javadoc)
	 * @see com.ibm.jface.old.IDomainListener#domainChanged(com.ibm.jface.old.DomainEvent)
	 */
	public abstract void domainChanged(DomainEvent e);

	/**
	 * Ignores input that is not an Element, including null, and input identical to the current
	 * one. For a new input this viewer is unregistered from the old domain first, so it listens to
	 * one domain at a time; initChildren runs only after the field and the listener have been
	 * updated.
	 */
	public void inputChanged(IElement input) {
		if (input instanceof Element) {
			if (this.input != input) {
				if (this.input instanceof IElement) {
					this.input.getDomain().removeDomainListener(this);
				}
				this.input= input;
				input.getDomain().addDomainListener(this);
				initChildren();
			}
		}
	}
		
	public IElement getInput() { return input; }

	public void initChildren() { }

	/**
	 * Only unregisters from the current input's domain, if there is an input.
	 */
	public void dispose() {
		AnalyzerPlugin.trace("dispose(): " + toString());
			if (input != null) {
				input.getDomain().removeDomainListener(this);
			}
	}
}
