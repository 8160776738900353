package com.ibm.ive.midp.gui.util;

import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Helper to figure out where a potentially long operation should be queued.
 */
public class ThreadingHelper {
	// run directly on the calling thread
	public static final short THIS_THREAD = 0;
	// run on the UI thread, waiting for completion
	public static final short UI_THREAD_SYNC = 1;
	// run on the UI thread, without waiting
	public static final short UI_THREAD_ASYNC = 2;
	
	public static void run(IWorkspaceRunnable runnable) {
		// The default queues the work on the UI thread and returns without waiting.
		run(runnable, new NullProgressMonitor(), UI_THREAD_ASYNC);
	}
	
	/**
	 * A flag other than the three constants throws IllegalArgumentException.
	 */
	public static void run(IWorkspaceRunnable runnable, IProgressMonitor monitor, short flag) {
		if (flag == UI_THREAD_ASYNC) {
			Display.getDefault().asyncExec(getRunnable(runnable, monitor));
		}
		else if (flag == UI_THREAD_SYNC) {
			Display.getDefault().syncExec(getRunnable(runnable, monitor));
		}
		else if (flag == THIS_THREAD) {
			getRunnable(runnable, monitor).run();
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	private static Runnable getRunnable(final IWorkspaceRunnable runnable, final IProgressMonitor monitor) {
		return new Runnable() {
			public void run() {
				try {
					// Runs as one workspace operation; a CoreException is logged rather than
					// passed to the caller.
					ResourcesPlugin.getWorkspace().run(runnable, monitor);
				} catch (CoreException e) {
					J9Plugin.log(e);
				}
			}
		};
	}
	
}
