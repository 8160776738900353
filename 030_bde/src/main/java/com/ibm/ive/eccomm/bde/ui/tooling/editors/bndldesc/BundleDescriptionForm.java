/*
 * Builds the bundle-description editor page: a heading, a wrapped description label, a tree with
 * inclusion rules at the top level and their exclusion rules as children, and Add Inclusion, Add
 * Exclusion and Remove buttons. The button handlers change the BundleDescription held by the
 * editor. The tree itself is updated by bundleElementChanged when it gets ADDED or REMOVED events.
 * Problem markers found on the editor's file are kept in fMarkers, and the label provider reads
 * them to overlay warning or error icons, matching each marker's "keyId" attribute against a
 * rule's full path. createFormClient must run before initialize, updateMarkerImages or gotoMarker,
 * because they use fTree, fTreeViewer and fForm created there.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleExclusionRule;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;
import com.ibm.ive.eccomm.bde.tooling.IBundleDescriptionRule;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.IBundleForm;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;
import org.eclipse.update.ui.forms.internal.SectionForm;

public class BundleDescriptionForm extends SectionForm implements IBundleForm {

	/**
	 * Supplies the BundleDescription, the read-only flag and the editor input used for marker
	 * lookup.
	 */
	protected BundleDescriptionEditor fEditor;

	/**
	 * Nested scrollable form that creates fTree and fTreeViewer for this form and refreshes marker
	 * data.
	 */
	protected TreeForm fForm;

	/**
	 * Assigned by TreeForm.createTree and null until createFormClient has run.
	 */
	protected AbstractTreeViewer fTreeViewer;

	protected Tree fTree;

	protected Button fAddInclusionButton, fAddExclusionButton, fRemoveButton;
	
	/**
	 * Markers found on the editor's file. Null when the input is not a file or the search threw,
	 * in which case no overlays are drawn.
	 */
	protected IMarker[] fMarkers;

	/**
	 * Lies below the IMarker severities (info 0, warning 1, error 2), so Math.max in getSeverity
	 * replaces it with any real severity.
	 */
	private static final int NO_PROBLEM = -1;

	/**
	 * Shapes the tree as two levels: the inclusions of the input description, each with its
	 * exclusion rules as leaf children.
	 */
	class RulesContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object element) {
			List list = new ArrayList();
			if (element instanceof BundleDescription) {
				BundleDescription bd = (BundleDescription) element;
				return bd.getInclusions();
			}
			// Any input other than a BundleDescription yields an empty array, so the tree shows
			// nothing.
			return list.toArray(new Object[list.size()]);
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof BundleInclusionRule) {
				BundleInclusionRule rule = (BundleInclusionRule) parentElement;
				return rule.getExclusions();
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			if (element instanceof BundleExclusionRule) {
				// Scans every inclusion and returns the first one whose exclusions contain the
				// element. Inclusions and unknown elements get null because they sit at the top
				// level.
				BundleInclusionRule inclusions[] = getBundleDescription()
						.getInclusions();
				for (int i = 0; i < inclusions.length; i++) {
					BundleExclusionRule[] exclusions = inclusions[i]
							.getExclusions();
					if (ArrayUtil.contains(exclusions, element))
						return inclusions[i];
				}
				return null;

			}
			return null;
		}

		/**
		 * True only for an inclusion with at least one exclusion, because getChildren returns an
		 * empty array for everything else.
		 */
		public boolean hasChildren(Object element) {
			if (getChildren(element).length > 0)
				return true;
			return false;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	/**
	 * Adds problem overlays to JDT labels. It owns the blank image and every composite it creates
	 * and frees them in dispose.
	 */
	static class RulesLabelProvider extends JavaElementLabelProvider {
		Image fUnknownBaseImage;

		/**
		 * Keyed by base image, so each base image is composited with the error overlay only once.
		 */
		Hashtable fErrorComposites;

		Hashtable fWarningComposites;

		final BundleDescriptionForm descriptionForm;

		public RulesLabelProvider(BundleDescriptionForm form) {
			// The flags apply when the mapped object is a Java element: show the root, use small
			// icons and use qualified names.
			super(SHOW_ROOT | SHOW_SMALL_ICONS | SHOW_QUALIFIED);
			descriptionForm = form;
			fUnknownBaseImage = null;
		} 

		public Image getImage(Object element) {
			Object o = descriptionForm.asPlatformObject(element);
			Image baseImage;
			if (o instanceof IBundleDescriptionRule) {
				// rules without a backing resource get a blank image in the tree's background colour
				if (fUnknownBaseImage == null) {
					// A one-entry palette makes every pixel of the 1-bit image the tree's
					// background colour.
					RGB[] rgb = new RGB[] { descriptionForm.fTree.getBackground().getRGB() };
					fUnknownBaseImage = new Image(descriptionForm.fTree.getDisplay(), new ImageData(16, 16, 1,
							new PaletteData(rgb)));
				}
				baseImage = fUnknownBaseImage;
			} else
				baseImage = super.getImage(o);
			// Severity is looked up on the original element, not on the mapped object, because
			// getSeverity matches only IBundleDescriptionRule instances.
			int severity = this.getSeverity(element);
			
			switch (severity) {
			case IMarker.SEVERITY_WARNING:
				if (fWarningComposites == null) {
					fWarningComposites = new Hashtable();
				}
				return getComposite(baseImage, fWarningComposites,
						"com.ibm.ive.bundles.ui.warning_obj.gif");
			case IMarker.SEVERITY_ERROR:
				if (fErrorComposites == null) {
					fErrorComposites = new Hashtable();
				}
				return getComposite(baseImage, fErrorComposites,
						"com.ibm.ive.bundles.ui.error_obj.gif");
			// Info severity and NO_PROBLEM land here and keep the plain base image.
			default:
			}
			return baseImage;
		}

		/**
		 * Returns the highest severity among markers whose keyId equals the rule's full path. For
		 * example, a warning (1) and an error (2) on the same path give 2, so the error overlay is
		 * used.
		 */
		int getSeverity(Object element) {
			int severity = NO_PROBLEM;
			if (descriptionForm.fMarkers != null && element instanceof IBundleDescriptionRule) {
				IBundleDescriptionRule rule = (IBundleDescriptionRule) element;
				for (int i = 0; i < descriptionForm.fMarkers.length; i++) {
					// Markers without a keyId attribute are skipped.
					String key = descriptionForm.fMarkers[i].getAttribute("keyId", null);
					if (key != null && key.equals(rule.getFullPath().toString()))
						severity = Math.max(severity, descriptionForm.fMarkers[i].getAttribute(IMarker.SEVERITY,
								NO_PROBLEM));
				}
				return severity;
			}
			return severity;
		}

		/**
		 * Draws the base image at the origin and the overlay at its bottom-left corner, at y =
		 * base height minus overlay height. An 8-pixel overlay on a 16-pixel base starts at y = 8.
		 * The result is cached per base image.
		 */
		Image getComposite(Image baseImage, Hashtable table, String overlayId) {
			Image composite = (Image) table.get(baseImage);
			if (composite == null) {
				Rectangle baseBounds = baseImage.getBounds();
				composite = new Image(descriptionForm.fTree.getDisplay(), baseBounds);
				GC gc = new GC(composite);
				gc.drawImage(baseImage, 0, 0, baseBounds.width, baseBounds.height, 0, 0, baseBounds.width,
						baseBounds.height);
				Image overlay = BundleToolImages.get(overlayId);
				Rectangle overlayBounds = overlay.getBounds();
				gc.drawImage(overlay, 0, 0, overlayBounds.width, overlayBounds.height, 0, baseBounds.height
						- overlayBounds.height, overlayBounds.width, overlayBounds.height);
				// Only the GC is released here; the composite stays in the table until dispose.
				gc.dispose();

				table.put(baseImage, composite);
			}
			return composite;
		}

		/**
		 * Inclusions show their full path without the leading separator. Exclusions show their
		 * path relative to the owning inclusion. Any other element uses toString.
		 */
		public String getText(Object element) {
			if (element instanceof IBundleDescriptionRule) {
				IPath path = null;
				IBundleDescriptionRule rule = (IBundleDescriptionRule) element;
				if (rule.getRuleType() == IBundleDescriptionRule.INCLUSION)
					path = rule.getFullPath().makeRelative();
				else if (rule.getRuleType() == IBundleDescriptionRule.EXCLUSION)
					path = ((BundleExclusionRule) rule).getRelativePath().makeRelative();
				if (path != null)
					return path.toString();
			}
			return element.toString();
		}

		/**
		 * Frees the blank image and each cached composite. Base images from the superclass or from
		 * BundleToolImages are not disposed here.
		 */
		public void dispose() {
			if (fUnknownBaseImage != null)
				fUnknownBaseImage.dispose();

			if (fErrorComposites != null) {
				Enumeration enumeration = fErrorComposites.elements();
				while (enumeration.hasMoreElements()) {
					Image image = (Image) enumeration.nextElement();
					image.dispose();
				}
			}
			if (fWarningComposites != null) {
				Enumeration enumeration = fWarningComposites.elements();
				while (enumeration.hasMoreElements()) {
					Image image = (Image) enumeration.nextElement();
					image.dispose();
				}

			}
		}
	}

	/**
	 * Delegates category and comparison to JDT on the mapped Java elements or resources, so rules
	 * sort the way those elements would.
	 */
	static class RulesSorter extends JavaElementSorter {
		final BundleDescriptionForm descriptionForm;
		
		RulesSorter (BundleDescriptionForm form) {
			descriptionForm = form;
		}
		
		public int category(Object element) {
			return super.category(descriptionForm.asPlatformObject(element));
		}
		
		public int compare(Viewer viewer, Object e1, Object e2) {
			return super.compare(viewer, descriptionForm.asPlatformObject(e1), descriptionForm.asPlatformObject(e2));
		}
	}
	

	/**
	 * Headless, vertically fitting form whose tree and viewer are written into the outer form's
	 * fields.
	 */
	public static class TreeForm extends ScrollableSectionForm {
		final BundleDescriptionForm descriptionForm;
		
		TreeForm(BundleDescriptionForm form) {
			descriptionForm = form;
			setHeadingVisible(false);
			setVerticalFit(true);
		}

		protected void createFormClient(Composite parent) {
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			parent.setLayout(layout);
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));
			// In read-only mode the whole tree is disabled.
			boolean isReadOnly = descriptionForm.fEditor.isReadOnly();
			createTree(parent, isReadOnly);
		}

		protected void createTree(Composite parent, boolean isReadOnly) {
			// SWT.MULTI allows several rules to be selected for one Remove.
			descriptionForm.fTree = getFactory().createTree(parent, SWT.MULTI);
			descriptionForm.fTree.setEnabled(!isReadOnly);
			descriptionForm.fTree.setLayoutData(new GridData(GridData.FILL_BOTH));
			descriptionForm.fTree.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
				}
			});
			// Reuses the parent's context menu for the tree.
			descriptionForm.fTree.setMenu(parent.getMenu());
			descriptionForm.fTreeViewer = new TreeViewer(descriptionForm.fTree);
			descriptionForm.fTreeViewer.setContentProvider(descriptionForm.new RulesContentProvider());
			descriptionForm.fTreeViewer.setLabelProvider(new RulesLabelProvider(descriptionForm));
			descriptionForm.fTreeViewer.setSorter(new RulesSorter(descriptionForm));
			// With the description as input, getElements supplies its inclusions as the top-level
			// items.
			descriptionForm.fTreeViewer.setInput(descriptionForm.getBundleDescription());
		}
		
		/**
		 * Clears fMarkers, then collects bundleProblem markers (subtypes included) at every depth
		 * under the file. A CoreException leaves fMarkers null. The full refresh is needed so
		 * getImage recomputes every icon.
		 */
		protected void updateProblemEntries(IEditorInput input) {
			descriptionForm.fMarkers = null;
			IResource resource = null;
			if (input instanceof IFileEditorInput)
				resource = ((IFileEditorInput) input).getFile();
			if (resource != null) {
				try {
					descriptionForm.fMarkers = resource.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true,
							IResource.DEPTH_INFINITE);
				} catch (CoreException e) {
				}
			}
			descriptionForm.fTreeViewer.refresh();
		}
		
		
		
	}

	BundleDescriptionForm(BundleDescriptionEditor editor) {
		fEditor = editor;
		// Stays empty when the editor is writable, so the heading has no read-only suffix.
		String readOnlyQualifier = "";
		if (fEditor.isReadOnly())
			readOnlyQualifier = CDSBundleToolUIMessages
					.getString("AbstractBundleForm.ReadOnly.label");
		setHeadingText(CDSBundleToolUIMessages.getFormattedString(
				"AbstractBundleForm.SMF_Bundle_Developer.header", readOnlyQualifier));
		setHeadingImage(BundleToolImages.get("com.ibm.ive.bundles.ui.form_banner.gif"));
	}

	/**
	 * createActions attaches a listener to fTree, so it must follow createTreeForm.
	 */
	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 20;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		boolean isReadOnly = fEditor.isReadOnly();
		createDescription(parent, isReadOnly);
		createTreeForm(parent, isReadOnly);
		createActions(parent, isReadOnly);
	}

	protected void createDescription(Composite parent, boolean isReadOnly) {
		Label label = getFactory().createLabel(parent,
				CDSBundleToolUIMessages.getString("BundleDescriptionForm.Rules.description"),
				SWT.WRAP|SWT.LEFT);
		GridData gridData = new GridData();
		// An average character width of 7 pixels gives 560 pixels, and the label wraps at that
		// width.
		gridData.widthHint = convertWidthInCharsToPixels(label, 80);
		label.setLayoutData(gridData);
	}


	protected void createTreeForm(Composite parent, boolean isReadOnly) {
		fForm = new TreeForm(this);
		Control c = fForm.createControl(parent);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	protected void createActions(Composite parent, boolean isReadOnly) {
		Composite composite = getFactory().createComposite(parent);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
		// Three equal-width columns hold the three buttons.
		composite.setLayout(new GridLayout(3, true));
		fAddInclusionButton = getFactory().createButton(composite,
				CDSBundleToolUIMessages.getString("BundleDescriptionForm.AddInclusion.label"),
				SWT.PUSH);
		fAddInclusionButton.setEnabled(!isReadOnly);
		fAddInclusionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAddInclusionButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				handleAddInclusions();
			}
		});

		fAddExclusionButton = getFactory().createButton(composite,
				CDSBundleToolUIMessages.getString("BundleDescriptionForm.AddExclusion.label"),
				SWT.PUSH);
		fAddExclusionButton.setEnabled(!isReadOnly);
		fAddExclusionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAddExclusionButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				handleAddExclusions();
			}
		});

		fRemoveButton = getFactory().createButton(composite,
				CDSBundleToolUIMessages.getString("BundleDescriptionForm.Remove.label"),
				SWT.PUSH);
		// Remove starts disabled until a selection exists.
		fRemoveButton.setEnabled(false);
		fRemoveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fRemoveButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				handleRemoveRules();
			}
		});
		// The enablement listener is attached only when editable, so in read-only mode a selection
		// does not re-enable the buttons.
		if (!isReadOnly) {
			fTree.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
	
				public void widgetSelected(SelectionEvent e) {
					updateWidgetEnablement();
				}
			});
		}
	}

	void updateWidgetEnablement() {
		TreeItem[] selection = fTree.getSelection();
		// Remove accepts any selection, which may mix inclusions and exclusions.
		fRemoveButton.setEnabled(selection.length > 0);
		// exclusions can only be added to a single selected top-level inclusion
		boolean enable = false;
		if (selection.length == 1 && selection[0].getParentItem() == null)
			enable = true;
		fAddExclusionButton.setEnabled(enable);
	}

	int convertWidthInCharsToPixels(Control control, int chars) {
		// The GC is only needed to read font metrics and is disposed before the width is computed.
		GC gc = new GC(control);
		gc.setFont(control.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		return fontMetrics.getAverageCharWidth() * chars;
	}

	public void bundleElementChanged(BundleElementEvent bee) {
		// Ignores events for other bundle elements.
		if (bee.getBundleElement() == getBundleDescription()) {
			if (bee.getEventType() == BundleElementEvent.ADDED) {
				Object[] rules = bee.getEventData();
				// A new inclusion changes the top level, so the whole tree is refreshed. Otherwise
				// only the distinct parents of the new exclusions are refreshed.
				if (!containsInclusions(rules)) {
					Object[] parents = getParentInclusions(rules);
					for (int i = 0; i < parents.length; i++)
						fTreeViewer.refresh(parents[i]);
				} else
					fTreeViewer.refresh();
			}
			if (bee.getEventType() == BundleElementEvent.REMOVED) {
				// The event data holds the removed rules. The buttons are then recomputed because
				// the selection may have lost items.
				fTreeViewer.remove(bee.getEventData());
				updateWidgetEnablement();
			}
		}
	}

	boolean containsInclusions(Object[] rules) {
		for (int i = 0; i < rules.length; i++) {
			if (rules[i] instanceof BundleInclusionRule)
				return true;
		}
		return false;
	}

	/**
	 * Collects each exclusion's parent once and skips other objects. For example, three exclusions
	 * under two inclusions give two parents, in first-seen order.
	 */
	Object[] getParentInclusions(Object[] rules) {
		List list = new ArrayList();
		for (int i = 0; i < rules.length; i++) {
			if (rules[i] instanceof BundleExclusionRule) {
				Object parent = ((BundleExclusionRule) rules[i]).getParent();
				if (!list.contains(parent))
					list.add(parent);
			}
		}
		Object[] parents = new Object[list.size()];
		list.toArray(parents);
		return parents;
	}

	/**
	 * The input argument is unused; updateMarkerImages reads the input from the editor instead.
	 */
	public void initialize(IEditorInput input) {
		updateMarkerImages();
		updateWidgetEnablement();
	}

	void handleAddInclusions() {
		// The dialog's tree starts at the workspace root. The content provider receives the
		// description, and the validator checks the checked items.
		InclusionSelectionDialog dialog = new InclusionSelectionDialog(getShell(),
				new InclusionSelectionContentProvider(getBundleDescription()));
		dialog.setInput(CDSPlugin.getWorkspace().getRoot());
		dialog.setValidator(new InclusionSelectionValidator());
		dialog.setMessage(CDSBundleToolUIMessages
				.getString("BundleDescriptionForm.AddInclusion.dialog.message"));
		dialog.setTitle(CDSBundleToolUIMessages
				.getString("BundleDescriptionForm.AddInclusion.dialog.title"));
		if (dialog.open() == CheckedTreeSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					// Each chosen BundleInclusionRule is added with its own add call. Other result
					// objects are ignored.
					if (result[i] instanceof BundleInclusionRule)
						getBundleDescription().add(new BundleInclusionRule[] { (BundleInclusionRule) result[i] });
				}
			}
		}
	}

	void handleAddExclusions() {
		IContainer sourceFolder = getBundleDescription().getBundle().getSourceFolder();
		IStructuredSelection selection = (IStructuredSelection) fTreeViewer.getSelection();
		// The cast assumes the first selected item is an inclusion, which updateWidgetEnablement
		// ensures by enabling this button only for a single top-level selection.
		BundleInclusionRule inclusion = (BundleInclusionRule) selection.getFirstElement();
		CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(
				getShell(), new WorkbenchLabelProvider(),
				new ExclusionSelectionContentProvider(sourceFolder, inclusion));
		// The dialog browses from the inclusion's resource, so only resources below it can be
		// excluded.
		dialog.setInput(inclusion.getResource());
		dialog.setValidator(new ExclusionSelectionValidator());
		dialog.setMessage(CDSBundleToolUIMessages
				.getString("BundleDescriptionForm.AddExclusion.dialog.message"));
		dialog.setTitle(CDSBundleToolUIMessages
				.getString("BundleDescriptionForm.AddExclusion.dialog.title"));
		if (dialog.open() == CheckedTreeSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result.length > 0) {
				// exclusion paths are stored relative to the inclusion
				int count = inclusion.getFullPath().segmentCount();
				BundleExclusionRule rules[] = new BundleExclusionRule[result.length];
				for (int i = 0; i < result.length; i++) {
					IResource resource = (IResource) result[i];
					// For example, inclusion /proj/src/com has 3 segments, so resource
					// /proj/src/com/a/B.java becomes a/B.java.
					IPath relativePath = resource.getFullPath().removeFirstSegments(count);
					rules[i] = BundleExclusionRule.createRule(relativePath, inclusion);
				}
				getBundleDescription().add(rules);
			}
		}
	}

	void handleRemoveRules() {
		IStructuredSelection selection = (IStructuredSelection) fTreeViewer.getSelection();
		IBundleDescriptionRule[] rules = new IBundleDescriptionRule[selection.size()];
		selection.toList().toArray(rules);
		// The tree is not changed here; it updates through the REMOVED event handled in
		// bundleElementChanged.
		getBundleDescription().remove(rules);
	}

	BundleDescription getBundleDescription() {
		return fEditor.getBundleDescription();
	}
	
	Shell getShell() {
		return fTree.getShell();
	}
	
	public void gotoMarker(IMarker marker) {
		// Looks up the rule whose full path equals the marker's keyId, then selects and reveals
		// it. Nothing happens when no rule matches.
		String key = marker.getAttribute("keyId", "");
		IBundleDescriptionRule rule = findRule(new Path(key));
		if (rule != null) {
			fTreeViewer.setSelection(new StructuredSelection(rule), true);
		}
	}

	public void setFocus() {
		getControl().setFocus();
	}
	
	public void updateMarkerImages() {
		IEditorInput input = fEditor.getEditorInput();
		// Requires fForm, so this must run after createFormClient.
		fForm.updateProblemEntries(input);	
}
	
	/**
	 * Checks each inclusion before its exclusions and returns the first rule whose full path
	 * equals the given path, or null.
	 */
	IBundleDescriptionRule findRule(IPath path) {
		BundleInclusionRule [] inclusions = getBundleDescription().getInclusions();
		for (int i = 0; i < inclusions.length; i++) {
			if (inclusions[i].getFullPath().equals(path))
				return inclusions[i];
			BundleExclusionRule [] exclusions = inclusions[i].getExclusions();
			for (int j = 0; j < exclusions.length; j++) {
				if (exclusions[j].getFullPath().equals(path))
					return exclusions[j];	
			}
		}
		return null;
	}
	
	// Maps a rule to its Java element or resource so the JDT label provider and sorter can handle it
	Object asPlatformObject(Object element) {
		if (element instanceof IBundleDescriptionRule) {
			IBundleDescriptionRule rule = (IBundleDescriptionRule)element;
			IResource resource = rule.getResource();
			// A Java element is preferred, then the plain resource. A rule with neither is
			// returned unchanged, which is the case getImage draws with the blank image.
			IJavaElement je= JavaCore.create(resource);
			if (je != null)
				return je;
			else if (resource != null)
				return resource;
		}
		return element;
	}
}
