package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

/**
 * A form section listing entries (rows) of its input in a list container; entries
 * are made by the subclass, rebuilt when the input changes, and marked when a
 * problem marker of the input's file points at them.
 */
public abstract class ListEntryFormSection extends FormSection {

	protected ScrollableSectionForm fForm;
	protected FormWidgetFactory fFactory;
	protected Composite fListContainer;
	/**
	 * Entries in display order; an index from findListIndex points into this list.
	 */
	protected List fListEntries = new ArrayList();
	protected IListEntryFormSectionInput fSectionInput;

	public ListEntryFormSection(ScrollableSectionForm form, String header, String description) {
		fForm = form;
		if (header != null)
			setHeaderText(header);
		if (description != null)
			setDescription(description);
	}

	/** Makes the entries of the input (called with the list container ready and empty). */
	protected abstract void createListEntries();

	protected int getClientColumnCount() {
		return 1;
	}

	protected int getListEntryColumnCount() {
		return 1;
	}

	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		fFactory = factory;
		Composite container = factory.createComposite(parent);
		container.setLayout(new GridLayout(getClientColumnCount(), false));
		fListContainer = factory.createComposite(container);
		fListContainer.setLayout(new GridLayout(getListEntryColumnCount(), false));
		fListContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		factory.paintBordersFor(fListContainer);
		return container;
	}

	/**
	 * Setting the input rebuilds every entry: the old ones are disposed before the new ones are
	 * made.
	 */
	public void initialize(Object input) {
		fSectionInput = (IListEntryFormSectionInput) input;
		updateListContainer(new Runnable() {
			public void run() {
				clear();
				createListEntries();
			}
		});
	}

	/**
	 * Runs the block (which changes the entries) with redraw off, then lays the
	 * section and the form out again.
	 */
	protected void updateListContainer(Runnable updateBlock) {
		// Without a container (before createClient or after disposal) the block runs with no
		// layout, and marker images are not updated.
		if (fListContainer == null || fListContainer.isDisposed()) {
			updateBlock.run();
			return;
		}
		// Redraw stays off while rows are disposed and added; the finally turns it back on even if
		// the block throws.
		fListContainer.setRedraw(false);
		try {
			updateBlock.run();
			// layout(true) drops cached sizes so new rows are measured; reflow and the form update
			// then resize the section.
			fListContainer.layout(true);
			reflow();
			if (fForm != null)
				fForm.update();
		} finally {
			fListContainer.setRedraw(true);
		}
		// Runs after every rebuild, since new entries start without a problem state.
		updateMarkerImages();
	}

	protected void clear() {
		// Each entry is disposed before the list is cleared; only dropping it from the list would
		// leave its controls in the container.
		for (int i = 0; i < fListEntries.size(); i++)
			((IListEntry) fListEntries.get(i)).dispose();
		fListEntries.clear();
	}

	/** @return the index of the entry with the key, or -1 */
	protected int findListIndex(String key) {
		for (int i = 0; i < fListEntries.size(); i++)
			if (((IListEntry) fListEntries.get(i)).getKey().equals(key))
				return i;
		return -1;
	}

	IListEntry removeListEntry(String key) {
		int index = findListIndex(key);
		if (index == -1)
			return null;
		IListEntry entry = (IListEntry) fListEntries.remove(index);
		entry.dispose();
		return entry;
	}

	/**
	 * Marks the entries a problem marker of the input's file points at (by its keyId),
	 * for this section's marker section id.
	 */
	public void updateMarkerImages() {
		if (fSectionInput == null)
			return;
		IListEntryFormSectionInput input = fSectionInput;
		List keys = new ArrayList();
		if (input.getEditorInput() instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input.getEditorInput()).getFile();
			try {
				// Only problem markers on the file itself count; a missing file gives no markers.
				IMarker[] markers = file.exists() ? file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO) : new IMarker[0];
				for (int i = 0; i < markers.length; i++) {
					// A marker matches when its sectionId holds every bit of this section's id:
					// with id 4, sectionId 6 matches (6 & 4 = 4) but 3 does not. A marker without
					// a sectionId reads 0 and matches only an id of 0.
					if ((markers[i].getAttribute("sectionId", 0) & input.getMarkerSectionId()) == input.getMarkerSectionId()) //$NON-NLS-1$
						keys.add(markers[i].getAttribute("keyId", "")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (CoreException e) {
				// no markers shown
			}
		}
		// Every entry is set, so an entry whose problem is gone gets its own image back.
		for (int i = 0; i < fListEntries.size(); i++) {
			IListEntry entry = (IListEntry) fListEntries.get(i);
			entry.setProblem(keys.contains(entry.getKey()));
		}
	}

	public void dispose() {
		clear();
		super.dispose();
	}
}
