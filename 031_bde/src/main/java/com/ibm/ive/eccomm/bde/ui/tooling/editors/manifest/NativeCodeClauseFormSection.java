/*
 * Edits one native code clause of a bundle manifest: a grid of environment parameters (processor,
 * OS name, OS version, language), each with a text field and, except OS version, a prompt button,
 * plus a two-column table of native file paths with Add and Remove buttons. Widgets are created
 * per row constant and stored in parallel arrays, which the shared listeners and painter search by
 * identity to find the row an event belongs to. createClient must run before initialize, which
 * binds a NativeCodeClauseSectionInput, fills the fields and sets the table input. Edits are
 * written through that input, and bundleElementChanged refreshes only the widget for the changed
 * content. Search and problem markers are kept per row and drawn as icons on small canvases, with
 * problem messages shown as the canvas tooltip.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributesValues;
import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.ui.forms.internal.FormEntry;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.IFormTextListener;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;
import org.eclipse.update.ui.forms.internal.SectionForm;

public class NativeCodeClauseFormSection extends FormSection {
	/**
	 * Size hints for each marker canvas; row and search icons are drawn at the canvas origin and
	 * the severity icon is aligned to its bottom edge.
	 */
	private static final int MARKER_CANVAS_WIDTH= 16;
	private static final int MARKER_CANVAS_HEIGHT= 16;
	
	/**
	 * One instance paints every marker canvas: it finds the row from the canvas, draws the row's
	 * base icon, adds a search icon if that row has search markers, and overlays an icon for the
	 * highest problem severity.
	 */
	class MarkerPainter implements PaintListener {
		public void paintControl(PaintEvent event) {
			Control c= (Control)event.widget;
			int index= getWidgetIndex(c);
			// A control that is not in fMarkerCanvas gets nothing painted.
			if (index == -1) 
				return;
			
			GC gc= event.gc;
			Rectangle rect= c.getBounds();
			
			Image image= null;
			// PATHS_REMOVE has no canvas, so only the six canvas rows need a case here.
			switch (index) {
				case ENVIRONMENT:
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.native_obj.gif"); //$NON-NLS-1$
					break;
				case PROCESSOR:
				case OS_NAME:
				case OS_VERSION:
				case LANGUAGE:
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.attr_entry_obj.gif"); //$NON-NLS-1$
					break;
				case PATHS: 
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.file_target.gif"); //$NON-NLS-1$
					break;
			}
			if (image != null) 
				gc.drawImage(image, 0, 0);
			
			// The search icon is drawn at the same origin, on top of the base icon.
			if (fSearchMarkers[index] != null && fSearchMarkers[index].size() > 0) {
				image= BundleToolImages.get("com.ibm.ive.bundles.ui.searchm_obj.gif"); //$NON-NLS-1$
				gc.drawImage(image, 0, 0);
			}
			image= null;
			// getMaxSeverity returns -1 when the row has no problem markers or none carry a
			// severity; no case matches and no severity icon is drawn.
			switch (getMaxSeverity(index)) {
				case IMarker.SEVERITY_INFO:
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.info_obj.gif"); //$NON-NLS-1$
					break;
				case IMarker.SEVERITY_WARNING:
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.warning_obj.gif"); //$NON-NLS-1$
					break;
				case IMarker.SEVERITY_ERROR:
					image= BundleToolImages.get("com.ibm.ive.bundles.ui.error_obj.gif"); //$NON-NLS-1$
					break;
			}
			if (image != null) {
				// Bottom-aligns the icon: with a canvas 16 pixels high and an icon 8 high, it is
				// drawn at y 8.
				int shiftY= rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
		
		/**
		 * Identity search over the canvases, -1 when the control is not one of them.
		 */
		int getWidgetIndex(Control c) {
			for (int i= 0; i < fMarkerCanvas.length; i++) {
				if (fMarkerCanvas[i] == c)
					return i;
			}
			return -1;
		}
		
		/**
		 * Highest severity among the row's problem markers; -1 when the list is null, empty, or
		 * its markers have no severity attribute.
		 */
		int getMaxSeverity(int index) {
			int severity= -1;
			if (fProblemMarkers[index] != null) {
				for (Iterator it= fProblemMarkers[index].iterator(); it.hasNext();) {
					IMarker marker= (IMarker)it.next();
					severity= Math.max(getSeverity(marker), severity);
				}
			} else {
				return severity;
			}
			return severity;
		}
		
		/**
		 * Return the severity of marker.
		 * If the marker does not have a severity -1 is returned.
		 */
		int getSeverity(IMarker marker) {
			return marker.getAttribute(IMarker.SEVERITY, -1);
		}
	}
	
	/**
	 * Shared by every canvas; createMarkerCanvas registers it.
	 */
	private final PaintListener fgMarkerPainter= new MarkerPainter();
	
	/**
	 * Dispatches a button press by comparing the source widget with the fEditButton slots; a slot
	 * stays null in read-only mode, and OS_VERSION never gets a button.
	 */
	class ButtonListener implements Listener {
		public void handleEvent(Event event) {
			if (fEditButton[PROCESSOR] == event.widget) {
				handleProcessorPromptAction();
			} else if (fEditButton[OS_NAME] == event.widget) {
				handleOSNamePromptAction();
			} else if (fEditButton[LANGUAGE] == event.widget) {
				handleLanguagePromptAction();
			} else if (fEditButton[PATHS] == event.widget) {
				handlePathAddAction();
			} else if (fEditButton[PATHS_REMOVE] == event.widget) {
				handlePathRemoveAction();
			}
		}
		
		protected void handleProcessorPromptAction() {
			updateParameter("processor", BundleAttributesValues.PROCESSOR_TYPES); //$NON-NLS-1$
		}

		protected void handleOSNamePromptAction() {
			updateParameter("osname", BundleAttributesValues.OS_TYPES); //$NON-NLS-1$
		}

		/**
		 * Opens a choice dialog seeded with the current list and writes the result back only on OK
		 * and only when it differs from the old list.
		 */
		protected void updateParameter(String parameterName, String[] choices) {
			String[] oldValue= fSectionInput.getEnvironmentParameterList(parameterName);
			NativeParameterSelectionDialog dialog= new NativeParameterSelectionDialog(
							fForm.getControl().getShell(),
							parameterName,
							oldValue,
							choices);
			if (dialog.open() == Window.OK) {
				// Each dialog result is cast to String, so a non-String result throws
				// ClassCastException.
				String[] newValue= castToStrings(dialog.getResult());
				if (hasChanged(newValue, oldValue)) {
					fSectionInput.setEnvironmentParameterList(parameterName, newValue);
				}
			}
		}
		
		/**
		 * Same flow as updateParameter, but the dialog is given code and alias columns instead of
		 * a flat choice list.
		 */
		protected void handleLanguagePromptAction() {
			String parameterName= "language"; //$NON-NLS-1$
			String[][] choices= getLanguages();
			String[] oldValue= fSectionInput.getEnvironmentParameterList(parameterName);
			NativeParameterSelectionDialog dialog= new NativeAliasedParameterSelectionDialog(
							fForm.getControl().getShell(),
							parameterName,
							oldValue,
							choices);
			if (dialog.open() == Window.OK) {
				String[] newValue= castToStrings(dialog.getResult());
				if (hasChanged(newValue, oldValue)) {
					fSectionInput.setEnvironmentParameterList(parameterName, newValue);
				}
			}
		}
		
		/**
		 * Transposes the language pairs into two parallel rows: {{a,b},{c,d}} becomes
		 * {{a,c},{b,d}}, so result[0] holds every first element and result[1] every second.
		 */
		String[][] getLanguages() {
			String[][] result= new String[2][BundleAttributesValues.LANGUAGES.length];
			for (int i= 0; i < BundleAttributesValues.LANGUAGES.length; i++) {
				result[0][i]= BundleAttributesValues.LANGUAGES[i][0];
				result[1][i]= BundleAttributesValues.LANGUAGES[i][1];
			}
			return result;
		}

		/**
		 * Opens a file dialog preselected with the table's current full paths, then appends the
		 * jar output path of each chosen file after the existing clause paths and writes the whole
		 * list back.
		 */
		protected void handlePathAddAction() {
			final NativePathsSelectionDialog dialog= new NativePathsSelectionDialog(
							fPathsTable.getShell(),
							fSectionInput.getBundleManifest().getBundle(),
							getCurrentSelection());
			// open blocks until the dialog closes, so its return code and result are read only
			// after showWhile returns; the busy cursor covers the dialog's setup.
			BusyIndicator.showWhile(fPathsTable.getDisplay(), new Runnable() {
				public void run() {
					dialog.open();
				}
			});
			if (dialog.getReturnCode() == Window.OK) {
				Object[] additions= dialog.getResult();
				// OK with nothing chosen leaves the paths untouched.
				if (additions.length == 0)
					return;
				List list= new ArrayList();
				// Seeding the list with the existing paths makes Add append rather than replace.
				ArrayUtil.addAll(getCodeClause().getPaths(), list);
				for (int i= 0; i < additions.length; i++) {
					// Every addition is cast to IFile and stored as the path it will have inside
					// the jar, which is the form PathsContentProvider matches against.
					IPath jarPath= JavaModelInterface.getJavaModelInterface().getJarOutputPath((IFile)additions[i]);
					list.add(jarPath.toString());
				}
				fSectionInput.setNativePaths((String[])list.toArray(new String[list.size()]));
			}
		}
		
		/**
		 * One entry per table row in row order; rows without a location give a null full path,
		 * which is kept in the array.
		 */
		IPath[] getCurrentSelection() {
			List list= new ArrayList();
			int count= fPathsTable.getItemCount();
			for (int i= 0; i < count; i++) {
				NameLocationPair pair= (NameLocationPair)fPathsTableViewer.getElementAt(i);
				list.add(pair.getFullPath());
			}
			IPath[] paths= new IPath[list.size()];
			list.toArray(paths);
			return paths;
		}

		/**
		 * Rebuilds the path list from the unselected rows, keeping their order; fName is the
		 * stored jar path, or for a row without a resolved bundle the part after the last slash,
		 * which is joined back to its location, so the remaining entries are written back unchanged.
		 */
		protected void handlePathRemoveAction() {
			List list= new ArrayList();
			int count= fPathsTable.getItemCount();
			for (int i= 0; i < count; i++) {
				// Selected rows are dropped and every other row is kept.
				if (!fPathsTable.isSelected(i)) {
					NameLocationPair pair= (NameLocationPair)fPathsTableViewer.getElementAt(i);
					list.add(pair instanceof RemoteNameLocationPair && pair.fLocation != null ? pair.fLocation + "/" + pair.fName : pair.fName); //$NON-NLS-1$
				}
			}
			String[] result= new String[list.size()];
			list.toArray(result);
			fSectionInput.setNativePaths(result);
		}
		
		/**
		 * Element-by-element cast; throws ClassCastException on any non-String element.
		 */
		String[] castToStrings(Object[] objects) {
			String[] strings= new String[objects.length];
			for (int i= 0; i < objects.length; i++)
				strings[i]= (String)objects[i];
			return strings;
		}
		
		/**
		 * Order-sensitive: {a,b} against {b,a} counts as changed, so a reordered selection is
		 * written back.
		 */
		boolean hasChanged(String[] newValue, String[] oldValue) {
			if (newValue.length != oldValue.length)
				return true;
			for (int i= 0; i < newValue.length; i++)
				if (!newValue[i].equals(oldValue[i]))
					return true;
			return false;
		}
	}
	
	private final Listener fgEditListener= new ButtonListener();
	
	/**
	 * Commits a text field only when FormEntry reports a completed value change; textDirty is
	 * empty, so nothing is written while the user is still typing.
	 */
	class FormTextListener implements IFormTextListener {
		public void textDirty(FormEntry formEntry) {
		}
		
		public void textValueChanged(FormEntry formEntry) {
			String parameterName= getParameterName(formEntry);
			if (parameterName == null)
				return;
			String originalText= fSectionInput.getEnvironmentParameterText(parameterName);
			// The value is trimmed before comparing, so " x86 " is compared and stored as "x86".
			String newText= formEntry.getValue().trim();
			if (hasChanged(newText, originalText)) {
				fSectionInput.setEnvironmentParameterText(parameterName, newText);
			}
		}
		
		/**
		 * Maps a text control back to its manifest parameter name by identity; null for any other
		 * control, and the caller then ignores the event.
		 */
		String getParameterName(FormEntry formEntry) {
			Text text= formEntry.getControl();
			if (fText[PROCESSOR] == text)
				return "processor"; //$NON-NLS-1$
			if (fText[OS_NAME] == text)
				return "osname"; //$NON-NLS-1$
			if (fText[OS_VERSION] == text)
				return "osversion"; //$NON-NLS-1$
			if (fText[LANGUAGE] == text)
				return "language"; //$NON-NLS-1$
			return null;
		}
		
		/**
		 * Null-tolerant inequality: null against null is unchanged, and null against any string is
		 * changed.
		 */
		boolean hasChanged(String newString, String oldString) {
			if (newString == null)
				return oldString != null;
			return !newString.equals(oldString);
		}
	}
	
	private final IFormTextListener fgTextListener= new FormTextListener();
	
	protected ScrollableSectionForm fForm;
	protected NativeCodeClauseSectionInput fSectionInput;
	protected Composite fSection;
	protected FormWidgetFactory fFactory;
	
	/**
	 * Row indices into the per-row arrays. LINES sizes the arrays for ENVIRONMENT through PATHS,
	 * and BUTTONS is one larger so PATHS_REMOVE has its own button slot.
	 */
	private static final int ENVIRONMENT= 0;
	private static final int PROCESSOR= 1;
	private static final int OS_NAME= 2;
	private static final int OS_VERSION= 3;
	private static final int LANGUAGE= 4;
	private static final int PATHS= 5;
	private static final int PATHS_REMOVE= 6;
	private static final int LINES= 6;
	private static final int BUTTONS= 7;
	private static final int NO_PROBLEM = -1;
	
	protected Table fPathsTable;
	protected TableViewer fPathsTableViewer;
	
	/**
	 * One table row: fName is the path string as stored in the clause, and fLocation is the
	 * workspace prefix in front of it, or null when none is known.
	 */
	class NameLocationPair {
		String fName;
		String fLocation;
		NameLocationPair(String name, String location) {
			fName= name;
			fLocation= location;
		}
		/**
		 * Without a location there is nothing to look up, so the row counts as missing.
		 */
		public boolean exists() {
			IPath path= getFullPath();
			if (path == null)
				return false;
			return CDSPlugin.getFile(path).exists();
		}
		public IPath getFullPath() {
			if (fLocation == null || fLocation.length() == 0) 
				return null;
			// Location "/proj/native/" with name "lib/a.so" gives "/proj/native/lib/a.so".
			return new Path(fLocation).append(fName);
		}
		/**
		 * Rows are equal when names match and locations are both null or equal strings.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof NameLocationPair))
				return false;
			NameLocationPair nlp= (NameLocationPair)o;
			if (!nlp.fName.equals(fName))
				return false;
			if (nlp.fLocation == null)
				return fLocation == null;
			return nlp.fLocation.equals(fLocation);
		}
		public int hashCode() {
			int code= fName.hashCode();
			// The location is mixed in only when non-empty, so null and "" hash alike; equal
			// objects still get equal hashes.
			if (fLocation != null && fLocation.length() > 0)
				return code * 17 + fLocation.hashCode();
			return code;
		}
		public String toString() {
			if (fLocation == null || fLocation.length() == 0) {
				return fName;
			}
			return fName + " (" + fLocation + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Row built when the bundle has no resolved form; it always reports existing, so it never
	 * shows the missing-file icon.
	 */
	class RemoteNameLocationPair extends NameLocationPair {
		RemoteNameLocationPair(String name, String location) {
			super(name,location);
		}
		public boolean exists() {
			return true;
		}
	}
	
	/**
	 * Turns the input's path strings into one row per path, in the same order; a handled path is
	 * set to null in the array so later loops skip it.
	 */
	class PathsContentProvider implements IStructuredContentProvider  {
		public Object[] getElements(Object element) {
			JavaModelInterface jmi= JavaModelInterface.getJavaModelInterface();
			NativeCodeClauseSectionInput input= (NativeCodeClauseSectionInput)element;
			String[] paths= input.getNativePaths();
			NameLocationPair[] pairs= new NameLocationPair[paths.length];
			if (paths.length > 0) {
				IResolvedBundle bundle= input.getBundleManifest().getBundle();
				// Without a resolved bundle each path is split at its last slash: "lib/x86/a.so"
				// gives name "a.so" and location "lib/x86", and "a.so" gives name "a.so" with no
				// location.
				if (bundle == null) {
					for (int i= 0; i < paths.length; i++) {
						int index= paths[i].lastIndexOf('/');
						if (index == -1) {
							pairs[i]= new RemoteNameLocationPair(paths[i], null);
						} else {
							pairs[i]= new RemoteNameLocationPair(
											paths[i].substring(index + 1), 
											paths[i].substring(0,index));
						}
						paths[i]= null;
					}
				} else {
					// With a resolved bundle, each exported non-Java file claims a path only when
					// its full path ends with that path and its jar output path equals it exactly;
					// the rest of the full path becomes the location, so "/proj/native/lib/a.so"
					// against "lib/a.so" gives location "/proj/native/".
					for (Iterator it= getNonJavaResources(bundle);it.hasNext(); ) {
						IFile file= (IFile)it.next();
						IPath path= file.getFullPath();
						String pathString= path.toString();
						for (int i= 0; i < paths.length; i++) {
							if (paths[i] == null)
								continue;
							if (pathString.endsWith(paths[i])) {
								IPath jarPath= jmi.getJarOutputPath(file);
								if (jarPath.toString().equals(paths[i])) {
									String prefix= pathString.substring(0, pathString.length() - paths[i].length());
									pairs[i]= new NameLocationPair(paths[i], prefix);
									paths[i]= null;
									// Each file claims at most one path, the first unclaimed one
									// it matches.
									break;
								}
							}
						}
					}
				}
				// A path that no file claimed gets a row with no location, so it is shown as
				// missing.
				for (int i= 0; i < paths.length; i++) {
					if (paths[i] != null)
						pairs[i]= new NameLocationPair(paths[i], null);
				}
				return pairs;
			}
			return pairs;
		}
		
		public void dispose() {
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		/**
		 * Keeps only exported files for which JavaCore.create returns null, that is, files that
		 * are not Java elements.
		 */
		Iterator getNonJavaResources(IResolvedBundle bundle) {
			List list= new ArrayList();
			IFile[] files= bundle.getBundleDescription().getResolvedExportList();
			for (int i= 0; i < files.length; i++) {
				if (JavaCore.create(files[i]) == null) {
					list.add(files[i]);
				}
			}
			return list.iterator();
		}
	}
	
	/**
	 * Static, so it holds an explicit section reference to reach the table's display when it
	 * builds the missing-file icon.
	 */
	static class PathsLabelProvider extends LabelProvider implements ITableLabelProvider {
		private final int NAME_COLUMN= 0;
		private final int LOCATION_COLUMN= 1;
		
		private final NativeCodeClauseFormSection section;

		private Image fgFileImage;
		private Image fMissingFileImage;

		PathsLabelProvider(NativeCodeClauseFormSection section) {
			this.section= section;
			// Workbench shared image, not owned here; dispose frees only the composite image this
			// provider creates.
			fgFileImage= PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		}

		public void dispose() {
			if (fMissingFileImage != null)
				fMissingFileImage.dispose();
		}

		/**
		 * The name column shows the file icon, or the overlaid missing-file icon when exists() is
		 * false; the location column has no icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof NameLocationPair) {
				NameLocationPair nlp= (NameLocationPair)element;
				switch (columnIndex) {
					case NAME_COLUMN:
						if (nlp.exists())
							return fgFileImage;
						return getMissingFileImage();
					case LOCATION_COLUMN:
						return null;
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof NameLocationPair) {
				NameLocationPair nlp= (NameLocationPair)element;
				switch (columnIndex) {
					case NAME_COLUMN:
						return nlp.fName;
					case LOCATION_COLUMN:
						// A null location is shown as an empty cell.
						return nlp.fLocation == null ? "" : nlp.fLocation; //$NON-NLS-1$
				}
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Built on first use by drawing the file icon and then the error icon over its bottom-left
		 * corner; cached until dispose.
		 */
		Image getMissingFileImage() {
			if (fMissingFileImage == null) {
				Display display= section.fPathsTable.getDisplay();
				// create composite
				Rectangle baseBounds= fgFileImage.getBounds();
				Image composite= new Image(display, baseBounds);
					GC gc= new GC(composite);
					gc.drawImage(fgFileImage, 0, 0, baseBounds.width, baseBounds.height, 0, 0, baseBounds.width, baseBounds.height);
				Image overlay= BundleToolImages.get("com.ibm.ive.bundles.ui.error_obj.gif"); //$NON-NLS-1$
				Rectangle overlayBounds= overlay.getBounds();
				gc.drawImage(overlay, 0, 0, overlayBounds.width, overlayBounds.height, 0, baseBounds.height - overlayBounds.height, overlayBounds.width, overlayBounds.height);
				gc.dispose();

				fMissingFileImage= composite;
			}
			return fMissingFileImage;
		}
	}

	/**
	 * Per-row arrays indexed by the row constants; a slot stays null when the row has no widget of
	 * that kind, such as fText[ENVIRONMENT] or fText[PATHS].
	 */
	protected Control[] fLabel= new Control[LINES];
	protected Text[] fText= new Text[LINES];
	protected Button[] fEditButton= new Button[BUTTONS];
	protected Control[] fMarkerCanvas= new Control[LINES];
	/**
	 * Marker lists are created by addMarker and reset to null by clearMarkers; null means the row
	 * has no markers.
	 */
	protected List[] fSearchMarkers= new List[LINES];
	protected List[] fProblemMarkers= new List[LINES];
	
	/**
	 * Creates a new FormSection.
	 *
	 * @param  form  Scrollable form that contains the FormSections. Provides access to shared resources.
	 */
	NativeCodeClauseFormSection(ScrollableSectionForm form) {
		fForm= form;
		// No header or separator is painted; the headings come from createHeading inside the
		// client area.
		setHeaderPainted(false);
		setAddSeparator(false);
	}

	// Used for debugging only
	protected static final boolean DEBUG_LAYOUT= false;
	/**
	 * 
	 * @see FormSection#createClient
	 */
	public Composite createClient(Composite parent, FormWidgetFactory factory) {
		// The grid has five columns, and each row must fill exactly five cells (spacer, marker
		// canvas, label, text, button) or every later widget shifts.
		fSection= parent;
		fFactory= factory;
		Composite container= new Group(parent, SWT.SHADOW_NONE);
		container.setBackground(fFactory.getBackgroundColor());
		fFactory.paintBordersFor(container);
		container.setLayout(new GridLayout(5, false));
		container.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_HORIZONTAL));
		
		createHeading(container, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Environment.label"), ENVIRONMENT); //$NON-NLS-1$
		createParameters(container);
		createHeading(container, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Files.label"), PATHS); //$NON-NLS-1$
		createPaths(container);
		return container;
	}
	
	/**
	 * A canvas plus a label spanning four columns fills one whole row.
	 */
	void createHeading(Composite parent, String text, int id) {
		createMarkerCanvas(parent, id);
		createSelectableLabel(parent, text, null, 4, id);
	}
	
	void createParameters(Composite parent) {
		createSpacer(parent);
		createMarkerCanvas(parent, PROCESSOR);
		createSelectableLabel(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Processor.label"), //$NON-NLS-1$
						CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Processor.description"), //$NON-NLS-1$
						1, PROCESSOR
		);
		createText(parent, PROCESSOR);
		createEditButton(parent, PROCESSOR);
		createSpacer(parent);
		createMarkerCanvas(parent, OS_NAME);
		createSelectableLabel(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.OSName.label"), //$NON-NLS-1$
						CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.OSName.description"), //$NON-NLS-1$
						1, OS_NAME
		);
		createText(parent, OS_NAME);
		createEditButton(parent, OS_NAME);
		createSpacer(parent);
		createMarkerCanvas(parent, OS_VERSION);
		createSelectableLabel(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.OSVersion.label"), //$NON-NLS-1$
						CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.OSVersion.description"), //$NON-NLS-1$
						1, OS_VERSION
		);
		createText(parent, OS_VERSION);
		// OS version has no prompt button: this spacer fills its button cell, and the next spacer
		// opens the language row.
		createSpacer(parent);
		createSpacer(parent);
		createMarkerCanvas(parent, LANGUAGE);
		createSelectableLabel(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Language.label"), //$NON-NLS-1$
						CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Language.description"), //$NON-NLS-1$
						1, LANGUAGE
		);
		createText(parent, LANGUAGE);
		createEditButton(parent, LANGUAGE);
	}
	
	/**
	 * The paths area is two rows: a spacer in column one and the table across columns two to four
	 * both span those rows, leaving column five for Add above Remove.
	 */
	void createPaths(Composite parent) {
		Control c= createSpacer(parent);
		GridData gridData= new GridData();
		gridData.verticalSpan= 2;
		c.setLayoutData(gridData);
		
		fPathsTable= fFactory.createTable(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		fPathsTable.setHeaderVisible(true);
		fPathsTable.setLinesVisible(false);
		TableLayout tableLayout= new TableLayout();
		fPathsTable.setLayout(tableLayout);
	
		TableColumn column= new TableColumn(fPathsTable, SWT.NONE);
		column.setText(CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Name.columnHeader")); //$NON-NLS-1$
		tableLayout.addColumnData(new ColumnWeightData(1, true));
	
		column= new TableColumn(fPathsTable, SWT.NONE);
		column.setText(CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Location.columnHeader")); //$NON-NLS-1$
		tableLayout.addColumnData(new ColumnWeightData(1, false));
	
		gridData= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan= 3;
		gridData.verticalSpan= 2;
		// Tall enough for about five rows of items.
		gridData.heightHint= fPathsTable.getItemHeight() * 5;
		fPathsTable.setLayoutData(gridData);
	
		fPathsTableViewer= new TableViewer(fPathsTable);
		fPathsTableViewer.setContentProvider(new PathsContentProvider());
		fPathsTableViewer.setLabelProvider(new PathsLabelProvider(this));
		
		createButton(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Add.label"), PATHS); //$NON-NLS-1$
		createButton(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Remove.label"), PATHS_REMOVE); //$NON-NLS-1$
		// In read-only mode createButton made spacers and the button slots are null, so this code
		// must not run; otherwise Remove starts disabled and is enabled whenever the table has a
		// selection.
		if (!isReadOnly()) {
			fEditButton[PATHS_REMOVE].setEnabled(false);
			fPathsTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					fEditButton[PATHS_REMOVE].setEnabled(!event.getSelection().isEmpty());
				}
			});
		}
	}
	
	/**
	 * Registers the canvas under its row so the painter and refreshMarkerCanvas can find it.
	 */
	Control createMarkerCanvas(Composite parent, int id) {
		Control c= fFactory.createComposite(parent);
		GridData gridData= new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.widthHint= MARKER_CANVAS_WIDTH;
		gridData.heightHint= MARKER_CANVAS_HEIGHT; 
		c.setLayoutData(gridData);
		c.addPaintListener(fgMarkerPainter);
		fMarkerCanvas[id]= c;
		return c;
	}
	
	void createSelectableLabel(Composite parent, String text, String tooltipText, int span, int id) {
		Control c= fFactory.createSelectableLabel(parent, text);
		c.setToolTipText(tooltipText);
		GridData gridData= new GridData();
		gridData.horizontalSpan= span;
		c.setLayoutData(gridData);
		fLabel[id]= c;
	}
	
	void createText(Composite parent, int id) {
		Text c= fFactory.createText(parent, ""); //$NON-NLS-1$
		c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_HORIZONTAL));
		FormEntry formEntry= new FormEntry(c);
		formEntry.addFormTextListener(fgTextListener);
		fText[id]= c;
	}
	
	void createEditButton(Composite parent, int id) {
		createButton(parent, CDSBundleToolUIMessages.getString("NativeCodeClauseFormSection.Prompt.label"), id); //$NON-NLS-1$
	}

	void createButton(Composite parent, String text, int id) {
		// A spacer keeps the grid's cell count when no button is made, and no listener is
		// attached.
		if (isReadOnly()) {
			createSpacer(parent);
		} else {
			Button c= fFactory.createButton(parent, text, SWT.PUSH);
			c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
			c.addListener(SWT.Selection, fgEditListener);
			fEditButton[id]= c;
		}
	}
	
	Control createSpacer(Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	/**
	 * @see FormSection#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Also disposes the parent composite that createClient received.
		fSection.dispose();
	}
	
	public void initialize(Object input) {
		// Requires createClient to have run already, since it fills fText and sets the table
		// viewer's input; any other input type is rejected.
		Assert.isLegal(input instanceof NativeCodeClauseSectionInput);
		fSectionInput= (NativeCodeClauseSectionInput)input;
		fText[PROCESSOR].setText(fSectionInput.getEnvironmentParameterText("processor")); //$NON-NLS-1$
		fText[OS_NAME].setText(fSectionInput.getEnvironmentParameterText("osname")); //$NON-NLS-1$
		fText[OS_VERSION].setText(fSectionInput.getEnvironmentParameterText("osversion")); //$NON-NLS-1$
		fText[LANGUAGE].setText(fSectionInput.getEnvironmentParameterText("language")); //$NON-NLS-1$
		fPathsTableViewer.setInput(fSectionInput);
	}
	
	BundleNativeCodeClause getCodeClause() {
		return fSectionInput.getCodeClause();
	}
	
	/**
	 * Refreshes only the widget tied to the changed content type; other event types are ignored.
	 */
	void bundleElementChanged(BundleElementEvent bundleEvent) {
		// content types of the code clause: processor, os name, os version, language, paths
		switch (bundleEvent.getContentType()) {
			case BundleElementEvent.NATIVE_PROCESSOR :
				fText[PROCESSOR].setText(fSectionInput.getEnvironmentParameterText("processor")); //$NON-NLS-1$
				break;
			case BundleElementEvent.NATIVE_OS_NAME :
				fText[OS_NAME].setText(fSectionInput.getEnvironmentParameterText("osname")); //$NON-NLS-1$
				break;
			case BundleElementEvent.NATIVE_OS_VERSION :
				fText[OS_VERSION].setText(fSectionInput.getEnvironmentParameterText("osversion")); //$NON-NLS-1$
				break;
			case BundleElementEvent.NATIVE_LANGUAGE :
				fText[LANGUAGE].setText(fSectionInput.getEnvironmentParameterText("language")); //$NON-NLS-1$
				break;
			case BundleElementEvent.NATIVE_PATHS :
				fPathsTableViewer.refresh();
				break;
			default :
		}
	}
	
	public void gotoMarker(IMarker marker) {
		// Moves focus to the widget of the marker's row: the heading label for the environment,
		// the text field (fully selected) for a parameter, or the paths table.
		int index= getMarkerIndex(marker);
		switch (index) {
			case ENVIRONMENT: {
				fLabel[index].setFocus();
				break;
			}
			case PROCESSOR : 
			case OS_NAME : 
			case OS_VERSION : 
			case LANGUAGE : {
				fText[index].setFocus();
				fText[index].selectAll();
				break;
			}
			case PATHS : {
				String valueId= marker.getAttribute("valueId", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// A path marker without a valueId focuses the paths heading instead of the table.
				if (valueId.equals("")) { //$NON-NLS-1$
					fLabel[index].setFocus();
					break;
				}
				fPathsTableViewer.getControl().setFocus();
				// Asks the viewer to select and reveal the element equal to the valueId string.
				fPathsTableViewer.setSelection(new StructuredSelection(valueId), true);
				break;
			}
		}
	}
	
	public void clearSearchMarkers() {
		clearMarkers(fSearchMarkers);
	}
	
	public void clearProblemMarkers() {
		clearMarkers(fProblemMarkers);
	}
	
	/**
	 * Resets each row's list and repaints only rows that had a list.
	 */
	void clearMarkers(List[] markers) {
		for (int i= 0; i < markers.length; i++) {
			if (markers[i] != null) {
				markers[i]= null;
				refreshMarkerCanvas(i);
			}
		}
	}
	
	public void addSearchMarker(IMarker marker) {
		addMarker(fSearchMarkers, marker);
	}
	
	public void addProblemMarker(IMarker marker) {
		addMarker(fProblemMarkers, marker);
	}
	
	/**
	 * getMarkerIndex always returns a canvas row, so the index is in range; a marker already in
	 * the list is not added again and triggers no repaint.
	 */
	public void addMarker(List[] markers, IMarker marker) {
		int index= getMarkerIndex(marker);
		if (markers[index] == null) {
			markers[index]= new ArrayList();
		}
		if (!markers[index].contains(marker)) {
			markers[index].add(marker);
			refreshMarkerCanvas(index);
		}
	}
		
	/**
	 * Any marker whose aspect is not one of the five clause aspects is shown on the environment
	 * row.
	 */
	int getMarkerIndex(IMarker marker) {
		// aspect ids: processor, os name, os version, language, paths; anything else is the environment
		int aspectId= marker.getAttribute("aspectId", IBundleModelMarker.UNRECOGNIZED_ASPECT); //$NON-NLS-1$
		int index;
		switch (aspectId) {
			case IBundleModelMarker.ASPECT_NCC_PROCESSOR :
				index= PROCESSOR;
				break;
			case IBundleModelMarker.ASPECT_NCC_OSNAME :
				index= OS_NAME;
				break;
			case IBundleModelMarker.ASPECT_NCC_OSVERSION :
				index= OS_VERSION;
				break;
			case IBundleModelMarker.ASPECT_NCC_LANGUAGE :
				index= LANGUAGE;
				break;
			case IBundleModelMarker.ASPECT_NCC_NATIVE_PATHS :
				index= PATHS;
				break;
			default : 
				index= ENVIRONMENT;
		}
		return index;
	}
	
	void refreshMarkerCanvas(int index) {
		// The tooltip is set before redrawing, and update forces the repaint to happen at once
		// instead of waiting for the event loop.
		fMarkerCanvas[index].setToolTipText(getProblemText(index));
		fMarkerCanvas[index].redraw();
		fMarkerCanvas[index].update();
	}
	
	/**
	 * No tooltip when the row has no problems; one marker shows its message alone, and several
	 * show a heading followed by one "  - message" line per marker.
	 */
	String getProblemText(int index) {
		List markers= fProblemMarkers[index];
		if (markers == null || markers.size() == 0) 
			return null;
		if (markers.size() == 1) {
			return getMarkerText((IMarker)markers.get(0));
		} else {
			StringBuffer sb= new StringBuffer(CDSBundleToolUIMessages.getString("KeyValueListEntry.tooltip.multiple_markers")); //$NON-NLS-1$
			for (Iterator it= markers.iterator(); it.hasNext();) {
				sb.append("\n  - "); //$NON-NLS-1$
				IMarker marker= (IMarker)it.next();
				sb.append(getMarkerText(marker));
			}
			return sb.toString();
		}
	}
	
	String getMarkerText(IMarker marker) {
		// Null when the marker has no message attribute.
		return marker.getAttribute(IMarker.MESSAGE, null);
	}
}
