/*
 * Build-target wizard for MIDP applications: it shows one page for choosing the JAD file, platform
 * and build name, sets the jxelink options, and rewires the platform's generated Ant targets. When
 * a jxelink target exists, an includemidlets target is made a dependency of it, an updatejad
 * target is added after jxelink (or after preverify when there is one), and the main target is
 * made to depend on updatejad instead of the jxe targets. The page and the option methods share
 * the same MidletPackageInfo, so the JAD chosen on the page is the one the options and the
 * generated targets refer to.
 */
package com.ibm.ive.midp.buildfile;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.buildfile.BuildFile;
import com.ibm.ive.jxe.buildfile.ILibrarySpecificExtension;
import com.ibm.ive.jxe.buildfile.NewBuildTargetWizard;
import com.ibm.ive.jxe.buildfile.PlatformSpecificBuild;
import com.ibm.ive.jxe.options.OptionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

public class MidletBuildWizard extends NewBuildTargetWizard {

	private MidletOptionsSetter optionsSetter;
	
	public MidletBuildWizard(MidletPackageInfo info, BuildFile buildfile, ILibrarySpecificExtension libSpecific) {
		super(info, buildfile, libSpecific);
	}
	
	public void addPages() {
		// The page receives this wizard's package info, and its JAD field writes the chosen file
		// into it.
		addPage(new MidletBuildWizardPage(getJavaProject(), getMidletPackageInfo()));
	}

	private MidletPackageInfo getMidletPackageInfo() {
		return (MidletPackageInfo) getProjectPackageInfo();
	}
	
	protected void addInitialJxeLinkOptions() {
		try {
			// An OptionException at any step skips the remaining options; it is logged and the
			// wizard carries on.
			MidletOptionsSetter optionsSetter= new MidletOptionsSetter((MidletPackageInfo)getProjectPackageInfo(), getOptionAccess());
			optionsSetter.addNoLogoOption();
			optionsSetter.addNoDotsOption();
			optionsSetter.addRemoveUnusedOption();
			optionsSetter.addNoStartupclassOption();
		} catch (OptionException e) {
			J9Plugin.log(e);
		}	
	}
		
	protected boolean addJxelinkOptions() {
		try {
			MidletOptionsSetter optionsSetter= new MidletOptionsSetter((MidletPackageInfo)getProjectPackageInfo(), getOptionAccess());
			Path jadPath= new Path(((MidletPackageInfo)getProjectPackageInfo()).getJadFile().getName());
			// An outputType of 1 means jar output (getUpdateJadTarget picks the extension the same
			// way); only then is the JAD, given by its file name alone, excluded from the packaged
			// resources.
			if ( getOptionAccess().getIntegerOptionValue("outputType")==1) //$NON-NLS-1$
				optionsSetter.addExcludeResource(jadPath);
	
			optionsSetter.addOutputNameOption();
			optionsSetter.addMidletInfoOptions();
			return true;
		} catch (OptionException e) {
			J9Plugin.log(e);
		}
		// Reached only when one of the option steps threw.
		return false;
	}

	protected String getApplicationType() {
		return "midp"; //$NON-NLS-1$
	}

	protected Element[] getTargets() {
		Element[] platformTargets= getPlatformBuildTargets();
		Element jxeTarget= PlatformSpecificBuild.findJxelinkTarget(platformTargets);
		
		// Without a jxelink target no MIDP targets are added and the platform targets come back
		// unchanged.
		if (jxeTarget == null) {
			return platformTargets;
		}
		
		// add includemidlet target
		Element includeMidletsTarget= getIncludeMidletsTarget();
		String includeMidletsTargetName= BuildFile.getTargetName(includeMidletsTarget);
		// jxelink now depends on includemidlets, so the MIDlet information is regenerated before
		// linking.
		BuildFile.addDependency(jxeTarget, includeMidletsTargetName);
		
		// update jad may depend on jxelink
		String jxeLinkTargetName= BuildFile.getTargetName(jxeTarget);
		String updateJadDependsOn= jxeLinkTargetName;
		
		Element preverifyTarget= PlatformSpecificBuild.findPreverifyTarget(platformTargets);
		// With a preverify target, updatejad runs after preverification rather than straight after
		// linking.
		if (preverifyTarget != null) {
			updateJadDependsOn= BuildFile.getTargetName(preverifyTarget);
			//HACK setting the cldc attribute of the preverify task.
			Element preverifyTask= BuildFile.getNamedChild("preverify", preverifyTarget); //$NON-NLS-1$
			preverifyTask.setAttribute("cldc", Boolean.TRUE.toString()); //$NON-NLS-1$
		}

		Element updateJadTarget= getUpdateJadTarget(jxeTarget, updateJadDependsOn);
	
		// make the main target depend on the update jad target instead of the jxe targets
		String mainTargetName= getMainTargetName();
		// Skipped when the main target is itself the updatejad target, which would otherwise be
		// made to depend on itself.
		if (!mainTargetName.equals(getUpdateJadTargetName())) {
			Element mainTarget= BuildFile.findTarget(platformTargets, mainTargetName);
			if (mainTarget != null) {
				ArrayList newDeps= new ArrayList();
				newDeps.add(BuildFile.getTargetName(updateJadTarget));
				List oldDeps= BuildFile.getDependencies(mainTarget);
				for (Iterator iter = oldDeps.iterator(); iter.hasNext();) {
					String dep= (String) iter.next();
					// Names for which isJxeTargetName is true are dropped and the updatejad target
					// is put first; deps [A, B] with A a jxe target name become [updatejad, B].
					if (!PlatformSpecificBuild.isJxeTargetName(dep))
						newDeps.add(dep);
				}
				BuildFile.setDependencies(mainTarget, newDeps);
			}
		}
		
		List targets= new ArrayList();
		targets.addAll(Arrays.asList(platformTargets));
		targets.add(includeMidletsTarget);
		if (preverifyTarget != null)
			targets.add(preverifyTarget);
		targets.add(updateJadTarget);
		// Order: the platform targets, includemidlets, preverify when found, then updatejad.
		return (Element[]) targets.toArray(new Element[targets.size()]);
	}

	private Element getUpdateJadTarget(Element jxeTarget, String dependsOn) {
		Element taskElement= getBuildFile().getDocument().createElement("updatejad"); //$NON-NLS-1$
		String inputJadFileName= getMidletPackageInfo().getJadFile().getName();
		// The attribute names match UpdateJadTask's setters; the input JAD is given by file name,
		// the output JAD by its project-relative path.
		taskElement.setAttribute("inputJadFile", inputJadFileName); //$NON-NLS-1$
		
		String outputJadFileName= getMidletPackageInfo().getPlatformJadFile().getProjectRelativePath().toString();
		taskElement.setAttribute("outputJadFile", outputJadFileName); //$NON-NLS-1$
		
		int outputType = getOptionAccess().getIntegerOptionValue("outputType"); //$NON-NLS-1$
		String ext = null;
		if ( outputType == 1)
			ext = "jar"; //$NON-NLS-1$
		else 
			ext = "jxe"; //$NON-NLS-1$
		// Output name path plus the extension, e.g. "bin/Game" with outputType 1 gives
		// "bin/Game.jar", any other type gives "bin/Game.jxe".
		String jarFileName= new StringBuffer().append(getProjectPackageInfo().getOutputNamePath()).append(".").append(ext).toString(); //$NON-NLS-1$
		taskElement.setAttribute("jarFile", jarFileName); //$NON-NLS-1$
		
		List dependencies= new ArrayList();
		dependencies.add(dependsOn);
		
		Element target= getBuildFile().createTarget(getUpdateJadTargetName(), dependencies);
		target.appendChild(taskElement);
		return target;
	}
	
	private String getUpdateJadTargetName() {
		return getProjectPackageInfo().getTargetName("updatejad"); //$NON-NLS-1$
	}
	
	private Element getIncludeMidletsTarget() {
		Element taskElement= getBuildFile().getDocument().createElement("includemidlets"); //$NON-NLS-1$
		String jadFileName= getMidletPackageInfo().getJadFile().getName();
		taskElement.setAttribute("jadFile", jadFileName); //$NON-NLS-1$
		// Created with no dependencies; its jadFile attribute feeds IncludeMidletsTask.setJadFile.
		Element target= getBuildFile().createTarget(getProjectPackageInfo().getTargetName("includemidlets"), null); //$NON-NLS-1$
		target.appendChild(taskElement);
		return target;
	}
}
