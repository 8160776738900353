/*
 * A launch configuration tab for editing a symbol lookup path, where a check box chooses between
 * the default path and a custom list of runtime classpath entries shown in a viewer with move,
 * remove and add buttons. initializeFrom reads the default flag and fills the viewer from
 * J9Launching.computeUnresolvedSymbolLookupPath. performApply writes back either two cleared
 * attributes or the entries' mementos. Edits in the viewer come back through entriesChanged, which
 * refreshes the dialog. createControl has to run before initializeFrom, performApply or the check
 * box handler, since they all use fDefaultButton and fPathViewer; initializeFrom also has to run
 * before the check box handler, which reads fConfig.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.SWTUtil;
import org.eclipse.jdt.internal.debug.ui.actions.AddAdvancedAction;
import org.eclipse.jdt.internal.debug.ui.actions.AddExternalJarAction;
import org.eclipse.jdt.internal.debug.ui.actions.AddJarAction;
import org.eclipse.jdt.internal.debug.ui.actions.AddExternalFolderAction;
import org.eclipse.jdt.internal.debug.ui.actions.AddFolderAction;
import org.eclipse.jdt.internal.debug.ui.actions.AddProjectAction;
import org.eclipse.jdt.internal.debug.ui.actions.MoveDownAction;
import org.eclipse.jdt.internal.debug.ui.actions.MoveUpAction;
import org.eclipse.jdt.internal.debug.ui.actions.RemoveAction;
import org.eclipse.jdt.internal.debug.ui.actions.RuntimeClasspathAction;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaLaunchTab;
import org.eclipse.jdt.internal.debug.ui.launcher.IClasspathViewer;
import org.eclipse.jdt.internal.debug.ui.launcher.IEntriesChangedListener;
import org.eclipse.jdt.internal.debug.ui.launcher.RuntimeClasspathViewer;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.j9.IJ9LaunchConfigurationConstants;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.WorkbenchHelp;

public class JavaSymbolLookupTab extends JavaLaunchTab implements IEntriesChangedListener {
	
	// Local cache of the configuration that this tab is workng on. This should
	// be used in preference to <code>getLaunchConfiguration</code>
	protected ILaunchConfiguration fConfig;
	
	// Widgets
	protected RuntimeClasspathViewer fPathViewer;
	/**
	 * Checked means the default path is used; its state decides what performApply writes and
	 * whether the viewer is enabled.
	 */
	protected Button fDefaultButton;
	/**
	 * Every action registered through addAction; retargetActions later points each one at the path
	 * viewer.
	 */
	protected List fActions = new ArrayList(10);
	
	/**
	 * Created lazily by getImage and reused on later calls.
	 */
	protected Image fImage = null;
	
	// Dialog setting constants
	protected static final String DIALOG_SETTINGS_PREFIX = "JavaSymbolLookupTab";	
		
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The top composite is a two-column grid, with the viewer in the first column and the
		// column of buttons in the second.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 2;
		comp.setLayout(topLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gd);
		
		Label viewerLabel = new Label(comp, SWT.LEFT);
		viewerLabel.setText(J9Plugin.getString("JavaSymbolLookupTab.Symbol_Lookup_Path")); //$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		viewerLabel.setLayoutData(gd);
		
		// Registering the tab as a listener makes every change in the viewer call entriesChanged.
		fPathViewer = new RuntimeClasspathViewer(comp);
		fPathViewer.addEntriesChangedListener(this);
		
		gd = new GridData(GridData.FILL_BOTH);
		fPathViewer.getControl().setLayoutData(gd);
		
		Composite pathButtonComp = new Composite(comp, SWT.NONE);
		GridLayout pathButtonLayout = new GridLayout();
		pathButtonLayout.marginHeight = 0;
		pathButtonLayout.marginWidth = 0;
		pathButtonComp.setLayout(pathButtonLayout);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		pathButtonComp.setLayoutData(gd);
		
		// The empty spacer row spans both columns and separates the viewer from the check box
		// below it.
		createVerticalSpacer(comp, 2);
		
		// Default classpath
		fDefaultButton = new Button(comp, SWT.CHECK);
		fDefaultButton.setText(J9Plugin.getString("JavaSymbolLookupTab.Use_default_symbol_lookup_path")); //$NON-NLS-1$
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		fDefaultButton.setLayoutData(gd);
		fDefaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handleDefaultButtonSelected();
			}			
		});

		// Each action below gets a push button labelled with the action's own text, and setButton
		// ties that button to the action.
		RuntimeClasspathAction action;
		Button button;
		List advancedActions = new ArrayList(5);
		
		// Actions are built with a null viewer; retargetActions supplies fPathViewer once all of
		// them are registered.
		action = new MoveUpAction(null);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
		
		action = new MoveDownAction(null);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
		
		action = new RemoveAction(null);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
		
		action = new AddProjectAction(null);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
	
		action = new AddJarAction(null);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
	
		action = new AddExternalJarAction(null, DIALOG_SETTINGS_PREFIX);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
		
		// The folder, external folder and variable actions get no buttons of their own and are
		// reached only through the single AddAdvancedAction button.
		advancedActions.add(new AddFolderAction(null));
		advancedActions.add(new AddExternalFolderAction(null, DIALOG_SETTINGS_PREFIX));
		action = new AddVariableAction(null);
		advancedActions.add(action);				
		
		IAction[] adv = (IAction[])advancedActions.toArray(new IAction[advancedActions.size()]);
		action = new AddAdvancedAction(null, adv);
		button = createPushButton(pathButtonComp, action.getText(), null);
		action.setButton(button);
		addAction(action);
		
		// Must come after the last addAction call, or any action added later would keep a null
		// viewer.
		retargetActions(fPathViewer);		
		
		setControl(comp);
		WorkbenchHelp.setHelp(comp, "com.ibm.ive.j9.launch_configuration_dialog_symbol_tab_context"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {		
		// Null values clear both attributes, so initializeFrom falls back to true for the default
		// flag.
		configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_DEFAULT_SYMBOL_PATH, (String)null);
		configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH, (List)null);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			setLaunchConfiguration(configuration);
			// A configuration without the attribute reads as true, so a new configuration starts
			// on the default path.
			boolean useDefault = configuration.getAttribute(IJ9LaunchConfigurationConstants.ATTR_DEFAULT_SYMBOL_PATH, true);
			fDefaultButton.setSelection(useDefault);
			// Entries are computed even when the default is used, so the disabled viewer still
			// shows the default path.
			IRuntimeClasspathEntry[] entries= J9Launching.computeUnresolvedSymbolLookupPath(configuration);
			fPathViewer.setEntries(entries);
			fPathViewer.setEnabled(!useDefault);
			// The viewer is given the configuration after its entries are set.
			fPathViewer.setLaunchConfiguration(configuration);
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Default selected: both attributes are cleared, the same as setDefaults. Otherwise the
		// flag is stored as false and each entry is stored as its memento string, in viewer order.
		boolean def= fDefaultButton.getSelection();
		if (def) {
			configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_DEFAULT_SYMBOL_PATH, (String)null);
			configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH, (List)null);
		} else {
			configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_DEFAULT_SYMBOL_PATH, def);
			IRuntimeClasspathEntry[] entries;
			try {
				entries = fPathViewer.getEntries();
				// One memento per entry, so three entries in the viewer give a list of three
				// strings.
				List mementos= new ArrayList(entries.length);
				for (int i = 0; i < entries.length; i++) {
					mementos.add(entries[i].getMemento());
				}
				configuration.setAttribute(IJ9LaunchConfigurationConstants.ATTR_SYMBOL_PATH, mementos);
			} catch (CoreException e) {
				// If a memento cannot be built, an error dialog is shown and ATTR_SYMBOL_PATH is
				// left unchanged, although the flag has already been stored as false.
				AbstractWSDDPlugin.errorDialog(J9Plugin.getString("JavaSymbolLookupTab.Unable_to_save_source_lookup_path"), //$NON-NLS-1$
												null,
												J9Plugin.getErrorStatus(e),
												null);
			}
		}
	}
	
	public String getName() {
		return J9Plugin.getString("JavaSymbolLookupTab.Symbols"); //$NON-NLS-1$
	}
	
	public Image getImage() {
		// The image is created only on the first call and cached in fImage.
		if (fImage == null) {
			fImage = J9PluginImages.DESC_CLCL_IMG_SYMBOL_TAB.createImage(false);
		}
		return fImage;
	}
	
	/**
	 * Updates the enabled state of the launch configuration dialog buttons.
	 * This method must tolerate being called before the dialog has finished
	 * being created (i.e. it is expected that this method will get called
	 * before the buttons have been created).
	 */
	/**
	 * The path viewer's entries changed.
	 */
	public void entriesChanged(IClasspathViewer viewer) {
		// Any change in the viewer refreshes the dialog, through the guarded override below.
		updateLaunchConfigurationDialog();
	}

	protected void updateLaunchConfigurationDialog() {
		// There is no dialog until the tab is attached to one, so calls made before then are
		// ignored rather than passed to the superclass.
		if (getLaunchConfigurationDialog() != null) {
			super.updateLaunchConfigurationDialog();
		}
	}
	
	/**
	 * Removes the entries changed listner
	 */
	public void dispose() {
		// fPathViewer is null if createControl never ran, so the listener is removed only when it
		// exists.
		if (fPathViewer != null) {
			fPathViewer.removeEntriesChangedListener(this);
		}
		super.dispose();
	}
	
	/**
	 * Sets the launch configuration that this tab is viewing.
	 * 
	 * @param configuration launch configuration
	 */
	private void setLaunchConfiguration(ILaunchConfiguration configuration) {
		fConfig = configuration;
	}
	
	/**
	 * Returns the launch configuration that this tab is viewing.
	 * 
	 * @return launch configuration
	 */
	protected ILaunchConfiguration getLaunchConfiguration() {
		return fConfig;
	}

	/**
	 * Toggles the enabled state of the paths viewer based on the
	 * selection of the check box, and fills in default values
	 * 
	 */
	protected void handleDefaultButtonSelected() {
		// When the box is checked, the current state is applied to a working copy, which clears
		// the path attributes, and the default path is recomputed from that copy and shown. When
		// it is unchecked, the current entries stay and only the viewer is enabled.
		boolean def= fDefaultButton.getSelection();
		if (def) {
			try {
				// This is the fConfig cached by initializeFrom, so it is null if initializeFrom
				// has not run.
				ILaunchConfiguration config = getLaunchConfiguration();
				ILaunchConfigurationWorkingCopy wc = null;
				// A saved configuration is not written to directly; a working copy is taken from
				// it, and the cleared attributes exist only in that copy, which is used here only
				// to compute the defaults.
				if (config.isWorkingCopy()) {
					wc = (ILaunchConfigurationWorkingCopy) config;
				} else {
					wc = config.getWorkingCopy();
				}
				performApply(wc);
										
				IRuntimeClasspathEntry[] defs= J9Launching.computeUnresolvedSymbolLookupPath(wc);
				fPathViewer.setEntries(defs);
			} catch (CoreException e) {
				J9Plugin.log(e);
			}
		}
		// The viewer is editable only when the default path is off.
		fPathViewer.setEnabled(!def);
		updateLaunchConfigurationDialog();
	}	
	
	protected Button createPushButton(Composite parent, String label, Image image) {
		return SWTUtil.createPushButton(parent, label, image);
	}	
	
	/**
	 * An empty label whose only role is to take up a row spanning colSpan columns.
	 */
	protected void createVerticalSpacer(Composite comp, int colSpan) {
		Label label = new Label(comp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = colSpan;
		label.setLayoutData(gd);
	}	
	
	protected void addAction(RuntimeClasspathAction action) {
		fActions.add(action);
	}
	
	/**
	 * Points every registered action at the given viewer so that its button acts on that viewer's
	 * entries.
	 */
	protected void retargetActions(RuntimeClasspathViewer viewer) {		
		for (Iterator actions = fActions.iterator(); actions.hasNext();) {
			RuntimeClasspathAction action = (RuntimeClasspathAction) actions.next();
			action.setViewer(viewer);
		}
	}
}
