/*
 * A wizard page that collects the character ranges and the output folder. Every edit of either
 * field revalidates, and the page is complete only while both fields parse. The wizard reads the
 * results through getUnicodePoints and getOutputPath.
 */
package com.ibm.ive.efgx.tools.ui.wizards;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;

import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Second page of the font wizard: the characters the fonts hold (ranges of code points, as
 * "0x20-0x7E, 0xA0-0xFF") and the workspace folder the fonts are written to.
 */
public class EncodingPage extends WizardPage {

	Text rangesField;
	Text folderField;

	public EncodingPage(String title) {
		super("EncodingPage", title, null); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		new Label(panel, SWT.NONE).setText(EmbeddedGraphicsToolsMessages.getString("EncodingPage.ranges")); //$NON-NLS-1$
		rangesField = new Text(panel, SWT.BORDER);
		rangesField.setText("0x20-0x7E"); //$NON-NLS-1$
		rangesField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(panel, SWT.NONE).setText(EmbeddedGraphicsToolsMessages.getString("EncodingPage.folder")); //$NON-NLS-1$
		folderField = new Text(panel, SWT.BORDER);
		folderField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};
		rangesField.addModifyListener(listener);
		folderField.addModifyListener(listener);
		setControl(panel);
		// Validating once here shows the error state of the initial text before any edit, such as
		// the empty folder field.
		validate();
	}

	void validate() {
		String error = null;
		// Ranges are checked first, so when both fields are bad only the ranges message shows.
		if (getUnicodePoints() == null)
			error = EmbeddedGraphicsToolsMessages.getString("EncodingPage.error.ranges"); //$NON-NLS-1$
		else if (getOutputPath() == null)
			error = EmbeddedGraphicsToolsMessages.getString("EncodingPage.error.folder"); //$NON-NLS-1$
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	/**
	 * The ranges {from, to} typed, null when they can't be read.
	 */
	public int[][] getUnicodePoints() {
		Vector ranges = new Vector();
		StringTokenizer tokens = new StringTokenizer(rangesField.getText(), ","); //$NON-NLS-1$
		try {
			while (tokens.hasMoreTokens()) {
				String range = tokens.nextToken().trim();
				// Searching from index 1 lets a leading minus belong to the number, so "-5" is
				// read as one value and rejected as negative rather than split at the dash.
				int dash = range.indexOf('-', 1);
				// Integer.decode accepts decimal, 0x hex and leading-0 octal, e.g. "0x41-0x5A"
				// gives {65, 90} and a single "65" gives {65, 65}.
				int from = Integer.decode((dash == -1 ? range : range.substring(0, dash)).trim()).intValue();
				int to = dash == -1 ? from : Integer.decode(range.substring(dash + 1).trim()).intValue();
				// A range must lie within 0 to 0xFFFF and must not be reversed; overlapping or
				// repeated ranges are kept as typed.
				if (from < 0 || to > 0xFFFF || to < from)
					return null;
				ranges.addElement(new int[] {from, to});
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// An empty field, or one holding only commas, yields no ranges and counts as invalid.
		if (ranges.isEmpty())
			return null;
		int[][] points = new int[ranges.size()][];
		ranges.copyInto(points);
		return points;
	}

	/**
	 * The workspace folder typed (project/folder...), null when none is.
	 */
	public IPath getOutputPath() {
		String folder = folderField.getText().trim();
		if (folder.length() == 0)
			return null;
		// makeAbsolute adds a leading slash, so "proj/fonts" becomes the workspace path
		// "/proj/fonts".
		return new Path(folder).makeAbsolute();
	}
}
