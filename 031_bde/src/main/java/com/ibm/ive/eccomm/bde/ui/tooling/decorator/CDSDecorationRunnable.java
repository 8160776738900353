/*
 * Pulls resources one at a time from an IDecorationNotifier and gives each existing resource in a
 * bundle project an overlay based on its marker severity. Results are sent back in batches.
 * Resources and decorations sit in two parallel lists that always stay the same length. A batch is
 * sent when it holds 50 items or the notifier reports none remaining, and any leftovers are
 * flushed when next() returns null.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.MarkerManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class CDSDecorationRunnable implements Runnable {

	private IDecorationNotifier fNotifier;
	List resources = new ArrayList();
	List decorations = new ArrayList(); 
	/**
	 * This is the most items sent in one decorated() call; a batch is sent as soon as its 50th
	 * item is added.
	 */
	private static final int NUM_TO_BATCH = 50;

	private ImageDescriptor fError;
	private ImageDescriptor fWarning;
	private ImageDescriptor fInfo;

	public static class CachedImageDescriptor extends ImageDescriptor {
		
		ImageDescriptor descriptor;
		ImageData data;
		private final CDSDecorationRunnable outer;
		
		public CachedImageDescriptor(CDSDecorationRunnable outer, ImageDescriptor descriptor) {
			super();
			this.outer = outer;
			this.descriptor = descriptor;
		}
		
		/**
		 * Loads the image data from the wrapped descriptor on the first call and returns the
		 * stored copy after that, so the three shared overlays are loaded once rather than once
		 * per resource.
		 */
		public ImageData getImageData() {
			if (data == null)
				data = descriptor.getImageData();
			return data;
		}
		
	}
	
	/* package */CDSDecorationRunnable(IDecorationNotifier notifier) {
		fError= new CachedImageDescriptor(this, BundleToolImages.DESC_OVR_MARKER_ERROR);
		fWarning= new CachedImageDescriptor(this, BundleToolImages.DESC_OVR_MARKER_WARNING);
		fInfo= new CachedImageDescriptor(this, BundleToolImages.DESC_OVR_MARKER_INFO);
		this.fNotifier = notifier;
	}
	
	public void run() {
		while (true) {
			IResource resource = fNotifier.next();
			// A null from the notifier means the queue is empty. Any pending items that did not
			// yet fill a batch are sent before returning.
			if (resource == null) {
				if (!resources.isEmpty()) {
					fNotifier.decorated((IResource[])resources.toArray(new IResource[resources.size()]), (CDSDecoration[])decorations.toArray(new CDSDecoration[decorations.size()]));
					resources.clear();
					decorations.clear();
				}
				return;
			}
			CDSDecoration decoration = decorate(resource);
			// A resource that does not exist or lies outside a bundle project gets null and is
			// never added to a batch.
			if (decoration != null) {
				resources.add(resource);
				decorations.add(decoration);
				// If remaining() never reaches 0 early, 120 decorated resources go out as 50, then
				// 50, then the last 20 in the null-branch flush.
				if (!resources.isEmpty() && (fNotifier.remaining() == 0 || resources.size() >= NUM_TO_BATCH)) {
					fNotifier.decorated((IResource[])resources.toArray(new IResource[resources.size()]), (CDSDecoration[])decorations.toArray(new CDSDecoration[decorations.size()]));
					resources.clear();
					decorations.clear();
				}
			}
		}
	}
	public CDSDecoration decorate(IResource resource) {
		if (!resource.exists() || !isBundleResource(resource))
			return null;
		
		CDSDecoration decoration = new CDSDecoration();
		decoration.setOverlay(computeLabelOverlayFor(resource));
		return decoration;	
	}
	
	boolean isBundleResource(IResource resource) {
		return BundleModelManager.getBundleModelManager().isBundleProject(resource.getProject());
	}
	
	private ImageDescriptor computeLabelOverlayFor(IResource file) {
		// An error outranks a warning, which outranks info, so flags 2, 1 and 0 are checked in
		// that order; if none is set, the overlay is null.
		boolean[] info = MarkerManager.getInstance().getErrorInfo(file);
		if(info[2]) 
			return fError;
		if(info[1]){
			return fWarning;
		}
		if(info[0]){
			return fInfo;
		}
		return null;
	}
}
