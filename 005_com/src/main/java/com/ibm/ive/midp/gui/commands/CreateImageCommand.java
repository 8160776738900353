package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.image.ImageFile;
import com.ibm.ive.midp.gui.editor.image.ImageSelectionDialog;
import com.ibm.ive.midp.gui.model.IImageContainer;
import com.ibm.ive.midp.gui.model.ImageModel;
import com.ibm.ive.midp.gui.model.MIDletModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Create a new image model for use with a particular MIDlet.
 */
public class CreateImageCommand extends Command {

	protected IImageContainer imageContainer;
	protected ImageModel imageModel;
	protected MIDletModel midletModel;

	public CreateImageCommand() {
		super(GuiPlugin.getResourceString("editor.command.create.image")); //$NON-NLS-1$
	}

	public void execute() {
		// Requires an active window whose active editor has a file input. Otherwise this throws
		// NullPointerException or ClassCastException.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// The project is always the project of the file in the active editor
		IEditorPart editorPart = window.getActivePage().getActiveEditor();
		IEditorInput editorInput = editorPart.getEditorInput();
		IResource resource = ((IFileEditorInput) editorInput)
				.getFile();

		IProject project = resource.getProject();
		// The dialog only offers images from the Java project that contains that file.
		IJavaProject javaProject = JavaCore.create(project);
		SelectionDialog dialog = new ImageSelectionDialog(shell, javaProject);
		// The dialog blocks until it is closed, so its result can be read right after.
		dialog.open();
		Object[] result = dialog.getResult();
		// Only the first selected file is used; any further selections are ignored.
		if (result != null && result.length > 0) {
			IFile file = (IFile) result[0];
			// setImageModel must be called before execute; its ImageFile is changed in place.
			ImageFile imageFile = imageModel.getImageFile();
			imageFile.setFile(file);
			imageContainer.createImageModel(imageModel);
		} else {
			// Cancelling or choosing nothing aborts the command, so no image model is added.
			throw new CommandAbortedException();
		}
	}

	/**
	 * Returns the imageModel.
	 * 
	 * @return ImageModel
	 */
	public ImageModel getImageModel() {
		return imageModel;
	}

	/**
	 * Sets the imageModel.
	 * 
	 * @param imageModel
	 *            The imageModel to set
	 */
	public void setImageModel(ImageModel imageModel) {
		Assert.isNotNull(imageModel);
		this.imageModel = imageModel;
	}

	/**
	 * Returns the midletModel.
	 * 
	 * @return MIDletModel
	 */
	public MIDletModel getMidletModel() {
		return midletModel;
	}

	/**
	 * Sets the midletModel.
	 * 
	 * @param midletModel
	 *            The midletModel to set
	 */
	public void setMidletModel(MIDletModel midletModel) {
		Assert.isNotNull(midletModel);
		this.midletModel = midletModel;
	}

	/**
	 * Returns the imageContainer.
	 * 
	 * @return IImageContainer
	 */
	public IImageContainer getImageContainer() {
		return imageContainer;
	}

	/**
	 * Sets the imageContainer.
	 * @param imageContainer The imageContainer to set
	 */
	public void setImageContainer(IImageContainer imageContainer) {
		Assert.isNotNull(imageContainer);
		this.imageContainer = imageContainer;
	}
	
	public void undo() {
		// Reverses execute(): the image is removed from its container, then deleted.
		imageContainer.removeImageModel(imageModel);
		imageModel.deleteSelf();
	}
}
