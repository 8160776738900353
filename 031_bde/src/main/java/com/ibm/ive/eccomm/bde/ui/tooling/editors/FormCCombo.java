/*
 * Wraps an SWT CCombo and keeps a committed value apart from the text on screen. Typing or picking
 * an item sets dirty and tells listeners through comboDirty or comboSelectionChanged. Enter or
 * loss of focus commits the text into value and sends comboValueChanged. Escape puts the committed
 * text back. setValue(String, boolean) can block notification so that programmatic changes are not
 * treated as user edits.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FormCCombo {
	private CCombo combo;
	/**
	 * Last committed text; while dirty is true it can differ from what the combo shows.
	 */
	private String value;
	boolean dirty;
	private Vector listeners = new Vector();
	/**
	 * Set to true only during a setValue(String, boolean) call that blocks notification; while
	 * true, modify and selection events neither mark the combo dirty nor notify listeners.
	 */
	boolean ignoreModify = false;

	public FormCCombo(CCombo combo) {
		this.combo = combo;
		value = combo.getText();
		addListeners();
	}

	public void addFormCComboListener(IFormCComboListener listener) {
		listeners.addElement(listener);
	}
	private void addListeners() {
		combo.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				editOccured(e);
			}
		});

		combo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (dirty)
					commit();
			}
		});

		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectionOccured(e);
			}
		});
	}
	public void commit() {
		// Listeners hear comboValueChanged only for a dirty combo, but dirty is cleared in both
		// cases.
		if (dirty) {
			value = combo.getText();
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				((IFormCComboListener)iter.next()).
					comboValueChanged(this);
			}
		}
		dirty = false;
	}
	protected void editOccured(ModifyEvent e) {
		if (ignoreModify)
			return;
		dirty = true;
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((IFormCComboListener)iter.next()).comboDirty(this);
		}
	}
	protected void selectionOccured(SelectionEvent e) {
		if (ignoreModify)
			return;
		dirty = true;
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((IFormCComboListener)iter.next()).comboSelectionChanged(this);
		}
	}
	public CCombo getControl() {
		return combo;
	}
	public String getValue() {
		return value;
	}
	public boolean isDirty() {
		return dirty;
	}
	protected void keyReleaseOccured(KeyEvent e) {
		// A carriage return (Enter) commits pending edits; a clean combo sends nothing.
		if (e.character == '\r') {
			if (dirty)
				commit();
		} else if (e.character == '\u001b') { // Escape key
			// Setting the text raises a modify event that can mark the combo dirty again, so dirty
			// is cleared after setText to leave it clean.
			combo.setText(value);
			dirty = false;
		}
	}
	public void removeFormCComboListener(IFormCComboListener listener) {
		listeners.removeElement(listener);
	}
	public void setDirty(boolean newDirty) {
		dirty = newDirty;
	}
	public void setValue(String value) {
		// With no combo, only the stored value changes.
		if (combo != null)
			combo.setText(value);
		this.value = value;
	}
	public void setValue(String value, boolean blockNotification) {
		// Blocks editOccured and selectionOccured while the text is set, then turns notification
		// back on.
		ignoreModify = blockNotification;
		setValue(value);
		ignoreModify = false;
	}
}
