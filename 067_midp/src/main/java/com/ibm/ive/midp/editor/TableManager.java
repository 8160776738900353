/*
 * Builds a titled editor section that holds a multi-select table beside a column of push buttons,
 * and sends user input on them to abstract hooks that subclasses fill in. init builds it in a
 * fixed order: it stores the editor and background color, adds a subtitle and a separator to the
 * parent, then lays out a two-column composite with the table on the left and the buttons on the
 * right. The manager is the selection listener for the table and for every button made through
 * createButton, so widgetSelected receives events from all of them. A double-click or the Delete
 * key on the table calls editSelection or removeSelection.
 */
package com.ibm.ive.midp.editor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * This class provides common table infrastructure code.
 * 
 */
abstract public class TableManager implements SelectionListener {
	
	//colors
	protected final Color GRAY_COLOR=new Color(null, 212, 208, 200);
	protected final Color LIGHT_GRAY_COLOR=new Color(null, 230, 230, 230);
	/**
	 * These three colors are allocated here and released in dispose, unlike the background, which
	 * is borrowed from the display.
	 */
	protected final Color fBorderColor = new Color(null, 152, 170, 203);
	/**
	 * Set only by init, before any create method runs; the helpers read it, so calling them before
	 * init leaves a null background.
	 */
	protected Color fBackgroundColor;
	
	/**
	 * These fonts come from the shared JFace registry, so dispose leaves them alone.
	 */
	protected Font fTitleFont = JFaceResources.getHeaderFont();
	protected Font fSubtitleFont = JFaceResources.getBannerFont();
	protected Font fFieldFont = JFaceResources.getDialogFont();
	/**
	 * A pixel inset used for the layout margins, the subtitle indent and the gap between the table
	 * and the buttons.
	 */
	protected int fIndent = 20;

	protected Table fTable;	//table controlled by this manager
	
	protected JadEditor fEditor;	//editor which owns this table
	
	protected void init(String title, JadEditor editor, Composite parent) {
		fEditor = editor;
		fBackgroundColor = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		//create title		
		createSubTitle(parent, title);
		//separator
		createSeparator(parent);
		
		//manager composite
		Composite managerComp = new Composite(parent, SWT.NONE);
		// Two columns: createTable fills the first cell and createButtonControls the second, so
		// those two calls must keep their order.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = fIndent;
		layout.verticalSpacing = 5;
		layout.marginHeight = 10;
		layout.marginWidth = fIndent;
		managerComp.setLayout(layout);
		managerComp.setBackground(fBackgroundColor);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		managerComp.setLayoutData(gd);
		
		//create table
		createTable(managerComp);

		//create buttons
		createButtonControls(managerComp);
	}
	
	public void dispose() {
		// the background is a system color and must not be disposed
		fBorderColor.dispose();
		GRAY_COLOR.dispose();
		LIGHT_GRAY_COLOR.dispose();
	}
	
	/**
	 * Create a thin horizontal line.
	 * @param parent
	 */
	protected void createSeparator(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginWidth = fIndent;
		composite.setLayout(layout);
		composite.setBackground(fBackgroundColor);
		
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gd);
		separator.setBackground(fBorderColor); 
		
		composite.pack();

	}
	
	/**
	 * Create the subtitle of the page.
	 * @param parent parent composite
	 * @param text text to be displayed.
	 */
	
	protected void createSubTitle(Composite parent, String text) {
		Label subTitle = new Label(parent, SWT.SHADOW_NONE | SWT.LEFT);
		subTitle.setFont(fSubtitleFont);
		subTitle.setText(text);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent=fIndent;
		subTitle.setLayoutData(gd);
		subTitle.setBackground(fBackgroundColor);
		subTitle.pack();
	}
	
	protected Button createButton(Composite parent, String label){
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		Button button = new Button(parent, SWT.PUSH | SWT.FLAT);
		button.setLayoutData(data);
		button.setText(label);
		// Every button reports to this manager, so widgetSelected must tell button events from
		// table events by the event source.
		button.addSelectionListener(this);
		return button;
	}
	
	/**
	 * Utility method for creating the table.
	 * 
	 * @param parent
	 *            parent of table
	 */
	protected void createTable(Composite parent) {
		Composite tablePane = new Composite(parent, SWT.NONE);
		GridData gd =new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace=true;
		tablePane.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		// The one-pixel margin lets the gray pane background show as a thin border around the
		// table.
		layout.marginHeight=1;
		layout.marginWidth=1;
		tablePane.setLayout(layout);
		tablePane.setBackground(GRAY_COLOR);
		
		fTable = new Table(tablePane, SWT.FULL_SELECTION | SWT.MULTI);
		fTable.setHeaderVisible(true);
		fTable.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace=true;
		fTable.setLayoutData(data);
		fTable.addSelectionListener(this);
		
		fTable.addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(MouseEvent e) {
				editSelection();
			}	
		});
		
		fTable.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Character 127 is the ASCII delete code, so pressing Delete calls
				// removeSelection.
				if(e.character ==127){
					removeSelection();
				}
			}
		});
		// Columns are added last, once the table and its listeners exist.
		createTableColumns();
	}		
	
	protected void createButtonControls(Composite parent){
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setBackground(fBackgroundColor);
		// Top alignment keeps the buttons at the top of their cell instead of centering them
		// beside a tall table.
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		buttons.setLayoutData(gd);
		GridLayout layout = new GridLayout(1, true);
		buttons.setLayout(layout);
		createButtons(buttons);
	}
	/**
	 * Default selection is ignored here; double-click editing goes through the mouse listener
	 * instead.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {}
	protected abstract void updateButtons();
	protected abstract void createTableColumns();
	protected abstract void createButtons(Composite parent);
	public abstract void populate();
	protected abstract void removeSelection();
	protected abstract void editSelection();
	public abstract void widgetSelected(SelectionEvent se);
}
