package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.ISeverityListener;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.MarkerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * The CDSDecorator is responsible for decorating the items
 * of bundle projects.
 * <p>
 * The CDSDecorator may run in a background thread to decorate
 * and send out a decorator changed event.
 * As a consequence, all refresh request and event firing gets queued up
 * onto the UI thread.
 */
public class CDSDecorator extends LabelProvider implements ILabelDecorator, IDecorationNotifier {

	/** We use this simple queue to control the lifecycle of the decorator update thread.*/
	private List decoratorNeedsUpdating = new ArrayList();

	/** The cache of resource to decoration. We use a synchronized map to handle updates from different threads.*/
	private Map cache = Collections.synchronizedMap(new HashMap());

	/** The thread that runs the background update.*/
	private Thread decoratorUpdateThread;

	/** Indicates whether we should being tearing down the decorator.*/
	private boolean shutdown = false;

	private Hashtable imageCache = new Hashtable();

	private ISeverityListener changeListener;

	/**
	 * Constructs a CDSDecorator and starts its background update thread.
	 */
	public CDSDecorator() {
		// The worker thread starts in the constructor and blocks in next() until resources are
		// queued; dispose() must be called to stop it.
		decoratorUpdateThread = new Thread(new CDSDecorationRunnable(this), "CDS");
		decoratorUpdateThread.setDaemon(true);
		decoratorUpdateThread.start();
		
		changeListener = new ChangeListener();
		 MarkerManager.getInstance().addListener(changeListener);
	}

	private class ChangeListener implements ISeverityListener {

		/* (non-Javadoc)
		 * @see com.ibm.ive.eccomm.bde.ui.tooling.editors.ISeverityListener#severitiesChanged(java.util.Set)
		 */
		public void severitiesChanged(Set elements) {
			resourceStateChanged((IResource[])elements.toArray(new IResource[elements.size()]));
		}
	}

	/**
	 * Returns the text unchanged.
	 */
	public String decorateText(String text, Object element) {
		
		return text;
	}

	/*
	 * @see ILabelDecorator#decorateImage
	 */
	public Image decorateImage(Image image, Object element) {
		IResource resource = getResource(element);

		// The workspace root and elements that do not adapt to a resource are never decorated.
		if (resource == null || image == null || resource.getType() == IResource.ROOT) {
			return image;
		}

		// If it's not a bundle resource just return the image as is.
		if (!isBundleResource(resource)) {
			return image;
		}

		// A cached decoration with a null overlay still means the resource was computed, so it is
		// not queued again.
		CDSDecoration decoration= (CDSDecoration)cache.get(resource);
		if (decoration != null) {
			ImageDescriptor overlay = decoration.getOverlay();
			if (overlay != null) {
				return getCachedImage(image, overlay);
			} else {
				return image;
			}
		}

		// We don't go fetch the decoration because that could be an expensive operation.
		// We add this resource to the list of resources that needs decorating.
		addResourcesToBeDecorated(new IResource[] { resource });

		return image;
	}
	
	/*
	 * Computes and caches an overlay image. This depends on the base image
	 * and the image descriptor to be uniquely identified.
	 */
	private Image getCachedImage(Image base, ImageDescriptor overlay) {
		// Images are keyed by base image and then overlay, so each pair creates one SWT image,
		// which dispose() frees.
		Hashtable overlayTable= (Hashtable)imageCache.get(base);
		if (overlayTable == null) { // we don't know anything about this image
			overlayTable= new Hashtable();
			imageCache.put(base, overlayTable);
		}
		Image result= (Image)overlayTable.get(overlay);
		if (result == null) {
			// Use a simple composite image mechanism.
			result= new OverlayIcon(base.getImageData(), overlay, new Point(16, 16)).createImage();
			overlayTable.put(overlay, result);
		}
		return result;
	}

	/*
	 * @see IDecorationNotifier#next
	 */
	public synchronized IResource next() {

		try {
			if (shutdown) {
				return null;
			}

			// A single wait: after notify or notifyAll, shutdown is checked again before removing
			// the item. The queue is only filled together with notify, so it is non-empty at that
			// point.
			if (decoratorNeedsUpdating.isEmpty()) {
				wait();
			}

			if (shutdown) {
				return null;
			}

			return (IResource) decoratorNeedsUpdating.remove(0);
		} catch (InterruptedException e) {
			// No need to handle
		}

		return null;
	}

	/*
	 * @see IDecorationNotifier#decorated
	 */
	public synchronized void decorated(IResource[] resources, CDSDecoration[] decorations) {
		List events= new ArrayList();

		if (!shutdown) {
			for (int i = 0; i < resources.length; ++i) {
				IResource resource = resources[i];
				// Resources deleted while queued are left out of the cache and get no event.
				if (resource.exists()) {
					cache.put(resource, decorations[i]);
					events.add(new LabelProviderChangedEvent(this, resource));
				}
			}
			postLabelEvents((LabelProviderChangedEvent[]) events.toArray(new LabelProviderChangedEvent[events.size()]));
		}
	}

	/*
	 * @see IDecorationNotifier#remaining
	 */
	public int remaining() {
		// Not synchronized: the worker uses this only to decide on a flush, so a stale count only
		// changes the batch boundary.
		return decoratorNeedsUpdating.size();
	}

	/**
	 * Handles a resource marker state change event and updates the
	 * decoration accordingly.
	 */
	void resourceStateChanged(IResource[] changedResources) {

		List resources = new ArrayList();
		List nonBundleResources = new ArrayList();
				
		for (int i = 0; i < changedResources.length; ++i) {

			IResource resource = changedResources[i];
			// For resources outside bundle projects, label events are also sent right away, since
			// the worker will not decorate them and no event would otherwise follow.
			if (!isBundleResource(resource)) {
				nonBundleResources.add(resource);
			}

			// compute the parents
			List parents = computeParents(resource);

			// add the parents to the list that will be updated.
			resources.addAll(parents);
		}

		// add the resources that need updating.
		addResourcesToBeDecorated((IResource[]) resources.toArray(new IResource[resources.size()]));

		if( !nonBundleResources.isEmpty() ) {
			List events = new ArrayList();
			
			for (Iterator i = resources.iterator(); i.hasNext();) {
				IResource element = (IResource) i.next();
				events.add(new LabelProviderChangedEvent(this, element));
			}
			
			postLabelEvents((LabelProviderChangedEvent[]) events.toArray(new LabelProviderChangedEvent[events.size()]));
		}
	}

	/*
	 * Tests whether this is a resource belonging to a CDS Bundle.
	 */
	boolean isBundleResource(IResource resource) {
		return BundleModelManager.getBundleModelManager().isBundleProject(resource.getProject());
	}

	/*
	 * Clear the decorations cache.
	 */
	private void clearCache() {
		cache.clear();
	}

	/*
	 * Returns a list of parents to that element up to the project element.
	 * If the element specified is a project then the project is returned.
	 */
	private List computeParents(IResource resource) {
		List resources = new ArrayList();

		IResource current = resource;
		while (current.getType() != IResource.ROOT) {
			resources.add(current);
			current = current.getParent();
		}

		return resources;
	}

	/*
	 * Tell the decorator thread that these resources needs to be updated.
	 */
	private synchronized void addResourcesToBeDecorated(IResource[] resources) {

		if (resources.length > 0) {

			// add the list of resources to the list
			for (int i = 0; i < resources.length; i++) {
				IResource resource = resources[i];

				// Duplicates are skipped, so a resource is queued at most once until the worker
				// takes it.
				if (!decoratorNeedsUpdating.contains(resource))
					decoratorNeedsUpdating.add(resource);
			}

			// got something for the decorator thread to do
			notify();
		}
	}

	static Class resourceClass;
	private IResource getResource(Object object) {

		if (object instanceof IResource)
			return (IResource) object;

		if (object instanceof IAdaptable) {
			IAdaptable element = (IAdaptable) object;

			Class cls = resourceClass;
			if (cls == null) {
				try {
					cls = Class.forName("org.eclipse.core.resources.IResource");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				resourceClass = cls;
			}

			return (IResource) element.getAdapter(cls);
		}

		return null;
	}

	private void postLabelEvents(final LabelProviderChangedEvent[] events) {
		if (events.length > 0) {
			// Events are fired later on the UI thread, because callers include the background
			// thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {

					for (int i = 0; i < events.length; i++) {
						fireLabelProviderChanged(events[i]);
					}
				}
			});
		}
	}

	/*
	 * Stops the decorator.
	 * We kill the background thread and wait for it to finish.
	 */
	private void shutdown() {

		// Kill off the decorator update thread.
		shutdown = true;
		synchronized (this) {
			notifyAll();
		}

		try {
			// Blocks until the worker leaves run(), so no decorated() call can follow the cache
			// clear in dispose().
			decoratorUpdateThread.join();
		} catch (InterruptedException ex) {
			//no need to handle
		}
	}

	/*
	 * @see IBaseLabelProvider#dispose()
	 */
	public void dispose() {

		super.dispose();
		// The thread is stopped before the image cache is disposed, so no new images are created
		// afterward.
		shutdown();
		MarkerManager.getInstance().removeListener(changeListener);
		decoratorNeedsUpdating.clear();
		clearCache();
		Iterator iter = imageCache.values().iterator();
		while (iter.hasNext()) {
			Hashtable table = (Hashtable) iter.next();
			Iterator iter2 = table.values().iterator();
			while (iter2.hasNext()) {
				((Image) iter2.next()).dispose();
			}
		}
		imageCache = new Hashtable();
	}
}
