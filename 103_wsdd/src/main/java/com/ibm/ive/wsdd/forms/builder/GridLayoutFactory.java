package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * <p>
 * GridLayoutFactory simplifies the generation of a GridLayout with newly created components.
 * <p>
 * GridLayoutFactory automatically calculates the row and column position, stacking items
 * from left to right yet still allowing columns to be skipped.  It creates the GridData
 * necessary to insert the component based on the variable that you supply, and it also
 * allows components of virtually any type to be created, setting the GridData as it goes.
 * <p>
 * GridLayout also manages margins and spacing, and is able to add information for rows and 
 * columns, such as the indent setting.
 * <p>
 * <b>Warning:</b> Since GridLayouts generally need to be told in advance how many columns
 * they have, you must know in advance how many columns you are going to use.  If you use
 * more, the extra columns will create a new row, which will make your layout quite horrific.
 */
public class GridLayoutFactory {
	
	/**
	 * Passing FILL as a span takes the remaining columns of the current row.
	 */
	public static int FILL = 0;

	private Composite parent;
	private boolean growingRow = false;
	private boolean[] growState;
	private int[] indent;
	private int position;
	private int columns;

	public GridLayoutFactory(Composite target, GridLayout layout) {
		target.setLayout(layout);
		columns = layout.numColumns;
		parent = target;
		position = 0;
		// Both arrays are indexed by column and must have exactly numColumns entries.
		growState = new boolean[columns];
		indent = new int[columns];
		for (int idx = 0; idx < columns; idx++) {
			growState[idx] = false;
			indent[idx] = 0;
		}
	}
	
	public GridLayoutFactory(Composite target, int columns) {
		this.columns = columns;
		parent = target;
		position = 0;
		growState = new boolean[columns];
		indent = new int[columns];
		for (int idx = 0; idx < columns; idx++) {
			growState[idx] = false;
			indent[idx] = 0;
		}		
		// This constructor builds its own GridLayout with columns of unequal width.
		parent.setLayout(new GridLayout(columns, false));
	}
	
	public void setMargins(int horizontal, int vertical) {
		GridLayout layout = getLayout();
		layout.marginWidth = horizontal;
		layout.marginHeight = vertical;
	}
	
	public void setSpacing(int horizontal, int vertical) {
		GridLayout layout = getLayout();
		layout.horizontalSpacing = horizontal;
		layout.verticalSpacing = vertical;
	}
	
	private GridLayout getLayout() {
		return (GridLayout)parent.getLayout();
	}
	
	public Composite getTarget() {
		return parent;
	}
	
	public void setColumnIndent(int column, int newIndent) {
		if (column < indent.length)
			indent[column] = newIndent;
	}
	
	public void setGrowingColumn(int column, boolean state) {
		if (column < growState.length)
			growState[column] = state;
	}
	
	public boolean isGrowingColumn(int column, int span) {
		for (int idx = 0; idx < span; idx++)
			if (!growState[(idx + column) % columns])
				return false;
		return true;
	}
	
	public GridData attachLayoutData(Control control, int span) {
		if (span == FILL)
			span = columns - rowPosition();
		int flags = GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL;
		if (growingRow)
			flags |= GridData.GRAB_VERTICAL;
		if (isGrowingColumn(rowPosition(), span))
			flags |= GridData.GRAB_HORIZONTAL;
		GridData gd = new GridData(flags);
		// Vertical spans are not tracked by position, so always 1.
		gd.verticalSpan = 1; // we don't support this yet
		gd.horizontalSpan = span;
		// The indent comes from the column the control starts in, read before position advances.
		gd.horizontalIndent = indent[rowPosition()];
		control.setLayoutData(gd);
		// position counts cells placed so far; the row is position modulo columns.
		position += span;
		return gd;
	}
	
	public Label createLabel(String text, int span) {
		Label result = new Label(parent, SWT.NONE);
		attachLayoutData(result, span);
		result.setText(text);
		return result;
	}
	
	public static String labelText(String text) {
		String msgformat = FormConstants.getResourceString("%form.label.format");//$NON-NLS-1$
		Object[] msgargs = new Object[1];
		msgargs[0] = text;
		return MessageFormat.format(msgformat, msgargs);
	}
	
	public void beginRow() {
		beginRow(false);
	}
		
	public void beginRow(boolean growing) {
		growingRow = growing;
		// Pads the rest of an unfinished row with an empty label so the next control starts at
		// column 0.
		if (rowPosition() > 0)
			createLabel("", FILL);
	}
	
	public void createBlankRow() {
		beginRow();
		// Fills a whole row with an empty label, giving a blank line.
		createLabel("", FILL);
	}
	
	public Label createSeparator() {
		beginRow();
		Label result = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		attachLayoutData(result, columns);
		return result;
	}
	
	public int rowPosition() {
		return position % columns;
	}
	
	public void createControl(IFormControl control, int span) {
		control.createControl(parent);
		Control [] children = parent.getChildren();
		// Assumes createControl added exactly one child, the last one, to parent.
		attachLayoutData(children[children.length - 1], span);
	}
	
	public void createButtoned(IButtonedControl control,  int span) {
		if (span == FILL)
			span = columns - rowPosition();
		// A one-cell span has no room for the button, so it is laid out as a plain control.
		if (span == 1) {
			createControl(control, span);
			return;
		}
		control.createButtoned(parent);
		Control [] children = parent.getChildren();
		// createButtoned must add the control and then its button as the last two children; the
		// button gets one column and the control the rest.
		attachLayoutData(children[children.length - 2], span - 1);
		attachLayoutData(children[children.length - 1], 1);
	}
	
	public Composite createComposite(int span) {
		Composite result = new Composite(parent, SWT.NONE);
		attachLayoutData(result, span);
		return result;
	}
	
	public Group createGroup(String text, int span) {
		Group newGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		newGroup.setText(text);
		attachLayoutData(newGroup, span);
		return newGroup;
	}

}
