/*
 * Builds EFRM image bytes from workspace files, optionally passing them through a color filter
 * built from a palette file. The constructor resolves the palette once into the filter.
 * createImageByteArrayFrom converts one file into memory with that filter, and getFileExtension
 * names the output type.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.efgx.util.ColorFilter;
import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Shell;

public class EfrmImageCreationOperation extends EImageCreationOperation {
	
	/**
	 * Null when no palette was chosen, and it is passed to the converter as it is.
	 */
	ColorFilter filter;
	
	public EfrmImageCreationOperation(
											IPath outputPath,
											List sourceFiles,
											int numberOfFiles,
											boolean createDirectoryStructure,
											Shell shell,
											IPath palettePath)
	{
		
		super(outputPath, sourceFiles, numberOfFiles, createDirectoryStructure, shell);
			
		setPalettePath(palettePath);	

	}
	
	void setPalettePath(IPath palettePath)
	{
		IWorkspace workspace = GraphicsUIPlugin.getWorkspace();
		IWorkspaceRoot wsRoot = workspace.getRoot();
		
		if ( palettePath != null )
		{	
			// The workspace-absolute palette path is appended to the root's file-system location,
			// so with root /ws, "/proj/p.pal" becomes /ws/proj/p.pal.
			IPath path = wsRoot.getLocation().append(palettePath);
			File systemFile = path.toFile();
			
			filter = Util.getColorFilterFrom(-1, systemFile);
		}
		else
			filter = null;

		
	}

	protected byte[] createImageByteArrayFrom(IFile file)
		throws java.lang.InterruptedException, IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Reads from the file's file-system location, and conversion errors propagate to the
		// caller.
		Util.convertToEFRM(file.getLocation().toFile(), baos, filter);
		
		return baos.toByteArray();
	}

	protected String getFileExtension()
	{
		return "efrm";
	}	
	


}
