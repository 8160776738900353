package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label providers Factory util and providers.
 */
public final class LabelProviders {

	/**
	 * Label provider that only supplies an image, looked up by key in the plugin's image registry
	 * on each call. Text uses LabelProvider's default.
	 */
	static class ImageEnabledLabelProvider extends LabelProvider {
		private String fImageKey;
		ImageEnabledLabelProvider(String imageKey) {
			fImageKey= imageKey;
		}
		public Image getImage(Object element) {
			return GuiPlugin.getDefault().getImageRegistry().get(fImageKey);
		}
	}
	
	/**
	 * Returns a label provider showing the editable property image
	 */
	public static LabelProvider getEditableProvider() {
		// Each call returns a new provider instance.
		return new ImageEnabledLabelProvider("EPI");
	}
	/**
	 * Returns a label provider showing the uneditable property image
	 */
	public static LabelProvider getUneditableProvider() {
		return new ImageEnabledLabelProvider("UPI");
	}

}
