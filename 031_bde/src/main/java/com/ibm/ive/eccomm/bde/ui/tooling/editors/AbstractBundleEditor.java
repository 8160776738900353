package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.tooling.IBundleElementListener;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.decorator.OverlayIcon;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Abstract editor on a bundle.
 * 
 */
public abstract class AbstractBundleEditor extends EditorPart implements IBundleElementListener, ISeverityListener, IElementStateListener {
	/** The provider */
	protected IBundleElementProvider fBundleElementProvider;
	/** Context menu id. */
	protected String fEditorContextMenuID = DEFAULT_EDITOR_CONTEXT_MENU_ID;
	/** Actual form */
	protected IBundleForm fForm;
	/**
	 * Parent composite of the actual form. 
	 */ 
	private Composite fComposite;
	/** Clipboard used by the form */
	private Clipboard fClipboard;
	/** composite's title image */
	private Image fTitleImage;
	/**
	 * The menu listener used for context menu entries. 
	 */
	private IMenuListener fMenuListener;
	
	class SelectionProvider implements ISelectionProvider {
		private ArrayList fListeners = new ArrayList();
		private ISelection fSelection;
				
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			fListeners.add(listener);	
		}

		
		public ISelection getSelection() {
			return fSelection;
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			fListeners.remove(listener);
		}

		
		/**
		 * Listeners are notified over a copy of the list, so a listener can add or remove
		 * listeners while the event is being delivered.
		 */
		public synchronized void setSelection(ISelection selection) {
			fSelection = selection;
			
			final SelectionChangedEvent event= new SelectionChangedEvent(this, selection);
			Iterator it= ((ArrayList)fListeners.clone()).iterator();
			while (it.hasNext()) {
				final ISelectionChangedListener listener= (ISelectionChangedListener) it.next();
				listener.selectionChanged(event);
			}
		}
	}
	
	private SelectionProvider fSelectionProvider = new SelectionProvider();

	/** Tag for the input element */
	protected static final String TAG= "input_element"; //$NON-NLS-1$
	/** Default id for contributing a context menu. */
	protected static final String DEFAULT_EDITOR_CONTEXT_MENU_ID= "#EditorContext"; //$NON-NLS-1$
public AbstractBundleEditor() {
	super();
}
/**
 * Retrieve the image corresponding to the provided symbolic name.
 * @param symbolicName String
 * @return Image
 */
protected Image getBundleImage(String symbolicName) {
	return BundleToolImages.get(symbolicName);
}
/**
 * Return the bundleElementProvider.
 * @return IBundleElementProvider
 */
public IBundleElementProvider getBundleElementProvider() {
	return fBundleElementProvider;
}
/**
 * Set the bundleElementProvider.
 * @param bundleElementProvider The model provider to set
 */
protected void setBundleElementProvider(IBundleElementProvider bundleElementProvider) {
	Assert.isNotNull(bundleElementProvider);
	this.fBundleElementProvider = bundleElementProvider;
}
/**
 * Is this editor opened on a read-only bundle?
 * 
 * @return boolean <code>true</code> if this editor is opened on a read only bundle
 */
public boolean isReadOnly() {
	try {
		IEditorInput input= getEditorInput();
		if (input instanceof IStorageEditorInput) {
			return ((IStorageEditorInput)input).getStorage().isReadOnly();
		}		
	} catch (CoreException ex) {
	}
	// Any input that is not storage-backed, or whose storage cannot be read, is treated as
	// read-only.
	return true;
}
/**
 * Sets the input, reporting failures in an error dialog.
 * 
 * @see IEditorPart#setInput
 */
public final void setInput(IEditorInput input) {
	try {
		doSetInput(input);
	} catch (CoreException x) {
		final Shell shell= getSite().getWorkbenchWindow().getShell();
		MessageDialog.openError(
			shell,
			CDSBundleToolUIMessages.getString("AbstractBundleEditor.Problem_opening"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getFormattedString("AbstractBundleEditor.Cannot_open", x.getMessage())); //$NON-NLS-1$
	} 
}
/**
 * Disconnects from the old input and connects to the new one.
 * A null input closes the editor.
 * 
 * @see IEditorPart#setInput
 */
public void doSetInput(IEditorInput input) throws CoreException {
	if (input == null) {
		// A null input closes the editor, saving first only when the provider says the element
		// must be saved.
		close(isSaveOnCloseNeeded());
	
	} else {
			
		// Unhooks from the old input before super.setInput replaces it; otherwise its bundle
		// element would keep notifying this editor and the provider would keep the old connection
		// open.
		IEditorInput oldInput= getEditorInput();
		IBundleElement bundleElement;
		if (oldInput != null) {
			bundleElement = fBundleElementProvider.getBundleElement(oldInput);
			if (bundleElement != null)
				bundleElement.removeBundleElementListener(this);
			fBundleElementProvider.disconnect(oldInput);
		}
		
		super.setInput(input);
		// Connect must happen before getBundleElement, since the provider only returns an element
		// for an input it is connected to.
		fBundleElementProvider.connect(input);
		bundleElement = fBundleElementProvider.getBundleElement(input);
		if (bundleElement != null)
			bundleElement.addBundleElementListener(this);
		initializeTitle(input);
		
		// fComposite is null until createPartControl runs. Until then the form does not exist, and
		// createPartControl performs the first initialization itself.
		if (fComposite != null)
			initializeFromInput(input);
	}
}
/**
 * Sets focus on the correct form part.
 * @see IWorkbenchPart#setFocus()
 */
public void setFocus() {
	if (fForm != null) {
		fForm.update();
		fForm.setFocus();
	}
}
/**
 * Close the editor if not already closed.
 */
public void close(final boolean save) {
	Display display= getSite().getShell().getDisplay();
	// syncExec lets close be called from a non-UI thread while the page is still changed on the UI
	// thread.
	display.syncExec(new Runnable() {
		public void run() {
			getSite().getPage().closeEditor(AbstractBundleEditor.this, save);
		}
	});
}
/** 
 * Notify all part listeners that the text editors input
 * or save state has changed.
 */
void fireSaveNeeded() {
	firePropertyChange(PROP_DIRTY);
	AbstractBundleEditorContributor contributor= getContributor();
	if (contributor != null)
		contributor.updateActions();
}
/*
 * @see IBundleElementListener#bundleElementAboutToBeChanged(BundleElementEvent)
 */
public void bundleElementAboutToBeChanged(BundleElementEvent bee) {
}
/*
 * @see IBundleElementListener#bundleElementChanged(BundleElementEvent)
 */
public void bundleElementChanged(BundleElementEvent bee) {
	if (fForm != null)
		fForm.bundleElementChanged(bee);
}
/*
 * @see IElementStateListener#elementContentAboutToBeReplaced(Object)
 */
public void elementContentAboutToBeReplaced(Object element) {
	// The element-state callbacks only react to the element that is this editor's current input.
	if (element != null && element.equals(getEditorInput())) {
		// The listener is removed before the content is replaced and added again afterwards in
		// elementContentReplaced, so no change events arrive in between.
		IBundleElement bundleElement = fBundleElementProvider.getBundleElement(element);
		if (bundleElement != null)
			bundleElement.removeBundleElementListener(this);
	}
}
/*
 * @see IElementStateListener#elementContentReplaced(Object)
 */
public void elementContentReplaced(Object element) {
	if (element != null && element.equals(getEditorInput())) {
		IBundleElement bundleElement = fBundleElementProvider.getBundleElement(element);
		if (bundleElement != null)
			bundleElement.addBundleElementListener(this);
		initializeFromInput((IEditorInput) element);
	}
}
/*
 * @see IElementStateListener#elementDeleted(Object)
 */
public void elementDeleted(Object deletedElement) {
	if (deletedElement != null && deletedElement.equals(getEditorInput())) {
		close(false);
	}
}
/*
 * @see IElementStateListener#elementDirtyStateChanged(Object, boolean)
 */
public void elementDirtyStateChanged(Object element, boolean isDirty) {
	if (element != null && element.equals(getEditorInput()))
		fireSaveNeeded();
}
/*
 * @see IElementStateListener#elementMoved(Object, Object)
 */
public void elementMoved(Object originalElement, Object movedElement) {
	if (originalElement != null && originalElement.equals(getEditorInput())) {
		// A move re-targets the editor to the moved element through setInput, which disconnects
		// from the old element and connects to the new one.
		setInput((IEditorInput) movedElement);
	}
}
/**
 * Creates the context menu and the actual form, which is the only page
 * of the editor.
 */
public void createPartControl(Composite parent) {
	fComposite = parent;
	//create the facilities used to support this editor
	fClipboard = new Clipboard(fComposite.getDisplay());
	MenuManager mm=new MenuManager(fEditorContextMenuID, fEditorContextMenuID);
	IMenuListener listener= new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			String id = manager.getId();
			if (fEditorContextMenuID.equals(id))
				editorContextMenuAboutToShow(manager);
		}
	};
	
	mm.setRemoveAllWhenShown(true);
	mm.addMenuListener(listener);
	
	Menu menu = mm.createContextMenu(fComposite);
	fComposite.setMenu(menu);
	
	// The form has to exist before initializeFromInput, since that method dereferences fForm.
	fForm = createEditorContents(fComposite);
	initializeFromInput(getEditorInput());
}
/**
 * Create the form used for building up the form content
 */
protected abstract IBundleForm createEditorContents(Composite parent);
/**
 * Initialize the editor content based on the content of the input element.
 * 
 * @param input IEditorInput
 */
protected void initializeFromInput(IEditorInput input) {
	fForm.initialize(input);
}
/**
 * Set the title and image if necessary.
 */
void initializeTitle(IEditorInput input) {
	Image titleImage= null;
	String title= ""; //$NON-NLS-1$
	if (input != null) {
		titleImage = computeTitleImage(input);
		title = input.getName();
	}
	updateTitleImage(titleImage);
	setTitle(title);
	fireSaveNeeded();
}
	/**
	 * Computes the correct title image.
	 */
Image computeTitleImage(IEditorInput input) {
	ImageDescriptor baseDesc= input.getImageDescriptor();
	
	if (baseDesc == null) 
		return null;
	ImageDescriptor overlay= null;
	if (input instanceof IFileEditorInput) {
		IFile file = ((IFileEditorInput) input).getFile();
		boolean[] info = MarkerManager.getInstance().getErrorInfo(file);
		// Uses the same flag priority as the decorator: error before warning before info.
		if (info[2])
			overlay = BundleToolImages.DESC_OVR_MARKER_ERROR;
		else if (info[1])
			overlay = BundleToolImages.DESC_OVR_MARKER_WARNING;
		else if (info[0])
			overlay = BundleToolImages.DESC_OVR_MARKER_INFO;
	}
	if (overlay == null)
		return baseDesc.createImage();

	// The composite is fixed at 16 by 16, so the overlay is anchored to the bottom of a
	// 16-pixel-high area.
	ImageDescriptor compositeDesc= new OverlayIcon(baseDesc.getImageData(), overlay, new Point(16, 16));
	return compositeDesc.createImage();
}
/**
 * Updates the title image. Disposes the old one
 */
void updateTitleImage(Image titleImage) {
	// Only the editor's own previous image is disposed, and only after the new one is installed,
	// so the title never refers to a disposed image.
	if (titleImage != fTitleImage) {		
		Image oldImage = fTitleImage;
		fTitleImage= titleImage;
		setTitleImage(fTitleImage);
		if (oldImage != null && !oldImage.isDisposed())
			oldImage.dispose(); 
	}
}
/* (non-Javadoc)
 * @see org.eclipse.ui.IWorkbenchPart#dispose()
 */
public void dispose() {
	// The title image is created by this editor and is disposed here; the provider connection and
	// listeners added in init and doSetInput are released next.
	if (fTitleImage != null)
		fTitleImage.dispose();
	IEditorInput input = getEditorInput();
	if (input != null) {
		IBundleElement bundleElement = fBundleElementProvider.getBundleElement(input);
		if (bundleElement != null)
			bundleElement.removeBundleElementListener(this);
		fBundleElementProvider.disconnect(input);
	}

	fBundleElementProvider.removeElementStateListener(this);
	MarkerManager.getInstance().removeListener(this);
	super.dispose();
}
/**
 * Do "Save As"
 * 
 * @see ISaveablePart#doSaveAs()
 */
public void doSaveAs() {
}
/**
 * Save file
 * 
 * @see ISaveablePart#doSave(IProgressMonitor)
 */
public void doSave(final IProgressMonitor progressMonitor) {
	// The save runs as a WorkspaceModifyOperation so the workspace change is batched; the
	// provider's aboutToChange and changed calls bracket it.
	WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
		public void execute(IProgressMonitor monitor) throws CoreException {
			fBundleElementProvider.saveBundleElement(monitor, getEditorInput(),
					fBundleElementProvider.getBundleElement(getEditorInput()), false);
		}
	};
	try {
		fBundleElementProvider.aboutToChange(getEditorInput());
		operation.run(progressMonitor);
	} catch (InterruptedException x) {
	} catch (InvocationTargetException x) {
		final Shell shell= getSite().getShell();
		MessageDialog.openError(
			shell,
			CDSBundleToolUIMessages.getString("AbstractBundleEditor.Save_problems"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getFormattedString("AbstractBundleEditor.Internal_error", x.getTargetException().getMessage())); //$NON-NLS-1$
	} finally {
		// Runs whatever the outcome, matching the aboutToChange call made before the operation.
		fBundleElementProvider.changed(getEditorInput());
		fireSaveNeeded();
	}
}

/**
 * Reverts this editor to the previously saved state.
 * Default implementation
 */
protected void doRevertToSaved() {
	try {
		fBundleElementProvider.resetBundleElement(getEditorInput());
	} catch (CoreException x) {
		final Shell shell= getSite().getWorkbenchWindow().getShell();
		MessageDialog.openError(
			shell,
			CDSBundleToolUIMessages.getString("AbstractBundleEditor.Problems_reverting"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getFormattedString("AbstractBundleEditor.Internal_error", x.getMessage())); //$NON-NLS-1$
	} finally {
		fireSaveNeeded();
	}
}
/* 
 *  (Non javadoc) Method declared on IEditorPart 
 */ 
public void init(IEditorSite site, IEditorInput input) throws PartInitException {
	setSite(site);
	// The provider must be set, normally by a subclass constructor, before init; it cannot be
	// supplied later.
	if (fBundleElementProvider == null) {
		throw new PartInitException(CDSBundleToolUIMessages.getString("AbstractBundleEditor.Missing_provider")); //$NON-NLS-1$
	}
	// These listeners are registered once per editor and removed in dispose.
	fBundleElementProvider.addElementStateListener(this);
	MarkerManager.getInstance().addListener(this);
	try {
		doSetInput(input);
	} catch (CoreException x) {
		throw new PartInitException(x.getMessage());
	}
}
/*
 *  Method declared on ISaveablePart.
 */
public boolean isDirty() {
	// The dirty state comes from the provider rather than from any flag kept by the editor.
	return fBundleElementProvider.canSaveBundleElement(getEditorInput());
}
/*
 *  Method declared on ISaveablePart.
 *  Note: subclasses may override
 */
public boolean isSaveAsAllowed() {
	return false;
}
/* (non-Javadoc)
 * @see org.eclipse.ui.ISaveablePart#isSaveOnCloseNeeded()
 */
public boolean isSaveOnCloseNeeded() {
	return fBundleElementProvider.mustSaveBundleElement(getEditorInput());
}
/**
 * Returns the contributor for this editor.
 */
public AbstractBundleEditorContributor getContributor() {
	return (AbstractBundleEditorContributor) getEditorSite().getActionBarContributor();
}
/**
 * The default implementation is to update the current contributor with the 
 * actions that can be selectively added to the context menu.
 */
protected void editorContextMenuAboutToShow(IMenuManager menu) {
	AbstractBundleEditorContributor contributor= getContributor();
	if (contributor != null)
		contributor.contextMenuAboutToShow(menu, false);
}
/**
 * @see ISeverityListener#severitiesChanged
 */
public void severitiesChanged(final Set elements) {
	// Marker changes that arrive before the part control exists are ignored, because the form is
	// not there yet.
	if (fComposite == null)
		return;
	IEditorInput input= getEditorInput();
	if (input instanceof IFileEditorInput) {
		IFile file = ((IFileEditorInput) input).getFile();
		// The set is matched against the file's full workspace path.
		if (elements.contains(file.getFullPath())) {
			updateMarkerImages(input);
		}
	}
}
/**
 * Recomputes the title image and posts the marker updates.
 */
void updateMarkerImages(IEditorInput input) {
	Image newImage = computeTitleImage(input);
	postMarkerUpdates(newImage);
}
/**
 * Update the marker images. 
 */
void postMarkerUpdates(final Image newImage) {
	// Make sure the shell is not disposed.
	Shell shell= getSite().getShell();
	if (shell != null && !shell.isDisposed()) {
		// The update is posted to the UI thread because severity events can arrive on other
		// threads. It is skipped when the shell is already gone.
		shell.getDisplay().asyncExec(
			new Runnable() {
				public void run() {
					// A null image means the input has no image descriptor, so the current title
					// image is kept.
					if (newImage != null)
						updateTitleImage(newImage);	
					fForm.updateMarkerImages();
				}
			});
	}	
}
/** 
 * Reveals the given marker in the form.
 */
public void gotoMarker(IMarker marker) {
	fForm.gotoMarker(marker);
}
/** 
 * Optional: Set marker focus information. For instance, if input element represents a field,
 * set the field name.
 */
protected void setMarkerFocusInformation(Map attributes) {
}
/** 
 * Returns whether the form can paste the clipboard contents.
 */
protected boolean canPasteFromClipboard() {
	return fForm == null ? false : fForm.canPaste(getClipboard());
}

/**
 * Returns the contributor's global action with the given id.
 */
public IAction getAction(String id) {
	// Assumes an action bar contributor is present; unlike the other callers, this does not check
	// for null.
	return getContributor().getGlobalAction(id);
}
protected Clipboard getClipboard() {
	return fClipboard;
}
protected ISelection getSelection() {
	return fSelectionProvider.getSelection();
}
protected void setSelection(ISelection selection) {
	fSelectionProvider.setSelection(selection);
}
protected void performGlobalAction(String id) {
	// Requires the part control to exist, because fForm is null before createPartControl.
	fForm.doGlobalAction(id);
}
}
