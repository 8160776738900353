package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;

/**
 * A variant of the NativeParameterSelectionDialog that works with an aliasing scheme.
 * Instead of displaying the parameters as plain strings, we display them as pairs,
 * with an alias followed by the real value in parentheses.
 */
public class NativeAliasedParameterSelectionDialog extends NativeParameterSelectionDialog {
	/**
	 * These are row indices into the valid-choices String[][]: row 0 holds display names and row 1
	 * holds the matching codes. Both rows must have the same length.
	 */
	private static final int NAMES = 0;
	private static final int CODES = 1;
	
	class NameCodePair {
		String fName;
		String fCode;
		
		NameCodePair(String name, String code) {
			fName = name;
			fCode = code;
		}
		
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof NameCodePair)) {
				return false;
			}
			NameCodePair ncp = (NameCodePair) o;
			// Both fields must be non-null, otherwise equals and hashCode throw
			// NullPointerException.
			return ncp.fName.equals(fName) && ncp.fCode.equals(fCode);
		}
		
		public int hashCode() {
			return fName.hashCode()*17 + fCode.hashCode();
		}
		
		public String toString() {
			// For example, a name "Linux" with code "linux" is shown as "Linux (linux)".
			return fName + " (" + fCode + ")"; //$NON-NLS-2$ //$NON-NLS-1$
		}
	}
	
	/**
	 * The constructor.
	 *
	 * @param   parentShell  the parent shell
	 * @param   parameterName  the name of the parameter to be displayed in the dialog
	 *                         title bar
	 * @param   selection  an object of the type being used for the selections, the
	 *                     original selections are incorporated in the dialog window.
	 * @param   validChoices  an object of the type of the valid choices.  The
	 *                        valid choices are displayed as check boxes.  Any
	 *                        existing selections the user has made that aren't
	 *                        valid will be displayed in an "unrecognized" section.
	 */
	public NativeAliasedParameterSelectionDialog(Shell parentShell, String parameterName, Object selection, Object validChoices) {
		super(parentShell, parameterName, selection, validChoices);
	}
	/**
	 * Validates that the current selections are an array of String and the valid
	 * choices a two-dimensional array of String, and throws an assertion failure if not.
	 *
	 * @param  selection  the current selections
	 * @param  validChoices  the list of valid choices
	 */
	protected void checkValidity(Object selection, Object validChoices) {
		Assert.isLegal(selection instanceof String[]);
		Assert.isLegal(validChoices instanceof String[][]);
	}
	/**
	 * Takes the two params and returns a List object with any selections that are not
	 * valid choices.  The list is only the invalid choices, the valid selections are
	 * not put in the list.
	 *
	 * @param  selection  the current selections (has already been checked that it is
	 *                    a String[])
	 * @param  validChoices  the list of valid choices (has already been checked that
	 *                       it is a String[][] of names and codes)
	 * @return  A list of any strings that appear in the selection array, but do not
	 *          appear among the codes of the validChoices array.
	 */
	protected List computeExtras(Object selection, Object validChoices) {
		String[] selected = (String[]) selection;
		String[][] choices = (String[][])validChoices;
		List extras = new ArrayList();
		for (int i=0;i<selected.length;i++) {
			// Selections are compared against codes only, never against names. A selected code
			// that has no matching entry is kept as typed text.
			if (!ArrayUtil.contains(choices[CODES], selected[i])) {
				extras.add(selected[i]);
			}
		}
		return extras;
	}
	/**
	 * Takes the current selections and a list of all valid choices and returns
	 * an array of the intersection of the two arrays.  (For each item in the
	 * set of valid choices see if that item is in the set of current selections.
	 * If so, add it to the intersection.)
	 */
	protected Object[] computeInitialSelection(Object selection, Object validChoices) {
		String[] selected = (String[]) selection;
		String[][] choices = (String[][])validChoices;
		List list = new ArrayList();
		// The result follows the order of the valid choices, not the selection order. A code
		// selected twice adds two equal pairs.
		for (int i=0;i<choices[CODES].length;i++) {
			for (int j=0;j<selected.length;j++) {
				if (choices[CODES][i].equals(selected[j])) {
					list.add(new NameCodePair(choices[NAMES][i], choices[CODES][i]));
				}
			}
		}
		Object[] result = new Object[list.size()];
		list.toArray(result);
		return result;
	}
	/**
	 * Merges the codes of all the checked elements in the dialog with the
	 * unrecognized names.
	 * @return the list of selected items
	 */
	protected List computeResultList() {
		ArrayList list = new ArrayList();
		// first get all the checked elements
		Object[] checked = getViewer().getCheckedElements();
		for (int i=0;i<checked.length;i++) {
			// The code is returned, not the display name, because the manifest stores codes.
			list.add(((NameCodePair)checked[i]).fCode);
		}
		// then get the unrecognized elements
		String extra = fUnrecognizedText.getText().trim();
		// Empty tokens are skipped by StringTokenizer. For example, "a, ,b" yields "a", "", "b":
		// the middle token is whitespace only, which trim reduces to an empty string.
		StringTokenizer tokenizer = new StringTokenizer(extra, ","); //$NON-NLS-1$
		while (tokenizer.hasMoreElements()) {
			list.add(tokenizer.nextToken().trim());
		}
		return list;
	}
	protected IStructuredContentProvider getContentProvider() {
		return new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				String[][] input = (String[][])inputElement;
				// This relies on the same layout as NAMES and CODES, with row 1 at least as long
				// as row 0.
				NameCodePair[] pairs = new NameCodePair[input[0].length];
				for (int i=0;i<input[0].length;i++) {
					pairs[i] = new NameCodePair(input[0][i], input[1][i]);
				}
				return pairs;
			}	
			public void dispose() {};
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {};
		};
	}
}
