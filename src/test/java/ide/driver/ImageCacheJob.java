package ide.driver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.ui.PlatformUI;

import com.ibm.ive.midp.gui.editor.image.ImageCache;
import com.ibm.ive.midp.gui.figure.ImageFigure;

/**
 * A job in the running IDE: the visual MIDlet editor's image cache and an image figure (in a
 * parent and a grandparent, as in the editor) showing a workspace image; the image file is
 * edited in the workspace, so the figure takes the rebuilt image, then the figure lets its image
 * go. Which images the cache has disposed.
 */
class ImageCacheJob implements IdeDriver.Job {

	public Object run() throws Exception {
		IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("images"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		final IFile file= project.getFile("icon.bmp"); //$NON-NLS-1$
		file.create(bmp(8), true, null);
		return IdeDriver.ui(() -> {
			ImageFigure figure= new ImageFigure();
			Figure parent= new Figure();
			new Figure().add(parent);
			parent.add(figure);
			figure.setImageCache(new ImageCache(PlatformUI.getWorkbench().getDisplay()));
			figure.setFile(file);
			Image first= figure.getImage();
			file.setContents(bmp(16), true, false, null);
			Image rebuilt= figure.getImage();
			figure.setFile(null);
			return "rebuilt=" + (rebuilt != first) + " firstDisposed=" + first.isDisposed() + " rebuiltDisposed=" + rebuilt.isDisposed(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		});
	}

	private static InputStream bmp(int size) {
		ImageLoader loader= new ImageLoader();
		loader.data= new ImageData[] {new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF))};
		ByteArrayOutputStream out= new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_BMP);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
