package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsEvent;
import com.ibm.ive.analyzer.ui.model.IAnalyzerModelListener;
import com.ibm.ive.analyzer.ui.model.ThreadNamesNode;

import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**A base class for all canvas' in the analyzer view
 *
 */
public abstract class AnalyzerCanvas extends Canvas implements IAnalyzerConstants, IAnalyzerModelListener, Listener {
	protected AnalyzerSettings settings;
	protected Color black = getDisplay().getSystemColor(SWT.COLOR_BLACK);
	protected Color white = getDisplay().getSystemColor(SWT.COLOR_WHITE);
	protected Color gray = getDisplay().getSystemColor(SWT.COLOR_GRAY);
	protected Color blue = getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
	/**
	 * Cursors are created here and so must be disposed in disposeResources; the system colors
	 * above are shared and are not disposed.
	 */
	protected Cursor arrowCursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);
	protected Cursor zoomCursor = new Cursor(getDisplay(), SWT.CURSOR_CROSS);

	public AnalyzerCanvas(Composite parent, int style) {
		super(parent, style);
		setBackground(white);
		// This font is not kept in a field, so disposeResources cannot release it.
		setFont(new Font(getDisplay(), "arial", 8, SWT.NORMAL)); //$NON-NLS-1$
		// Registering for Dispose lets the canvas free its cursors and unhook from the settings
		// when the widget goes away.
		addListener(SWT.Dispose, this);
	}
	/**
	 * dispose the resources this canvas has allocated
	 */
	public void disposeResources() {
		// Removed first so a repeated call does not arrive here again through handleEvent.
		removeListener(SWT.Dispose, this);
		if (getAnalyzerSettings() != null) {
			getAnalyzerSettings().removeDomainListener(this);
		}
		if (arrowCursor != null)
			arrowCursor.dispose();
		if (zoomCursor != null)
			zoomCursor.dispose();

	}
	/**
	 * Update when the domain changes
	 */
	public void domainChanged(final AnalyzerSettingsEvent e) {
		// Settings events may come from a non-UI thread; syncExec runs the update on the UI thread
		// and blocks the caller until it is done.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				domainChangedUI(e);
			}
		});
	}
	/**
	 * Domain changed while in the UI thread.  Subclasses that care about these notifications should override this.
	 * 
	 * @param e
	 */
	public void domainChangedUI(AnalyzerSettingsEvent e) {
	}

	/**
	 * Get the height of the time heading for the analyzer view parts.
	 * 
	 * @return
	 */
	public static int getHeadingHeight() {
		// Both heights are fixed at 25 pixels.
		return 25;
	}
	/**
	 * Get the ruler height for the analyzer view parts.
	 * 
	 * @return
	 */
	public static int getRulerHeight() {
		return 25;
	}
	/**
	  * Get the analyzer settings input 
	  * @return
	  */
	public AnalyzerSettings getAnalyzerSettings() {
		return settings;
	}
	/**
	  * Get the preference store for the analyzer.
	  * 
	  * @return IPreferenceStore
	  */
	public IPreferenceStore getPreferenceStore() {
		return AnalyzerPlugin.getDefault().getPreferenceStore();
	}
	/**
	 * Get the root.
	 * 
	 * @return
	 */
	public ThreadNamesNode getRootNode() {
		return getAnalyzerSettings() == null
			? null
			: getAnalyzerSettings().getRootNode();
	}

	/**
	 * Get the thread renderers
	 * 
	 * @return
	 */
	public Vector getThreadRenderers() {
		// An empty vector rather than null, so callers can iterate without checking for a missing
		// root.
		return getRootNode() == null
			? new Vector()
			: getRootNode().getThreadRenderers();
	}

	/**
	 * Get the height of a thread in the analyzer
	 * 
	 * @return int thread height.
	 */
	public int getThreadHeight() {
		return (getPreferenceStore().getInt("com.ibm.ive.analyzer.threadHeight")); //$NON-NLS-1$
	}
	public void handleEvent(Event e) {
		switch (e.type) {
			case SWT.Dispose :
				disposeResources();
				break;
		}
	}
	/**
	 * True if the trace has been read in and will render.
	 */
	public boolean isTraceAvailable() {
		// A root with no children counts as no trace.
		if (getRootNode() != null && !getRootNode().getChildren().isEmpty())
			return true;
		return false;
	}
	public void setInput(AnalyzerSettings newSettings) {
		// Setting the same settings again does nothing, so the listener is never added twice.
		if (settings != newSettings) {
			if (settings != null) {
				settings.removeDomainListener(this);
			}
			settings = newSettings;
			if (settings != null) {
				settings.addDomainListener(this);
			}
		}

	}
}
