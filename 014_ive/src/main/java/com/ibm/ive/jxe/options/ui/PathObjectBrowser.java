/*
 * Lets the user pick files or folders with the SWT file and directory dialogs and returns the
 * picks as option paths. browse first settles which kind of dialog to open, startPath chooses the
 * folder it opens in, and toOptionPath rewrites each picked path so that the longest macro folder
 * it lies in becomes a {{NAME}} prefix. A null result from browse means nothing was chosen.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.MacroContainer;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for files or folders (elementTypeBits: 1 files, 2 folders, 3 either). A chosen path
 * under the folder of a macro (e.g. the project's ROOT) is written with the macro, {{ROOT}}/...
 */
public class PathObjectBrowser extends ObjectBrowser {

	/**
	 * Bits of elementTypeBits; with both set (3), browse asks which kind to pick.
	 */
	public static final int FILES = 1;
	public static final int FOLDERS = 2;

	private IJavaProject fProject;
	private MacroContainer fMacros;
	private boolean fMultiSelection;
	private boolean fNewFile;
	private int fElementTypeBits;

	public PathObjectBrowser(String optName, String title, IJavaProject project, MacroContainer macros,
			boolean multiSelection, boolean newFile, int elementTypeBits) {
		super(optName, title);
		fProject = project;
		fMacros = macros;
		fMultiSelection = multiSelection;
		fNewFile = newFile;
		fElementTypeBits = elementTypeBits;
	}

	public Object[] browse(Shell shell, Object current) {
		boolean files = (fElementTypeBits & FILES) != 0;
		// Both kinds are allowed, so the user chooses: button 0 is File, 1 is Folder, and any
		// other answer, such as Cancel, ends the browse with null.
		if (files && (fElementTypeBits & FOLDERS) != 0) {
			MessageDialog choice = new MessageDialog(shell, getTitle(), null, J9Plugin.getString("OptionEditor.File_or_folder"), MessageDialog.QUESTION, //$NON-NLS-1$
					new String[] {J9Plugin.getString("OptionEditor.File"), J9Plugin.getString("OptionEditor.Folder"), IDialogConstants.CANCEL_LABEL}, 0); //$NON-NLS-1$ //$NON-NLS-2$
			int answer = choice.open();
			if (answer != 0 && answer != 1)
				return null;
			files = answer == 0;
		}
		String start = startPath(current);
		String[] chosen;
		if (files) {
			// A new file takes precedence and opens a SAVE dialog, where the name need not exist
			// yet; multiple selection applies only to an OPEN dialog.
			FileDialog dialog = new FileDialog(shell, fNewFile ? SWT.SAVE : (fMultiSelection ? SWT.OPEN | SWT.MULTI : SWT.OPEN));
			dialog.setText(getTitle());
			if (start != null)
				dialog.setFilterPath(start);
			if (dialog.open() == null)
				return null;
			// getFileNames gives bare names, so each one is joined with the dialog's filter path
			// to form a full path.
			String[] names = dialog.getFileNames();
			chosen = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				chosen[i] = new File(dialog.getFilterPath(), names[i]).getPath();
			}
		} else {
			DirectoryDialog dialog = new DirectoryDialog(shell);
			dialog.setText(getTitle());
			if (start != null)
				dialog.setFilterPath(start);
			String folder = dialog.open();
			if (folder == null)
				return null;
			chosen = new String[] {folder};
		}
		Object[] result = new Object[chosen.length];
		for (int i = 0; i < chosen.length; i++) {
			result[i] = toOptionPath(chosen[i]);
		}
		return result;
	}

	/**
	 * Starts in the current value's folder once its macros are expanded: the value itself if it is
	 * a directory, else its parent. Otherwise the project location is used, and null leaves the
	 * dialog at its own default. Without macros the current value is not looked at.
	 */
	private String startPath(Object current) {
		if (current != null && fMacros != null) {
			File file = new File(fMacros.expand(current.toString()));
			File folder = file.isDirectory() ? file : file.getParentFile();
			if (folder != null)
				return folder.getPath();
		}
		if (fProject != null && fProject.getProject().getLocation() != null)
			return fProject.getProject().getLocation().toOSString();
		return null;
	}

	/**
	 * The path with the longest macro folder it lies in replaced by the macro.
	 */
	String toOptionPath(String path) {
		if (fMacros == null)
			return path;
		String bestName = null;
		String bestValue = null;
		for (Iterator iter = fMacros.macroNames(); iter.hasNext();) {
			String name = (String) iter.next();
			String value = fMacros.macroGet(name);
			// Macros without a value name no folder and are skipped.
			if (value == null || value.length() == 0)
				continue;
			String folder = new File(value).getPath();
			// The path must equal the folder or continue after a separator, so /w/pa is not taken
			// as lying under /w/p. The longest folder wins: with ROOT=/w and SRC=/w/p, /w/p/x.txt
			// goes to SRC.
			if ((path.equals(folder) || path.startsWith(folder + File.separator)) && (bestValue == null || folder.length() > bestValue.length())) {
				bestName = name;
				bestValue = folder;
			}
		}
		if (bestName == null)
			return path;
		// Example: ROOT=/w/p and /w/p/lib/a.jar give {{ROOT}}/lib/a.jar, and on Windows
		// backslashes become '/'. A path equal to the folder gives just {{ROOT}}.
		return "{{" + bestName + "}}" + path.substring(bestValue.length()).replace(File.separatorChar, '/'); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
