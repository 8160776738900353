/*
 * Shows a combo of launchables found in a project for the configured application types, plus an
 * add button that opens the build dialog. The list is filtered by an optional JXE-only flag and by
 * what the selected device supports. Setting the project, device or JXE flag clears the input and
 * rebuilds the list through updateInput, which also chooses the selection. The selection is saved
 * and restored as two properties, the launch element name and the finder id. The project is read
 * from the launch configuration's project-name attribute.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.launchconfig.GlobalApplicationFinder;
import com.ibm.ive.j9.launchconfig.IBuildable;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JxeBuildable;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.MasterBuildDialog;
import com.ibm.ive.midp.launchconfig.DeviceJadBuildable;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.lists.ComboControl;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.debug.internal.ui.SWTUtil;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LaunchableControl extends ComboControl
    implements IButtonedControl, IStateProvider {
    private Button _addButton;
    private String _buttonLabel;
    /**
     * Application types passed to the global finder; each type is searched separately and the
     * results are concatenated in array order. A null array yields an empty list for a Java
     * project.
     */
    private String[] _appTypes;
    /**
     * When true, only launchables that produce a JXE are listed; see isJxeLaunchable.
     */
    private boolean _jxeOnly;
    /**
     * Consumed by checkErrors, which reports it as an error message once and then clears it.
     */
    private boolean _errorAddingLaunch = false;
    /**
     * A null or non-Java project empties the list and disables the add button.
     */
    private IProject _project;
    /**
     * Null means no device filtering: every launchable is accepted by deviceSupportsLaunchable.
     */
    private IDeviceConfiguration _device;

    /**
     * Combo labels: launchables get their text from getLaunchableLabel, any other element uses
     * toString, and no element has an image.
     */
    private static class LaunchableLabelProvider extends LabelProvider {
        final LaunchableControl owner;

        LaunchableLabelProvider(LaunchableControl control) {
            owner = control;
        }

        public Image getImage(Object element) {
            return null;
        }

        public String getText(Object element) {
            String label;
            if (element instanceof ILaunchable)
                label = getLaunchableLabel((ILaunchable) element);
            else
                label = element.toString();
            return label;
        }
    }

    /**
     * Create a control that lists launchables of the "javamain" application type.
     */
    public LaunchableControl(long newFlags) {
        this(newFlags, new String[] { "javamain" });
    }

    /**
     * The add button label defaults to a localized string; setButtonLabels replaces it, but only
     * takes effect if called before createButtoned creates the button.
     */
    public LaunchableControl(long newFlags, String[] appTypes) {
        super(newFlags);
        _appTypes = appTypes;
        setLabelProvider(new LaunchableLabelProvider(this));
        _buttonLabel = J9Plugin.getString("Launch.A&dd..._2"); //$NON-NLS-1$
        _jxeOnly = false;
    }

    public void setButtonLabels(String buttonLabel) {
        _buttonLabel = buttonLabel;
    }

    public void createControl(Composite parent) {
        ControlUtil.createButtoned(this, parent);
    }

    /**
     * Builds the combo through the superclass, then the add button in the same parent. Enablement
     * is refreshed last because the button exists only from this point.
     */
    public void createButtoned(Composite parent) {
        super.createControl(parent);
        _addButton = SWTUtil.createPushButton(parent, _buttonLabel, null);
        _addButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                addLaunchable();
            }
        });
        initSwtControl(_addButton);
        refreshEnablement(isEnabled());
    }

    protected void checkErrors(ErrorCollector collector) {
        super.checkErrors(collector);
        if (_errorAddingLaunch) {
            collector.setMessage(J9Plugin.getString("LaunchableControl.The_specified_project_is_not_configured_to_add_custom_launches_1"), //$NON-NLS-1$
                                 3);
            // Reset after reporting so the message appears in a single error check only.
            _errorAddingLaunch = false;
        }
    }

    /**
     * Opens the build dialog for the project and refreshes the list afterwards.
     */
    final void addLaunchable() {
        MasterBuildDialog dialog =
            new MasterBuildDialog(
                _addButton.getShell(),
                _project);
        dialog.open();
        // The old list is still the input here, so any launchable the dialog added is absent from
        // it and updateInput selects it.
        updateInput();
    }

    public void setProjectInput(IProject aProject) {
        _project = aProject;
        // Clearing the input first means updateInput sees no previous list. The selection then
        // falls back to the first reference version or the first entry, never to a "new"
        // launchable; the device and JXE setters below rely on the same effect.
        setInput(null);
        updateInput();
    }

    public void setDeviceInput(IDeviceConfiguration aDevice) {
        _device = aDevice;
        setInput(null);
        updateInput();
    }

    public void setJxeOnlyFlag(boolean jxeOnly) {
        _jxeOnly = jxeOnly;
        setInput(null);
        updateInput();
    }

    /**
     * Selection rule: the first accepted launchable whose element name has no '/'. Any accepted
     * launchable missing from the previous input overrides it, the last such one winning; with
     * neither, the first entry is used. E.g. previous [a, bin/x.jxe] and new [a, bin/x.jxe,
     * bin/y.jxe] selects bin/y.jxe. A non-Java project gets null input and a null value.
     */
    protected void updateInput() {
        ILaunchable launchSelection = null;

        if (isJavaProject()) {
            ArrayList launchableList = new ArrayList();
            // Read before setInput replaces it; null right after one of the setters cleared the
            // input.
            List prevLaunchList = (List) getInput();
            GlobalApplicationFinder finder = new GlobalApplicationFinder();

            if (_appTypes != null) {
                ILaunchable[][] launchables = new ILaunchable[_appTypes.length][];

                for (int i = 0; i < _appTypes.length; i++) {
                    launchables[i] =
                        finder.getApplications(_appTypes[i], _project, false, null);
                }

                for (int i = 0; i < _appTypes.length; i++) {
                    for (int j = 0; j < launchables[i].length; j++) {
                        // A launchable is listed only if it passes both the JXE filter and the
                        // device check, in that order.
                        if (isJxeLaunchable(launchables[i][j])
                        		&& deviceSupportsLaunchable(launchables[i][j])) {
                        	launchableList.add(launchables[i][j]);
                            // prefer a reference version; a newly added launchable takes precedence
                            if (launchSelection == null && launchables[i][j].getElementName().indexOf('/') < 0) //$NON-NLS-1$
                                launchSelection = launchables[i][j];
                            if (prevLaunchList != null
                                && !prevLaunchList.contains(launchables[i][j]))
                                launchSelection = launchables[i][j];
                        }
                    }
                }
            }
            setInput(launchableList);
            // No reference version and nothing new: fall back to the first listed launchable; an
            // empty list leaves the value null.
            if (launchableList.size() > 0 && launchSelection == null)
                launchSelection = (ILaunchable) launchableList.get(0);
        } else
            setInput(null);

        setValue(launchSelection);
    }

    /**
     * Accepts everything unless _jxeOnly is set. Then it accepts only a JxeBuildable whose isJxe
     * is true, or a DeviceJadBuildable whose build archive name ends in ".jxe". A null launchable
     * is rejected only in JXE-only mode.
     */
    private boolean isJxeLaunchable(ILaunchable launchable) {

		if(!_jxeOnly) {
			return true;
		}
		if(launchable != null && 
    		((launchable instanceof JxeBuildable && ((JxeBuildable)launchable).isJxe()) || 
    		(launchable instanceof DeviceJadBuildable &&
    		((DeviceJadBuildable)launchable).getBuildArchive().getName().endsWith(".jxe")))) {
    		return true;
		}
		return false;
    }

    /**
     * True only when a project is set and the Java model element created for it exists.
     */
    private boolean isJavaProject() {
        if (_project != null
            && JavaCore.create(_project).exists())
            return true;
        return false;
    }

    /**
     * Checks the device's supported launchable types and platforms against the launchable.
     * On Linux, the windowing system the launchable was linked for must also match the
     * current one, unless the launchable is common to all windowing systems.
     */
    private boolean deviceSupportsLaunchable(ILaunchable launchable) {
    	String currentWS = null;
    	String launchableWS = null;
    	String gtk = "gtk";
    	String motif = "motif";
    	String COMMON = "common";
    	
        // With no device, the method returns before any type, platform or windowing-system check.
        if (_device == null)
            return true;

        Set deviceLaunchableTypes = _device.getType().supportedLaunchableTypes();
        Set devicePlatforms = _device.getPlatforms(launchable.getProject());
        boolean supportsLaunchableType = deviceLaunchableTypes.contains(launchable.getLaunchableType());
        // A null or "generic" platform matches any device; otherwise the device's platforms for
        // the launchable's project must contain it.
        boolean supportsLaunchablePlatform = launchable.getPlatform() == null
                || "generic".equals(launchable.getPlatform()) || devicePlatforms.contains(launchable.getPlatform());

        String osName = System.getProperty("os.name");
        if (osName != null) {
        	osName = osName.toLowerCase();
        	// Test if we're on the Linux platform.
        	if (osName.indexOf("linux") != -1) {
		        IProject launchableProject = launchable.getProject();
		        String stateLocation = ResourcesPlugin.getPlugin().getStateLocation().toOSString();
		        String workspace = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		        String linkOptionsFile = "jxeLinkOptions";
		        String lauchableElementName = launchable.getElementName();
		        String platform = RuntimeInfoFactory.getLocalPlatformName();
		        String containerPath = launchableProject.getFullPath().toString();
		        String installPath = Platform.getLocation().toString();
		
		        // Strip the trailing "jxe" to build up the file name of the linker options file
		        if (lauchableElementName.endsWith("jxe")) { //$NON-NLS-1$
		            int elementNameEnd = lauchableElementName.length();
		            lauchableElementName = lauchableElementName.substring(0, elementNameEnd - 3);
		            String containerFileName = 
		                    installPath
		                    + containerPath
		                    + "/"
		                    + lauchableElementName
		                    + linkOptionsFile;
		
		            // gtk is searched before motif, so a file mentioning both counts as gtk. A
		            // missing or unreadable file matches neither, and the launchable counts as
		            // common.
		            if (isStringExist(gtk, containerFileName)) {
		                launchableWS = gtk;
		            } else if (isStringExist(motif, containerFileName)) {
		                launchableWS = motif;
		            } else {
		                launchableWS = COMMON;
		            }
		
		            try {
		                // Motif wins if its platform plugin is present, otherwise gtk. With
		                // neither, currentWS stays null, the equals test below is false, and only
		                // common launchables pass.
		                Plugin motifPlugin = Platform.getPlugin("org.eclipse.platform.linux.motif");
		                Plugin gtkPlugin = Platform.getPlugin("org.eclipse.platform.linux.gtk");
		
		                if (motifPlugin != null) {
		                	currentWS = motif;
		                } else if (gtkPlugin != null) {
		                	currentWS = gtk;
		                }
		            } catch (Exception e) {
		                System.out.println(e.toString());
		            }
		
		            boolean supportsLaunchableWindowingSystem = false;
		
		            if (launchableWS.equals(currentWS)) {
		                supportsLaunchableWindowingSystem = true;
		            } else if (launchableWS.equals(COMMON)) {
		                supportsLaunchableWindowingSystem = true;
		            }
		
		
		            // On Linux with a "jxe" element name, all three checks must hold.
		            if (supportsLaunchableType && supportsLaunchablePlatform && supportsLaunchableWindowingSystem) {
		                return true;
		            } else {
		            	return false;
		            }
		        }
        	}
        }


        if (supportsLaunchableType && supportsLaunchablePlatform) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isStringExist(String searchString, String[] names) {
    	try { 
    		String aName = null;

    		for (int i = 0; i < names.length; i++) {
    			aName = names[i];
	            int stringIndex = -1; 
	            stringIndex = aName.indexOf(searchString);
	            if (stringIndex >= 0) {
	                return true;
	            } 
    		}
    	} catch (Exception e) {
            System.out.println("" + e.toString()); 
        } 
    	return false; 
    }
    
    /**
     * Returns true at the first line containing searchString as a substring. A missing file or any
     * read error yields false.
     */
    private boolean isStringExist(String searchString, String fileName) {
        try { 
            String inLine = null; 
            BufferedReader in = new BufferedReader(new FileReader(fileName)); 
            while((inLine = in.readLine()) != null) { 
                System.out.println(inLine); 
                int stringIndex = -1; 
                stringIndex = inLine.indexOf(searchString);
                if (stringIndex >= 0) { 
                    in.close();
                    return true;                 
                } 
            } 
            in.close(); 
        } catch (FileNotFoundException e) {
            System.out.println(fileName + " not found");
        } catch (Exception e) {
            System.out.println("" + e.toString()); 
        } 
        
        return false; 
    }

    
    /**
     * Enable/disable the add button
     */
    public void refreshEnablement(boolean isEnabled) {
        super.refreshEnablement(isEnabled);
        if (_addButton != null) {
            // For a Java project the add button stays enabled even when the control itself is
            // disabled; without one it stays disabled.
            if (isJavaProject())
                _addButton.setEnabled(true);
            else
                _addButton.setEnabled(false);
        }
    }

    public Class getValueType() {
        return ILaunchable.class;
    }

    /**
     * With no selection both properties are empty strings, which setProperties treats as nothing
     * to restore.
     */
    public IPropertyMap getProperties() {
        ILaunchable launchable = (ILaunchable) getValue();
        PropertyMap propertyMap = new PropertyMap();
        String elementName = ""; //$NON-NLS-1$
        String finderId = ""; //$NON-NLS-1$

        if (launchable != null) {
            elementName = launchable.getElementName();
            finderId = launchable.getLaunchableFinder().getId();
        }
        propertyMap.addProperty("com.ibm.ive.j9.LAUNCHELEMENT", elementName); //$NON-NLS-1$
        propertyMap.addProperty("com.ibm.ive.j9.FINDER", finderId); //$NON-NLS-1$
        return propertyMap;
    }

    /**
     * Restores the selection by looking the launchable up through the global finder with the saved
     * project, finder id and element name. A blank project name or empty element name leaves the
     * value unchanged. An empty finder id goes to J9Plugin.abort, and any CoreException in this
     * block is logged, not thrown.
     */
    public void setProperties(IPropertyMap newState) {
        IProject project = getProject(newState);
        if (project != null) {
            String elementName =
                (String) newState.getProperty(
                    "com.ibm.ive.j9.LAUNCHELEMENT",
                    String.class);
            if (elementName != null && !elementName.equals("")) {//$NON-NLS-1$
                String finderId =
                    (String) newState.getProperty(
                        "com.ibm.ive.j9.FINDER",
                        String.class);
                try {
                    if (finderId != null && !finderId.equals("")) {//$NON-NLS-1$
                        setValue(
                            new GlobalApplicationFinder().getLaunchable(
                                project,
                                finderId,
                                elementName));
                    } else {
                        J9Plugin.abort(
                            J9Plugin.getString(
                                "Launch.Finder_for_launchable_not_configured_6"),
                            null,
                            //$NON-NLS-1$
                            0);
                    }
                } catch (CoreException e) {
                    J9Plugin.log(e);
                }
            }
        }
    }

    /**
     * A null or whitespace-only name gives null; otherwise it returns the workspace root's handle
     * for that name, which need not be an existing project.
     */
    private IProject getProject(IPropertyMap propertyMap) {
        IProject project = null;
        String projectName =
            (String) propertyMap.getProperty(
                IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                String.class);
        if (projectName != null && projectName.trim().length() > 0) {
            project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        }
        return project;
    }

    /**
     * A buildable whose element adapts to a file is labelled with the file name and the project of
     * the build script for the file's parent container. If any step yields null or the script
     * lookup throws CoreException, the default label is used.
     */
    public static String getLaunchableLabel(ILaunchable launchable) {
        String label = null;
        if (launchable instanceof IBuildable) {
            IAdaptable buildElement = launchable.getElement();
            IFile buildFile = (IFile) buildElement.getAdapter(IFile.class);
            if (buildFile != null) {
                IBuildScriptReference buildScript = BuildListScript.getBuildScriptForContainer(buildFile.getParent());
                if (buildScript != null) {
                    try {
                        label =
                            MessageFormat.format(
                                J9Plugin.getString(
                                    "LaunchableControl.BuildName"),
                                new String[] {
                                    buildFile.getLocation().lastSegment(),
                                    buildScript.getScript().getProjectName()});
                    } catch (CoreException e) {
                        //Ignore - the default label is used below

                    }
                }
            }
        }
        if (label == null)
            label = getDefaultLaunchableLabel(launchable);
        return label;
    }
    private static String getDefaultLaunchableLabel(ILaunchable launchable) {
        String label = launchable.getElementName();
        // '/' after the first character: e.g. "bin/app.jxe" is formatted from "app.jxe" and the
        // launchable's platform. Any other name gets the reference-version suffix appended.
        if (label.indexOf('/') > 0) {
            label =
                MessageFormat.format(
                    J9Plugin.getString("LaunchableControl.BuildName"),//$NON-NLS-1$
                    new String[] {label.substring(label.lastIndexOf('/') + 1), launchable.getPlatform()});
        } else
            label
                = label + J9Plugin.getString("LaunchableControl._(Reference_version)_3"); //$NON-NLS-1$

        return label;
    }
    
    public ILaunchable getLaunchable() {
        // Null when nothing is selected.
        return (ILaunchable) getValue();
    }
}
