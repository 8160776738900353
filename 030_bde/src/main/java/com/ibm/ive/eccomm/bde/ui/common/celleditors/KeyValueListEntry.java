package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * A row of a key/value section: an image (the entry's, or the problem image),
 * the key cell and the value cell.
 */
public class KeyValueListEntry implements IListEntry {

	IKeyValue fKeyValue;
	ICell fKeyCell;
	ICell fValueCell;
	Label fImageLabel;
	Image fImage;
	Image fProblemImage;

	public KeyValueListEntry(IKeyValue keyValue, ICell keyCell, ICell valueCell, Image image, Image problemImage) {
		fKeyValue = keyValue;
		fKeyCell = keyCell;
		fValueCell = valueCell;
		fImage = image;
		fProblemImage = problemImage;
	}

	/**
	 * Creates the image label and the two cells in the list container (three columns).
	 */
	public void createControls(Composite parent, FormWidgetFactory factory, String tooltip) {
		// The label is made even without an image, so every row fills all three grid columns.
		fImageLabel = factory.createLabel(parent, null);
		if (fImage != null)
			fImageLabel.setImage(fImage);
		Control key = fKeyCell.createControl(parent, factory);
		// Resizable cells stretch across their column; the others keep their natural width.
		key.setLayoutData(new GridData(fKeyCell.isResizable() ? GridData.FILL_HORIZONTAL : GridData.HORIZONTAL_ALIGN_BEGINNING));
		if (tooltip != null)
			key.setToolTipText(tooltip);
		Control value = fValueCell.createControl(parent, factory);
		value.setLayoutData(new GridData(fValueCell.isResizable() ? GridData.FILL_HORIZONTAL : GridData.HORIZONTAL_ALIGN_BEGINNING));
	}

	public IKeyValue getKeyValue() {
		return fKeyValue;
	}

	public String getKey() {
		return fKeyValue.getKey();
	}

	public ICell getKeyCell() {
		return fKeyCell;
	}

	public ICell getValueCell() {
		return fValueCell;
	}

	/** Shows another key/value (same key) in the cells. */
	public void setKeyValue(IKeyValue keyValue) {
		fKeyValue = keyValue;
		fKeyCell.setElement(keyValue);
		fValueCell.setElement(keyValue);
	}

	/**
	 * Does nothing before createControls or after disposal; without a problem image the entry's
	 * own image stays.
	 */
	public void setProblem(boolean hasProblem) {
		if (fImageLabel != null && !fImageLabel.isDisposed())
			fImageLabel.setImage(hasProblem && fProblemImage != null ? fProblemImage : fImage);
	}

	public void dispose() {
		// The label is null when controls were never made; the cells are disposed in any case.
		if (fImageLabel != null)
			fImageLabel.dispose();
		fKeyCell.dispose();
		fValueCell.dispose();
	}
}
