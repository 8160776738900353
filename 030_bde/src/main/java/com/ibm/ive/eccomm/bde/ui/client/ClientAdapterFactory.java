/*
 * Adapts client bundles, service references, placeholders and exported packages to
 * IWorkbenchAdapter, so that viewers can get images and labels for them. getAdapter hands out a
 * new ClientAdapter on every call, whatever type is asked for, and that adapter reports no
 * children and no parent. A bundle's icon is chosen by its number, its type string and its state,
 * and an error marker is overlaid when the bundle carries a stack trace. Service labels read the
 * full-path preference on each call, and the view extension refreshes its viewer when that
 * preference changes.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.client.IExportedPackage;
import com.ibm.ive.eccomm.bde.client.IServiceReference;
import com.ibm.ive.eccomm.bde.ui.common.Placeholder;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.osgi.framework.Bundle;

public class ClientAdapterFactory implements IAdapterFactory {

	/**
	 * The only adapter type this factory advertises.
	 */
	private static Class PROPERTIES[] = { IWorkbenchAdapter.class };
	private static final Object[] NO_CHILDREN = new Object[0];

	protected class ClientAdapter implements IWorkbenchAdapter {
		public Object[] getChildren(Object obj) {
			return NO_CHILDREN;
		}

		public ImageDescriptor getImageDescriptor(Object obj) {
			if (obj instanceof IClientBundle) {
				ImageDescriptor desc = null;
				IClientBundle bundle = (IClientBundle) obj;
				int state = bundle.getState();
				String type = ((IClientBundle) obj).getType();
				long id = ((IClientBundle) obj).getNumber();
				// Bundle number 0 gets the system-bundle image whatever its type; only the
				// STOPPING state picks a different variant.
				if (id == 0) {
					if (state != Bundle.STOPPING) {
						desc = ClientImages.DESC_OBJS_SYSTEM_BUNDLE;
					} else {
						desc = ClientImages.DESC_OBJS_SYSTEM_BUNDLE_STOPPING;
					}
				} else if (type.equals("JXE")) {
					// A state not listed in these switches leaves desc null, which is returned as
					// null unless the overlay path below replaces it with the missing-image
					// descriptor.
					switch (state) {
						case Bundle.INSTALLED :
							desc = ClientImages.DESC_OBJS_JXE_INSTALLED;
							break;
						case Bundle.ACTIVE :
							desc = ClientImages.DESC_OBJS_JXE_ACTIVE;
							break;
						case Bundle.RESOLVED :
							desc = ClientImages.DESC_OBJS_JXE_RESOLVED;
							break;
						case Bundle.STARTING :
							desc = ClientImages.DESC_OBJS_JXE_STARTING;
							break;
						case Bundle.STOPPING :
							desc = ClientImages.DESC_OBJS_JXE_STOPPING;
							break;
					}
				} else if (type.equals("JAR")) {
					switch (state) {
						case Bundle.INSTALLED :
							desc = ClientImages.DESC_OBJS_JAR_INSTALLED;
							break;
						case Bundle.ACTIVE :
							desc = ClientImages.DESC_OBJS_JAR_ACTIVE;
							break;
						case Bundle.RESOLVED :
							desc = ClientImages.DESC_OBJS_JAR_RESOLVED;
							break;
						case Bundle.STARTING :
							desc = ClientImages.DESC_OBJS_JAR_STARTING;
							break;
						case Bundle.STOPPING :
							desc = ClientImages.DESC_OBJS_JAR_STOPPING;
							break;
					}
				} else {
					switch (state) {
						case Bundle.INSTALLED :
							desc = ClientImages.DESC_OBJS_UNKNOWN_INSTALLED;
							break;
						case Bundle.ACTIVE :
							desc = ClientImages.DESC_OBJS_UNKNOWN_ACTIVE;
							break;
						case Bundle.RESOLVED :
							desc = ClientImages.DESC_OBJS_UNKNOWN_RESOLVED;
							break;
						case Bundle.STARTING :
							desc = ClientImages.DESC_OBJS_UNKNOWN_STARTING;
							break;
						case Bundle.STOPPING :
							desc = ClientImages.DESC_OBJS_UNKNOWN_STOPPING;
							break;
					}
				}
				// A bundle with a stack trace is wrapped so that its icon carries the error
				// overlay.
				if (bundle.getStackTrace() != null) {
					return new ExceptionOverlayDescriptor(desc);
				} else {
					return desc;
				}

			} else if (obj instanceof IServiceReference) {
				return ClientImages.DESC_OBJS_SERVICE;
			} else if (obj instanceof Placeholder) {
				return ((Placeholder) obj).getImage();
			} else if (obj instanceof IExportedPackage) {
				return JavaUI.getSharedImages().getImageDescriptor("org.eclipse.jdt.ui.package_obj.gif");
			} else {
				return null;
			}
		}

		public String getLabel(Object obj) {
			if (obj instanceof IClientBundle) {
				// Name plus bundle number, for example a name of log with number 5 gives "log
				// [5]"; String.valueOf renders a null name as "null".
				return new StringBuffer(String.valueOf(((IClientBundle) obj).getName())).append(" [").append(((IClientBundle) obj).getNumber()).append(
					"]").toString();
			} else if (obj instanceof IServiceReference) {
				// Title from getServiceTitle plus the service id, for example "LogService (log)
				// [12]".
				return new StringBuffer(String.valueOf(getServiceTitle((IServiceReference) obj))).append(" [").append(
					((IServiceReference) obj).getServiceId()).append("]").toString();
			} else if (obj instanceof Placeholder) {
				return ((Placeholder) obj).getTitle();
			} else if (obj instanceof IExportedPackage) {
				IExportedPackage p = (IExportedPackage) obj;
				String version = p.getSpecificationVersion();
				// A non-empty version is wrapped in parentheses, so package org.osgi.service.log
				// with version 1.0 exported by bundle log gives "org.osgi.service.log(1.0) - log";
				// an empty version adds nothing.
				if (!version.equals("")) {
					version = new StringBuffer("(").append(version).append(")").toString();
				}
				return new StringBuffer(String.valueOf(p.getName())).append(version).append(" - ").append(
					p.getExportingBundle().getName()).toString();
			} else {
				return "";
			}
		}
		protected String getServiceTitle(IServiceReference reference) {
			String result = "";
			String[] classes = reference.getClasses();
			// Read on every call, so a label reflects the preference as it stands when the viewer
			// refreshes.
			boolean bFullPath = CDSPlugin.getDefault().getPreferenceStore().getBoolean("prop.full.path");
			if (!bFullPath) {
				String[] tempClasses = new String[classes.length];
				for (int i = 0; i < classes.length; i++) {
					// Keeps the text after the last dot, so "org.osgi.service.log.LogService"
					// becomes "LogService"; a name with no dot gives -1 + 1 = 0 and stays whole.
					tempClasses[i] = classes[i].substring(classes[i].lastIndexOf(".") + 1);
				}
				classes = tempClasses;
			}

			// Joins the class names with ";" and leaves no trailing separator, for example "A;B".
			for (int i = 0; i < classes.length; i++) {
				result = new StringBuffer(result).append(classes[i]).toString();
				if (i != (classes.length - 1)) {
					result = new StringBuffer(result).append(";").toString();
				}
			}
			// Appends the registering bundle's name in parentheses, for example "A;B (log)".
			result = new StringBuffer(result).append(" (").append(reference.getBundle().getName()).append(")").toString();
			return result;
		}

		public Object getParent(Object obj) {
			return null;
		}
	}

	/**
	 * Ignores both arguments and returns a fresh adapter each time.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return new ClientAdapter();
	}

	public Class[] getAdapterList(){
		return PROPERTIES;
	}
	
	static class ExceptionOverlayDescriptor extends CompositeImageDescriptor {

		private ImageDescriptor fBase;

		/**
		 * One overlay image descriptor shared by every instance.
		 */
		private static ImageDescriptor fOverlay = BundleToolImages.DESC_OVR_MARKER_ERROR;		
		
		/**
		 * The composite is always 16 by 16 pixels, whatever the size of the base image.
		 */
		static final int DEFAULT_WIDTH = 16;
		static final int DEFAULT_HEIGHT = 16;

		protected ExceptionOverlayDescriptor(ImageDescriptor base) {
			fBase = base;
			// A null base becomes the missing-image descriptor, so drawCompositeImage always has
			// image data to draw.
			if (fBase == null) {
				fBase = ImageDescriptor.getMissingImageDescriptor();
			}
		}
	/**
	 * @see CompositeImageDescriptor#getSize()
	 */
	protected Point getSize() {
		return new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
		/**
		 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
		 */
		protected void drawCompositeImage(int width, int height) {
			ImageData base = fBase.getImageData();
			
			ImageData overlay = fOverlay.getImageData();

			drawImage(base, 0, 0);
			// The overlay sits at the bottom-left corner: with an 8-pixel-high overlay, y = 16 - 8
			// = 8.
			drawImage(overlay, 0, DEFAULT_HEIGHT - overlay.height);
		}
	}	
}
