/*
 * Stamps older device-developer projects with a version marker when the workbench starts.
 * earlyStartup counts the open projects that carry the J2ME or custom nature but have no stored
 * wsddVersion property. If any are found, it shows a modal progress dialog on the UI thread, which
 * runs one workspace operation that passes each such project to migrateProject. The constructor
 * stores the shared instance, and the logging and message helpers read it. Messages come from a
 * resource bundle that is loaded on first use and kept in a static field.
 */
package com.ibm.ive.wsdd.migration;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class WSDDMigrationPlugin extends AbstractUIPlugin implements IStartup {

	public final static String PLUGIN_ID = "com.ibm.ive.wsdd.migration"; //$NON-NLS-1$
	public static final String RESOURCE_BUNDLE = PLUGIN_ID + ".WSDDMigrationResources"; //$NON-NLS-1$

	private static final String J9Plugin_PLUGIN_ID = "com.ibm.ive.j9";
	private static final String J2ME_NATURE_ID = "com.ibm.ive.j9.J2MENature";
	private static final String CUSTOM_NATURE_ID = J9Plugin_PLUGIN_ID + ".CustomNature";//$NON-NLS-1$

	/**
	 * Stored in the j9 plugin's namespace, not this plugin's. Any non-null value marks a project
	 * as migrated.
	 */
	private final static QualifiedName WSDD_VERSION_PROPERTY = new QualifiedName(
			J9Plugin_PLUGIN_ID, "wsddVersion"); //$NON-NLS-1$
	/**
	 * Written after migration but never compared. Only the presence of the property is checked.
	 */
	private final static String WSDD_CURRENT_VERSION = "5"; //$NON-NLS-1$

	/** The shared instance. */
	private static WSDDMigrationPlugin plugin;
	/** Resource bundle. */
	private static ResourceBundle resourceBundle;

	//
	//  Plugin constructor
	//

	public WSDDMigrationPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// The static helpers reach the log and descriptor through this field, so getPlugin returns
		// null until the constructor has run.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static WSDDMigrationPlugin getPlugin() {
		return plugin;
	}

	// 
	//  Utility methods
	//

	public static String getPluginId() {
		// Reads the id from the runtime descriptor rather than from the PLUGIN_ID constant.
		return getPlugin().getDescriptor().getUniqueIdentifier();
	}

	public static void log(Throwable e) {
		getPlugin().getLog().log(
				new Status(IStatus.ERROR, getPluginId(), 0, getString("WSDDMigrationPlugin.Internal_Error"), e)); //$NON-NLS-1$
	}

	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException x) {
			getPlugin().getLog().log(
					new Status(IStatus.ERROR, getPluginId(), 0, x.getMessage(), x));
			// A null result makes getString fall back to its marked key.
			return null;
		}
	}

	public static String getString(String key) {
		// When loading fails, the field stays null, so the bundle lookup is tried again on every
		// call.
		if (resourceBundle == null)
			resourceBundle = getResourceBundle();
		if (resourceBundle != null) {
			// An absent key still throws MissingResourceException; only a missing bundle gets the
			// fallback.
			return resourceBundle.getString(key);
		}
		// The char plus String concatenates, so key "X" yields "!X!".
		return '!' + key + '!';
	}

	/**
	 * Do projects initialisation
	 */
	public void earlyStartup() {
		final IProject[] projects = ResourcesPlugin.getWorkspace()
				.getRoot().getProjects();

		try {

			// The count decides whether any dialog appears at all, and it is the total work given
			// to beginTask, so each migrated project adds one unit.
			final int count = numberOfProjectsToMigrate(projects);
			if (count > 0) {
				final IRunnableWithProgress runnableWithProgress = new IRunnableWithProgress() {
					public void run(final IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException {

						IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
							public void run(IProgressMonitor progress)
									throws CoreException {
								if (count > 0) {
									for (int i = 0; i < projects.length; i++) {
										IProject project = projects[i];
										if (needsMigration(project)) {		
											String msgformat = getString("WSDDMigrationPlugin.Converting"); //$NON-NLS-1$
											// Progress goes to the dialog's outer monitor; the
											// progress parameter passed in by the workspace is
											// ignored.
											monitor
													.subTask(MessageFormat
															.format(msgformat,
																	new String[] { project
																			.getName() }));
											migrateProject(project);
											monitor.worked(1);
					
										}
									}
								}
							}
						};
						try {
							monitor
									.beginTask(
											getString("WSDDMigrationPlugin.Converting_WebSphere_Studio_Device_Developer_projects"),	count); //$NON-NLS-1$
							// Runs every migration as one workspace operation, so resource change
							// notifications are batched rather than sent per project.
							ResourcesPlugin.getWorkspace().run(runnable,
									new NullProgressMonitor());
						} catch (CoreException e) {
							// Wrapped so that dialog.run passes it out; the handler below unwraps
							// and logs the cause.
							throw new InvocationTargetException(e);
						} finally {
							monitor.done();
						}
					}
				};

				final Display display = Display.getDefault();
				// syncExec runs the dialog on the UI thread and blocks startup until the migration
				// finishes.
				display.syncExec(new Runnable() {
					public void run() {
						Shell shell = display.getActiveShell();
						ProgressMonitorDialog dialog = new ProgressMonitorDialog(
								shell);
						try {
							// fork=false runs the work in the UI thread, and cancelable=false
							// means the user cannot stop it partway.
							dialog.run(false, false, runnableWithProgress);
						} catch (InvocationTargetException e) {
							log(e.getTargetException());
						} catch (InterruptedException e) {
						}
					}
				});
			}
		} catch (CoreException e) {
			// Reached when reading a project's property or description fails while counting.
			log(e);
		}
	}

	// ---- migrate projects

	private static String getWSDDProjectVersion(IProject project)
			throws CoreException {
		return project.getPersistentProperty(WSDD_VERSION_PROPERTY);
	}

	private static void setWSDDProjectVersion(IProject project)
			throws CoreException {
		project
				.setPersistentProperty(WSDD_VERSION_PROPERTY,
						WSDD_CURRENT_VERSION);
	}

	private static int numberOfProjectsToMigrate(IProject[] projects)
			throws CoreException {
		int count = 0;
		for (int i = 0; i < projects.length; i++) {
			IProject project = projects[i];
			if (needsMigration(project)) {
				count++;
			}
		}
		return count;
	}

	static boolean needsMigration(IProject project) throws CoreException {
		// Closed projects are skipped, so they are stamped at a later startup once they are open.
		if (project.isOpen() && isOldProjectVersion(project)) { 
			IProjectDescription description = project.getDescription();
			String[] natureIds = description.getNatureIds();
			for (int j = 0; j < natureIds.length; j++) {
				String natureId = natureIds[j];
				if (natureId.equals(J2ME_NATURE_ID)) {
					return true;
				}
				if (natureId.equals(CUSTOM_NATURE_ID)) {
					return true;
				}
			}
		}
		return false;
	}

	static void migrateProject(IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natureIds = description.getNatureIds();
		for (int j = 0; j < natureIds.length; j++) {
			String natureId = natureIds[j];
			if (natureId.equals(J2ME_NATURE_ID)) {
				// getNature returns the nature object, instantiating it if needed; the result is
				// not kept.
				project.getNature(J2ME_NATURE_ID);
			}
			if (natureId.equals(CUSTOM_NATURE_ID)) {
				project.getNature(CUSTOM_NATURE_ID);
			}
		}
		// Stamping the project makes needsMigration return false for it on later startups.
		setWSDDProjectVersion(project);
	}

	private static boolean isOldProjectVersion(IProject project)
			throws CoreException {
		String version = getWSDDProjectVersion(project);
		// Any stored value, not just "5", counts as current.
		if (version == null)
			return true;
		return false;
	}
}
