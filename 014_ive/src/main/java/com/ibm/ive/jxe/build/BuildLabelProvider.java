package com.ibm.ive.jxe.build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.IconicElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Specialized label provider for build lists, understands how to extract images for Builds or
 * BuildReferences
 */
public class BuildLabelProvider extends LabelProvider {
	/** Images created from icon descriptors, disposed with this provider. */
	private final Map images = new HashMap();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {

		Image image = null;

		// For a reference, the icon comes from the build registered under the reference's id. A
		// reference with no id, or with an id that has no registered build, gets no image.
		if (element instanceof BuildScriptReference) {
			BuildScriptReference ref = (BuildScriptReference) element;
			String id = ref.getId();
			if (id != null) {
				Build build = BuildToolPlugin.getDefault().getManager().getBuild(id);
				if (build != null) {
					Object icon = ((IconicElement) build).getIcon();
					image = (Image) images.get(icon);
					if (image == null) {
						image = ((IconicElement) build).getIcon().createImage();
						images.put(icon, image);
					}
				}
			}
		} else if (element instanceof Build) {
			// The Image for the build's icon descriptor is created once and reused.
			Object icon = ((Build) element).getIcon();
			Image cached = (Image) images.get(icon);
			if (cached == null) {
				cached = ((Build) element).getIcon().createImage();
				images.put(icon, cached);
			}
			return cached;
		}
		return image;
	}

	public void dispose() {
		for (Iterator it = images.values().iterator(); it.hasNext();) {
			((Image) it.next()).dispose();
		}
		images.clear();
		super.dispose();
	}
}
