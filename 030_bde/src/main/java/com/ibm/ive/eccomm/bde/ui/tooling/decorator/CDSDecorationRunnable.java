package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.MarkerManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * This is the background run loop that processes CDS decoration notification
 * requests.
 */
public class CDSDecorationRunnable implements Runnable {

	private ImageDescriptor fError;
	private ImageDescriptor fWarning;
	private ImageDescriptor fInfo;

	private IDecorationNotifier fNotifier;

	List resources = new ArrayList();
	List decorations = new ArrayList();
	/**
	 * Results are handed to the notifier in groups of at most 50, so label events go out in
	 * batches.
	 */
	private static final int NUM_TO_BATCH = 50;

	/**
	 * A cached version of image descriptor. A cached image descriptor computes the image data
	 * once and caches it while the real image descriptor does not.
	 */
	public class CachedImageDescriptor extends ImageDescriptor {
		ImageDescriptor descriptor;
		ImageData data;
		
		public CachedImageDescriptor (ImageDescriptor descriptor) {
			this.descriptor= descriptor;
		}
		public ImageData getImageData() {
			if (data == null) {
				data= descriptor.getImageData();
			}
			return data;
		}
	}

	CDSDecorationRunnable(IDecorationNotifier notifier) {
		// cache the image descriptor data so we don't have to reload the images
		// over and over.
		fError = new CachedImageDescriptor(BundleToolImages.DESC_OVR_MARKER_ERROR);
		fWarning = new CachedImageDescriptor(BundleToolImages.DESC_OVR_MARKER_WARNING);
		fInfo = new CachedImageDescriptor(BundleToolImages.DESC_OVR_MARKER_INFO);

		fNotifier = notifier;
	}

	/**
	 * Loops until the notifier returns null, which happens on shutdown or when the wait is
	 * interrupted.
	 */
	public void run() {

		while (true) {

			IResource resource = fNotifier.next();
			if (resource == null)
				break;

			CDSDecoration decoration = decorate(resource);

			// Resources that no longer exist or lie outside bundle projects produce no decoration
			// and are not reported.
			if (decoration != null) {
				resources.add(resource);
				decorations.add(decoration);
			}

			// We are done if there are no more resources or if we have passed our cache limit.
			if (!resources.isEmpty() && (fNotifier.remaining() == 0 || resources.size() >= NUM_TO_BATCH)) {
				// Tell the notifier that he can add them into the cache.
				fNotifier.decorated(
					(IResource[]) resources.toArray(new IResource[resources.size()]),
					(CDSDecoration[]) decorations.toArray(new CDSDecoration[decorations.size()]));
				resources.clear();
				decorations.clear();
			}
		}
	}

	/*
	 * Decorates a specific resource.
	 * This method may run in a background thread and must be thread safe.
	 */
	public CDSDecoration decorate(IResource resource) {
		// May run on the background thread, so it only reads resource and marker state and never
		// touches widgets.
		if (!resource.exists() || !isBundleResource(resource))
			return null;

		CDSDecoration decoration = new CDSDecoration();
		decoration.setOverlay(computeLabelOverlayFor(resource));
		return decoration;
	}

	/*
	 * Tests whether this is a resource belonging to a CDS Bundle.
	 */
	boolean isBundleResource(IResource resource) {
		return BundleModelManager.getBundleModelManager().isBundleProject(resource.getProject());
	}

	/*
	 * Returns the label overlay that should be applied for the given
	 * resource or <code>null</code> if none.
	 */

	private ImageDescriptor computeLabelOverlayFor(IResource resource) {
		// error info flags, indexed by severity: 2 = error, 1 = warning, 0 = info
		boolean[] errors = MarkerManager.getInstance().getErrorInfo(resource);
		// Highest severity wins: error beats warning, which beats info.
		if (errors[2]) {
			return fError;
		} else if (errors[1]) {
			return fWarning;
		} else if (errors[0]) {
			return fInfo;
		} else {
			return null;
		}
	}

}
