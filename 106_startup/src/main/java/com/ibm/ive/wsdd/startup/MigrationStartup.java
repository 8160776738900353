/*
 * Stamps open workspace projects that carry either of the two device natures with the current
 * version string, once per project, when the workbench starts. earlyStartup counts the projects
 * that need this and shows a progress dialog only when that count is above zero. The dialog's
 * runnable wraps a workspace runnable that visits each project again and migrates it.
 * needsMigration decides eligibility from the stored version property and the project's nature
 * ids. migrateProject touches each matching nature and then writes the current version, so a
 * migrated project is not counted at the next startup.
 */
package com.ibm.ive.wsdd.startup;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;

public class MigrationStartup implements IStartup {

	private static final String J9Plugin_PLUGIN_ID = "com.ibm.ive.j9"; //$NON-NLS-1$
	private static final String J2ME_NATURE_ID = J9Plugin_PLUGIN_ID + ".J2MENature"; //$NON-NLS-1$
	private static final String CUSTOM_NATURE_ID = J9Plugin_PLUGIN_ID + ".CustomNature"; //$NON-NLS-1$	

    private static final QualifiedName WSDD_VERSION_PROPERTY = new QualifiedName( J9Plugin_PLUGIN_ID, "wsddVersion"); //$NON-NLS-1$
    private static final String WSDD_CURRENT_VERSION = "5.7"; //$NON-NLS-1$

	public MigrationStartup() {
	}
	
	public void earlyStartup () {
        final IProject [] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        
        try {
        	// The count is computed before any UI is built, so nothing is shown when it is zero.
        	// It also sets the total work for beginTask, and each migrated project reports one
        	// unit.
        	final int count = numberOfProjectsToMigrate(projects);
        	
        	if (count > 0) {
		        final IRunnableWithProgress runnableWithProgress = new IRunnableWithProgress() {
		            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		            	
		                IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
		                    
		                    public void run(IProgressMonitor nullProgressMonitor) throws CoreException {
		                    	if (count > 0) {
		                    		for (int i=0; i<projects.length; i++) {
		                    			IProject project = projects[i];
		                                // The same predicate is checked again, so the worked calls
		                                // add up to count when nothing has changed since counting.
		                                if (needsMigration(project)) {
		                                	String msgformat = WSDDStartupPlugin.getString("WSDDStartupPlugin.Converting"); //$NON-NLS-1$
		                                	// Progress goes to the dialog's monitor captured from
		                                	// the outer runnable, because the workspace runnable
		                                	// itself receives the NullProgressMonitor passed
		                                	// below.
		                                	monitor.subTask(MessageFormat.format(msgformat, new String[]{project.getName()}));
		                                    migrateProject(project);
		                                    monitor.worked(1);
		                                }
		                            }
		                    	}
		                    }
		                    
		                };

		                try {            
		                	monitor.beginTask(WSDDStartupPlugin.getString("WSDDStartupPlugin.Converting_WebSphere_Studio_Device_Developer_projects"), count); //$NON-NLS-1$
		                    // Running the loop through the workspace batches its resource changes
		                    // until the loop completes. A CoreException from any project is
		                    // wrapped so the dialog rethrows it, and it is logged in the handler
		                    // below.
		                    ResourcesPlugin.getWorkspace().run(runnable, new NullProgressMonitor());
		                } catch (CoreException e) {
		                    throw new InvocationTargetException(e);
		                } finally {
		                    // This is in finally so the dialog's task is closed even when
		                    // migration fails partway through.
		                    monitor.done();
		                }
		            }
		        };
		        
		        final Display display = Display.getDefault();
		        // syncExec runs the dialog on the UI thread and blocks the calling thread until
		        // migration finishes.
		        display.syncExec(new Runnable() {
		            public void run() {
		            	Shell shell = display.getActiveShell();
		                ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		        		try {
		        			// The first false runs the work in the UI thread without forking, and
		        			// the second makes the dialog non-cancelable.
		        			dialog.run(false, false, runnableWithProgress);
		        		} catch (InvocationTargetException e) {
		        				WSDDStartupPlugin.log(e.getTargetException());
		        		} catch (InterruptedException e) {
		        			//Execution was interrupted.
		        		}
		        	}
		        });
        	}
        } 
        catch (CoreException e) {  
        	WSDDStartupPlugin.log(e);
        }
	}
	
    public static String getWSDDProjectVersion(IProject project) throws CoreException {
        // This returns null for a project that was never stamped, and isOldProjectVersion treats
        // that as old.
        return project.getPersistentProperty(WSDD_VERSION_PROPERTY);
    }

    public static void setWSDDProjectVersion(IProject project) throws CoreException {
        project.setPersistentProperty(WSDD_VERSION_PROPERTY, WSDD_CURRENT_VERSION);
    }

    private static int numberOfProjectsToMigrate(IProject[] projects) throws CoreException {
    	
    	int count = 0;
        for (int i = 0; i < projects.length; i++) {
            IProject project = projects[i];
            if (needsMigration(project)) {
            	count++;
            }
        }
        return count;    	
    }
    
    private static boolean needsMigration(IProject project) throws CoreException {
    	// Closed projects are never counted. For example, an open project stamped "5.6" with the
    	// J2ME nature returns true, while one stamped "5.7" returns false whatever its natures
    	// are.
    	if (project.isOpen() && MigrationStartup.isOldProjectVersion(project)) {
    		String [] natureIds = project.getDescription().getNatureIds();
            for (int j = 0; j < natureIds.length; j++) {
                String natureId = natureIds[j];
                if (natureId.equals(J2ME_NATURE_ID) || natureId.equals(CUSTOM_NATURE_ID)) {
                	return true;
                }
            }    
    	}			
    	return false;
    }
    
    private static void migrateProject(IProject project) throws CoreException {
	    String [] natureIds = project.getDescription().getNatureIds();
	    for (int j = 0; j < natureIds.length; j++) {
	        String natureId = natureIds[j];
	        if (natureId.equals(J2ME_NATURE_ID) || natureId.equals(CUSTOM_NATURE_ID)) {
	        	// Only accessing the nature is needed; the result is not used
	            project.getNature(natureId);
	        }
	    }

	    // The version is written last, so if getNature throws, the project stays unstamped and is
	    // tried again at the next startup.
	    MigrationStartup.setWSDDProjectVersion(project);
    }

    private static boolean isOldProjectVersion(IProject project) throws CoreException {
        // Only an exact match with the current version counts as current. For example, null gives
        // true, "5.6" gives true, and "5.7" gives false.
        if (MigrationStartup.getWSDDProjectVersion(project) != null && MigrationStartup.getWSDDProjectVersion(project).equals(WSDD_CURRENT_VERSION)) {
            return false;
        }
        return true;
    }
}
