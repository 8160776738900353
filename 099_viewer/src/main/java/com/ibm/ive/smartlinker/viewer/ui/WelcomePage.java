/*
 * Builds a scrollable welcome panel with a banner title, a description holding three hyperlink
 * tips, and an alerts section made of a section title and a three-column table. The constructor
 * builds every widget at once: createControl calls createTitle, then createContent, which calls
 * createDescription and then adds the alerts title and table. After construction, callers register
 * link listeners, fill the table obtained from getAlertTable, and then call update to drop an
 * empty alerts section and size the scroll area. Disposing the content composite runs dispose,
 * which releases the one colour this object creates.
 */
package com.ibm.ive.smartlinker.viewer.ui;

import com.ibm.ive.smartlinker.viewer.ImageManager;
import com.ibm.ive.smartlinker.viewer.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class WelcomePage {
	private String fTitle;

	private ScrolledComposite fContainer;

	private Composite fComposite;
	
	/**
	 * Used as the left and right margin of the title and the content area, as the content's column
	 * spacing, and as the indent of the tip rows, so these edges line up.
	 */
	private int fIndent = 15;

	/**
	 * Applied to every composite and label built here, so the page shows one uniform background.
	 */
	private Color fBackground;

	/**
	 * Created by this object and used only for the section separator line; dispose releases it.
	 */
	private Color fBorderColor;
	
	/**
	 * Filled by callers through getAlertTable; update reads its item count to decide whether the
	 * alerts section stays.
	 */
	private Table fAlertTable;
	
	/**
	 * The three tip links are created in createDescription, so they exist once the constructor
	 * returns.
	 */
	private HyperLink fOutputLink;
	private HyperLink fDetailLink;
	private HyperLink fMenuLink;
	
	private MouseListener fListener;
	
	private boolean fSegmented; // true if the output is segmented, false otherwise
	
	/**
	 * Holds the alerts title and the table together, so update can remove both by disposing this
	 * one composite.
	 */
	private Composite fAlerts;
	
	/**
	 * Fields are set before createControl runs because the creation methods read fTitle,
	 * fSegmented and fBackground.
	 */
	public WelcomePage(Composite parent, String title, boolean segmented) {
		fTitle = title;
		fSegmented = segmented;

		fBackground = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		fBorderColor = new Color(null, 152, 170, 203);
		createControl(parent);
	}

	/**
	 * Registers the same listener on all three tip links.
	 */
	public void addLinkListener(MouseListener listener) {
		fOutputLink.addLinkListener(listener);
		fDetailLink.addLinkListener(listener);
		fMenuLink.addLinkListener(listener);
	}

	private void createControl(Composite parent) {
		// The scrolled composite shows scroll bars whenever fComposite is larger than the view;
		// the minimum sizes that trigger this are set in update.
		fContainer = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		fComposite = new Composite(fContainer, SWT.NONE);
		fContainer.setContent(fComposite);
		
		// Ties the release of the border colour to the lifetime of the content widget, so no
		// separate call is needed.
		fComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				WelcomePage.this.dispose();
			}
		});
		
		// Zero margins let the title banner run edge to edge; the inner content composite adds its
		// own fIndent margin.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		fComposite.setLayout(layout);
		fComposite.setBackground(fBackground);
		
		createTitle(fComposite);
		
		Composite content = new Composite(fComposite, SWT.NONE);
		GridLayout layout2 = new GridLayout();
		layout2.marginWidth = fIndent;
		layout2.marginHeight = 0;
		layout2.verticalSpacing = 15;
		layout2.makeColumnsEqualWidth = true;
		layout2.horizontalSpacing = fIndent;
		content.setLayout(layout2);
		content.setLayoutData(new GridData(GridData.FILL_BOTH));
		content.setBackground(fBackground);
		
		createContent(content);
	}

	// Drop the alerts section if it is empty, then recompute size of the scrolled composite
	public void update() {
		// Disposal is permanent, so the table must be filled before this call; an empty table here
		// removes the alerts section for good.
		if (fAlertTable.getItemCount() == 0)
			fAlerts.dispose();
		
		// Passing -1 (SWT.DEFAULT) for both hints gives the preferred size, and the flag flushes
		// cached layouts so a removed alerts section no longer counts. With expand set and
		// minimums of pt, the content stretches to fill a larger viewport and scrolls once the
		// viewport falls below pt.
		Point pt = fComposite.computeSize(-1, -1, true);
		fContainer.setExpandHorizontal(true);
		fContainer.setExpandVertical(true);
		fContainer.setMinWidth(pt.x);
		fContainer.setMinHeight(pt.y);
	}

	private void createTitle(Composite parent) {
		CLabel titleLabel = new CLabel(parent, SWT.NONE);
		
		// Only set background image if the page background is white
		if (fBackground.getRGB().equals(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE).getRGB())) {
			titleLabel.setBackground(ImageManager.get("page_banner.gif")); //$NON-NLS-1$
		}
		
		titleLabel.setImage(ImageManager.get("slv_icon.gif")); //$NON-NLS-1$
		titleLabel.setBackground(fBackground);
		
		titleLabel.setFont(JFaceResources.getHeaderFont());
		titleLabel.setText(fTitle);
		
		// Set layout and layout data
		GridLayout layout = new GridLayout();
		// A margin height of 28 together with the 35 pixel height hint gives the banner a fixed
		// height, and the fIndent margin aligns the title text with the content below.
		layout.marginWidth = fIndent;
		layout.marginHeight = 28;
		titleLabel.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 35;
		titleLabel.setLayoutData(gd);
	}
	
	private void createDescription(Composite parent) {
		Composite desComposite = new Composite(parent, SWT.NONE);
		desComposite.setBackground(fBackground);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		desComposite.setLayout(layout);
		desComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createText(desComposite, Messages.getString("SLViewer.This_viewer_diplays_output_from_SmartLinker_in_jxe,_jar,_reftree,_log_and_jxeStats_files._1"), 1); //$NON-NLS-1$
		
		Label tipsTitle = new Label(desComposite, SWT.NONE);
		tipsTitle.setText(Messages.getString("SLViewer.Tips_on_working_with_this_viewer___2")); //$NON-NLS-1$
		tipsTitle.setBackground(fBackground);
		tipsTitle.setFont(JFaceResources.getBannerFont());
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		tipsTitle.setLayoutData(data);
		
		Composite tips = new Composite(desComposite, SWT.NONE);
		tips.setBackground(fBackground);
		GridLayout layout2 = new GridLayout();
		layout2.marginWidth = fIndent;
		layout2.marginHeight = 0;
		layout2.verticalSpacing = 2;
		layout2.horizontalSpacing = 0;
		tips.setLayout(layout2);
		tips.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Each tip is a row holding a link followed by its explanation text.
		Composite tip1 = createTipControl(tips, 5);
		fOutputLink = new HyperLink(tip1, SWT.NONE);
		fOutputLink.setInfo(1);
		fOutputLink.setText(Messages.getString("SLViewer.Output_Info_4")); //$NON-NLS-1$
		fOutputLink.setBackground(fBackground);
		fOutputLink.setLayoutData(new GridData());
		createText(tip1, Messages.getString("SLViewer.has_information_about_output_file(s)_6"), 1); //$NON-NLS-1$ 
		
		Composite tip3 = createTipControl(tips, 5);
		fDetailLink = new HyperLink(tip3, SWT.NONE);
		// The output link carries info 1, the detail link carries 3 for segmented output and 2
		// otherwise, and the menu link carries HyperLink.MENU.
		fDetailLink.setInfo(fSegmented ? 3 : 2);
		fDetailLink.setText(Messages.getString("SLViewer.Details_8")); //$NON-NLS-1$
		fDetailLink.setBackground(fBackground);
		fDetailLink.setLayoutData(new GridData());
		createText(tip3, Messages.getString("SLViewer.has_information_about_element_selected_above_10"), 1);  //$NON-NLS-1$
		
		Composite tip4 = createTipControl(tips, 5);
		fMenuLink = new HyperLink(tip4, SWT.NONE);
		fMenuLink.setInfo(HyperLink.MENU);
		fMenuLink.setText(Messages.getString("SLViewer.popup_menu_12")); //$NON-NLS-1$
		fMenuLink.setBackground(fBackground);
		fMenuLink.setLayoutData(new GridData());
		createText(tip4, Messages.getString("SLViewer.to_show/hide_removed_elements_and_13"), 1);  //$NON-NLS-1$
		
		createText(desComposite, Messages.getString("SLViewer.For_more_information_about_SmartLinker_see_the_help_15"), 1); //$NON-NLS-1$
	}
	
	/**
	 * Zero margins and spacing keep the link and its text flush, and the default GridData keeps
	 * each row at its preferred width.
	 */
	private Composite createTipControl(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(fBackground);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.numColumns = numColumns;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData());
		
		return composite;
	}
	
	/**
	 * The span sets how many grid columns the label covers; every caller here passes 1.
	 */
	private void createText(Composite parent, String text, int span) {
		Label description = new Label(parent, SWT.NONE);
		description.setText(text);
		description.setBackground(fBackground);
		description.setFont(JFaceResources.getDefaultFont());
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = span;
		description.setLayoutData(data);
	}

	/**
	 * Lays out the description first and the alerts section below it, with the alerts in their own
	 * composite so update can remove them.
	 */
	public void createContent(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(fBackground);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		
		createDescription(composite);
		
		fAlerts = new Composite(composite, SWT.NONE);
		fAlerts.setBackground(fBackground);
		
		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 5;
		layout2.marginWidth = 0;
		layout.verticalSpacing = 5;
		fAlerts.setLayout(layout2);
		fAlerts.setLayoutData(new GridData(GridData.FILL_BOTH));

		createSectionTitle(fAlerts, Messages.getString("SLViewer.Alerts_16")); //$NON-NLS-1$
		createTable(fAlerts);
	}
	
	private void createTable(Composite parent) {
		// FULL_SELECTION highlights the whole row rather than a single cell.
		fAlertTable = new Table(parent, SWT.FULL_SELECTION);		
		// The table is pinned to the top of its cell and fills the width.
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		fAlertTable.setLayoutData(gd);
		
		// The columns, in order, are a fixed 20 pixel column that cannot be resized, then columns
		// of 200 and 250 pixels.
		TableColumn imageColumn = new TableColumn(fAlertTable, SWT.LEFT);
		imageColumn.setResizable(false);
		imageColumn.setWidth(20);
		
		TableColumn valueColumn = new TableColumn(fAlertTable, SWT.LEFT);
		valueColumn.setWidth(200);

		TableColumn descriptionColumn = new TableColumn(fAlertTable, SWT.LEFT);
		descriptionColumn.setWidth(250);
	}
	
	private void createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SHADOW_NONE | SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gd);
		// The separator takes the border colour, so it is the only widget that uses fBorderColor.
		separator.setBackground(fBorderColor);
	}
	
	private void createSectionTitle(Composite parent, String title) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(fBackground);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// Spacing of 1 keeps the separator line just under the title text.
		layout.verticalSpacing = 1;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		Label label = new Label(composite, SWT.LEFT);
		label.setBackground(fBackground);
		label.setFont(JFaceResources.getBannerFont());
		label.setText(title);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createSeparator(composite);
	}

	/**
	 * Returns the scrolled composite, the top widget of this page inside the parent given to the
	 * constructor.
	 */
	public Composite getContainer() {
		return fContainer;
	}

	public Table getAlertTable() {
		return fAlertTable;
	}

	/**
	 * Runs through the dispose listener when the content composite goes away. The border colour
	 * is released here; the background is a system colour, owned by the display.
	 */
	public void dispose() {
		// Only the border colour is released here.
		fBorderColor.dispose();
	}
}
