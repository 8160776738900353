/*
 * Shows a resizable dialog listing a project's builds whose output folder holds a .jad file, and
 * on the Sign button records that file's local path for the caller to read through getJadloc. The
 * constructor keeps the project and a BuildListControl. createDialogArea sets the title and builds
 * the list, and createBuildList filters every build name through hasJADFile. buttonPressed maps
 * the chosen name back through GetJAD. Both lookups read the build's folder attribute and search
 * only the project's top-level members with that exact name, so each reflects the workspace at the
 * moment it runs.
 */
package com.ibm.ive.midp.security;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.jxe.build.BuildListControl;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.BuildScriptReference;

import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

public class BuildsDialog extends TitleAreaDialog {
	private BuildListControl fBuildListControl;
	private IProject fProject;
	private String [] jadloc = null;
	/**
	 * Result of the last OK press or GetJAD call; it stays null until a JAD file is found and is
	 * read back through getJadloc after the dialog closes.
	 */
	private String jadLocation = null;
	private List list;

	/**
	 * On OK the selected build's JAD path is stored before the dialog closes. With no list
	 * selection the press is ignored and the dialog stays open.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID){
			// The list is single-selection, so this is one index, or -1 when nothing is selected.
			int selection = list.getSelectionIndex();
			if (selection < 0) {
				return;
			}
			
			// List items are build names exactly as added in createBuildList, so the same string
			// serves as the lookup key in GetJAD.
			String buildSelected = list.getItem(selection);
			jadLocation = GetJAD(buildSelected);
			this.setJadloc(jadLocation);
			// The base handler runs only after jadLocation is stored, so the value is already in
			// place when the dialog closes with OK.
			super.buttonPressed(buttonId);
		}
		else {
			super.buttonPressed(buttonId);
		}
	}
	
	public BuildsDialog(Shell parentShell, IProject project) {
		super(parentShell);
		// SWT.RESIZE is added to the inherited style so the list can be enlarged along with the
		// window.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		fBuildListControl = new BuildListControl(project);
		fProject = project;
	}
	
	protected Control createDialogArea(Composite parent) {
		setTitleImage(J9PluginImages.DESC_WIZBAN_BUILD_TARGET.createImage());
			
		setTitle(J9Plugin.getString("MasterBuildDialog.Builds_for_Project__7") + fProject.getName()); //$NON-NLS-1$
		getShell().setText(Messages.getString("BuildsDialog.Select_Build_2")); //$NON-NLS-1$
	
		// The base dialog area is re-laid out as a single column so the sash holding the list can
		// fill it.
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayout(new GridLayout(1, true));
		createListArea(dialogArea);
		
		return dialogArea;
		
	}
	
	protected void createListArea(Composite dialogArea) {
		SashForm listArea = new SashForm(dialogArea, SWT.HORIZONTAL);
		
		GridData listGrid = new GridData(GridData.FILL_BOTH);
		listArea.setSize(listArea.getClientArea().width, 50);
		listArea.setLayoutData(listGrid);
		
		dialogArea.setSize(dialogArea.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		createBuildList(listArea);
		

	}
	
	private void createBuildList(Composite listArea) {
		GridData listData = new GridData(GridData.FILL_BOTH);
		
		Composite buildListPanel = new Composite(listArea, SWT.NONE);
		buildListPanel.setLayout(new GridLayout(1, false));
				
		// A height hint of 50 keeps the list small by default, while FILL_BOTH lets it grow with
		// the dialog.
		list = new List(buildListPanel, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 50;
		list.setLayoutData(gd);
		
		// Build names come from the project's build list script and each one is checked on its
		// own; a project with no qualifying builds shows an empty list, and Sign then does
		// nothing.
		BuildListScript bls = BuildListScript.getForProject(fProject);
		java.util.List buildList = bls.asList();
		ListIterator i = buildList.listIterator();
		
		// only builds that produced a JAD file are offered
		while (i.hasNext()){
			String buildName = i.next().toString();
			boolean result = hasJADFile(buildName);
			int loc = i.nextIndex();
			
			if (result){
			list.add(buildName);
			}
		}
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK id is relabelled as Sign, so the OK branch of buttonPressed is the signing
		// choice.
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("BuildsDialog.Sign_3"), true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
	}
	
	/**
	 * Finds the project's top-level member named by the build's folder attribute and returns the
	 * local file-system path of a .jad file in it. With several JAD files the last one listed
	 * wins. If none is found, the previous value of jadLocation is returned, which may be null.
	 */
	protected String GetJAD(String bld){
		BuildListScript script = fBuildListControl.getBuildListScript();
		BuildScriptReference reference = script.getBuildScriptReference(bld);				
		Element e = reference.getElement();
		String folder = e.getAttribute("folder"); //$NON-NLS-1$
		IPath pa = fProject.getFullPath();
		pa = pa.append(folder);
		
		IFile fileresources = null;
		try {
			IResource [] projResources = fProject.members();
			for (int i = 0;i<projResources.length;i++) {					
				// Folder names are compared exactly, including case, using compareTo.
				if (projResources[i].getName().compareTo(folder) == 0) {
					IFolder buildFolder = (IFolder) projResources[i];
					IResource [] buildResources = buildFolder.members();
					for (int x = 0; x < buildResources.length; x++){
						if (buildResources[x].getName().endsWith(".jad")){	 //$NON-NLS-1$
							fileresources = (IFile) buildResources[x];
							jadLocation = fileresources.getFullPath().toOSString();
							jadLocation = fileresources.getLocation().toOSString();
						}
					}	
				} 
			}
		} catch (CoreException e1) {
			// A CoreException while listing members is printed, and the method falls through to
			// return whatever jadLocation already held.
			e1.printStackTrace();
		}
		
		
		return jadLocation;		
	}
	
	/**
	 * Returns true when the build's output folder, matched by name among the project's top-level
	 * members, contains at least one .jad file, and the scan continues past the first match. For
	 * example, a folder "out" holding "app.jad" and "app.jar" gives true.
	 */
	protected boolean hasJADFile(String bld){
		boolean hasJAD = false;
		BuildListScript script = fBuildListControl.getBuildListScript();
		BuildScriptReference reference = script.getBuildScriptReference(bld);				
		Element e = reference.getElement();
		String folder = e.getAttribute("folder"); //$NON-NLS-1$
		String id = e.getAttribute("build-id"); //$NON-NLS-1$
		
		// The build-id attribute is compared exactly against the JXE builder class name before any
		// folder lookup is done.
		if (id.compareTo("com.ibm.ive.jxe.builder.JxeBuildManager") == 0){ //$NON-NLS-1$
			// JXE builds are never offered
			return false; }
		
		IPath pa = fProject.getFullPath();
		pa = pa.append(folder);
	
		try {
			IResource [] projResources = fProject.members();
			for (int i = 0;i<projResources.length;i++) {					
				if (projResources[i].getName().compareTo(folder) == 0) {
					IFolder buildFolder = (IFolder) projResources[i];
					IResource [] buildResources = buildFolder.members();
					for (int x = 0; x < buildResources.length; x++){
						if (buildResources[x].getName().endsWith(".jad")){		 //$NON-NLS-1$
							hasJAD=true;								
						}
					}	
				} 
			}
		} catch (CoreException e1) {
			// If listing members fails, the error is printed and the result reflects only what was
			// found before the failure.
			e1.printStackTrace();
		}
		
		if (hasJAD == true)
		{return true;
		}
		return false;
	}

	
	/**
	 * Returns the path recorded on OK, or null if no JAD file was found; setJadloc overwrites the
	 * same field.
	 */
	public String getJadloc() {
		return jadLocation;
	}

	
	public void setJadloc(String jadloc) {
		this.jadLocation = jadloc;
	}
	

}
