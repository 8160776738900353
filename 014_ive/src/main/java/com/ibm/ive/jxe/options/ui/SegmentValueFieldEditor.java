/*
 * Edits a SegmentValues option as a hex default-address field above a list of segment=address
 * pairs, which the list editor adds through a PropertyValueBrowser. doLoad splits a SegmentValues
 * into the address text and the list items. getValue joins them again into one list, and
 * OptionsEditorPrefStore.setValue hands that list item by item to the option's setter after
 * clearing the segments.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.HexParser;
import com.ibm.ive.jxe.options.InvalidOptionParameterException;
import com.ibm.ive.jxe.options.PropertyValue;
import com.ibm.ive.jxe.options.SegmentValues;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A segment value option: the default address (hex) and the addresses of single segments
 * (segment=hex address items). Its value is a list: the default address (a Long), then the
 * segments (PropertyValues).
 */
public class SegmentValueFieldEditor extends ListObjectFieldEditor {

	private String fValueLabel;
	private Text fAddress;

	public SegmentValueFieldEditor(String name, String valueLabel, String listLabel, String dialogTitle,
			String propName, String valName, Composite parent, WidgetStyle style) {
		super(name, listLabel, new PropertyValueBrowser(name, dialogTitle, propName, valName), false, parent, style);
		fValueLabel = valueLabel;
		// The address row is added after the superclass constructor has built the list rows.
		Composite row = createRow(2);
		Label label = new Label(row, SWT.LEFT);
		label.setText(fValueLabel);
		label.setBackground(fStyle.getBackground());
		fAddress = new Text(row, SWT.SINGLE | SWT.BORDER);
		fAddress.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAddress.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				valueChanged();
			}
		});
	}

	protected void doLoad(Object value) {
		List segments = new ArrayList();
		if (value instanceof SegmentValues) {
			SegmentValues values = (SegmentValues) value;
			long[] addresses = values.getAdresses();
			for (int i = 0; i < addresses.length; i++) {
				// Only positive addresses become items, named by their index: addresses[2] =
				// 0x8000 gives the item 2=8000.
				if (addresses[i] > 0)
					segments.add(new PropertyValue(String.valueOf(i), Long.toHexString(addresses[i])));
			}
			// fAddress is still null if a load runs before the constructor has created it; only
			// the list is filled then.
			if (fAddress != null)
				fAddress.setText(Long.toHexString(values.getAdress()));
		}
		super.doLoad(segments);
	}

	/**
	 * Only the default address is checked here: it must parse as hex.
	 */
	public boolean isValid() {
		try {
			new HexParser().parse(fAddress.getText());
			return true;
		} catch (InvalidOptionParameterException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	protected Object getValue() {
		List result = new ArrayList();
		try {
			// If the address does not parse, no Long heads the list and it holds just the
			// segments.
			result.add(new HexParser().parse(fAddress.getText()));
		} catch (InvalidOptionParameterException e) {
			// not valid: not stored
		}
		result.addAll((List) super.getValue());
		return result;
	}
}
