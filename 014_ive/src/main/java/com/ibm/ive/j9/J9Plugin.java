/*
 * Plug-in singleton that holds the shared instance, loads images and localized strings, and builds
 * and logs statuses. At startup it registers the classpath change listener and hooks the container
 * listener to preference and VM install changes. It also queues a one-time classpath check on the
 * UI thread and registers one property-source adapter factory for four library model types. The
 * static helpers go through the instance set in the constructor, so the plug-in must be
 * constructed before they are used.
 */
package com.ibm.ive.j9;

import com.ibm.ive.j9.containers.ClasspathVerifier;
import com.ibm.ive.j9.containers.J9ChangeListener;
import com.ibm.ive.j9.runtimeinfo.ui.LibraryPropertySourceFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.launching.j9.J9LaunchingPlugin;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class J9Plugin extends AbstractWSDDPlugin {
	public final static String PLUGIN_ID= "com.ibm.ive.j9"; //$NON-NLS-1$

	public final static String RESOURCE_BUNDLE = "com.ibm.ive.j9.J9Resources"; //$NON-NLS-1$

	private static J9Plugin plugin;
	/**
	 * Loaded lazily by getString and kept once found; a failed load leaves it null, so the next
	 * call tries again.
	 */
	private static ResourceBundle resourceBundle;

	// class objects used for adapter registration
	static Class libraryCategoryClass;
	static Class libraryElementClass;
	static Class platformFilterClass;
	static Class libraryRealizationClass;
	
    public static IStatus getErrorStatus(Throwable e) {
		// Uses the throwable's toString as the message and 0 as the code.
		return new Status(IStatus.ERROR, plugin.getDescriptor().getUniqueIdentifier(), 0, e.toString(), e);
	}

	public J9Plugin(IPluginDescriptor desc) {
		super(desc);
		plugin = this;
	}

	public static J9Plugin getPlugin() {
		return plugin;
	}

	public static Image getImage(String imageName) {
		ImageRegistry reg= getPlugin().getImageRegistry();
		Image result= reg.get(imageName);
		if (result != null) {
			return result;
		}
		// On a cache miss the image is created from the icons folder and put in the registry,
		// which then owns it; later calls reuse the same instance.
		result= getImageDescriptor(imageName).createImage();
		reg.put(imageName, result);
		return result;
	}

	public static ImageDescriptor getImageDescriptor(String imageName) {
		ImageDescriptor desc;
		try {
			// Resolves imageName against the icons folder under the install URL; a malformed URL
			// falls back to the missing-image descriptor instead of throwing.
			desc= ImageDescriptor.createFromURL(new URL(getPlugin().getDescriptor().getInstallURL(), "icons/"+imageName)); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			desc= ImageDescriptor.getMissingImageDescriptor();
		}
		return desc;
	}
	
	public void startup() throws CoreException {
		super.startup();
		
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new ContainerClasspathChangeListener(), 8);

		// register container listener		
		J9ChangeListener j9Containers= new J9ChangeListener();
		// The same listener receives both preference store changes and VM install changes.
		J9LaunchingPlugin.getDefault().addPreferenceStoreChangeListener(j9Containers);
		JavaRuntime.addVMInstallChangedListener(j9Containers);	
		
		// verify the project classpaths once the UI is running
		Runnable verifyOp= new Runnable() {
			public void run() {
				IWorkspaceRunnable lockedOp = new IWorkspaceRunnable() {
					public void run(IProgressMonitor mon) {
						try {
							ClasspathVerifier.initClasspathVerification();
						} catch (CoreException e) {
							log(e);
						}
					}
				};
				try {
					ResourcesPlugin.getWorkspace().run(lockedOp, new NullProgressMonitor());
				} catch (CoreException e) {
					log(e);
				}
			}
		};
		// Deferred with asyncExec so that verification runs on the UI thread after startup
		// returns, inside a workspace runnable.
		Display.getDefault().asyncExec(verifyOp);
		
		// register adapters
		IAdapterManager manager= Platform.getAdapterManager();
		IAdapterFactory factory= new LibraryPropertySourceFactory();
		Class cls= libraryCategoryClass;
		// Each class is looked up by name once and cached in its static field; a missing class
		// becomes a NoClassDefFoundError, which aborts startup.
		if (cls == null) {
			try {
				cls= Class.forName("com.ibm.ive.j9.runtimeinfo.ILibraryCategory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			libraryCategoryClass= cls;
		}
		// The same factory instance is registered for each of the four types.
		manager.registerAdapters(factory, cls);
		
		cls= libraryElementClass;
		if (cls == null) {
			try {
				cls= Class.forName("com.ibm.ive.j9.runtimeinfo.LibraryElement");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			libraryElementClass= cls;
		}
		manager.registerAdapters(factory, cls);
		
		cls= platformFilterClass;
		if (cls == null) {
			try {
				cls= Class.forName("com.ibm.ive.j9.runtimeinfo.PlatformFilter");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			platformFilterClass= cls;
		}
		manager.registerAdapters(factory, cls);
		
		cls= libraryRealizationClass;
		if (cls == null) {
			try {
				cls= Class.forName("com.ibm.ive.j9.runtimeinfo.ILibraryRealization");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			libraryRealizationClass= cls;
		}
		manager.registerAdapters(factory, cls);
	}
	
	public static String getPluginId() {
		return J9Plugin.getPlugin().getDescriptor().getUniqueIdentifier();
	}
	
	public static void abort(String message, Throwable exception, int code) throws CoreException {
		// Always throws; it turns a message and a code into a CoreException with ERROR severity
		// under PLUGIN_ID.
		throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, code, message, exception));
	}

	public static void log(IStatus status) {
		getPlugin().getLog().log(status);
	}	
	
	public static void logInfoMessage(String message) {
		log(new Status(IStatus.INFO, getPluginId(), 0, message, null));
	}
	
	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}
	
	/**
	 * Wraps the status as the single child of a MultiStatus that carries the message; a null
	 * status logs the message alone.
	 */
	public static void logErrorStatus(String message, IStatus status) {
		if (status == null) {
			logErrorMessage(message);
			return;
		}		
		MultiStatus multi= new MultiStatus(getPluginId(), 0, message, null);
		multi.add(status);
		log(multi);
	}

	public static void log(Throwable e) {
		// Logs with a fixed message and leaves the throwable to carry the detail.
		log(new Status(IStatus.ERROR, getPluginId(), 0, "Internal Error", e)); //$NON-NLS-1$
	}

	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle(RESOURCE_BUNDLE);
		} catch (MissingResourceException e) {
			log(e);
			return null;
		}
	}

	public static String getString(String key) {
		if (resourceBundle == null) {
			resourceBundle = getResourceBundle();
		}
		if (resourceBundle != null) {
			return resourceBundle.getString(key);
		} else {
			// A missing bundle gives the key wrapped in exclamation marks, for example !abc! for
			// key abc, so absent text shows up on screen; a bundle that lacks the key still throws
			// MissingResourceException.
			return "!" + key + '!'; //$NON-NLS-1$
		}
	}

}
