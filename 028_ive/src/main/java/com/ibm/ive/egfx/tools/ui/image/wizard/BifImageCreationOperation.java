package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.efgx.util.ColorFilter;
import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Shell;

/**
 * A class that creates a collection of image resources and stores them 
 * under a different directory structure.
 * The resources are created in BIF image format. Depending on the color depth, the
 * colors of the images are either converted to the given palette (if a palette was
 * specified) or are converted to an internal color scheme that has been optimized for
 * the number of distinct colors. 
 * 
 */
public class BifImageCreationOperation 
	extends EImageCreationOperation {

	ColorFilter filter;
	int depth;
	int[] masks;
	int scanlinePadding;
	boolean bigEndianFormat;
	
	/**
	 * @param destinationFolderPath the path of the root output folder where the images will be stored
	 * @param imageCollection collection of all image <code>IFile</code>s for which a BIF file will be created
	 * @param prefixLength the length of the common prefix of the image files which is not re-created
	 *         in the target directory structure
	 * @param createDestinationDirectory whether to create the destination directory (if it does not exist)
	 * @param shell the shell that displays the progress dialog
	 * @param depth the color depth in bits per pixel
	 * @param palettePath the path of the palette file, relative to the workspace root location
	 * @param masks the internal color mask. The size of the array corresponds to
	 *   the color depth. For indexed images the array may be <code>null</code>
	 *   or have only a single value (whose value will be used for creating a grey map)
	 * @param scanlinePadding the number of bytes per scanline to which the image is padded
	 * @param bigEndianFormat a flag telling whether the image will be encoded in big endian format 
	 */
	public BifImageCreationOperation(
			IPath destinationFolderPath,
	        List imageCollection, 
			int prefixLength, 
			boolean createDestinationDirectory, 
			Shell shell,
			int depth,
			IPath palettePath,
			int[] masks,
			int scanlinePadding,
			boolean bigEndianFormat)
	{
		super(destinationFolderPath, imageCollection, prefixLength, createDestinationDirectory, shell);
		// Runs before masks is stored, so setPalette works only from its arguments; the filter is
		// fixed once for the whole operation.
		setPalette(depth, palettePath, masks);
		this.masks = masks;
		this.scanlinePadding = scanlinePadding;
    this.bigEndianFormat = bigEndianFormat;
	}
	
	
	protected byte[] createImageByteArrayFrom(IFile sourceEFRM) 
			throws InterruptedException, IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads the source from its local file-system location, not through the workspace, so a
		// resource with no local location cannot be converted here.
		Util.convertToBIF(sourceEFRM.getLocation().toFile(), baos, filter, scanlinePadding, bigEndianFormat);
		return baos.toByteArray();
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.egfx.tools.ui.image.wizard.EImageCreationOperation#getFileExtension()
	 */
	protected String getFileExtension() {
		return "bif";
	}
		
	void setPalette(int depth, IPath palettePath, int[] masks) {
		IWorkspaceRoot wsRoot = GraphicsUIPlugin.getWorkspace().getRoot();
		// A palette file takes precedence: when palettePath is given, masks is ignored for the
		// filter even if it is not null.
		if (palettePath != null) {
			// palettePath is relative to the workspace root, so the root's file-system location is
			// prefixed; for example root /ws and palette proj/p.gif give /ws/proj/p.gif.
			IPath path = wsRoot.getLocation().append(palettePath);
			File systemFile = path.toFile();
			filter = Util.getColorFilterFrom(depth, systemFile);
		}
		else {
			if (masks != null) {
				// For indexed depths masks may hold a single value, which the filter uses to build
				// a grey map.
				filter = Util.getColorFilterFrom(depth, masks);
			} else {
				// With neither a palette nor masks, a null filter is handed to the BIF conversion
				// for every image.
				filter = null;
			}
		}
	}
}
