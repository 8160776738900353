/*
 * A preference page that keeps a list of image file extensions as a single comma-separated string
 * in the GUI plugin's preference store. ImageListEditor converts between that string and the list
 * shown on screen. It also acts as the validator for the dialog that asks for each new entry,
 * rejecting empty text and any character that is not a letter or digit.
 */
package com.ibm.ive.midp.gui.preferences;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class ImageExtsPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {

	public static final String P_IMAGEEXT = "imageExtPreference";

	/**
	 * List editor for image file extensions; also validates new entries.
	 */
	static class ImageListEditor extends ListEditor implements IInputValidator {

		final ImageExtsPreferencePage preferencePage;

		public ImageListEditor(ImageExtsPreferencePage page) {
			this.preferencePage = page;
		}
		
		/**
		 * @param page
		 * @param name
		 * @param labelText
		 * @param parent
		 */
		public ImageListEditor(ImageExtsPreferencePage page ,String name, String labelText, Composite parent) {
			super(name, labelText, parent);
			this.preferencePage = page;
		}

		/**
		 * Joins the items with commas and no trailing comma, for example {"png","gif"} becomes
		 * "png,gif", and an empty array becomes "".
		 */
		protected String createList(String[] items) {
			StringBuffer itemList = new StringBuffer(64);
			for (int i = 0; i < items.length; i++) {
				itemList.append(items[i]);
				if (i != items.length - 1) {
					itemList.append(',');
				}
			}
			return itemList.toString();
		}

		/**
		 * Opens a modal input dialog prefilled with "ext", with this editor as its validator, and
		 * returns what the dialog holds once it closes.
		 */
		protected String getNewInputObject() {
			InputDialog nameDialog = new InputDialog(getShell(), GuiPlugin.getResourceString("dialog.prefs.imgext.newext.title") ,GuiPlugin.getResourceString("dialog.prefs.imgext.newext.message"),"ext",this);
			nameDialog.open();
			return nameDialog.getValue();
		}

		/**
		 * Splits on spaces as well as commas, so "png, gif" gives ["png","gif"] and an empty
		 * string gives an empty array. Splitting on spaces also drops whitespace around any stored
		 * entry.
		 */
		protected String[] parseString(String stringList) {
			StringTokenizer toker = new StringTokenizer(stringList," ,");
			String[] values = new String[toker.countTokens()];
			for (int i= 0; i<values.length; i++){
				values[i] = toker.nextToken();
			}
			return values;
		}
		
		/**
		 * Returns null when the text is accepted, or a message otherwise. The text is trimmed only
		 * for checking, so " png " passes and "p.ng" fails at the '.'.
		 */
		public String isValid(String newText) {
			String error = null;
			newText = newText.trim();

			if (newText.length() == 0) {
				error = GuiPlugin.getResourceString("dialog.prefs.imgext.empty.error");
			}

			else if (containsBadChars(newText))
				error = GuiPlugin.getResourceString("dialog.prefs.imgext.badchars.error");
			return error;
		}

		/**
		 * @param newText
		 * @return true if the text contains a character that is not a letter or digit
		 */
		private boolean containsBadChars(String newText) {
			// Stops at the first non-letter-or-digit character. Character.isLetterOrDigit also
			// counts non-ASCII letters and digits as valid.
			boolean isBad = false;
			for (int i = 0; i < newText.length(); i++) {
				if (!Character.isLetterOrDigit(newText.charAt(i))) {
					isBad = true;
					break;
				}
			}
			return isBad;
		}
	}
	
	public ImageExtsPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(GuiPlugin.getDefault().getPreferenceStore());
		setDescription(GuiPlugin.getResourceString("dialog.prefs.imgext.desc"));
	}

	public void createFieldEditors() {
		// Gives the list editor this page, the preference key, a label and the page's field-editor
		// parent.
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.midp.vis_ed_image_pref_page");
		addField(new ImageListEditor(this, P_IMAGEEXT, GuiPlugin.getResourceString("dialog.prefs.imgext.label"), getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
	

}
