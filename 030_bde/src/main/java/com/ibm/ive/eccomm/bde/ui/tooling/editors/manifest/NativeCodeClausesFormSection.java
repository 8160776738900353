package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;
import org.eclipse.update.ui.forms.internal.SectionForm;

/**
 * This class provides the form section for displaying
 * native code clauses as described in the bundle.mf
 * file.
 */
public class NativeCodeClausesFormSection extends FormSection {
	protected ScrollableSectionForm	fForm;
	protected NativeCodeClausesSectionInput fSectionInput;	
	protected Composite				fSection;
	protected FormWidgetFactory		fFactory;
	protected Composite			 	fListContainer;
	protected List					fListEntries = new ArrayList();

	protected String				fBaseHeader;
	protected Button				fAddButton;
	protected Button				fRemoveButton;
	/**
	 * Kept index-aligned with fListEntries: the check box at position i belongs to entry i. They
	 * are only filled when the section is editable.
	 */
	protected List					fListEntryButtons = new ArrayList();
	protected static final boolean	DEBUG_LAYOUT = false;
	/**
	 * Creates a form section for displaying all the native code 
	 * clauses, as described by the bundle.mf file.
	 * 
	 * @param form	the form for which this section is created
	 * @param header	the header text for this section (without the count)
	 * @param description	the section description
	 */
	public NativeCodeClausesFormSection(ScrollableSectionForm form, String header, String description) {
		fForm = form;
		fBaseHeader = header;
		setHeaderText(header);	
		setAddSeparator(true);
		setDescription(description);
	}	
	/** 
	 * Initializes this section with the associated input object.
	 * The input object is the descriptor object surrounding the
	 * model on which this form section is to act.
	 * @param input	the associated input descriptor object 
	 * @see FormSection#initialize 
	 */
	public void initialize(Object input) {		
		Assert.isLegal(input instanceof NativeCodeClausesSectionInput);
		fSectionInput = (NativeCodeClausesSectionInput)input;

		final BundleNativeCodeClause[] clauses = fSectionInput.getNativeCodeClauses();
		// All entries are rebuilt inside one redraw-suspended update. Markers are then attached
		// only after every entry exists, so that findClauseEntry can match each marker.
		updateListContainer(
			new Runnable() {
				public void run() {
					// remove any existing native code clause sections
					clear();
					// add the new sections
					for (int i = 0; i < clauses.length; i++)
						createClauseEntry(clauses[i]);
					updateMarkerImages();
				}
			});
		// updateListContainer already updates the header inside its try block. This call sets it
		// again after redraw has been restored.
		updateHeaderText();
	}
	/**
	 * Clears the attached native code clauses form sections.
	 */
	protected void clear(){
			
		Iterator it = fListEntries.iterator();
		while(it.hasNext()) {
			NativeCodeClauseFormSection listEntry = (NativeCodeClauseFormSection)it.next();
			listEntry.dispose();
		}
		fListEntries.clear();
		// There are no check boxes in read-only mode, so the button list is only cleared when the
		// section is editable.
		if (!isReadOnly()) {
			it = fListEntryButtons.iterator();
		    while(it.hasNext()) {
				Button button = (Button)it.next();
				button.dispose();	
			}		
			fListEntryButtons.clear();
		}
	}
	/** 
	 * Returns the section composite that contains all subsequent 
	 * native code clause form sections.
	 * @param parent	the parent composite for the section
	 * @param factory	the widget factory used to create the composite
	 * @return the compoosite for the native code clauses form section
	 * @see FormSection#createClient 
	 */	
	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		fSection = parent;
		fFactory = factory;
		
		Composite container = fFactory.createComposite(parent);
		// When the section is editable there is a second column, which holds the Add/Remove action
		// container next to the list.
		container.setLayout(new GridLayout(isReadOnly() ? 1 : 2, false));
		
		createListContainer(container);

		if (!isReadOnly()) 
			createActions(container);
			
		return container;
	}		
	/**
	 * Creates the container that holds onto each individual native code
	 * clause description.
	 */
	void createListContainer(Composite parent) {
		fListContainer = fFactory.createComposite(parent);		
		fListContainer.setLayout(new GridLayout(isReadOnly() ? 1 : 2, false));
		fListContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
	}
	
	/**
	 * Creates the container that the add and remove buttons that are
	 * to appear on the form. The container is appended to whatever is 
	 * the last entry in the container.
	 */
	protected Composite createActions(Composite parent) {
		Composite actionContainer;

		actionContainer = fFactory.createComposite(parent);
		actionContainer.setLayout(new GridLayout());
		actionContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		fAddButton = fFactory.createButton(actionContainer, CDSBundleToolUIMessages.getString("NativeCodeClausesFormSection.Add.label"), SWT.PUSH);
		fAddButton.setEnabled(!isReadOnly());
		fAddButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
		fAddButton.addListener(SWT.Selection, 
			new Listener() {
				public void handleEvent(Event evt) {
					handleAddAction();
				}
		});

        fRemoveButton = fFactory.createButton(actionContainer, CDSBundleToolUIMessages.getString("NativeCodeClausesFormSection.Remove.label"), SWT.PUSH);
        // Remove starts disabled. It is only enabled by a check box selection.
        fRemoveButton.setEnabled(false);
        fRemoveButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
		fRemoveButton.addListener(SWT.Selection, 
			new Listener() {
				public void handleEvent(Event evt) {
					handleRemoveAction();
				}
		});

		return actionContainer;
	}
	
	/**
	 * Handles the immediately creation of a new native code clause.
	 */
	protected void handleAddAction() {
		BundleNativeCodeClause codeClause = new BundleNativeCodeClause("");
		// This only changes the model. The form entry is created later, when the resulting add
		// event reaches bundleElementChanged.
		fSectionInput.addNativeCodeClauses(new BundleNativeCodeClause[]{codeClause});
	}
	
	/**
	 * Handles the immediate removal of selected native code clause.
	 */
	protected void handleRemoveAction() {
		List codeClauses = new ArrayList();	
		for (int i = 0; i < fListEntryButtons.size(); i++) {
			Button button = (Button)fListEntryButtons.get(i);
			if (button.getSelection()) {
				// This lookup relies on fListEntryButtons and fListEntries sharing the same order,
				// so that check box i maps to entry i.
				NativeCodeClauseFormSection listEntry = (NativeCodeClauseFormSection) fListEntries.get(i);
				codeClauses.add(listEntry.getCodeClause());
			}
		}
		// The button is disabled here before the model removal, because the check boxes of the
		// removed entries are disposed and the selection count is not recomputed.
		fRemoveButton.setEnabled(false);
		BundleNativeCodeClause[] array = new BundleNativeCodeClause[codeClauses.size()];
		codeClauses.toArray(array);
		// The entries themselves are not touched here. They go away when the model fires its
		// removal event, which bundleElementChanged routes to removeClauseEntry. An empty
		// selection passes an empty array.
		fSectionInput.removeNativeCodeClauses(array);
	}

	/**
	 * Appends the native code clause to the list of current sections.
	 * @param clause the native code clause to display
	 * @return the new form entry, adapted to a NativeCodeClauseFormSection
	 */	
	NativeCodeClauseFormSection createClauseEntry(BundleNativeCodeClause clause) {
		NativeCodeClauseFormSection codeClauseSection = new NativeCodeClauseFormSection(fForm);
		codeClauseSection.setReadOnly(isReadOnly());
		// The list container has two columns when the section is editable. The entry control is
		// added first and then its check box, so each clause takes up one row.
		Control control = codeClauseSection.createControl(fListContainer, fFactory);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fListEntries.add(codeClauseSection);
		if (!isReadOnly()) {
			Button button = new Button(fListContainer, SWT.CHECK | SWT.FLAT);
			button.setBackground(fListContainer.getBackground());
			button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
			button.addListener(SWT.Selection, 
				new Listener() {
					public void handleEvent(Event evt) {
						// The check box counts every selected box rather than toggling a flag.
						// This keeps the Remove button correct when several boxes are checked and
						// then unchecked.
						if (!isReadOnly()) {
							// enable removal only while at least one entry is checked
							int count = 0;
							Iterator it = fListEntryButtons.iterator();
							while (it.hasNext()) {
								Button entryButton = (Button)it.next();
								if (entryButton.getSelection())
									count++;
							}
							fRemoveButton.setEnabled(count > 0);
						}
					}
			});
			fListEntryButtons.add(button);
		}

		// The entry is initialized after it is appended to fListEntries and after its check box is
		// created. This keeps index alignment in place even if initialization looks the section
		// up.
		NativeCodeClauseSectionInput input = new NativeCodeClauseSectionInput(fSectionInput.getBundleManifestEditor(), clause);		
		codeClauseSection.initialize(input);
		return codeClauseSection;
	}
	
	/**
	 * Removes the native code clause section from the container.
	 * @param clause	the native code clause to remove
	 */
	void removeClauseEntry(BundleNativeCodeClause clause) {
		int index = findClauseIndex(clause);
		if (index != -1) {
			NativeCodeClauseFormSection listEntry = (NativeCodeClauseFormSection)fListEntries.get(index);
		    listEntry.dispose();
			// The entry and its check box are removed at the same index so that the two lists stay
			// aligned. Only the first entry whose clause equals the argument is removed.
			fListEntries.remove(index);
			if (!isReadOnly()) {
			    Button button = (Button)fListEntryButtons.get(index);
		    	button.dispose();
			    fListEntryButtons.remove(index);
			} 
		}	
	}	
	
	/**
	 * Causes the reflow to happen on each section
	 * to ensure each subsequent section size is
	 * adjusted to fit the entire widget width. 
	 * This becomes necessary when the nested containers
	 * may have been located after the scrollbars
	 * were put in place. This method ensures that
	 * the scrollbars will appear if needed to reflect the
	 * dynamic updates to the model.
	 */	
	protected void reflow() {
		super.reflow();
		fForm.update();
	}
	
	/** 
	 * Executes the input runnable against the container and
	 * runs the fInputRunnable method. The method will recalculate
	 * the size of the list container based on the computed values 
	 * df all the children that have been nested within that widget.
	 * As a result of the updated size of the list container, the
	 * scrollbars are redrawn to account for the new size information.
	 * @param fInputRunnable a runnable that will execute in the
	 *			context of the updated list container 
	 */
	protected void updateListContainer(Runnable fInputRunnable) {	
		try {
			// avoid a cascade of redraws - we recalculate layouts
			// and paint all at once after the fInputRunnable is 
			// executed given the new or current changes
			fForm.getControl().setRedraw(false);
			// run the input runnable to make the desired changes
			fInputRunnable.run();
			// force the layout for all attached children within
			// the context of the list container and its parent
			fListContainer.layout();
			// The section keeps its current width and its height is recomputed from the new
			// children. This lets the scrolled form show or hide its scrollbars as entries come
			// and go.
			Point sectionSize = fSection.getSize();
			Point computedSize = fSection.computeSize(sectionSize.x, SWT.DEFAULT);
			fSection.setSize(computedSize);
			((Composite)fForm.getControl()).layout();		
			// force the call to setRedraw to be set
            fForm.update();
			// update the header text to reflect changes
			updateHeaderText();
		} finally {
			// On the motif platform the list container is redrawn explicitly before redraw is
			// turned back on.
			if (SWT.getPlatform().equals("motif"))
				fListContainer.redraw();
			fForm.getControl().setRedraw(true);
		}		
	}
	/**
	 * Updates the number of sections being displayed in the form
	 * entry header text.
	 */
	void updateHeaderText() {
		int size = fListEntries.size();
		
		// The header gets the singular label for exactly one entry. Zero and all other counts use
		// the formatted plural label.
		if (size == 1) {
			setHeaderText(new StringBuffer(String.valueOf(fBaseHeader)).append(" ").append(CDSBundleToolUIMessages.getString("NativeCodeClausesFormSection.Single_entry.label")).toString());
		} else {
			setHeaderText(new StringBuffer(String.valueOf(fBaseHeader)).append(" ").append(CDSBundleToolUIMessages.getFormattedString("NativeCodeClausesFormSection.Multiple_entries.label", new Integer(size).toString())).toString());
		}
	}	
	/**
	 * Updates the property and search markers that are
	 * current associated with each subsequent native code clause
	 * within the list of native code clauses.
	 */	
	public void updateMarkerImages(){
	   	// get the resource marker id for this section input type
		IEditorInput input = fSectionInput.getEditorInput();
		int section = fSectionInput.getMarkerSectionId();
		updateProblemEntries(input, section);		
		updateSearchEntries(input, section);
	}
	
	/**
	 * Finds and updates the problem entries for each
	 * of the native code clauses.
	 * @param input the editor input from which we obtain 
	 *	the resource to parse for property markers	
	 * @param section	the section id use to narrow
	 *	down the scope of property markers that are to
	 *  be considered for this form section
	 */	
	protected void updateProblemEntries(IEditorInput input, int section) {
    	// clear all the native code clause problem markers that are
    	// currently associated with each native code clause
		Iterator it = fListEntries.iterator();
		while(it.hasNext()) {
			NativeCodeClauseFormSection listEntry = (NativeCodeClauseFormSection)it.next();
			listEntry.clearProblemMarkers();
		}		
		// obtain the resource from the editor input that is to 
		// have problem marker updates for this section input type
		IResource resource = null;
		if (input instanceof IFileEditorInput)
		    resource = ((IFileEditorInput)input).getFile();
		
		// Only file-based editor inputs have markers. For any other input the entries stay with
		// their markers cleared.
		if (resource == null) return;	
		// find the markers within the resource
		IMarker[] markers = null;
		// If the marker lookup fails, the markers are left null and the method returns, after the
		// old markers have already been cleared.
		try {
			markers= resource.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, IResource.DEPTH_INFINITE);
		} catch (CoreException ce) {
		}
		if (markers == null) return;		
		// update the property markers for this resource
		for (int i = 0; i < markers.length; i++) {
			IMarker marker = markers[i];   
    		int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION);
			// A marker is accepted only when every bit of its sectionId is set in this section's
			// id. An attribute that is missing reads as 0, and 0 always passes this test. For
			// example, with a section id of 6, a sectionId of 2 passes and a sectionId of 3 does
			// not.
			if ((sectionId & section) == sectionId) {
				String keyId = marker.getAttribute("keyId", "");
				// This is a reference comparison. It only skips the literal default returned by
				// getAttribute. A key that is empty but was stored as a different String object
				// still goes on to findClauseEntry, where it matches nothing unless a clause's
				// marker id equals it.
				if (keyId != "") {
					NativeCodeClauseFormSection listEntry =  findClauseEntry(keyId);
					if (listEntry != null)
						listEntry.addProblemMarker(marker);
				}
			}
		}
	}	
	/**
	 * Finds and updates the search entries for each
	 * of the native code clauses.
	 * @param input the editor input from which we obtain 
	 *	the resource to parse for search markers	
	 * @param section	the section id use to narrow
	 *	down the scope of search markers that are to
	 *  be considered for this form section
	 */	
	protected void updateSearchEntries(IEditorInput input, int section) {
    	// clear all the native code clause search markers that are
    	// currently associated with each native code clause
		Iterator it = fListEntries.iterator();
		while(it.hasNext()) {
			NativeCodeClauseFormSection listEntry = (NativeCodeClauseFormSection)it.next();
			listEntry.clearSearchMarkers();
		}	
		
		// obtain the resource from the editor input that is to 
		// have search marker updates for this section input type
		IResource resource = null;
		if (input instanceof IFileEditorInput)
		    resource = ((IFileEditorInput)input).getFile();
		
		if (resource == null) return;	
		
		// find the markers within the resource
		IMarker[] markers = null;
		try {
			markers= resource.findMarkers("org.eclipse.search.searchmarker", true, IResource.DEPTH_INFINITE);
		} catch (CoreException ce) {
		}
		if (markers == null) return;

		// update the search markers for this resource
		for (int i = 0; i < markers.length; i++) {
			IMarker marker = markers[i];
    		int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION);
			// This uses the same bit test as the problem markers. A marker with no sectionId
			// attribute reads as 0 and is accepted.
			if ((sectionId & section) == sectionId) {
				String keyId = marker.getAttribute("keyId", "");
				// This is a reference comparison against the default literal, as in
				// updateProblemEntries.
				if (keyId != "") {
					NativeCodeClauseFormSection listEntry =  findClauseEntry(keyId);
					if (listEntry != null)
						listEntry.addSearchMarker(marker);
				}
			}
		}
	}
	/**
	 * Utility method to return the native code clause form section as identified
	 * by the key id.
	 * @param keyId	the unique id which indicates the section we are to mark
	 * @return the native code clause form section that equates to the key id, null if
	 *  no such section exists
	 */
	NativeCodeClauseFormSection findClauseEntry(String keyId) {
		NativeCodeClauseFormSection listEntry = null;
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			listEntry = (NativeCodeClauseFormSection)it.next();
			// The first entry whose clause marker id equals the key wins.
			if (listEntry.getCodeClause().getMarkerId().equals(keyId))
				return listEntry;
		}
		return null;
	}
	/**
	 * Utility method to return the native code clause form section as identified
	 * by the native code clause descriptor.
	 * @param clause	the native code clause model for which we seek the form section
	 * @return the native code clause form section that equates to the clause, null if
	 *  no such section exists
	 */
	NativeCodeClauseFormSection findClauseEntry(BundleNativeCodeClause clause) {
		NativeCodeClauseFormSection listEntry = null;
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			listEntry = (NativeCodeClauseFormSection)it.next();
			// Clauses are matched by equals, not by identity. The first matching entry is
			// returned.
			if (listEntry.getCodeClause().equals(clause))
				return listEntry;
		}
		return null;
	}
	
	/**
	 * Utility method to return the index of the native code clause form section
	 * as identified by the native code clause descriptor.
	 * @param clause	the native code clause model for which we seek the form section
	 * @return the index of the native code clause form section that equates to the
	 *  clause, -1 if no such section exists
	 */	
	int findClauseIndex(BundleNativeCodeClause clause) {
		for (int i = 0; i < fListEntries.size(); i++) {
			NativeCodeClauseFormSection section = (NativeCodeClauseFormSection)fListEntries.get(i);
			if (section.getCodeClause().equals(clause))
				return i;
		}
		return -1;
	}
	
	/**
	 * Finds the native code clauses form sections, adjusts the narrowest scope to
	 * include the line representing the marker location and sets the cursor
	 * to position the user for editing.
	 * @param marker the marker whose marker id attribute matches that of the native code clause 
	 */
	public void gotoMarker(IMarker marker) {
		String keyId = marker.getAttribute("keyId", "");
		NativeCodeClauseFormSection listEntry =  findClauseEntry(keyId);
		// A marker whose keyId matches no clause is ignored.
		if (listEntry != null)
			listEntry.gotoMarker(marker);
	}
	/**
	 * Routes the bundle element events onto the subsequent
	 * native code clause form sections.
	 */
	public void bundleElementChanged(final BundleElementEvent  bee) {
		final Object[] eventData = bee.getEventData();
		switch (bee.getContentType()) {
		// Event data for these content types is expected to hold only BundleNativeCodeClause
		// objects. Any other element fails the cast.
		case BundleElementEvent.NATIVE_CODE_CLAUSES:
			// clauses were added to or removed from the manifest
			updateListContainer(new Runnable() {
				public void run() {			
					int eventType = bee.getEventType();
					for (int i = 0; i < eventData.length; i++) {
						BundleNativeCodeClause clause = (BundleNativeCodeClause) eventData[i];
						// Event type 1 adds entries and 2 removes them. Any other type is ignored
						// for each element.
						switch (eventType) {
						case BundleElementEvent.ADDED : {
							createClauseEntry(clause);
							break;
						}
						case BundleElementEvent.REMOVED : {
							removeClauseEntry(clause);
							break;
						}
						}
					}
					// Markers are only re-attached after additions, because new entries start with
					// no markers. Removal leaves the markers on the remaining entries in place.
					if (eventType == BundleElementEvent.ADDED)
						updateMarkerImages();
				}
			});
			break;
		case BundleElementEvent.NATIVE_PROCESSOR :
		case BundleElementEvent.NATIVE_OS_NAME :
		case BundleElementEvent.NATIVE_OS_VERSION :
		case BundleElementEvent.NATIVE_LANGUAGE :
		case BundleElementEvent.NATIVE_PATHS :
			// details of existing clauses changed
			for (int i = 0; i < eventData.length; i++) {
				BundleNativeCodeClause codeClause = (BundleNativeCodeClause) eventData[i];
				NativeCodeClauseFormSection listEntry = findClauseEntry(codeClause);
				if (listEntry != null) 
					listEntry.bundleElementChanged(bee);
			}
			break;	
		}
	}		
}
