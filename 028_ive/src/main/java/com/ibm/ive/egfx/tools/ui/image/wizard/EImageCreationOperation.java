package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.EGraphicsCreationOperation;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Shell;

/**
 * The EImageCreationOperation is the runnable operation 
 * that creates the embedded images.
 */
public abstract class EImageCreationOperation extends EGraphicsCreationOperation {

	private List input; 
	private boolean createDirectoryStructure;
	private int numberOfFiles;
	private int workedFiles;
	
	/**
	 * EmbeddedImageCreationOperation constructor.
	 *
	 * @param destination The path where the images should be stored.
	 * @param source The list of containers from which the images should be read. 
	 * @param numberOfFiles The number of files that are selected. That corresponds 
	 * to the number of elements this operation will work on.
	 * @param createDirectoryStructure A flag used to know of the directory structure 
	 * should be created or not. 
	 * @param shell The parent shell.
	 */
	public EImageCreationOperation(IPath destination, List source, int numberOfFiles, boolean createDirectoryStructure, Shell shell) {
		super(destination, shell);
		this.input = source;
		this.createDirectoryStructure = createDirectoryStructure;
		this.numberOfFiles = numberOfFiles;
		this.workedFiles = 0;
	}
	
	/**
	 * Creates the destination and the images, reporting progress
	 * to the given monitor.
	 *
	 * @param progressMonitor The progress monitor. 
	 */
	protected void execute(IProgressMonitor progressMonitor) throws InterruptedException {
		monitor = progressMonitor;
		status = new MultiStatus("com.ibm.ive.egfx.tools.ui", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		// The total is input.size() * 1000 work units, so with 3 selected resources the monitor
		// expects 3000 units in all.
		monitor.beginTask(EmbeddedGraphicsToolsMessages.getString("EmbeddedImageCreationOperation.creating"), input.size() * 1000); //$NON-NLS-1$
			
		// Nothing is processed when the destination could not be created, but monitor.done() below
		// still closes the task.
		IContainer destinationContainer = createDestination();
		if (destinationContainer != null) {
			createImages();
		}
		monitor.done();
	}
	
	/**
	 * This method is there to actually process the input and 
	 * create the images depending on that, and save them in
	 * the destination directory.
	 */
	private void createImages() throws InterruptedException{
		// The destination path is resolved as a folder under the workspace root, so it must have
		// at least two segments (project and folder); a bare project path cannot be held as an
		// IFolder.
		IFolder destFolder = GraphicsUIPlugin.getWorkspace().getRoot().getFolder(destination);
					
		// Take all the resources one by one and process the conversion
		for (int i = 0; i<input.size(); i++){
			IResource rsc = (IResource)input.get(i);
			// Resource types not listed are skipped without any status entry.
			switch(rsc.getType()){
				case IResource.FILE:
					createImageFrom((IFile)rsc, destFolder);
					break;
				case IResource.PROJECT:
				case IResource.FOLDER:
				case IResource.ROOT:
					createImagesFrom((IContainer)rsc, destFolder);
					break;
			}
		}
	}

	/**
	 * Ensures that the given folder exists, recursively creating folders
	 * as necessary.
	 */
	private void ensureExists(IFolder folder) {
		if (folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		// Parents are created first, top down; recursion stops at a project or the root, which
		// this method never creates.
		if (parent.getType() == IResource.FOLDER) {
			ensureExists((IFolder) parent);
		}
		try {
			// On failure the error is added to the status and the caller goes on, so the later
			// file creation in this folder may fail as well.
			folder.create(true, true, null);
		} catch (CoreException e) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(' ');
			buffer.append(e.getMessage());
			status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2005, buffer.toString(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * This method is there to actually process the creation of one 
	 * image.
	 *
	 * @param file The file containing the image to convert.
	 * @param dest The destination folder. 
	 */
	private void createImageFrom(IFile file, IFolder dest)  throws InterruptedException {				
		// Cancellation is checked before each file, so a cancel takes effect between files and
		// ends the whole run by throwing InterruptedException.
		if (monitor.isCanceled()) {
			throw new InterruptedException();
		}
		try {		
			if (monitor.isCanceled()) {
				throw new InterruptedException();
			}
			byte[] bytes = createImageByteArrayFrom(file);
			// Only the last segment is kept, so the output name is the source name with its
			// extension replaced, e.g. "icons/a.gif" becomes "a.efrm" when the extension is
			// "efrm".
			String fileName = file.getFullPath().removeFileExtension().addFileExtension(getFileExtension()).lastSegment();
			IFile outputFile = dest.getFile(fileName);
			// The destination folder is only created once a conversion has produced bytes, so a
			// run where every file fails leaves no empty folders behind.
			ensureExists(dest);
			monitor.subTask(EmbeddedGraphicsToolsMessages.getFormattedString("EmbeddedImageCreationOperation.creating_xxx_for_yyy", getFileExtension(), fileName));//$NON-NLS-1$
			// When the target exists and is not cleared, the file is skipped but still counted as
			// worked.
			if (ensureTargetDoesNotExist(outputFile)) {
				try {
					createFile(outputFile, monitor, new ByteArrayInputStream(bytes));
				} catch (EgfxException e) {
					StringBuffer buffer = new StringBuffer(file.getFullPath().toString());
					buffer.append(' ');
					buffer.append(e.getMessage());
					status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2005, buffer.toString(), e)); //$NON-NLS-1$
				}					
			}
			// The running count is passed as the increment, not 1: after files 1, 2 and 3 the
			// monitor has received 1 + 2 + 3 = 6 units.
			monitor.worked(++workedFiles);
		}
		catch (IOException e){
			StringBuffer buffer = new StringBuffer(file.getFullPath().toString());
			buffer.append(' ');
			buffer.append(e.getMessage());
			status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2005, buffer.toString(), e)); //$NON-NLS-1$
		}
	}	
	
	/**
	 * Get the byte array for the conversion of the file parameter in the desired output format.
	 * @param file the file to convert
	 * @return the byte array conversion
	 */
	protected abstract byte[] createImageByteArrayFrom(IFile file) throws InterruptedException, IOException;
	
	/**
	 * Returns the file extension of the files to create
	 * @return The file extension of the files to create
	 */
	protected abstract String getFileExtension();
	
	/**
	 * This method is there to process all the files contained in a container.
	 *
	 * @param container The container that needs to be processed. 
	 * @param dest The destination folder. 
	 */
	private void createImagesFrom(IContainer container, IFolder dest) throws InterruptedException{		
		try {
			IResource[] members = container.members();
			int sz = members.length;
			
			for (int i = 0; i < sz; i++) {				
				IResource rsc = members[i];				
				switch(rsc.getType()) {
					case IResource.FILE:
						createImageFrom((IFile)rsc, dest);
						break;
					case IResource.PROJECT:
					case IResource.FOLDER:
					case IResource.ROOT:
						// With the structure flag set, each nested container adds one folder level
						// named after it under the destination; otherwise all files go flat into
						// the same destination folder.
						IFolder subdir = createDirectoryStructure ? dest.getFolder(rsc.getFullPath().lastSegment()) : dest;
						createImagesFrom((IContainer)rsc, subdir);
						break;
				}				
			}			
		} catch (CoreException e) {						
			StringBuffer buffer = new StringBuffer(container.getFullPath().toString());
			buffer.append(' ');
			buffer.append(e.getMessage());
			status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2005, buffer.toString(), e)); //$NON-NLS-1$
		}
	}
	
	/**
	 * This method is there to get the image data used to create the byte array output.
	 *
	 * @param file The file containing the image. 
	 *
	 * @return ImageData The image data of the image in file.
	 */
	private ImageData getImageData(IFile file){
		ImageData imageData = null;
		try {
			imageData = Util.getImageData(file);
		} catch (EgfxException e) { 
			// A failed read yields null and records error code 2002 in the status; callers must
			// handle the null.
			status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2002, e.getMessage(), e)); //$NON-NLS-1$
		}
		return imageData;
	}
}
