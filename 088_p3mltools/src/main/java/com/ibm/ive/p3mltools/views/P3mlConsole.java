/*
 * Keeps the console text in a static document and a static list of error ranges, so output sent
 * while no view is open is there when one opens. append and appendError post each insertion to the
 * UI thread and record the offset and length of error text. Then, if a view is registered as
 * current, they have it recolor every error range and scroll to the end. createPartControl binds a
 * new viewer to the shared document and registers it as current, and dispose unregisters it.
 */
package com.ibm.ive.p3mltools.views;

import com.ibm.ive.p3mltools.ColorManager;
import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;
import com.ibm.ive.p3mltools.preferences.P3mlViewerConsolePreferencePage;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/**
 * The P3ML console view: the messages of the P3ML viewer (runtime errors, event values), errors
 * in their own color. The text is kept while the view is closed.
 */
public class P3mlConsole extends ViewPart {

	public static final String ID = "com.ibm.ive.p3mltools.views.P3mlConsole"; //$NON-NLS-1$

	/**
	 * Static, so the text outlives any one view; every instance shows this same document.
	 */
	static final Document document = new Document();
	/**
	 * Each element is an int[] {offset, length} into the document. The offsets stay valid only
	 * because text is only ever appended, and clearOutput empties both together.
	 */
	static final Vector errorRanges = new Vector();
	/**
	 * The view to refresh after each addition; null while none is open. Only the most recently
	 * created view is tracked.
	 */
	static P3mlConsole current;

	TextViewer viewer;

	public static void append(String text) {
		add(text, false);
	}

	public static void appendError(String text) {
		add(text, true);
	}

	/**
	 * Both the edit and the range record run inside the posted runnable, so additions are applied
	 * in the order they were posted, whatever thread calls append.
	 */
	static void add(final String text, final boolean error) {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				try {
					// The offset is the length before the insert, so the range starts where this
					// text begins. For example, if the document holds 10 characters, appending the
					// 4-character "bad\n" as an error records {10, 4}.
					int offset = document.getLength();
					document.replace(offset, 0, text);
					if (error)
						errorRanges.addElement(new int[] {offset, text.length()});
				} catch (BadLocationException e) {
				}
				// All recorded ranges are restyled after each addition, not just the new one.
				if (current != null)
					current.showErrors();
			}
		});
	}

	void showErrors() {
		// Returns before the view has built its control, or after the control is disposed.
		if (viewer == null || viewer.getTextWidget().isDisposed())
			return;
		// The message color becomes the base foreground, and error ranges override it with style
		// ranges. Both colors are read from the preferences on every call, so a changed preference
		// shows at the next addition.
		viewer.getTextWidget().setForeground(ColorManager.getColor(PreferenceConverter.getColor(P3mltoolsPlugin.getDefault().getPreferenceStore(),
				P3mlViewerConsolePreferencePage.CONSOLE_MESSAGE_COLOR)));
		org.eclipse.swt.graphics.Color errorColor = ColorManager.getColor(PreferenceConverter.getColor(P3mltoolsPlugin.getDefault().getPreferenceStore(),
				P3mlViewerConsolePreferencePage.CONSOLE_ERROR_COLOR));
		for (int i = 0; i < errorRanges.size(); i++) {
			int[] range = (int[]) errorRanges.elementAt(i);
			viewer.getTextWidget().setStyleRange(new StyleRange(range[0], range[1], errorColor, null));
		}
		// Revealing the end offset keeps the newest text in view.
		viewer.revealRange(document.getLength(), 0);
	}

	/**
	 * Text and ranges are emptied together so that no range points past the new end of the
	 * document.
	 */
	public void clearOutput() {
		document.set(""); //$NON-NLS-1$
		errorRanges.removeAllElements();
	}

	public void createPartControl(Composite parent) {
		// The control is read-only, so text arrives only through append and appendError, which
		// keeps the recorded offsets in line with the text.
		viewer = new TextViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		viewer.setEditable(false);
		viewer.setDocument(document);
		MenuManager manager = new MenuManager();
		Action copy = new P3mlConsoleClosure2(this);
		copy.setText(P3mlToolsMessages.getString("P3mlConsole.copy")); //$NON-NLS-1$
		Action selectAll = new P3mlConsoleClosure3(this);
		selectAll.setText(P3mlToolsMessages.getString("P3mlConsole.selectAll")); //$NON-NLS-1$
		// The same clear action goes in both the context menu and the view's menu.
		Action clear = new P3mlConsoleClosure4(this);
		clear.setText(P3mlToolsMessages.getString("P3mlConsole.clear")); //$NON-NLS-1$
		manager.add(copy);
		manager.add(selectAll);
		manager.add(clear);
		viewer.getTextWidget().setMenu(manager.createContextMenu(viewer.getTextWidget()));
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(clear);
		// Registering the view and then styling it colors errors that were appended while no view
		// was open.
		current = this;
		showErrors();
	}

	public void setFocus() {
		viewer.getTextWidget().setFocus();
	}

	public void dispose() {
		// Clears current only when it is this view, so disposing an older view does not unhook a
		// newer one.
		if (current == this)
			current = null;
		super.dispose();
	}
}
