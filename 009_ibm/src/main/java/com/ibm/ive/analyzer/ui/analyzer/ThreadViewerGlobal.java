package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.IElementViewPart;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;
import com.ibm.jface.old.DomainEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The viewer of the global thread view: the analyzer element is its input, its view settings
 * (AnalyzerSettingsElement) are drawn by the ThreadDrawingGlobal, which the view part also hands to
 * its event display. Changes of the settings reach the drawing (markers, mouse policy, thread
 * switches) and redraw it.
 */
public class ThreadViewerGlobal extends AbstractElementViewer {

	IElementViewPart viewPart;
	public ThreadDrawingGlobal threadDrawing;
	GlobalViewScrollBar scrollBar;

	public ThreadViewerGlobal(IElementViewPart aViewPart) {
		viewPart = aViewPart;
	}

	protected Composite createControlPanel(Composite parent) {
		Composite panel = super.createControlPanel(parent);
		GridLayout layout = (GridLayout) panel.getLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// the slider logic; the drawing shows the slider in its ruler and hands it the mouse there
		scrollBar = new GlobalViewScrollBar(panel, SWT.NONE);
		GridData data = new GridData();
		data.exclude = true;
		scrollBar.setLayoutData(data);
		scrollBar.setVisible(false);
		threadDrawing = new ThreadDrawingGlobal(panel, this, scrollBar, SWT.NONE);
		threadDrawing.setLayoutData(new GridData(GridData.FILL_BOTH));
		return panel;
	}

	private AnalyzerSettingsElement getSettings() {
		return input instanceof AnalyzerElement ? ((AnalyzerElement) input).getAnalyzerSettings() : null;
	}

	public void initChildren() {
		AnalyzerSettingsElement settings = getSettings();
		if (threadDrawing == null || settings == null)
			return;
		threadDrawing.setInput(settings);
		scrollBar.setInput(settings);
		threadDrawing.switchMouseListeners(settings.getMousePolicy());
		threadDrawing.resize();
	}

	public void domainChanged(final DomainEvent e) {
		if (!(e.getParent() instanceof AnalyzerSettingsElement))
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (threadDrawing == null || threadDrawing.isDisposed())
					return;
				String property = e.getProperty();
				if (property.equals("traceFile") || property.equals("rootNode")) //$NON-NLS-1$ //$NON-NLS-2$
					initChildren();
				threadDrawing.domainChanged(e);
				threadDrawing.redraw();
			}
		});
	}
}
