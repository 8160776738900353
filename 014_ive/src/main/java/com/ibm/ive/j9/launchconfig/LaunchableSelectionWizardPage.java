/*
 * Lets the user pick one launchable from a single-select table filled by a launchable finder.
 * Typing in the pattern field narrows the table to labels starting with the typed text, and the
 * page is complete only while an entry is selected; a single match is selected automatically. The
 * checkbox reruns the finder with or without external classpath entries and pushes the new array
 * into the table. init must run before createControl, because building the controls reads the
 * elements and descriptions that init stores. Table selection changes are passed on to the page's
 * own selection listeners.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.wsdd.forms.controls.CheckboxControl;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.internal.misc.StringMatcher;

/**
 * Page which lets the user select a launchable to build. This page is very
 * similar in behaviour to OpenTypeSelectionDialog and limits the set of
 * possible launchables that can be selected.
 */

public class LaunchableSelectionWizardPage extends WizardPage implements
		IWizardPage, ISelectionProvider {

	private ILightweightLaunchableFinder fFinder;

	protected TableViewer fElementsList;

	protected Text fPatternText;
	
	/**
	 * Overwritten by the pattern filter each time the viewer filters, so after a refresh it holds
	 * exactly the rows left visible; the pattern listener reads its length.
	 */
	protected Object fFilteredElements[];

	/**
	 * The array the finder last returned; the content provider hands it back no matter what input
	 * the viewer holds.
	 */
	protected IAdaptable fElements[];

	protected String fTypeDescr;

	protected String fActionDescr;

	protected String fHelpContext;
	
	/**
	 * Built in the constructor so that init can read its state before any controls exist.
	 */
	protected CheckboxControl fSearchExternal;

	// handle selection changed

	private ListenerList selectionChangedListeners = new ListenerList(3);

	/**
	 * Provide fElements to list
	 */

	class ElementsContentProvider implements IStructuredContentProvider {

		protected Viewer fViewer;

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			fViewer = viewer;
		}

		/**
		 * Only column 0 has a value, the row object itself; every other column gives null.
		 */
		public Object getElementAt(Object row, int column) {
			if (column == 0) {
				return row;
			} else {
				return null;
			}
		}

		public void dispose() {
		}

		/**
		 * Ignores the parent and always returns the page's current elements.
		 */
		public Object[] getElements(Object parent) {
			return fElements;
		}
	}

	static class PatternFilter extends ViewerFilter {
		protected StringMatcher fMatcher;

		final LaunchableSelectionWizardPage page;

		PatternFilter(LaunchableSelectionWizardPage page) {
			this.page = page;
			fMatcher = null;
		}

		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			// With no pattern set yet every element passes, so the table starts unfiltered.
			if (fMatcher == null) {
				return true;
			}
			// Matches against the same text the table displays, taken from the viewer's label
			// provider.
			ILabelProvider lp = (ILabelProvider) page.fElementsList.getLabelProvider();
			return fMatcher.match(lp.getText(element));
		}

		public void setPattern(String pattern) {
			// The trailing star makes the typed text a prefix match: "Hel" becomes "Hel*" and
			// matches "HelloWorld" but not "MyHello".
			fMatcher = new StringMatcher(pattern + "*", true, false); //$NON-NLS-1$
		}
		
		public Object[] filter(Viewer viewer, Object parent, Object[] input) {
			// Stores the filtered rows on the page so the modify listener can count matches right
			// after refresh.
			page.fFilteredElements = super.filter(viewer,parent,input);
			return page.fFilteredElements;
		}
	}

	static class SimpleSorter extends ViewerSorter {
		final LaunchableSelectionWizardPage page;

		SimpleSorter(LaunchableSelectionWizardPage page) {
			this.page = page;
		}

		/**
		 * Returning true makes every property update re-sort the table.
		 */
		public boolean isSorterProperty(Object element, Object property) {
			return true;
		}

		public int category(Object element) {
			// Template JAD launchables get the higher category and therefore sort after all other
			// launchables.
			if (element instanceof TemplateJadLaunchable) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Create a new page
	 */
	public LaunchableSelectionWizardPage() {
		super(J9Plugin.getString("Launch.Select_launchable_1")); //$NON-NLS-1$
		fSearchExternal = new CheckboxControl();
        fSearchExternal.enableInternalLabel(true);
        fSearchExternal.setLabel(J9Plugin.getString("LaunchableSelectionWizardPage.Search_&external_classpath_entries_1"));//$NON-NLS-1$
	}
	
	/**
	 * Initialize the page
	 * @param finder
	 * @param typeDesciption
	 * @param actionDesciption
	 * @param helpContext
	 */
	public void init(
		ILightweightLaunchableFinder finder,
		String typeDesciption,
		String actionDesciption,
		String helpContext) {
		
		fFinder = finder;
		fTypeDescr = typeDesciption;
		fActionDescr = actionDesciption;
		fHelpContext = helpContext;
		// Fetches the launchables at once, so the finder is consulted before the page's controls
		// are created.
		regenerateElements();
	}
	
	private void regenerateElements() {
		// The finder runs synchronously with a null progress monitor, and the checkbox state
		// decides whether external classpath entries are searched.
		fElements = fFinder.findLaunchables(fSearchExternal.getSelection(), new NullProgressMonitor());
		
		// The table is null until createElementsGroup runs; after that a new input makes it show
		// the fresh array.
		if (fElementsList != null) {
			fElementsList.setInput(fElements);
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	protected void fireSelectionChanged(SelectionChangedEvent event) {
		// Works on a snapshot of the listeners, so a listener that adds or removes listeners does
		// not disturb this loop.
		Object[] listeners = selectionChangedListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((ISelectionChangedListener) listeners[i]).selectionChanged(event);
		}
	}

	/*
	 * @see DialogPage#createControl(Composite)
	 * 
	 */
	public void createControl(Composite ancestor) {
		Composite root = new Composite(ancestor, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		root.setLayout(layout);
		createElementsGroup(root);
		// The page starts incomplete; only a selection or a single match makes it complete.
		setPageComplete(false);
		resetErrorMessage();
		setControl(root);
		WorkbenchHelp.setHelp(root, fHelpContext);
	}

	public void createElementsGroup(Composite root) {
		// Create all the components
		Label elementsLabel = new Label(root, SWT.NONE);
		elementsLabel
				.setText(MessageFormat.format(J9Plugin.getString("Launch.Pattern___2") //$NON-NLS-1$
				, new String[] { fTypeDescr }));
		fPatternText = new Text(root, SWT.BORDER);
		fPatternText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// TODO: make it multi-select	
		 
		fElementsList = new TableViewer(root, SWT.SINGLE
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER) {
				
				// A double-click either finishes the wizard, when this is the last page, or moves
				// on to the next page.
				protected void handleDoubleSelect(SelectionEvent event) {
			    	// Pushes the current selection through the selection listeners first, so the
			    	// page is complete and the wizard's finish sees the clicked element.
			    	this.updateSelection(this.getSelection());
			    	IWizardPage nextPage = getNextPage();
			    	if (getNextPage() == null) {
			    		// The dialog closes only when performFinish succeeds.
			    		if (getWizard().performFinish()) {
					    	((WizardDialog)getWizard().getContainer()).close();
			    		}
			    	} else {
			    		getContainer().showPage(nextPage);
			    	}
			    }
			};
		Table list = fElementsList.getTable();
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		// Gives the table a preferred height of 200 pixels, and the next line lets it take any
		// extra vertical space.
		gd.heightHint = 200;
		gd.grabExcessVerticalSpace = true;
		list.setLayoutData(gd);

		fElementsList.setContentProvider(new ElementsContentProvider());

		fElementsList.setSorter(new SimpleSorter(this));
		final PatternFilter filter = new PatternFilter(this);
		fElementsList.addFilter(filter);
		
		
		fPatternText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The refresh re-runs the filter, which updates the filtered elements that the
				// checks below depend on.
				filter.setPattern(((Text) e.widget).getText());
				fElementsList.refresh();
				// Exactly one visible row is selected and revealed, and the page becomes complete
				// without a click.
				if (fFilteredElements.length == 1) {
					fElementsList.setSelection(new StructuredSelection(fFilteredElements[0]), true);
					resetErrorMessage();
					LaunchableSelectionWizardPage.this.setPageComplete(true);
				} else {
					// With zero or several matches the selection is cleared; zero shows an error
					// naming the type, several restore the normal description.
					fElementsList.setSelection(null);					
					if (fFilteredElements.length == 0) {
						setErrorMessage(
								MessageFormat.format(J9Plugin
								.getString("Launch.No_matching_{0}(s)_3"), //$NON-NLS-1$
								new String[] { fTypeDescr }));
					} else {
						resetErrorMessage();
					}
					LaunchableSelectionWizardPage.this.setPageComplete(false);
				}
			}
		});

		// fill lists,handle selection changes
		fElementsList.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent e) {
						// An empty selection makes the page incomplete, a non-empty structured
						// selection makes it complete, and either way the event goes on to the
						// page's listeners.
						if (e.getSelection().isEmpty()) {
							resetErrorMessage();
							setPageComplete(false);
						} else if (e.getSelection() instanceof IStructuredSelection) {
							IStructuredSelection ss = (IStructuredSelection) e
									.getSelection();
							if (! ss.isEmpty()) {
								resetErrorMessage();
								setPageComplete(true);
							}
						}
						fireSelectionChanged(e);
					}
				});

		// initial input
		fElementsList.setInput(fElements);
		// Finishes the setup later on the UI thread, after the page has been built.
		initializeSettings();
		
		// The label provider supplies the text that both the pattern filter and the sorter work
		// on.
		fElementsList.setLabelProvider(new LaunchableLabelProvider());
		
		ControlUtil.createControl(fSearchExternal, root);
		fSearchExternal.addModifyListener(new IFormModifyListener() {
            public void modifyEvent(IValueProvider control, boolean validate) {
                // Toggling the checkbox runs the finder again and replaces the table's input.
                regenerateElements();
            }
        });
	}

	/**
	 * Only valid after createControl, because the table does not exist before then.
	 */
	public ISelection getSelection() {
		return fElementsList.getSelection();
	}

	public void setSelection(ISelection sel) {
		fElementsList.setSelection(sel);
	}
	
	protected void initializeSettings() {
		final Runnable initializeRunnable = new Runnable() {

			public void run() {
				setTitle(J9Plugin.getString("Launch.Select_Target_4")); //$NON-NLS-1$
				// The content provider ignores its argument, so this is simply the unfiltered
				// elements array.
				Object elements[] = ((IStructuredContentProvider) fElementsList.getContentProvider()).getElements(fElements);
				// One element is preselected and the page completes; several leave the page
				// incomplete with no message; none shows an error.
				if (elements.length == 1) {
					fElementsList.setSelection(new StructuredSelection(elements[0]), true);
					resetErrorMessage();
					setPageComplete(true);
				} else if (elements.length > 0) {
					setMessage(null);
					setPageComplete(false);
				} else {
					setErrorMessage(
							MessageFormat.format(J9Plugin
							.getString("Launch.No_matching_{0}(s)_3"), //$NON-NLS-1$
							new String[] { fTypeDescr }));
					setPageComplete(false);
				}
				fPatternText.setFocus();
			}

		};

		// Display.getCurrent is only non-null on the UI thread, so this method has to be called
		// from there.
		Display.getCurrent().asyncExec(initializeRunnable);

	}

	public void setErrorMessage(String message) {
		// Clears the description so that only the error text shows.
		super.setDescription(null);
		super.setErrorMessage(message);
	}
	
	public void resetErrorMessage() {
		super.setErrorMessage(null);
	    String modeDescr = fActionDescr;
	    // Restores the normal description built from the type and action descriptions.
	    super.setDescription(MessageFormat.format(J9Plugin
					.getString("Launch.Select_{0}_to_{1}_6"), //$NON-NLS-1$
					new String[] { fTypeDescr, modeDescr }));		
	}
	

}
