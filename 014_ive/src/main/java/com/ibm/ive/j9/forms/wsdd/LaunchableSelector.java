/*
 * Provides a text box holding a launchable's element name, checked against the launchables of one
 * project. Lookups go through the anonymous finder, which asks the Java application finder and
 * then the template JAD finder. A single lookup returns the first match, while listing
 * concatenates the results of both. The constructor fills in the first launchable found and browse
 * replaces the text with a wizard selection. valueExists resolves the current text again on each
 * call.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.ILightweightLaunchableFinder;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JavaApplicationFinder;
import com.ibm.ive.j9.launchconfig.LaunchableSelectionWizard;
import com.ibm.ive.midp.launchconfig.TemplateJadFinder;
import com.ibm.ive.wsdd.forms.controls.BrowsableTextbox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardDialog;

public class LaunchableSelector extends BrowsableTextbox {
    private IProject project;
    
    public LaunchableSelector(long flg, IProject project) {
        super(flg);
        this.project = project;
        setHelpContextId("com.ibm.ive.j9.general_build_page_app_selector");//$NON-NLS-1$
        setRequiredErrorMessage(J9Plugin.getString("LaunchableSelector.Please_select_an_application_1")); //$NON-NLS-1$
        setMissingErrorMessage(J9Plugin.getString("LaunchableSelector.The_specified_application_does_not_exist_2")); //$NON-NLS-1$
        // The finder field is already set here: field initializers run after super(flg) returns
        // and before the rest of the constructor body. An empty result leaves the text unchanged.
        ILaunchable[] launchables = finder.findLaunchables(false, new NullProgressMonitor());
        if(launchables.length > 0) setText(launchables[0].getElementName());
    }

    public void browse() {
        LaunchableSelectionWizard wizard = new LaunchableSelectionWizard(finder, J9Plugin.getString("LaunchableSelector.application"),J9Plugin.getString("Launch.build_1"),""); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
        WizardDialog myDialog = new WizardDialog(getShell(), wizard);
        // The text changes only when the wizard is confirmed; cancelling keeps the current name.
        if (myDialog.open() == WizardDialog.OK) {
            ILaunchable result = wizard.getSelection();
            setText(result.getElementName());
        }
    }
    
    public ILaunchable getLaunchable() {
        // Resolved on every call rather than cached, so it follows the current text; null when no
        // finder matches.
        return finder.findLaunchable(getText());
    }
    
    public boolean valueExists() {
        ILaunchable launchable = getLaunchable();
        if(launchable!=null) return true;
        return false;
    }
    public boolean validValue() {
        // Any text counts as valid, so validation rests on valueExists alone.
        return true;
    }
    private ILightweightLaunchableFinder finder = new ILightweightLaunchableFinder() {
        //ILightweightLaunchableFinder methods
        public ILaunchable findLaunchable(String appToFind) {
        	// Finders are asked in this order and the first non-null result wins. A CoreException
        	// from one finder is recorded as a warning carrying that finder's class name, and the
        	// next finder is tried.
        	ILaunchableFinder[] finders = new ILaunchableFinder[]{new JavaApplicationFinder(),new TemplateJadFinder()};
    		String title = J9Plugin.getString("Jxe.Problem_while_finding_launchables_3");
    		MultiStatus warningStatus = new MultiStatus("com.ibm.ive.j9",0,title, null);
    		try{
    			for (int idx = 0; idx < finders.length; idx++) {
    				ILaunchable found=null;
    				try{
    				    found = finders[idx].findLaunchable(project, appToFind);
    				}
    				catch (CoreException e){
    					String msg =  finders[idx].getClass().toString();
    					Status status = new Status(IStatus.WARNING, "com.ibm.ive.j9", 0, msg, e);
    					warningStatus.add(status);
    				}
    				if (found != null){
    					return found;
    				}
    			}
    		}
    		finally{
    			// The finally block logs collected warnings on both exits, including an early
    			// return with a match.
    			if (warningStatus.getChildren().length > 0) {
    	    			J9Plugin.log(warningStatus);
    	    		}
    		}
            return null;
        }
        public ILaunchable[] findLaunchables(boolean searchClasses, IProgressMonitor monitor) {

        	// Gathers every launchable from both finders in order, keeping duplicates, and passes
        	// searchClasses through to each.
        	ILaunchableFinder[] finders = new ILaunchableFinder[]{new JavaApplicationFinder(),new TemplateJadFinder()};
    		
    		List launchables = new ArrayList(16);
    		
    		for (int idx = 0; idx < finders.length; idx++) {
    			String title = J9Plugin.getString("Jxe.Problem_while_finding_launchables_3");
    			MultiStatus warningStatus = new MultiStatus("com.ibm.ive.j9",0,title, null);
			    ILaunchable[] found = finders[idx].findLaunchables(project, searchClasses, warningStatus, new NullProgressMonitor());
			    for (int idx2 = 0; idx2 < found.length; idx2++){
    				launchables.add(found[idx2]);
			    }
			  }
    		return  (ILaunchable[]) launchables.toArray(new ILaunchable[launchables.size()]);
        }
    };
    
    /**
     * Same gathering for any project passed in, searching the classpath when searchClasspath is
     * true.
     */
    public static ILaunchable[] getApplications(IProject toSearch, boolean searchClasspath) {
    	ILaunchableFinder[] finders = new ILaunchableFinder[]{new JavaApplicationFinder(),new TemplateJadFinder()};
		List launchables = new ArrayList(16);
		
		for (int idx = 0; idx < finders.length; idx++) {
		    String title = J9Plugin.getString("Jxe.Problem_while_finding_launchables_3");
		    MultiStatus warningStatus = new MultiStatus("com.ibm.ive.j9",0,title, null);
		    ILaunchable[] found = finders[idx].findLaunchables(toSearch, searchClasspath, warningStatus, new NullProgressMonitor());
		    for (int idx2 = 0; idx2 < found.length; idx2++){
				launchables.add(found[idx2]);
		    }
		}
		return  (ILaunchable[]) launchables.toArray(new ILaunchable[launchables.size()]);
    }
    
}
