/*
 * Shares decoded SWT images of workspace files among callers, counting holders per image. getImage
 * decodes a file once, stores it by file and counts each handout; returnImage counts it back and
 * disposes it at zero. A workspace listener drops and rebuilds the image of any changed cached
 * file, keeps a still-held old image in a stale list until its holders return it, and notifies
 * listeners with the old image. A shared timer refreshes cached files from disk so that outside
 * edits reach that listener, and disposing the display disposes every image left in both stores.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImageCache implements IResourceChangeListener {
	/**
	 * Pairs one image with the number of callers holding it; the count starts at 1 because the
	 * getImage call that creates the entry is its first holder.
	 */
	private class ImageCacheInfo {
		private Image image = null;
		private int useCount = 1;

		public ImageCacheInfo(Image image) {
			this.image = image;
		}

		public int getUseCount() {
			synchronized (this) {
				return useCount;
			}
		}

		public void incrementUseCount() {
			synchronized (this) {
				++useCount;
			}
		}

		public void decrementUseCount() {
			synchronized (this) {
				--useCount;
			}
		}

		public Image getImage() {
			return image;
		}
	}
	
	/**
	 * Daemon timer shared by every cache, so it never keeps the JVM alive; REFRESH_DELAY is its
	 * period in milliseconds, 60000 being one minute.
	 */
	protected static Timer refreshTimer = new Timer(true);
	protected static int REFRESH_DELAY = 60000;
	
	protected Map cache = new HashMap();
	/**
	 * Entries replaced by a file change while still held; returnImage searches here after the map,
	 * so their images are still counted down and disposed.
	 */
	protected List staleCache = new LinkedList();
	protected IImageTransformer imageTransformer = null;
	protected Set listeners = Collections.synchronizedSet(new HashSet());
	protected Display display;
	
	public ImageCache(final Display display) {
		super();
		this.display = display;
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
		hookDisplayDispose(display);
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The first refresh runs one REFRESH_DELAY after construction and then every
		// REFRESH_DELAY; the window is captured now, so a cache built with no active window ends
		// its task on the first run.
		refreshTimer.schedule(new TimerTask() {
			
			/**
			 * @see TimerTask
			 */
			public void run() {
				// With no window to run in, or once the cache's display is disposed, there is
				// nothing to refresh, so the task ends instead of failing on the shared timer.
				if (window == null || display.isDisposed()) {
					cancel();
					return;
				}
				Runnable runnable = new Runnable() {
					/**
					 * @see Runnable
					 */
					public void run() {
						IRunnableWithProgress runnable = new IRunnableWithProgress() {
							/**
							 * @see IRunnableWithProgress
							 */
							public void run(IProgressMonitor monitor) {
								IFile[] keys = (IFile[])null;
								// Keys are copied under the lock so the loop below does not
								// iterate the map while the visitor changes it.
								synchronized (ImageCache.this) {
									keys = new IFile[cache.size()];
									cache.keySet().toArray(keys);
								}
								if (keys.length > 0) {
									monitor.beginTask(GuiPlugin.getResourceString("image.cache.refresh"), keys.length); //$NON-NLS-1$
									for (int i=0; i<keys.length; ++i) { 
										IFile file = keys[i];
										try {
											// A depth-zero refresh re-reads only this file; if it
											// changed on disk, the resulting delta reaches the
											// visitor, which rebuilds its image.
											file.refreshLocal(IResource.DEPTH_ZERO, monitor);
										} catch (CoreException e) {
											J9Plugin.log(e);
										} finally {
											monitor.setTaskName(GuiPlugin.getResourceString("image.cache.refresh")); //$NON-NLS-1$
											monitor.worked(1);
										}
									}
									monitor.done();
								}
							}
							
						};
						try {
							window.run(true, false, runnable);
						} catch (InvocationTargetException e) {
						} catch (InterruptedException e) {
						}
					}
				};
				// The timer thread is not the UI thread, so the progress run is handed to the UI
				// thread and the timer waits for it.
				Display.getDefault().syncExec(runnable);
			}
		}, REFRESH_DELAY, REFRESH_DELAY);
	}

	public void addListener(IImageChangeListener listener) {
		listeners.add(listener); 
	}

	public void removeListener(IImageChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A hit hands out the cached image and adds one holder; a miss decodes the file and stores it
	 * with one holder, throwing CoreException if reading fails. Example: two calls for one file
	 * return the same image with a count of 2.
	 */
	public Image getImage(IFile key) throws CoreException {
		ImageCacheInfo imageInfo = getCachedImage(key);
		Image image = null;
		if (imageInfo != null) {
			image = imageInfo.getImage();
			imageInfo.incrementUseCount();
		} else {
			imageInfo = createImageInfo(key);
			image = imageInfo.getImage();
		}
		return image;
	}
	
	/**
	 * Images are matched by identity, first among current entries, then among stale ones; an image
	 * found in neither store is left alone.
	 */
	public void returnImage(Image image) {
		synchronized (this) {
			boolean found = updateReturn(image, cache.values());
			if (!found) {
				updateReturn(image, staleCache);
			}
		}
	}

	/**
	 * Lowers the count of the first entry holding this exact image and, at zero, removes it from
	 * the collection and disposes it. Example: count 2 becomes 1 and the image stays; a second
	 * return makes it 0 and disposes it.
	 */
	protected boolean updateReturn(Image image, Collection cache) {
		boolean found = false;
		for (Iterator i=cache.iterator(); i.hasNext(); ) {
			ImageCacheInfo imageInfo = (ImageCacheInfo)i.next();
			if (imageInfo.getImage() == image) {
				found = true;
				imageInfo.decrementUseCount();
				if (imageInfo.getUseCount() == 0) {
					i.remove();
					imageInfo.getImage().dispose();
				}
				break;
			}
		}
		return found;
	}
	
	protected void setCachedImage(IFile key, ImageCacheInfo imageInfo) {
		synchronized (this) {
			cache.put(key, imageInfo);
		}
	}
	
	protected void setStaleCachedImage(IFile key, ImageCacheInfo imageInfo) {
		synchronized (this) {
			staleCache.add(imageInfo);
		}
	}

	protected ImageCacheInfo getCachedImage(IFile key) {
		synchronized (this) {
			return (ImageCacheInfo)cache.get(key);
		}
	}

	protected ImageCacheInfo removeCachedImage(IFile key) {
		synchronized (this) {
			return (ImageCacheInfo)cache.remove(key);
		}
	}

	/**
	 * Reads the contents with force true, so a file out of sync with the disk is still read, and
	 * decodes them on the cache's display; a set transformer's result replaces the decoded image.
	 * The stream is closed even when decoding fails.
	 */
	protected Image createImage(IFile key) throws CoreException {
		InputStream stream = null;
		Image image = null;
		try {
			stream = key.getContents(true);
			image = new Image(display, stream);
			if (imageTransformer != null) {
				image = imageTransformer.transform(image);
			}
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e1) {
				// Ignore
			}
		}
		return image;
	}
	

	protected ImageCacheInfo createImageInfo(IFile key) throws CoreException {
		Image image = createImage(key);
		ImageCacheInfo imageInfo = new ImageCacheInfo(image);
		setCachedImage(key, imageInfo);
		return imageInfo;
	}

	/**
	 * Only CHANGED deltas count: the workspace root and projects are always descended, folders
	 * only when some child changed and the folder is not named bin, and added or removed resources
	 * are neither descended nor handled.
	 */
	protected IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {

		public boolean visit(IResourceDelta delta) {
			boolean goDeeper = false;
			if (delta.getKind() == IResourceDelta.CHANGED) {
				if (delta.getResource() instanceof IContainer) {
					// Do not go into the "bin" output folder
					if (delta.getResource() instanceof IFolder) {
						IContainer container = (IContainer)delta.getResource();
						if (!container.getFullPath().lastSegment().equals("bin")) { //$NON-NLS-1$
							if (delta.getAffectedChildren().length > 0) {
								goDeeper = true;
							}
						}
					} else {
						goDeeper = true;
					}
				} else if (delta.getResource() instanceof IFile) {
					IFile file = (IFile)delta.getResource();
					ImageCacheInfo imageInfo = removeCachedImage(file);
					if (imageInfo != null) {
						Image oldImage = imageInfo.getImage();
						// An old image someone still holds goes to the stale list for later
						// returns; one nobody holds is disposed now.
						if (imageInfo.getUseCount() > 0) {
							setStaleCachedImage(file, imageInfo);
						} else {
							oldImage.dispose();
						}
						try {
							// If decoding fails, the file stays out of the cache and listeners are
							// not told.
							imageInfo = createImageInfo(file);
							// Nobody holds the rebuilt image yet; listeners take it with getImage.
							imageInfo.decrementUseCount();
							fireChangeEvent(oldImage);
						} catch (CoreException e) {
						}
					}
				}
			}
			return goDeeper;
		}
	};
	
	/**
	 * @see IResourceChangeListener#resourceChanged(IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			event.getDelta().accept(visitor);
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}

	public IImageTransformer getImageTransformer() {
		return imageTransformer;
	}

	/**
	 * Affects only images decoded after this call; images already cached keep their form until
	 * their file changes.
	 */
	public void setImageTransformer(IImageTransformer imageTransformer) {
		this.imageTransformer = imageTransformer;
	}

	/**
	 * When the display is disposed, every image in the map and in the stale list is disposed,
	 * whatever its count.
	 */
	private void hookDisplayDispose(Display display) {
		display.disposeExec(new Runnable() {

			/**
			 * @see Runnable
			 */
			public void run() {
				for (Iterator i=cache.values().iterator(); i.hasNext(); ) {
					ImageCacheInfo imageInfo = (ImageCacheInfo)i.next();
					imageInfo.getImage().dispose();
				}
				for (Iterator i=staleCache.iterator(); i.hasNext(); ) {
					ImageCacheInfo imageInfo = (ImageCacheInfo)i.next();
					imageInfo.getImage().dispose();
				}
			}

		});
	}

	/**
	 * Each listener gets the old image, which it can match against the image it holds before
	 * fetching the new one with getImage.
	 */
	private void fireChangeEvent(Image oldImage) {
		ImageChangeEvent event = new ImageChangeEvent(this, oldImage);
		for (Iterator i=listeners.iterator(); i.hasNext(); ) {
			IImageChangeListener listener = (IImageChangeListener)i.next();
			listener.imageChanged(event);
		}
	}
}
