package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.j9.runtimeinfo.ui.LibImplSelectionWizard;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.IOptionConstants;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.ui.OptionWidgetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;
import org.w3c.dom.Element;

/**
 * Wizard for adding build targets to a buildfile.  This wizard will prompt
 * the user for a platform, and then delegate to a platform-specific wizard
 * for description for that platform.
 */
public abstract class NewBuildTargetWizard extends ChainedWizard implements IPlatformListener {
    
    /**
     * Wizard chain for one build target. Selecting a platform through platformChanged is a
     * precondition for most methods here, since they use fPlatformBuild.
     */
    protected ProjectPackageInfo fProjectPackageInfo;
    private BuildFile fBuildFile;
    private IPlatformSpecificBuild fPlatformBuild;
    private RuntimeInfo fRuntimeInfo;
    private RunnableAction fActions[];
    private ILibrarySpecificExtension fLibSpecific;
    private boolean fOutputtypeJxe;
    private Element fPlatformBuildTargets[];
    
    public NewBuildTargetWizard(ProjectPackageInfo projectPackageInfo, BuildFile buildFile, ILibrarySpecificExtension libSpecific) {
        setWindowTitle(J9Plugin.getString("Jxe.Create_New_Ant_Build_Target_1")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
        fProjectPackageInfo = projectPackageInfo;
        fLibSpecific = libSpecific;
        fBuildFile = buildFile;
        fRuntimeInfo = RuntimeInfoFactory.getRuntimeInfo(projectPackageInfo.getJavaProject(), null);
        // The next and previous buttons are forced on because the chained platform and library
        // wizards are attached only after a platform is chosen.
        setForcePreviousAndNextButtons(true);
    }
       
    /** 
     * @see org.eclipse.jface.wizard.IWizard#createPageControls(Composite)
     */
    public void createPageControls(Composite parent) {
        super.createPageControls(parent);
        WorkbenchHelp.setHelp(parent, new Object[] {"com.ibm.ive.j9.build_target_wizard_context"}); //$NON-NLS-1$
    }
    
    /**
     * Add the initial set of jxelink options.
     */
    protected abstract void addInitialJxeLinkOptions();
    
    /**
     * Add the jxelink commands to the options, if applicable
     * to the context for which a target is being created.
     * 
     * @return <code>true</code> if options were added, <code>false</code> if an error occurred.
     */
    protected abstract boolean addJxelinkOptions();
    
    protected abstract String getApplicationType();
    
    /**
     * @see Wizard#performFinish()
     */
    public boolean performFinish() {
        
        // Order matters: tasks come first, then options, then targets. Targets must be generated
        // after options, and &= lets every step run even if an earlier one fails.
        boolean result = initTasks();
        result &= addJxelinkOptions();
        result &= addTargets();
        // The chained wizards are finished regardless of whether this wizard succeeded.
        performNextFinish();
        
        return result;
    }
    
    /**
     * Add build targets to the buildfile.  Creates any target delcarations 
     * and definitions appropriate to the current build, using
     * the appropriate options.
     * <br>
     * NOTE: this must be called after the options have been generated.
     * 
     * @return <code>true</code> if the build targets were successfully
     * generated, <code>false</code> otherwise.
     */
    protected boolean addTargets() {
        
        boolean targetsAdded = true;
        
        Element[] targets = getTargets();
        
        // Stops at the first target that fails to add. The flag passed is true only when this
        // wizard ends the chain.
        for (int i = 0; i < targets.length && targetsAdded; i++) {
            targetsAdded = fBuildFile.addTarget(getNextWizard() == null, targets[i], getShell());
        }
        
        if (targetsAdded) {
            // The end target is set only when every target was added and the main target name
            // actually resolves in the buildfile.
            Element mainTarget = fBuildFile.findTarget(getMainTargetName());
            if (mainTarget != null) {
                fBuildFile.setBuildEndTarget(mainTarget, getProjectPackageInfo().getPlatformInfo(), getApplicationType());
            }
        }
        
        return targetsAdded;
    }
    
    /**
     * Get the {@link Element Elements} to be inserted into the buildfile.
     * May be overridden if this method is called after {@link #performFinish()}
     * and the actual contents should be generated using values set after 
     * <code>performFinish()</code> is called.
     */
    protected Element[] getTargets() {
        return getPlatformBuildTargets();
    }
    
    /**
     * Get the name of the main target to be created.
     */
    protected String getMainTargetName() {
        return fPlatformBuild.getMainTargetName(fLibSpecific);
    }
    
    /**
     * Get the {@link Element Elements} that will be inserted into a buildfile
     * by this wizard.
     */
    public Element[] getPlatformBuildTargets() {
        // Computed once and cached, so later changes to options do not regenerate the elements.
        // The cache is not cleared when the platform changes.
        if (fPlatformBuildTargets == null) {
            fPlatformBuildTargets = fPlatformBuild.getTargets(fLibSpecific);
        }
        return fPlatformBuildTargets;
    }
    
    /**
     * Addition tasks to be performed.
     * These tasks will be added to the ones received from {@link #initTasks()}.
     */
    protected void addTasks(RunnableAction[] tasks) {
        // initTasks must run first. If fActions is null, the new tasks are dropped and only an
        // error is logged.
        if (fActions == null) {
            J9Plugin.logErrorMessage(J9Plugin.getString("Jxe.NewBuildTargetWizard__Add_tasks_called_before_init_tasks..._2")); //$NON-NLS-1$
        } else {
            List actions = new ArrayList(tasks.length + fActions.length);
            actions.addAll(Arrays.asList(fActions));
            actions.addAll(Arrays.asList(tasks));
            // Passing fActions to toArray gives the result the RunnableAction element type; since
            // the combined list is longer, a new array is allocated.
            fActions = (RunnableAction[])actions.toArray(fActions);
        }
    }
    
    /**
     * Get the tasks of the platform specific build.
     */
    protected boolean initTasks() {
        // A null action array counts as failure and makes performFinish return false.
        fActions = fPlatformBuild.getActions();
        if (fActions != null) {
            return true;
        } else {
            return false;
        }
    }
    
    public RunnableAction[] getTasks() {
        return fActions;
    }
    
    
    /**
     * @see IPlatformListener#platformChanged(PlatformSpecification)
     */
    public void platformChanged(PlatformSpecification platform) {
        
        // Each platform change replaces the platform build with a new OptionAccess, so options
        // added for an earlier platform are discarded.
        fPlatformBuild = PlatformSpecificBuildFactory.getBuild(platform, fBuildFile, 
                getJavaProject(), getApplicationType());
        OptionAccess options = new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(getJavaProject()), EnvVarProvider.getInstance(), false, null);
        fPlatformBuild.init(options, fBuildFile, fProjectPackageInfo);
        addInitialJxeLinkOptions();
        // An outputType of 0 means jxe output. The property listener below keeps this flag in sync
        // when the value changes later.
        fOutputtypeJxe = getOptionAccess().getIntegerOptionValue("outputType") == IOptionConstants.OutputTypeJxe; //$NON-NLS-1$
        LibImplSelectionWizard libImplSelectionWizard;
        
        LibrarySelectionState libState = null;
        try {
            // libState stays null if the classpath cannot be read, and the library wizard is still
            // created with that null state.
            libState = new LibrarySelectionState(getJavaProject(), fPlatformBuild, fRuntimeInfo, platform);
        } catch (JavaModelException e) {
            J9Plugin.logErrorMessage(J9Plugin.getString("Jxe.NewTargetBuildWizard.platformChanged__Can__t_get_classpath_of_project__3") + getProject().getName()); //$NON-NLS-1$
            // DO NOT RETURN HERE - we should still add the library implementation wizard, even if
            // we can't add the libs to the classpath.
        }
        
        // Add pages for the platform-specific wizard (if applicable)
        ChainedWizard platformWizard = fPlatformBuild.getPlatformWizard();
        if (platformWizard != null) {
            platformWizard.addPages();
            platformWizard.setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
        }
        
        // Add pages for the lib impl wizard
        libImplSelectionWizard = new LibImplSelectionWizard(libState, getProjectPackageInfo(),
                getOptionAccess(), computeJxeLinkOptions(), getOptionsInfo());
        libImplSelectionWizard.addPages();
        
        // The chain order is this wizard, then the platform wizard if present, then the library
        // implementation wizard. Calling this again replaces the previous chain.
        if (platformWizard != null) {
            setNextWizard(platformWizard);
            platformWizard.setNextWizard(libImplSelectionWizard);
        } else {
            setNextWizard(libImplSelectionWizard);
        }
        
        
        IWizardContainer cont = getContainer();
        // Buttons are refreshed only once a page is showing, because the container may call this
        // before any page is current.
        if (cont.getCurrentPage() != null) {
            cont.updateButtons();
        }
    }
    
    /**
     * @return The resource that can be launched on the target platform.
     */
    protected IResource getLaunchableResource() {
        return fPlatformBuild.getLaunchableResource(fLibSpecific);
    }
    
    protected IJavaProject getJavaProject() {
        return fProjectPackageInfo.getJavaProject();
    }
    
    protected IProject getProject() {
        return fProjectPackageInfo.getProject();
    }
    
    public ProjectPackageInfo getProjectPackageInfo() {
        return fProjectPackageInfo;
    }
    
    protected OptionAccess getOptionAccess() {
        return fPlatformBuild.getOptionAccess();
    }
    
    protected IPlatformSpecificBuild getPlatformSpecificBuild() {
        return fPlatformBuild;
    }
    
    protected BuildFile getBuildFile() {
        return fBuildFile;
    }
    
    /**
     * Filter out any precompile-ish options that are not supported by the 
     * selected platform.
     */
    private Collection filterOptions(Collection opts) {
        Collection result = null;
        // If the chosen precompiler is not supported for this project, precompile is removed along
        // with stripByteCode. For example, {precompile, stripByteCode, noLogo} becomes {noLogo}.
        if (opts.contains("precompile")) { //$NON-NLS-1$
            String reqPrecompiler = fProjectPackageInfo.getPlatformInfo().getPrecompilerName();
            List supported = SmartlinkerSupport.getPrecompileTargets(fProjectPackageInfo.getJavaProject());
            if (supported.contains(reqPrecompiler)) {
                result = opts;
            } else {
                // Copying first means the caller's collection is left unchanged.
                result = new HashSet(opts);
                result.remove("precompile"); //$NON-NLS-1$
                if (result.contains("stripByteCode")) { //$NON-NLS-1$
                    result.remove("stripByteCode"); //$NON-NLS-1$
                }
            }
        } else {
            result = opts;
        }
        return result;
    }
    
    private Collection computeJxeLinkOptions() {
        List platformOptions = fPlatformBuild.getRelevantJxelinkOptions();
        List optionsToExclude = fLibSpecific.optionsToExclude();
        List optionsToInclude = fLibSpecific.optionsToInclude(getOptionAccess());
        // Exclusions are applied before inclusions, so an option in both lists ends up included.
        // The precompile filter runs last.
        Set result = new HashSet(platformOptions);
        result.removeAll(optionsToExclude);
        result.addAll(optionsToInclude);
        return filterOptions(result);
    }
    
    private OptionWidgetInfo getOptionsInfo() {
        
        OptionWidgetInfo info = new OptionWidgetInfo(getJavaProject(), getOptionAccess());
        
        // Add any listeners needed to handle special cases
        
        info.addPropertyChangeListener(new IPropertyChangeListener() {
            
            static final String vmOptVal = "-verify"; //$NON-NLS-1$
            
            public void propertyChange(PropertyChangeEvent event) {
                // Only outputType changes are tracked; every other property change is ignored.
                if (event.getProperty().equals("outputType")) { //$NON-NLS-1$
                    int newValue = ((Integer) event.getNewValue()).intValue();
                    fOutputtypeJxe = newValue == 0;
                }
            }
            
            
        });
        
        return info;
    }

}
