package com.ibm.ive.egfx.tools.ui;

import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.efnt.EFNTReader;
import com.ibm.ive.egfx.efnt.EFont;
import com.ibm.ive.egfx.tools.ui.image.viewer.MasterPaletteResourceException;
import com.ibm.ive.pgl.swt.efrm.EgfxException;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The graphics tools plug-in: image, font and palette viewers and editors, the creation wizards
 * and their preferences (the master palette images are shown with).
 */
public class GraphicsUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.ive.egfx.tools.ui"; //$NON-NLS-1$

	/** masterPaletteSource values: the default egfx palette, or the file at masterPaletteResourceLocation */
	static final String DEFAULT_SOURCE = "<default>"; //$NON-NLS-1$
	static final String RESOURCE_SOURCE = "<resource>"; //$NON-NLS-1$

	private static GraphicsUIPlugin plugin;

	/**
	 * The platform creates the plug-in; getDefault returns null until this constructor has run.
	 */
	public GraphicsUIPlugin() {
		plugin = this;
	}

	public static GraphicsUIPlugin getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static IProject[] getProjects() {
		return getWorkspace().getRoot().getProjects();
	}

	/**
	 * The workspace file at the path, null if there is none.
	 */
	public static IFile findFile(String path) {
		// A null or empty path names no file.
		if (path == null || path.length() == 0)
			return null;
		IResource resource = getWorkspace().getRoot().findMember(path);
		// A folder or project at the path also gives null.
		return resource instanceof IFile ? (IFile) resource : null;
	}

	/**
	 * The default palette of egfx (black, white, a 6x6x6 color cube and grays).
	 */
	public static PaletteData getEgfxDefaultPalette() {
		// default.eplt is looked up beside this class, in its package.
		InputStream in = GraphicsUIPlugin.class.getResourceAsStream("default.eplt"); //$NON-NLS-1$
		try {
			return new EgfxPaletteLoader().load(in);
		} finally {
			// A failing close is ignored so it cannot hide the loaded palette or the loader's own
			// exception.
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the font of a .efnt file (or other storage).
	 */
	public static EFont getFont(Object input) {
		if (!(input instanceof IStorage))
			return null;
		try {
			InputStream in = ((IStorage) input).getContents();
			EFont font = new EFNTReader().readFont(in);
			in.close();
			return font;
		} catch (CoreException e) {
			// Both read failures become the unchecked EgfxException, keeping only the message.
			throw new EgfxException(e.getMessage());
		} catch (java.io.IOException e) {
			throw new EgfxException(e.getMessage());
		}
	}

	public static ImageData getImageData(Object input) {
		return Util.getImageData(input);
	}

	/**
	 * The palette images are shown with when the master palette is used: the default egfx palette
	 * or the palette of the file the preferences name.
	 */
	public PaletteData getMasterPalette() throws MasterPaletteResourceException {
		IPreferenceStore store = getPreferenceStore();
		// Any other value, including an unset one, selects the default egfx palette.
		if (!RESOURCE_SOURCE.equals(store.getString("com.ibm.ive.egfx.tools.ui.masterPaletteSource"))) //$NON-NLS-1$
			return getEgfxDefaultPalette();
		String location = store.getString("com.ibm.ive.egfx.tools.ui.masterPaletteResourceLocation"); //$NON-NLS-1$
		IFile file = findFile(location);
		// The location is appended directly to the message, so any separator must be part of the
		// message text.
		if (file == null)
			throw new MasterPaletteResourceException(IPreferenceConstants.ERROR_RESOURCE_DOES_NOT_EXIST + location);
		try {
			PaletteData palette = Util.getPaletteData(file);
			// A file that yields no palette is reported with only its location as the message.
			if (palette == null)
				throw new MasterPaletteResourceException(location);
			return palette;
		} catch (EgfxException e) {
			// Read errors are rethrown as MasterPaletteResourceException, so callers handle one
			// checked type.
			throw new MasterPaletteResourceException(e.getMessage());
		}
	}

	protected void initializeDefaultPreferences(IPreferenceStore store) {
		// Out of the box: default palette, no resource location, master palette off, transparency
		// honored.
		store.setDefault("com.ibm.ive.egfx.tools.ui.masterPaletteSource", DEFAULT_SOURCE); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.masterPaletteResourceLocation", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.ive.egfx.tools.ui.showMasterPalette", false); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.ignoreTransparency", false); //$NON-NLS-1$
		// read as "show" by the viewers
		store.setDefault("com.ibm.ive.egfx.tools.ui.hideImageHoverText", true); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.hideFontHoverText", true); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.hidePaletteHoverText", true); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.hideFontGrid", true); //$NON-NLS-1$
		store.setDefault("com.ibm.ive.egfx.tools.ui.showPaletteRgbsHex", false); //$NON-NLS-1$
	}
}
