/*
 * Builds a scrolling detail panel for one library category: a banner title, the category's
 * description, the platforms and J9 VMs on which it can be realized, and a button that opens its
 * help. showCategory is the only way to change what is shown. It refills the description and both
 * lists, then recomputes the scroller's minimum size so the new content can scroll. Support is
 * found by asking the category for a realization in an environment that requires one platform or
 * one VM at a time.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Shows the details of a library category: its description and the
 * platforms and VMs that support it.
 */
public class LibraryInfoWidget {
	
	private Composite control;
	private StyledText description;
	private CLabel title;
	private List platformList, vmList;
	/**
	 * The category shown, or null; read by the help button and by showMoreInfo.
	 */
	ILibraryCategory category;
	private Composite listsGroup;
	private Button helpButton;
	
	public LibraryInfoWidget(Composite parent) {
		// The scroller is what getControl returns; all widgets live in the content composite
		// inside it.
		final ScrolledComposite mainControl = new ScrolledComposite(parent, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		final Composite content = new Composite(mainControl, SWT.NONE);
		mainControl.setContent(content);
		control = mainControl;
		
		GridLayoutFactory fact = new GridLayoutFactory(content, 1);
		fact.setMargins(0, 0);
		fact.setGrowingColumn(0, true);
		
		Display display = parent.getDisplay();

		Color bg = JFaceColors.getBannerBackground(display);
		Color fg = JFaceColors.getBannerForeground(display);
		Font bannerFont = JFaceResources.getBannerFont();
    
		// Banner colours and font are used throughout so the panel reads as one banner-styled
		// area.
		content.setBackground(bg);
		title = new CLabel(content, SWT.NONE);
		title.setText(Messages.getString("Details_1")); //$NON-NLS-1$
		title.setBackground(J9PluginImages.get("com.ibm.ive.j9page_banner.gif")); //$NON-NLS-1$
		title.setForeground(fg);
		title.setFont(bannerFont);
		fact.attachLayoutData(title, GridLayoutFactory.FILL);
		// Left indent for value rows; heading rows reset it to 0 so values sit under their
		// headings.
		int indent = 10;

		fact.beginRow(true);
		
		listsGroup = new Composite(content, SWT.NONE);
		fact.attachLayoutData(listsGroup, GridLayoutFactory.FILL);
		GridLayoutFactory listsFact = new GridLayoutFactory(listsGroup, 1);
		listsFact.setMargins(5, 0);
		listsFact.setSpacing(0, 10);
		listsFact.setGrowingColumn(0, true);
		listsGroup.setBackground(bg);
		
		// Read-only and wrapping, so long descriptions flow to the panel width instead of
		// scrolling sideways.
		description = new StyledText(listsGroup, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.NO_FOCUS);
		listsFact.setColumnIndent(0, indent);
		listsFact.attachLayoutData(description, GridLayoutFactory.FILL);
		listsFact.beginRow();

		listsFact.setColumnIndent(0, 0);
		Label platformLabel = listsFact.createLabel(Messages.getString("Supported_Platforms_2"), 1); //$NON-NLS-1$
		platformLabel.setFont(bannerFont);
		platformLabel.setBackground(bg);
		
		platformList=new List(listsGroup, SWT.V_SCROLL);
		listsFact.beginRow();
		listsFact.setColumnIndent(0, indent);
		listsFact.attachLayoutData(platformList, 1);

		listsFact.beginRow();
		listsFact.setColumnIndent(0, 0);
		Label vmLabel = listsFact.createLabel(Messages.getString("Supported_VMs_3"), 1); //$NON-NLS-1$
		vmLabel.setFont(bannerFont);
		vmLabel.setBackground(bg);
		
		listsFact.beginRow();
		listsFact.setColumnIndent(0, indent);
		vmList=new List(listsGroup, SWT.V_SCROLL);
		listsFact.attachLayoutData(vmList, 1);
		
		listsFact.beginRow();
		listsFact.setColumnIndent(0, 0);
		helpButton=new Button(listsGroup, SWT.PUSH);
		listsFact.attachLayoutData(helpButton, 1);
		helpButton.addSelectionListener(new SelectionAdapter() {
		/*
		 * @see SelectionAdapter#widgetSelected(SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// Checked here as well as in showMoreInfo, so a click before any category is shown
			// does nothing.
			if (category!=null)
				showMoreInfo();
		}
	});
		helpButton.setText(Messages.getString("&More_info_1")); //$NON-NLS-1$
		// Relies on attachLayoutData having left a GridData on the button; aligning it at the
		// start keeps the button from stretching across the filled column.
		GridData helpData = (GridData)helpButton.getLayoutData();
		helpData.horizontalAlignment=GridData.BEGINNING;

		// Sizes the scroller from the content's preferred size: below that size the scrollbars
		// appear, and above it the content expands to fill.
		mainControl.setMinSize(content.computeSize(-1, -1));
		mainControl.setExpandHorizontal(true);
		mainControl.setExpandVertical(true);
		// A starting size until the parent lays the control out.
		mainControl.setSize(100,100);
	}
	
	final void showMoreInfo() {
		if (category!=null)
			WorkbenchHelp.displayHelp(category.getHelpContextId());
	}
	
	public Composite getControl() {
		return control;
	}

	public void showCategory(ILibraryCategory cat) {
		this.category = cat;
		if (cat!=null) {
			description.setText(cat.getDescription());
		}
		else {
			description.setText(""); //$NON-NLS-1$
		}
		// Help is enabled only for a category with a non-empty help context id.
		helpButton.setEnabled(cat!=null && cat.getHelpContextId().length()>0);
		initPlatforms(cat);
		initVMs(cat);
		// A new layout and minimum size are needed because the new description and item counts
		// change the content's preferred size.
		listsGroup.layout();
		ScrolledComposite scroller = (ScrolledComposite)control;
		Control content = scroller.getContent();
		scroller.setMinSize(content.computeSize(-1, -1));
		((Composite)content).layout();
	}

	private void initVMs(ILibraryCategory cat) {

		if (cat==null) {
			vmList.setItems(new String[0]);
			return;
		}
		
		java.util.List supportedVMs=new LinkedList();
		// Stays true only if every installed VM can realize the category.
		boolean supportsAll=true;
		IVMInstall[] installs = J9Launching.getJ9VMInstalls();
		for(int idx=0;idx<installs.length;idx++) {
			// An environment that requires just this VM, so the test is per VM; a null realization
			// means unsupported.
			LibraryEnvironment env = new LibraryEnvironment().requireVM(installs[idx]);
			if (cat.getRealization(env, null)!=null) {
				supportedVMs.add(installs[idx].getName());
			}
			else {
				supportsAll=false;
			}
		}
		
		// Checked before supportsAll, so with no installed VMs the list shows None rather than
		// All; e.g. 2 of 3 VMs supporting the category gives their two names.
		if (supportedVMs.isEmpty()) {
			vmList.setItems(new String[]{Messages.getString("None_1")}); //$NON-NLS-1$
		}
		else if (supportsAll) {
			vmList.setItems(new String[]{Messages.getString("All_installed_VMs_2")}); //$NON-NLS-1$
		}
		else {
			vmList.setItems((String[])supportedVMs.toArray(new String[supportedVMs.size()]));
		}
	}

	private void initPlatforms(ILibraryCategory cat) {
		if (cat==null) {
			platformList.setItems(new String[0]);
			return;
		}

		java.util.List supportedPlatforms=new LinkedList();
		boolean supportsAll=true;
		// Same scheme as initVMs, but over the known platforms, each listed by its toString.
		Iterator iter = RuntimeInfoFactory.getRuntimeInfo().getPlatforms().iterator();
		while(iter.hasNext()) {
			PlatformSpecification spec = (PlatformSpecification)iter.next();
			LibraryEnvironment env=new LibraryEnvironment().requirePlatform(spec);
			if (cat.getRealization(env, null)!=null) {
				supportedPlatforms.add(spec.toString());
			}
			else {
				supportsAll=false;
			}
		}
		
		if (supportedPlatforms.isEmpty()) {
			platformList.setItems(new String[]{Messages.getString("None_1")}); //$NON-NLS-1$
		}
		else if (supportsAll) {
			platformList.setItems(new String[]{Messages.getString("All_known_platforms_1")}); //$NON-NLS-1$
		}
		else {
			platformList.setItems((String[])supportedPlatforms.toArray(new String[supportedPlatforms.size()]));
		}
	}
}
