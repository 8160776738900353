/*
 * Applies a profiling output file to a Smartlinker options file and then rebuilds the launchable.
 * The constructor checks whether the output file's name is already in the feedbackProfile list
 * option. modifyOptions refreshes the output folder and checks that the file exists. If the
 * profile is not listed yet, it may ask the user. It then rewrites the options file: earlier
 * precompile, inline and placeholder-classpath lines are removed, and a new serialized block with
 * the profile, classpath, precompile and inline options is appended. The build runs last and ends
 * with a completion dialog.
 */
package com.ibm.ive.profiler;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.launchconfig.IBuildable;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.builder.SmartlinkerOptionsFile;
import com.ibm.ive.jxe.options.CommandLineSerializer;
import com.ibm.ive.jxe.options.InvalidOptionException;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.OptionSetter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.JavaCore;

/** 
 * Updates options in a Smartlinker options file given 
 * profiling information
 */
public class SLOptionsModifier {
    private ILaunchable _launchable;
    private IFile _outputFile;
    private SmartlinkerOptionsFile _optionsFile;
    private Integer _precompilePercentage;
    private Integer _inlinePercentage;
    private boolean _profileIncluded;    

    /**
     * Constructs a Options modifier
     * 
     * @param launchable The launchable build
     * @param outputFile The slprof output file
     * @param optionsFile The smartlinker options file
     * @param precompilePercentage The percentage to precompile
     * @param inlinePercentage The percentage to hot-inline
     */
    public SLOptionsModifier(ILaunchable launchable, IFile outputFile, SmartlinkerOptionsFile optionsFile, Integer precompilePercentage, Integer inlinePercentage) {
        _launchable = launchable;
        _outputFile = outputFile;
        _optionsFile = optionsFile;
        _precompilePercentage = precompilePercentage;
        _inlinePercentage = inlinePercentage;
        // This check happens once, at construction. When the name is already in the list,
        // modifyOptions leaves the options file as it is and only rebuilds.
        _profileIncluded = _optionsFile.getOptionAccess().getListOptionValue("feedbackProfile").contains(_outputFile.getName()); //$NON-NLS-1$
    }
    
    /**
     * Performs the fingerprint update
     * 
     * @param pm A progress monitor
     * @param promptUser Prompt user if true, 
     * always apply fingerprint if false
     */
    public void modifyOptions(IProgressMonitor pm, boolean promptUser) throws CoreException {
        // The parent folder is refreshed so that the exists() check below sees an output file
        // written to disk outside the workspace.
        WorkspaceUtil.refreshOutputFolder(_outputFile.getParent());
        if (pm.isCanceled())
            return;
        if (_outputFile == null || !_outputFile.exists()) {
            AbstractWSDDPlugin.errorDialog(J9Plugin.getString("SLOptionsModifier.Error_1"), //$NON-NLS-1$
                    MessageFormat.format(J9Plugin.getString("SLOptionsModifier.Output_File____{0}___not_found._2"), //$NON-NLS-1$
                    new String[]{_outputFile.getName()}), null); 
            return;
        }
        if (!_profileIncluded) {
            // With promptUser false the profile is applied without asking. If the user declines, a
            // dialog shows where the profile was saved and which options file can apply it later,
            // and the method returns without rebuilding.
            if (promptUser && !promptUpdate()) {
                AbstractWSDDPlugin.informationDialog(J9Plugin.getString("SLOptionsModifier.Profiling_Complete_5"),  //$NON-NLS-1$
                		new StringBuffer(String.valueOf(MessageFormat.format(
                				J9Plugin.getString("SLOptionsModifier.The_profiling_information_was_saved_to___{0}__._6"), //$NON-NLS-1$
                				new String[]{_outputFile.getFullPath().toString()}))) 
                				.append(MessageFormat.format(
                						J9Plugin.getString("SLOptionsModifier._n_nYou_can_later_apply_this_profile_in_the_Feedback_Directed_Optimization_section_of_the_Optimization_tab_in___{1}__._7"),  //$NON-NLS-1$
                						new String[]{_optionsFile.getFile().getFullPath().toString()})) 
                				.toString(), null); 
                return;
                }
            updateOptions(pm);
        }
        rebuild(pm);
    }
    
    /**
     * @returns The file name of options file being updated
     */
    public String getOptionsFileName() {
        // Returns null instead of throwing when the options file or its underlying file is null.
        try {
            return _optionsFile.getFile().getName();
        } catch (NullPointerException excp) {
            return null;
        }
    }
    
    private boolean promptUpdate() {
    	return AbstractWSDDPlugin.questionDialog(J9Plugin.getString("SLOptionsModifier.Confirm_Update_3"),  //$NON-NLS-1$
				MessageFormat.format(J9Plugin.getString("SLOptionsModifier.Would_you_like_to_apply_the_profile___{0}___and_rebuild___{1}____4"),  //$NON-NLS-1$
						new String[]{_outputFile.getName(), _launchable.getElementName()}),
						null); 
    }
    
    /**
     * This happens in two steps. First the file is replaced with its filtered contents, then the
     * new option block is appended to the end. Reloading _optionsFile afterwards means later reads
     * see the rewritten options.
     */
    private void updateOptions(IProgressMonitor pm) throws CoreException {
        IFile optionsFile = _optionsFile.getFile();
    	FileCreator optionsCreator = new FileCreator(optionsFile, getOptionsFileContents());
        try {
            pm.subTask(new StringBuffer(String.valueOf(J9Plugin.getString("SLOptionsModifier.Updating__8"))).append(_optionsFile.getFile().getName()).toString()); //$NON-NLS-1$
            optionsCreator.createOrUpdateFile(new SubProgressMonitor(pm, IProgressMonitor.UNKNOWN));
            optionsFile.appendContents(getProfilerOptionsStream(), true, true, null);
            _optionsFile = new SmartlinkerOptionsFile(optionsFile);
        } catch (InterruptedException e) {
        }
    }
    
    /**
     * The folder is refreshed again before building. Cancellation is checked before and after the
     * build, and when it is set the method returns without calling pm.done or showing the
     * completion dialog. Only an IBuildable launchable is actually built.
     */
    private void rebuild(IProgressMonitor pm) throws CoreException {
        WorkspaceUtil.refreshOutputFolder(_outputFile.getParent());     
        if (pm.isCanceled())
            return;
        pm.subTask(J9Plugin.getString("Launch.Building_4")); //$NON-NLS-1$
        if (_launchable instanceof IBuildable) {
            IBuildable buildable = (IBuildable)_launchable;
            buildable.build(new SubProgressMonitor(pm, IProgressMonitor.UNKNOWN));
        }
        if (pm.isCanceled())
            return;
        pm.done();
        AbstractWSDDPlugin.informationDialog(J9Plugin.getString("SLOptionsModifier.Optimization_Complete_9"), //$NON-NLS-1$
        		new StringBuffer(String.valueOf(MessageFormat.format(
						J9Plugin.getString("SLOptionsModifier.The_profiling_information_from___{0}___has_been_applied_to_the_build___{1}/{2}__._10"),  //$NON-NLS-1$
						new String[]{_outputFile.getName(), _launchable.getProject().getName(), _launchable.getElementName()}))) 
						.append(J9Plugin.getString("SLOptionsModifier._n_nRelaunch_the_application_to_see_performance_improvements_(make_sure_to_turn_off_profiling_mode)._11")) //$NON-NLS-1$
						.toString(), null); 
    }
    
    /**
     * Copies the options file line by line and drops lines whose trimmed text starts with
     * -precompileByGain or -inlineHotCallSites, as well as -cp lines that end with the quoted
     * file-dir placeholder. Because getProfilerOptionsStream adds these options back, running the
     * update more than once does not pile them up. For example, '  -cp
     * "{{jxeLink.current.file.dir}}"' is dropped, while '-cp lib.jar' is kept. Each line keeps its
     * original text and ends with OptionAccess's line delimiter. Reading and getBytes both use the
     * platform default charset.
     */
    private InputStream getOptionsFileContents() throws CoreException {
    	OptionAccess access = new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(
    			JavaCore.create(_optionsFile.getFile().getProject())), EnvVarProvider.getInstance(), false, null);
    	String lineDelimiter = access.getLineDelimiter();
        StringBuffer sbuffer = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(_optionsFile.getFile().getContents()));
        try {
	    	for (String line = br.readLine(); line != null; line = br.readLine()) {
	            String trimmedLine = line.trim();
	            if ((trimmedLine.startsWith("-precompileByGain"))  //$NON-NLS-1$
	                    || (trimmedLine.startsWith("-inlineHotCallSites")) //$NON-NLS-1$
	                    || (trimmedLine.startsWith("-cp") && trimmedLine.endsWith("\"{{jxeLink.current.file.dir}}\""))) //$NON-NLS-2$ //$NON-NLS-1$
	                continue;
	            sbuffer.append(new StringBuffer(String.valueOf(line)).append(lineDelimiter).toString());
	        }
        } catch (IOException ioe) {
        	throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, J9Plugin.getString("SLOptionsModifier.IOException_during_Options_File_Read_15"), ioe)); //$NON-NLS-1$
        }
        return new ByteArrayInputStream(sbuffer.toString().getBytes());
    }
    
    /**
     * A fresh OptionAccess holds only these four options, so the serialized text contains just the
     * new block that is appended. The setters run in order inside one try, so an OptionException
     * from one of them is logged and the setters after it are skipped.
     */
    private InputStream getProfilerOptionsStream() {
        OptionAccess access = new OptionAccess(SmartlinkerSupport.getEnumValuesProvider(
                JavaCore.create(_optionsFile.getFile().getProject())), EnvVarProvider.getInstance(), false, null);
        OptionSetter feedbackProfileSetter = access.getOptionSetter("feedbackProfile"); //$NON-NLS-1$
        OptionSetter classpathSetter = access.getOptionSetter("cp"); //$NON-NLS-1$
        OptionSetter precompileByGainSetter = access.getOptionSetter("precompileByGain"); //$NON-NLS-1$
        OptionSetter inlineHotCallSitesSetter = access.getOptionSetter("inlineHotCallSites"); //$NON-NLS-1$
        try {
            feedbackProfileSetter.setOption(_outputFile.getName());
            classpathSetter.setOption("{{jxeLink.current.file.dir}}"); //$NON-NLS-1$
            precompileByGainSetter.setOption(_precompilePercentage);
            inlineHotCallSitesSetter.setOption(_inlinePercentage);    
        } catch (OptionException oex) {
            J9Plugin.log(oex);
        }
        String content = null;
        try {
            content = new CommandLineSerializer(access, null).serializeOptions();
        } catch (InvalidOptionException ioex) {
            J9Plugin.log(ioex);
        }
        return new ByteArrayInputStream(content.getBytes());
    }
}
