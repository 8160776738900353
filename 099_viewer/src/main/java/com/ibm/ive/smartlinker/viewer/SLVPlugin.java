package com.ibm.ive.smartlinker.viewer;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The smart-linker output viewer plug-in: its editor (SLViewer) opens the linker's .log,
 * .reftree, .jxeStats and .jxe files; ImageManager finds the icons under its install folder.
 */
public class SLVPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.ive.smartlinker.viewer"; //$NON-NLS-1$

	private static SLVPlugin plugin;

	public SLVPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// Set when the platform constructs the plug-in; getDefault returns null before that.
		plugin = this;
	}

	public static SLVPlugin getDefault() {
		return plugin;
	}
}
