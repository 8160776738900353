/*
 * Selects native parameter values when each valid code has a display name. Valid choices arrive as
 * a String[][] whose row 0 holds names and row 1 the matching codes, and the selection is a
 * String[] of codes. The viewer shows name/code pairs and starts with the pairs whose code is
 * selected. Selected codes that are not among the valid codes are gathered as extras. The result
 * is the checked codes followed by the comma-separated entries of the unrecognized-text field.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;

public class NativeAliasedParameterSelectionDialog
				extends NativeParameterSelectionDialog {
				
					/**
					 * Row indices into the choices array: NAMES for display names and CODES for
					 * codes.
					 */
					private static final int NAMES = 0;
					private static final int CODES = 1;
	/**
	 * Pair shown in the viewer; equality needs both name and code to match, and a null field makes
	 * equals or hashCode throw.
	 */
	class NameCodePair {
		String fName;
		String fCode;
		
		NameCodePair(String name, String code) {
			fName = name;
			fCode = code;
		}
		
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof NameCodePair)) return false;
			NameCodePair ncp = (NameCodePair)o;
			if (ncp.fName.equals(fName) && ncp.fCode.equals(fCode)) {
				return true;
			}
			return false;
		}
		
        /**
         * Combines both fields, consistent with equals; for example, equal names with different
         * codes usually hash differently.
         */
        public int hashCode() {
            return fName.hashCode() * 17 + fCode.hashCode();
        }
		
		/**
		 * Viewer label, for example a name followed by its code in parentheses.
		 */
		public String toString() {
			return fName + " (" + fCode + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public NativeAliasedParameterSelectionDialog(
		Shell parentShell,
		String parameterName,
		Object selection,
		Object validChoices) {
		
		super(parentShell, parameterName, selection, validChoices);
	}
	
	/**
	 * Checks only the argument types, not that the name and code rows have matching lengths.
	 */
	protected void checkValidity(Object selection, Object validChoices) {
		Assert.isLegal(selection instanceof String [] );
		Assert.isLegal(validChoices instanceof String [][] );
		

	
	}
	
	/**
	 * Return a list of all extras from selection which are not standard.
	 * 
	 */
	protected List computeExtras(Object selection, Object validChoices) {
		String [] selected = (String [])selection;
		String [][] choices = (String [][])validChoices;

		List extras = new ArrayList();
		// For example, selected {"a","b"} with codes {"a","c"} gives extras ["b"].
		for (int i = 0; i < selected.length; ++i) {
			if (!ArrayUtil.contains(choices[CODES], selected[i])) {
				extras.add(selected[i]);
			}
		}
		return extras;
	}
	
	/**
	 * Return an array of name/code pairs for all codes present
	 * in selection.  Selection is an array of codes.  choices is
	 * a String[][] with [0][] being names, and [1][] being matched
	 * codes.
	 * 
	 */
	protected Object[] computeInitialSelection(Object selection, Object validChoices) {
		String [] selected = (String [])selection;
		String [][] choices = (String [][])validChoices;
		
		List list = new ArrayList();
		// The outer loop runs over the choices, so pairs follow choice order; a code listed twice
		// in the selection yields two equal pairs.
		for (int i = 0; i < choices[CODES].length; ++i) {
			for (int j = 0; j < selected.length; ++j) {
			    if (choices[CODES][i].equals(selected[j])) {
					list.add(new NameCodePair(choices[NAMES][i], choices[CODES][i]));
			    }
			}
		}
		Object [] result = new Object[list.size()];
		list.toArray(result);
		return result;
		
	}
	
	protected List computeResultList() {
		
		// first list all checked items
		ArrayList list = new ArrayList();
		// Each checked element must be a NameCodePair; only its code goes into the result.
		Object [] checked = getViewer().getCheckedElements();
		for (int i = 0; i < checked.length; ++i) {
			list.add(((NameCodePair)checked[i]).fCode);
		}

		// Second, add the extras
		String extra = fUnrecognizedText.getText().trim();
		// StringTokenizer skips empty tokens and each token is trimmed, so "x, y,,z" yields "x",
		// "y" and "z".
		StringTokenizer tokenizer = new StringTokenizer(extra, ","); //$NON-NLS-1$
		while(tokenizer.hasMoreElements()) {
			list.add(tokenizer.nextToken().trim());
		}
		
		return list;
	}
	
	
	/**
	 * Builds a new pair array from the input on every call; the codes row must be at least as long
	 * as the names row, or indexing fails.
	 */
	protected IStructuredContentProvider getContentProvider() {
		return new IStructuredContentProvider() {
		
			public Object[] getElements(Object inputElement) {
				String [][] input = (String[][])inputElement;
				int size = input[NAMES].length;
				NameCodePair [] pairs = new NameCodePair[size];
				for (int i = 0; i < size; ++i) {
					pairs[i] = new NameCodePair(input[NAMES][i], input[CODES][i]);
				}
				return pairs;
			}
		
			public void dispose() {
			}
		
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
			
		};
	}
}
