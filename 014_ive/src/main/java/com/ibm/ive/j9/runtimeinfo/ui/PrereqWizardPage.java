/*
 * Wizard page that gathers link prerequisites and basic jxelink options. The constructor builds
 * the PrereqSelector at once, so isEmpty and getPrereqNames work before any widgets exist.
 * createControl then lays out up to two groups: one holds the prerequisite choices and a warning
 * list of libraries that could not be resolved, the other a field editor for each option name.
 * Prerequisite names are read from the selector on demand.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.jxe.options.ui.OptionWidgetInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.WorkbenchHelp;

public class PrereqWizardPage extends WizardPage {
	private static final String PAGE_NAME= "com.ibm.ive.j9.runtimeinfo.ui.PrereqWizardPage"; //$NON-NLS-1$
	
    private PrereqSelector fPrereqSelector;
    private List fImplsChosen;
    private Collection fUnresolvedLibSpecs;
    private Collection fOptionNames;
    private OptionWidgetInfo fOptionsInfo;
    private LibraryEnvironment fEnv;
    
    public PrereqWizardPage(List implsChosen, Collection unresolvedLibSpecs, OptionWidgetInfo optionsInfo, Collection opts, LibraryEnvironment env) {
        super(PAGE_NAME);
        fImplsChosen= implsChosen;
        fUnresolvedLibSpecs= unresolvedLibSpecs;
        fOptionsInfo= optionsInfo;
        fOptionNames= opts;
        fEnv= env;
        setTitle(J9Plugin.getString("PrereqWizardPage.Jxelink_Options_2")); //$NON-NLS-1$
        setDescription(J9Plugin.getString("PrereqWizardPage.Set_up_main_options_for_jxelink._If_required,_open_jxeLinkOptions_file_after_this_wizard_for_additional_configuration_3")); //$NON-NLS-1$
        setImageDescriptor(J9PluginImages.DESC_WIZBAN_SMPACK);
        fPrereqSelector= new PrereqSelector(fImplsChosen, fEnv);
    }

    public boolean isEmpty() {
        // Returns true only when there are no unresolved library specs, no selectable elements and
        // no option names, in which case createControl adds no group.
        if (fUnresolvedLibSpecs.size() == 0 && fPrereqSelector.isEmpty() && fOptionNames.size() == 0)
            return true;
        return false;
    }

	public void createControl(Composite parent) {
        Composite page= new Composite(parent, SWT.NONE);
        GridLayout l= new GridLayout();
        l.numColumns= 1;
        page.setLayout(l);
        
        // prereqs
        if (fUnresolvedLibSpecs.size() > 0 || !fPrereqSelector.isEmpty()) {
            // This group appears when there is something to choose or to warn about; with only
            // unresolved specs, the selector still adds an empty scroller.
            Group root= new Group(page, SWT.SHADOW_ETCHED_IN);
            root.setText(J9Plugin.getString("PrereqWizardPage.Java_libraries_not_to_include_in_jxe/jar_4")); //$NON-NLS-1$
            root.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            GridLayout rl= new GridLayout();
            rl.numColumns= 1;
            root.setLayout(rl);

            fPrereqSelector.createControl(root);
            
            if (fUnresolvedLibSpecs.size() > 0) {
                Label warnLabel= new Label(root, SWT.NULL);
                warnLabel.setText(J9Plugin.getString("PrereqWizardPage.Warning__The_following_libraries_are_not_available_for_this_platform___5")); //$NON-NLS-1$
                org.eclipse.swt.widgets.List warningList= new org.eclipse.swt.widgets.List(root, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
                GridData warnData= new GridData(GridData.FILL_HORIZONTAL);
                warningList.setLayoutData(warnData);
                // Each entry is an ILibraryCategory and is listed by its name.
                for (Iterator iter= fUnresolvedLibSpecs.iterator(); iter.hasNext();) {
                    ILibraryCategory spec= (ILibraryCategory) iter.next();
                    String warning= spec.getName();
                    warningList.add(warning);
                }
            }
        }
        
        // minimal options
        if (fOptionNames.size() > 0) {
	        Group slComp= new Group(page, SWT.SHADOW_ETCHED_IN);
	        slComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        slComp.setText(J9Plugin.getString("PrereqWizardPage.Basic_jxelink_options_8")); //$NON-NLS-1$
	        GridLayout slLayout= new GridLayout();
	        slLayout.numColumns= 1;
	        slComp.setLayout(slLayout);
	        // fOptionsInfo builds each option's editor directly into the group; which options
	        // appear depends only on the names passed to the constructor.
	        for (Iterator optIter= fOptionNames.iterator(); optIter.hasNext();) {
	            String optName= (String) optIter.next();
	            fOptionsInfo.createOptionFieldEditor(optName, slComp, true);
	        }
        }
        
		// The wizard shows the page through the composite given to setControl; the help context is
		// attached to that same composite.
		setControl(page);
		WorkbenchHelp.setHelp(page, "com.ibm.ive.j9.build_app_jxelinkoptions_page_context"); //$NON-NLS-1$
	}
	
    public List getPrereqNames() {
        return fPrereqSelector.getPrereqNames();
    }
	
    /**
     * The page counts as complete only while it is the one displayed, so once another page is
     * shown it reports incomplete.
     */
    public boolean isPageComplete() {
        return isCurrentPage();
    }
	
} // PrereqWizardPage
