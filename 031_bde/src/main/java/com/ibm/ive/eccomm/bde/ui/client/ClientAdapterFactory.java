/*
 * Adapts client model objects to `IWorkbenchAdapter` so that a workbench label provider can show
 * their icons and labels. `getAdapter` ignores both of its arguments and returns a new
 * `ClientAdapter` on each call. The adapter reports no children and no parent, so the tree's shape
 * comes from the content provider, while icons and text come from here. Bundles with a stack trace
 * get an error marker drawn over their state icon by `ExceptionOverlayDescriptor`.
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
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ClientAdapterFactory implements IAdapterFactory {

	/**
	 * `IWorkbenchAdapter` is the only adapter type this factory advertises.
	 */
	private static Class[] PROPERTIES=	new Class [] {IWorkbenchAdapter.class};

	private static Object[] NO_CHILDREN= new Object[0];

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return new ClientAdapter();		
	}
	
	public Class[] getAdapterList() {
	 	return PROPERTIES;
    }

	protected class ClientAdapter implements IWorkbenchAdapter {
		public Object[] getChildren(Object obj) {
			return NO_CHILDREN;
		}
		public ImageDescriptor getImageDescriptor(Object obj) {
			if (obj instanceof IClientBundle) {
				// `desc` stays null for any state outside the five listed, so a bundle in such a
				// state has no icon unless it carries a stack trace.
				ImageDescriptor desc = null;
				IClientBundle bundle = (IClientBundle)obj;
				int state = bundle.getState();
				String type = ((IClientBundle)obj).getType();
				// A "JXE" type selects the JXE icon set; any other type uses the JAR set.
				if (type.equals("JXE")) { //$NON-NLS-1$
					// state values: 2 installed, 4 resolved, 8 starting, 16 stopping, 32 active
					switch (state) {
						case 2: desc = ClientImages.DESC_OBJS_JXE_INSTALLED; break;
						case 4: desc = ClientImages.DESC_OBJS_JXE_RESOLVED; break;
						case 8: desc = ClientImages.DESC_OBJS_JXE_STARTING; break;
						case 16: desc = ClientImages.DESC_OBJS_JXE_STOPPING; break;
						case 32: desc = ClientImages.DESC_OBJS_JXE_ACTIVE; break;
					}
				} else {
					switch (state) {
						case 2: desc = ClientImages.DESC_OBJS_JAR_INSTALLED; break;
						case 4: desc = ClientImages.DESC_OBJS_JAR_RESOLVED; break;
						case 8: desc = ClientImages.DESC_OBJS_JAR_STARTING; break;
						case 16: desc = ClientImages.DESC_OBJS_JAR_STOPPING; break;
						case 32: desc = ClientImages.DESC_OBJS_JAR_ACTIVE; break;						
					}
				}								 
				// With a stack trace present, the state icon is wrapped in an error overlay, and a
				// null icon becomes the missing-image placeholder under the marker.
				if (bundle.getStackTrace() != null) {
					return new ExceptionOverlayDescriptor(desc);
				} else
					return desc;
			} else if (obj instanceof IServiceReference) {
				return ClientImages.DESC_OBJS_SERVICE;
			} else if (obj instanceof Placeholder) {
				return ((Placeholder)obj).getImage();
			}  
			else if (obj instanceof IExportedPackage) {
				return JavaUI.getSharedImages().getImageDescriptor("org.eclipse.jdt.ui.package_obj.gif"); //$NON-NLS-1$
			} 
			return null;
		}
		public String getLabel(Object obj) {
			if (obj instanceof IClientBundle)
				return ((IClientBundle)obj).getName();
			else if (obj instanceof IServiceReference) {
				return getServiceTitle((IServiceReference)obj);
			} 
			else if (obj instanceof Placeholder)  {
				return ((Placeholder)obj).getTitle();
			}
			else if (obj instanceof IExportedPackage){
				IExportedPackage p= (IExportedPackage)obj;
				String version= p.getSpecificationVersion();
				// A non-empty version is bracketed. Example: package "a.b" at "1.0" exported by
				// bundle "X" gives "a.b[1.0] - X"; an empty version gives "a.b - X".
				if (!version.equals("")) //$NON-NLS-1$
					version= "[" + version + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				return p.getName() + version + " - " + p.getExportingBundle().getName(); //$NON-NLS-1$
			}			
			return ""; //$NON-NLS-1$
		}		
		protected String getServiceTitle(IServiceReference reference)	 {
			String result= ""; //$NON-NLS-1$
			String[] classes= reference.getClasses();
			// When the full-path preference is false, each class name is cut after its last dot,
			// so "a.b.Foo" becomes "Foo"; a name without a dot gives lastIndexOf −1 + 1 = 0 and
			// stays whole.
			boolean bool= ((AbstractUIPlugin)CDSPlugin.getDefault()).getPreferenceStore().getBoolean("prop.full.path"); //$NON-NLS-1$
			if (!bool) {
				String[] tempClasses= new String[classes.length];
				for (int i= 0; i < classes.length; i++)  {
					tempClasses[i]= classes[i].substring(classes[i].lastIndexOf(".") + 1); //$NON-NLS-1$
				}
				classes= tempClasses;
			}
			// Joins the names with ";" and appends the registering bundle's name. Example:
			// {"Foo","Bar"} from bundle "X" gives "Foo;Bar [X]".
			for (int i= 0; i < classes.length; i++)  {
				result += classes[i] ;
				if (i != classes.length - 1)
					result += ";"; //$NON-NLS-1$
			}
			result += " [" + reference.getBundle().getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			return result;
		}
		public Object getParent(Object obj) {
			return null;
		}
	}
	
	/**
	 * Draws a 16×16 composite with the base icon at the origin and the error marker aligned to the
	 * bottom-left corner.
	 */
	static class ExceptionOverlayDescriptor extends CompositeImageDescriptor {
		private ImageDescriptor fBase;
		
		private static ImageDescriptor fOverlay= BundleToolImages.DESC_OVR_MARKER_ERROR;
		
		static final int DEFAULT_WIDTH = 16;
		static final int DEFAULT_HEIGHT = 16;
		
		/**
		 * Creates an error overlay on the given base image, or on the missing image if none is given.
		 */
		protected ExceptionOverlayDescriptor(ImageDescriptor base) {
			fBase= base;
			if (fBase == null)
				fBase= ImageDescriptor.getMissingImageDescriptor();
		}
		
		/* (non-Javadoc)
		 * @see CompositeImageDescriptor#getSize()
		 */
		protected Point getSize() {
			return new Point(DEFAULT_WIDTH,DEFAULT_HEIGHT);
		}
		
		/* (non-Javadoc)
		 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
		 */
		protected void drawCompositeImage(int width, int height) {
			ImageData bg= fBase.getImageData();
			ImageData ovr= fOverlay.getImageData();
			drawImage(bg, 0, 0);
			// The marker's top edge is at 16 minus its height; an 8-pixel-high marker is drawn at
			// y = 8.
			drawImage(ovr, 0,DEFAULT_HEIGHT-ovr.height);
		}
				
	}	
}
