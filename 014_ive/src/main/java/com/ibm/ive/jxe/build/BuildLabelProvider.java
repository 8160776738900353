package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.IconicElement;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Specialized label provider for build lists, understands how to extract images for Builds or
 * BuildReferences
 */
public class BuildLabelProvider extends LabelProvider {
	/** Images created from icon descriptors, disposed with this provider. */
	private final ResourceManager images = new LocalResourceManager(JFaceResources.getResources());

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
					image = images.createImageWithDefault(build.getIcon());
				}
			}
		} else if (element instanceof Build) {
			// The Image for the build's icon descriptor is created once and reused.
			return images.createImageWithDefault(((Build) element).getIcon());
		}
		return image;
	}

	public void dispose() {
		images.dispose();
		super.dispose();
	}
}
