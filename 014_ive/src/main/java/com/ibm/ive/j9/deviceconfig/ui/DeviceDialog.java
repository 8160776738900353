package com.ibm.ive.j9.deviceconfig.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.deviceconfig.Category;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.GlobalDeviceFinder;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.forms.eclipse.YesNoConfirmationDialog;
import com.ibm.ive.jxe.WizardPageErrorHandler;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.internal.ui.SWTUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchViewerSorter;

/**
 * Eclipse dialog used for user interface to device and type
 * configuration.
 */
public class DeviceDialog extends TitleAreaDialog implements
                ISelectionChangedListener, IDoubleClickListener {

    private static final int[] DEFAULT_SASH_WEIGHTS = new int[] { 11, 30 };
    private static final Point DEFAULT_INITIAL_DIALOG_SIZE = new Point(620, 560);
    private static final String PREF_DEVICE_DIALOG_LOCATION = "deviceDialogLocation";
    private static final String PREF_DEVICE_DIALOG_SIZE = "deviceDialogSize";
    private static final String PREF_DEVICE_DIALOG_SASH_WEIGHTS = "deviceDialogSash";
    private static final String DEFAULT_MESSAGE = J9Plugin.getString("DeviceConfiguration.Select_a_type_of_device_to_configure,_and_press_the___New___button_4"); //$NON-NLS-1$
    /**
     * Shared by every instance of the dialog, so it outlasts one opening. OK stores the tree
     * selection here, and createContents restores it on the next opening.
     */
    private static ISelection fDefaultSelection = null;
    // Widgets
    private TreeViewer fDeviceTypeTree;
    private Composite fSelectionArea, fEditArea;
    private Composite fSpecificEditComponent;
    private SashForm fSashForm;
    private Text fNameText;
    private Label fNameLabel;
    private Button fApplyButton, fRevertButton, fNewDeviceButton, fRemoveDeviceButton, fDefaultButton;
    // State
    private IDeviceConfigEditor fCurrentlyEditing;
    private StackLayout fStackLayout;
    private DeviceConfigurationInfo fCurrentConfiguration;
    /**
     * True while the code itself sets the name field, so the modify listener does not treat that
     * as a user edit.
     */
    private boolean fSettingText;
    /**
     * The selection to restore when the user declines to leave a pane with unsaved changes.
     */
    private IStructuredSelection fPreviousSelection;

    /**
     * Label provider for the tree of devices and device
     * configuration types.
     */
    public static class DeviceLabelProvider extends LabelProvider {
        final DeviceDialog deviceDialog;
        private final ResourceManager fImages = new LocalResourceManager(JFaceResources.getResources());

        public DeviceLabelProvider(DeviceDialog dialog) {
            deviceDialog = dialog;
        }

        /**
         * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
         */
        public Image getImage(Object element) {
            ImageDescriptor d = null;
            if (element instanceof IDeviceType) {
                d = ((IDeviceType) element).getImageDescriptor();
            } else if (element instanceof IDeviceConfiguration) {
                d = ((IDeviceConfiguration) element).getType().getImageDescriptor();
            } else if (element instanceof DeviceConfigurationInfo) {
                d = ((DeviceConfigurationInfo) element).getDeviceType().getImageDescriptor();
            }
            if (d == null) {
                return null;
            }
            try {
                // An image that cannot be created gives the node no image instead of failing the
                // label.
                return fImages.createImage(d);
            } catch (DeviceResourceException e) {
                return null;
            }
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
         */
        public void dispose() {
            fImages.dispose();
            super.dispose();
        }

        /**
         * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
         */
        public String getText(Object element) {
            if (element instanceof IDeviceConfiguration)
                return ((IDeviceConfiguration) element).getName();
            if (element instanceof IDeviceType)
                return ((IDeviceType) element).getName();
            if (element instanceof DeviceConfigurationInfo) return ((DeviceConfigurationInfo) element).getName();
            // Fallback for any element that is not a type or configuration.
            return element.toString();
        }
    }

    /**
     * Content provider for the deviceConfig editor tree.
     * Handles the dynamic listing/display of the current device configuration
     * being edited (not yet saved)
     */
    class DeviceConfigurationContentProvider implements ITreeContentProvider {
        private Object[] EMPTY_ARRAY = new Object[0];
        private IDeviceType fCurrentlyEditingType = null;
        private DeviceConfigurationInfo fCurrentConfig = null;


        /**
         * Only top-level types that report themselves user configurable are shown at the root of
         * the tree.
         */
        private IDeviceType[] getFilteredTypes() {
            // Filter the real list of device types to get only the ones the
            // user is allowed to configure
            IDeviceType[] devices = DeviceFactory.getInstance().getSuperDeviceTypes();
            List result = new ArrayList();
            for (int i = 0; i < devices.length; i++) {
                if (devices[i].isUserConfigurable()) result.add(devices[i]);
            }
            return (IDeviceType[]) result.toArray(new IDeviceType[result.size()]);
        }

        /**
         * Configurations are leaves. A type lists its subtypes if it is a Category, then its saved
         * configurations, then the unsaved configuration if it belongs to this type. Any other
         * element, including the workspace root input, yields the top-level types.
         */
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof IDeviceConfiguration || parentElement instanceof DeviceConfigurationInfo) {
                return EMPTY_ARRAY;
            }
            if (parentElement instanceof IDeviceType) {
                IDeviceType type = (IDeviceType) parentElement;
                List result = new ArrayList();
                IDeviceType[] subtypes = null;
                if (type instanceof Category) {
                    subtypes = ((Category) type).getSubTypes();
                }
                if (subtypes != null) {
                    result.addAll(Arrays.asList(subtypes));
                }
                result.addAll(Arrays.asList(DeviceFactory.getInstance()
                                .getDeviceConfigurations(type.getIdentifier())));
                if (type.equals(fCurrentlyEditingType) && fCurrentConfig != null) {
                    result.add(fCurrentConfig);
                }
                return result.toArray(new Object[result.size()]);
            }
            return getFilteredTypes();
        }

        public Object getParent(Object element) {
            if (element instanceof IDeviceConfiguration) {
                return ((IDeviceConfiguration) element).getType();
            }
            if (element instanceof IDeviceType) {
                // Top-level types report the tree input, the workspace root, as their parent.
                return ResourcesPlugin.getWorkspace().getRoot();
            }
            if (element instanceof DeviceConfigurationInfo) {
                return fCurrentlyEditingType;
            }
            return null;
        }

        /**
         * DeviceConfigurationInfo nodes reach getChildren and report no children there.
         */
        public boolean hasChildren(Object element) {
            if (element instanceof IDeviceConfiguration) {
                return false;
            } else {
                if (getChildren(element).length > 0) {
                    return true;
                }
                return false;
            }
        }

        public Object[] getElements(Object inputElement) {
            return getFilteredTypes();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /**
         * Adds the specified element to the tree (without really
         * validating the device configuration)
         */
        public void addEditingElement(DeviceConfigurationInfo config, IDeviceType type) {
            fCurrentConfig = config;
            fCurrentlyEditingType = type;
        }

        /**
         * Cease showing the element currently being editted (if any)
         */
        public void removeEditingElement() {
            fCurrentlyEditingType = null;
            fCurrentConfig = null;
        }
    }

    /**
     * Set while the code changes the tree selection itself, so selectionChanged ignores the change
     * and does not rebuild the edit pane.
     */
    private boolean fResettingSelection = false;
    private DeviceConfigurationContentProvider fDeviceContentProvider;
    /**
     * A new configuration must be saved on Apply even if it is not dirty. It is also checked for
     * duplicate names even though its name attribute is unchanged.
     */
    private boolean fCurrentIsNew = false;
    /**
     * While true, canRemoveCurrentPane answers "No" without showing its prompt. Set during
     * deletion so the selection change after the refresh drops unsaved edits silently.
     */
    private boolean fIsAboutRemoving = false;
    private IDeviceType fCurrentConfigType;
    private WizardPageErrorHandler fErrorHandler; // handles visible error messages
                    // and button enablement
    private YesNoConfirmationDialog fConfirmDialog;

    /**
     * Creates a new device configuration dialog.
     */
    public DeviceDialog(Shell parent) {
        super(parent);
        // The dialog is made resizable because its size and sash weights are saved and restored.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        // Create the error handler. This does the work for enabling the Apply/OK buttons according
        // to whether there is an error present
        fErrorHandler = new WizardPageErrorHandler(this, DEFAULT_MESSAGE);
    }

    /**
     * Reads the "AxB" form written by serializeCoords, splitting at the first 'x'. For example
     * "620x560" gives (620, 560) and "-10x40" gives (-10, 40). With no 'x', or a part that is not
     * an integer, the result is null and callers use their defaults.
     */
    protected Point parseCoordinates(String coordString) {
        int byIndex = coordString.indexOf('x');
        if (byIndex < 0) return null;
        try {
            int x = Integer.parseInt(coordString.substring(0, byIndex));
            int y = Integer.parseInt(coordString.substring(byIndex + 1));
            return new Point(x, y);
        } catch (NumberFormatException e) {
            // Ignore and proceed with defaults
        }
        return null;
    }

    /**
     * Update whether the revert and apply buttons are enabled. Whether OK is enabled is retrieved from
     * the error handler.
     */
    public void updateRevertApply(boolean isDirty) {
        fRevertButton.setEnabled(isDirty);
        fApplyButton.setEnabled(fErrorHandler.findError() == null);
        getButton(IDialogConstants.OK_ID).setEnabled(fErrorHandler.findError() == null);
    }

    protected void initializeSashForm() {
        // if sash weights has no stored value, use the default weights
        int[] sashWeights = DEFAULT_SASH_WEIGHTS;
        String sashWeightString = J9Plugin.getPlugin().getPreferenceStore().getString(PREF_DEVICE_DIALOG_SASH_WEIGHTS);
        // An empty or unparseable stored value leaves the default 11:30 split.
        if (sashWeightString.length() > 0) {
            Point sashWeightPoint = parseCoordinates(sashWeightString);
            if (sashWeightPoint != null) {
                sashWeights[0] = sashWeightPoint.x;
                sashWeights[1] = sashWeightPoint.y;
            }
        }
        fSashForm.setWeights(sashWeights);
    }

    /**
     * Ensure that the selection area has at least as much width as is needed
     * to display the buttons below the tree.
     */
    protected void ensureSelectionAreaWidth() {
        int requiredWidth = fNewDeviceButton.getBounds().width + fRemoveDeviceButton.getBounds().width
                        + fDefaultButton.getBounds().width;
        int marginWidth = ((GridLayout) fSelectionArea.getLayout()).marginWidth;
        int horizontalSpacing = ((GridLayout) fSelectionArea.getLayout()).horizontalSpacing;
        requiredWidth += 2 * marginWidth + 2 * horizontalSpacing;
        int currentWidth = fSelectionArea.getBounds().width;
        if (requiredWidth > currentWidth) {
            // Must adjust sash: we don't have enough width.
            // keep the width of the config area constant,
            // we can always make it smaller and let the
            // contents scroll
            int[] newSashWeights = new int[2];
            newSashWeights[0] = requiredWidth;
            newSashWeights[1] = fEditArea.getBounds().width;
            // do actual shell resizing
            Shell shell = getShell();
            Point shellSize = shell.getSize();
            setShellSize(shellSize.x + (requiredWidth - currentWidth), shellSize.y);
            fSashForm.setWeights(newSashWeights);
        }
    }

    /**
     * Sets the size of the shell, but prevents it from being larger
     * than the screen.
     */
    private void setShellSize(int width, int height) {
        Rectangle bounds = getShell().getDisplay().getBounds();
        getShell().setSize(Math.min(width, bounds.width), Math.min(height, bounds.height));
    }

    protected org.eclipse.swt.widgets.Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        //correct initally selected default
        if (fDefaultSelection != null) fDeviceTypeTree.setSelection(fDefaultSelection);
        return contents;
    }

    /*
     * @see org.eclipse.jface.dialogs.Dialog#initializeBounds()
     */
    protected void initializeBounds() {
        super.initializeBounds();
        initializeSashForm();
        ensureSelectionAreaWidth();
    }

    protected Control createDialogArea(Composite parent) {
        Composite dialogComp = (Composite) super.createDialogArea(parent);

        Composite topComp = new Composite(dialogComp, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        topComp.setLayoutData(gd);

        GridLayout topLayout = new GridLayout();
        topLayout.numColumns = 2;
        topLayout.marginHeight = 5;
        topLayout.marginWidth = 0;
        topComp.setLayout(topLayout);
        setTitle(J9Plugin.getString("DeviceConfiguration.Create_and_manage_device_configurations_1")); //$NON-NLS-1$
        setTitleImage(J9PluginImages.get("com.ibm.ive.j9device_config_wizban.gif"));
        
        fSashForm = new SashForm(topComp, SWT.NONE);
        fSashForm.setOrientation(SWT.HORIZONTAL);
        
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        fSashForm.setLayoutData(gd);

        Composite launchConfigSelectionArea = createDeviceConfigurationSelectionArea(fSashForm);
        gd = new GridData(GridData.FILL_VERTICAL);
        launchConfigSelectionArea.setLayoutData(gd);

        Composite editAreaComp = createDeviceConfigurationEditArea(fSashForm);
        gd = new GridData(GridData.FILL_BOTH);
        editAreaComp.setLayoutData(gd);

        Label separator = new Label(topComp, SWT.HORIZONTAL | SWT.SEPARATOR);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        separator.setLayoutData(gd);
        dialogComp.layout(true);
        updateButtons();
        return dialogComp;
    }

    /**
     * Create and return the left section of the dialog's
     * visible area, consisting of a list of all available
     * device configurations
     */
    protected Composite createDeviceConfigurationSelectionArea(Composite parent) {

        Composite comp = new Composite(parent, SWT.NONE);
        fSelectionArea = comp;

        // create a new grid layout with 4 columns do not make
        // them equal width
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        layout.marginHeight = 0;
        layout.marginWidth = 5;
        comp.setLayout(layout);

        Label treeLabel = new Label(comp, SWT.NONE);
        treeLabel.setText(J9Plugin.getString("DeviceConfiguration.Devices_5")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = 4;
        treeLabel.setLayoutData(gd);

        // create the tree
        fDeviceTypeTree = new TreeViewer(comp);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        // set the grid data's widthHint to 0 so that the
        // minimum layout width will be controlled by the
        // buttons below the tree.
        gd.widthHint = 0;
        fDeviceTypeTree.getControl().setLayoutData(gd);
        fDeviceContentProvider = new DeviceConfigurationContentProvider();
        fDeviceTypeTree.setContentProvider(fDeviceContentProvider);
        fDeviceTypeTree.setLabelProvider(new DeviceLabelProvider(this));
        fDeviceTypeTree.setSorter(new WorkbenchViewerSorter());
        fDeviceTypeTree.addSelectionChangedListener(this);
        // populate
        fDeviceTypeTree.setInput(ResourcesPlugin.getWorkspace().getRoot());
        fDeviceTypeTree.expandAll();
        fDeviceTypeTree.getControl().addKeyListener(new DeviceDialogClosure(this));
        fDeviceTypeTree.addDoubleClickListener(this);

        //create the "add" button
        fNewDeviceButton = SWTUtil.createPushButton(comp, J9Plugin.getString("DeviceConfiguration.Ne&w_device_6"), null); //$NON-NLS-1$
        fNewDeviceButton.addSelectionListener(new DeviceDialogClosure2(this));

        //create the "remove" button
        fRemoveDeviceButton = SWTUtil.createPushButton(comp, 
                        J9Plugin.getString("DeviceConfiguration.Remove_device_7"), //$NON-NLS-1$
                        null);
        fRemoveDeviceButton.addSelectionListener(new DeviceDialogClosure3(this));

        //    create the "add defaults" button
        fDefaultButton = SWTUtil.createPushButton(comp, J9Plugin.getString("DeviceDialog.&Find_Defaults_1"), null);
        fDefaultButton.addSelectionListener(new DeviceDialogClosure4(this));
        return comp;
    }

    final void handleKeyPressed(KeyEvent event) {
        // Only a plain Delete with no modifier keys deletes, and only when the Remove button would
        // allow it.
        if (event.character == SWT.DEL && event.stateMask == 0 && fRemoveDeviceButton.isEnabled()) {
            handleDeleteDevice();
        }
    }

    /**
     * Create the edit area in the right portion of the dialog window
     */
    protected Composite createDeviceConfigurationEditArea(Composite parent) {
        Composite outerComp = new Composite(parent, SWT.NONE);
        GridLayout outerCompLayout = new GridLayout();
        outerCompLayout.numColumns = 1;
        outerCompLayout.marginHeight = 0;
        outerCompLayout.marginWidth = 0;
        outerComp.setLayout(outerCompLayout);
        // Create actual container
        Composite comp = new Composite(outerComp, SWT.NULL);
        fEditArea = comp;
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 5;
        comp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(gd);

        //name label:
        fNameLabel = new Label(comp, SWT.LEFT | SWT.HORIZONTAL);
        fNameLabel.setText(J9Plugin.getString("DeviceConfiguration.Device_name_8")); //$NON-NLS-1$
        gd = new GridData(GridData.BEGINNING);
        fNameLabel.setLayoutData(gd);

        // the text field
        fNameText = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fNameText.setLayoutData(gd);
        fNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                if (!fSettingText) {
                    updateConfigFromName();
                }
            }
        });

        // filler
        Label spacer = new Label(comp, SWT.NONE);
        gd = new GridData();
        gd.horizontalSpan = 2;
        spacer.setLayoutData(gd);

        // create a composite that will contain the specific pane for the
        // type of device being edited
        fSpecificEditComponent = new Composite(comp, SWT.NONE);
        fSpecificEditComponent.setLayoutData(new GridData(GridData.FILL_BOTH));
        fStackLayout = new StackLayout();
        // The edit area stays hidden until a selection opens an editor.
        comp.setVisible(false);
        fSpecificEditComponent.setLayout(fStackLayout);

        GridData specificEditGridData = new GridData(GridData.FILL_BOTH);
        specificEditGridData.horizontalSpan = 2;
        fSpecificEditComponent.setLayoutData(specificEditGridData);
        //button composite
        Composite buttonComp = new Composite(comp, SWT.NONE);
        GridLayout buttonCompLayout = new GridLayout();
        buttonCompLayout.numColumns = 2;
        buttonComp.setLayout(buttonCompLayout);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gd.horizontalSpan = 2;
        buttonComp.setLayoutData(gd);

        // Apply button
        fApplyButton = new Button(buttonComp, SWT.PUSH);
        fApplyButton.setText(J9Plugin.getString("DeviceConfiguration.Apply_9")); //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        fApplyButton.setLayoutData(gd);
        SWTUtil.setButtonDimensionHint(fApplyButton);
        fApplyButton.addSelectionListener(new DeviceDialogClosure6(this));
        fApplyButton.setEnabled(false);

        // Revert button
        fRevertButton = new Button(buttonComp, SWT.PUSH);
        fRevertButton.setText(J9Plugin.getString("DeviceConfiguration.Revert_1")); //$NON-NLS-1$ //$NON-NLS-1$
        gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        fRevertButton.setLayoutData(gd);
        SWTUtil.setButtonDimensionHint(fRevertButton);
        fRevertButton.addSelectionListener(new DeviceDialogClosure7(this));
        fRevertButton.setEnabled(false);
        return outerComp;
    }

    /**
     * The name goes into the editor before validation, because validateName reads it from there.
     * An empty name and a duplicate name get different messages. Any edit marks the pane dirty.
     */
    private void updateConfigFromName() {
        fCurrentlyEditing.setName(fNameText.getText());
        if (!validateName()) {
            if (fCurrentlyEditing.getName().equals("")) { //$NON-NLS-1$
                fErrorHandler.setError(fNameText, J9Plugin.getString("DeviceConfiguration.Device_name_must_be_specified_2")); //$NON-NLS-1$
            } else {
                fErrorHandler.setError(fNameText, J9Plugin.getString("DeviceConfiguration.Duplicate_name_10")); //$NON-NLS-1$
            }
        } else {
            fErrorHandler.setError(fNameText, null);
        }
        updateRevertApply(true);
    }

    /**
     * Callers run this before commit(). When the name attribute changed, the configuration is
     * removed from the factory under fCurrentConfiguration's name, rather than as part of the
     * commit.
     */
    private void checkNameChangedAndRemove() {
        if (fCurrentlyEditing.attributeChanged("common.name")) {
            // check attribute
            if (fCurrentConfiguration != null) {
                //must remove the old file the old way, not on commit
                DeviceFactory.getInstance().removeDeviceConfiguration(fCurrentConfiguration.getName());
            }
        }
    }

    /**
     * On a valid name, the entry under the old name is removed, the edit committed and saved, and
     * the saved configuration reselected in place of the unsaved node. On an invalid name the user
     * may discard the edit; otherwise nothing changes.
     */
    final void handleApplyPressed() {
        if (fCurrentlyEditing.isDirty() || fCurrentIsNew) { // Force a save
            // if
            // it is a
            // new
            // device
            // (with
            // specific
            // case of
            // only
            // given a
            // name)
            try {
                Object sel = null;
                boolean changeSelection = false;
                if (validateName()) {
                    checkNameChangedAndRemove();
                    fCurrentlyEditing.commit();
                    DeviceFactory.getInstance().saveConfiguration(fCurrentConfiguration);
                    sel = DeviceFactory.getInstance().getDeviceConfiguration(fCurrentConfiguration.getName());
                    changeSelection = false;
                } else {
                    if (discardIllegalChanges()) {
                        // With fCurrentlyEditing cleared, canRemoveCurrentPane lets this selection
                        // through, so selectionChanged shows the type's pane.
                        sel = fCurrentConfigType;//triggers the removal of the current
                                        // config, and displays the config type
                        fEditArea.setVisible(false);
                        fCurrentlyEditing = null;
                        fCurrentConfiguration = null;
                        changeSelection = true;
                    } else {
                        return;
                    }
                }

                // Drops the unsaved node before the refresh, so the tree shows only the saved
                // entry.
                fDeviceContentProvider.removeEditingElement();
                fCurrentIsNew = false;
                // After a successful save the new selection is the configuration just edited, so
                // selectionChanged is suppressed to keep the current pane instead of rebuilding
                // it.
                if (!changeSelection) fResettingSelection = true;
                fDeviceTypeTree.refresh();
                if (sel != null) fDeviceTypeTree.setSelection(new StructuredSelection(sel));
                if (!changeSelection) fResettingSelection = false;
            } catch (CoreException e) {
                AbstractWSDDPlugin.statusDialog(J9Plugin.getString("DeviceConfiguration.Invalid_configuration_11"), J9Plugin.getString("DeviceConfiguration.Invalid_configuration_11"), //$NON-NLS-2$ //$NON-NLS-1$
                                e.getStatus(), getShell());
            }
        }
        // Runs even when nothing was saved.
        fDeviceTypeTree.refresh();
    }

    /**
     * Only editors with a name field restore the text. setText fires the modify listener, which
     * runs updateConfigFromName before revert() resets the rest.
     */
    final void handleRevertPressed() {
        if (fCurrentlyEditing.hasName()) {
            String newName = fNameText.getText();
            String oldName = fCurrentConfiguration.getName();
            if (!oldName.equals(newName)) {
                fNameText.setText(oldName);
            }
        }
        fCurrentlyEditing.revert();
    }

    private Object getTreeViewerFirstSelectedElement() {
        IStructuredSelection selection = (StructuredSelection) fDeviceTypeTree.getSelection();
        // A null selection is treated as nothing selected.
        if (selection == null) return null;
        return selection.getFirstElement();
    }

    private Iterator getTreeViewerSelection() {
        return ((StructuredSelection) fDeviceTypeTree.getSelection()).iterator();
    }

    /**
     * Works only with a type selected. The name is made unique from the type's name. The pane is
     * built before the tree selects the new node, so selectionChanged sees it as the configuration
     * being edited and returns without rebuilding.
     */
    final void handleNewPressed() {
        Object selectedElement = getTreeViewerFirstSelectedElement();
        if (!(selectedElement instanceof IDeviceType)) return;
        fCurrentConfigType = (IDeviceType) selectedElement;
        String name = DeviceFactory.getInstance().getUniqueDeviceName(fCurrentConfigType.getName());
        DeviceConfigurationInfo config = fCurrentConfigType.initialDeviceCopy(name);
        fNameLabel.setVisible(true);
        fNameText.setVisible(true);
        createEditPaneFor(config, fCurrentConfigType.getDeviceInstanceEditor(config, this));
        // Must come before the refresh, or the unsaved node would not appear as a child of the
        // type.
        fDeviceContentProvider.addEditingElement(config, fCurrentConfigType);
        fCurrentIsNew = true;
        fDeviceTypeTree.refresh(fCurrentConfigType);
        fDeviceTypeTree.setSelection(new StructuredSelection(config));
        updateButtons();
        fDeviceTypeTree.getTree().setFocus();
    }

    /**
     * fork=false runs the search in the UI thread, and cancelable=true allows Cancel. Cancel,
     * including Cancel in an overwrite prompt, and errors from the search end the run silently.
     * Configurations already saved stay.
     */
    final void handleDefaultPressed() {
        Object selectedElement = getTreeViewerFirstSelectedElement();
        if (!(selectedElement instanceof IDeviceType)) return;
        fCurrentConfigType = (IDeviceType) selectedElement;
        try {
            // Run in the UI thread with a cancelable progress dialog
            new ProgressMonitorDialog(getShell()).run(false, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    addDefaultDevices(fCurrentConfigType, monitor);
                }
            });
        } catch (InvocationTargetException e) {
            //	ignore
        } catch (InterruptedException e) {
            //	ignore
        }
    }

    /**
     * After confirmation, every selected saved or unsaved configuration is removed. The selection
     * then moves to the type of the last one removed. fIsAboutRemoving makes the resulting
     * selection change drop unsaved edits without asking.
     */
    final void handleDeleteDevice() {
        if (!AbstractWSDDPlugin.questionDialog(J9Plugin.getString("DeviceConfiguration.Confirm_device_deletion_1"), //$NON-NLS-1$
                        J9Plugin.getString("DeviceConfiguration.Do_you_wish_to_delete_the_selected_device__2"), //$NON-NLS-1$
                        getShell())) {
            return;
        }
        fIsAboutRemoving = true;
        Iterator delIter = getTreeViewerSelection();
        IDeviceType setSelection = null;
        while (delIter.hasNext()) {
            Object element = delIter.next();
            if (element instanceof IDeviceConfiguration) {
                IDeviceConfiguration el = (IDeviceConfiguration) element;
                DeviceFactory.getInstance().removeDeviceConfiguration(el.getName());
                setSelection = el.getType();
            }
            if (element instanceof DeviceConfigurationInfo) {
                DeviceConfigurationInfo el = (DeviceConfigurationInfo) element;
                setSelection = el.getDeviceType();
                DeviceFactory.getInstance().removeDeviceConfiguration(el.getName());
            }
        }
        updateButtons();
        fDeviceTypeTree.refresh();
        fDeviceTypeTree.setSelection(new StructuredSelection(setSelection));
        fIsAboutRemoving = false;
    }

    /**
     * Adds any default device configurations defined using the individual global device
     * finders for the given device configuration type
     */
    private void addDefaultDevices(IDeviceType configType, IProgressMonitor monitor) throws InterruptedException {
        monitor.beginTask(J9Plugin.getString("DeviceDialog.Searching_for_default_devices..._2"), 100); //$NON-NLS-1$
        GlobalDeviceFinder finder = new GlobalDeviceFinder();
        DeviceConfigurationInfo[] deviceConfigs = finder.getDefaultDeviceConfigs(configType, 
            new SubProgressMonitor(monitor, 75));
        if (deviceConfigs.length < 1) {
            AbstractWSDDPlugin.informationDialog(J9Plugin.getString("DeviceDialog.Default_Device_Finder_3"), //$NON-NLS-1$
				J9Plugin.getString("DeviceDialog.There_were_no_default_devices_found_for_the_selected_device_type._4"), //$NON-NLS-1$
				getShell());
            return;
        }
        
        if (monitor.isCanceled()) throw new InterruptedException();
        IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 25);
        subMonitor.beginTask("", deviceConfigs.length); //$NON-NLS-1$
        subMonitor.subTask(J9Plugin.getString("DeviceDialog.Creating_the_device_configurations_6")); //$NON-NLS-1$

        // Clears the "to all" answers from any earlier run, so they apply only within this run.
        fConfirmDialog = null;
        for (int i = 0; i < deviceConfigs.length; i++) {
            IDeviceConfiguration existingDevice = DeviceFactory.getInstance().getDeviceConfiguration(deviceConfigs[i].getName());
            // An existing name is overwritten only if the user agrees. Otherwise that
            // configuration is skipped but still counted as done.
            if (existingDevice != null && !promptOverwrite(deviceConfigs[i].getName())) {
                subMonitor.worked(1);
                continue;			
            }
            //save the config
            DeviceFactory.getInstance().saveConfiguration(deviceConfigs[i]);
            // Refreshing after each save shows new devices while the loop is still running.
            fDeviceTypeTree.refresh(fCurrentConfigType);
            subMonitor.worked(1);    
        }

        monitor.done();
    }
    
    /**
     * Prompts the user to find out if the file with the given name 
     * should be overwritten.
     * @param configName The name of the device configuration
     * @return True if the existing file should be overwritten, and false otherwise
     * @throws InterruptedException Thrown if the user pressed cancel
     */
    private boolean promptOverwrite(final String configName) throws InterruptedException {
        if (fConfirmDialog != null) {
            if (fConfirmDialog.yesToAll()) return true;
            if (fConfirmDialog.noToAll()) return false;    
        }
        /* This is ok since we know that we should always be in the UI thread when we get
         * to this code. This is because handleDefaultPressed() is called by a SelectionListener
         * which is always called from the UI thread.
         */
        final Shell[] shell = new Shell[1];
        AbstractWSDDPlugin.getDisplay(null).syncExec(new Runnable() {
			public void run() {
				shell[0] = AbstractWSDDPlugin.getActiveWorkbenchShell();
			}
        });
        fConfirmDialog = new YesNoConfirmationDialog(shell[0],
            J9Plugin.getString("DeviceDialog.Default_Device_Finder_7"),//$NON-NLS-1$
            MessageFormat.format(
                J9Plugin.getString("DeviceDialog.The_device_configuration___{0}___already_exists,_overwrite_the_configuration__8"),
                new String[] {configName}));
        fConfirmDialog.open();
        if (fConfirmDialog.cancelled()) throw new InterruptedException();
        return fConfirmDialog.yesReturned();
        
    }

    /**
     * Called when we are trying to exit with illegal values. We try to show
     * an appropriate message.
     * 
     * @return true if the illegal changes may be discarded
     */
    private boolean discardIllegalChanges() {
        String title = J9Plugin.getString("DeviceConfiguration.Device_Configuration_13"); //$NON-NLS-1$
        String msg;
        if (fCurrentlyEditing.getName().length() == 0) {
            msg = J9Plugin.getString("DeviceConfiguration.Device_name_must_be_specified_2") //$NON-NLS-1$
                            + J9Plugin.getString("DeviceConfiguration._Cannot_save_changes._Discard__14"); //$NON-NLS-1$
        } else {
            msg = J9Plugin.getString("DeviceConfiguration.Duplicate_name_10") //$NON-NLS-1$
                            + J9Plugin.getString("DeviceConfiguration._Cannot_save_changes._Discard__14"); //$NON-NLS-1$
        }
        return AbstractWSDDPlugin.questionDialog(title, msg, getShell());
    }

    /**
     * Check with the user if the current config can be removed
     * from the pane. If so, return true.
     * If not, return false
     */
    private boolean canRemoveCurrentPane() {
        if (fCurrentlyEditing != null && (fCurrentlyEditing.isDirty() || fCurrentIsNew)) {
            boolean result = false;

            if (validateName()) {
                String title = J9Plugin.getString("DeviceConfiguration.Device_Configuration_13"); //$NON-NLS-1$
                String msgformat = J9Plugin.getString("DeviceConfiguration.The_device___{0}___has_unsaved_changes._Do_you_wish_to_save_them__1"); //$NON-NLS-1$
                String[] msgargs = { fCurrentlyEditing.getName() };
                String msg = MessageFormat.format(msgformat, msgargs);
                MessageDialog dialog = new MessageDialog(getShell(), title, null, msg, MessageDialog.QUESTION,
                                new String[] { J9Plugin.getString("DeviceConfiguration.Yes_15"), //$NON-NLS-1$
                                                J9Plugin.getString("DeviceConfiguration.No_16"), //$NON-NLS-1$
                                                J9Plugin.getString("DeviceConfiguration.Cancel_21") }, 0); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                int choice;
                if (!fIsAboutRemoving) {
                    // Display the dialog
                    choice = dialog.open();
                } else {
                    //Pretend we said No
                    choice = 1;
                }
                try {
                    switch (choice) {
                        // Same save sequence as Apply: remove the entry under the old name,
                        // commit, save.
                        case 0 : //YES 
                            checkNameChangedAndRemove();
                            fCurrentlyEditing.commit();
                            DeviceFactory.getInstance().saveConfiguration(fCurrentConfiguration);
                            fDeviceContentProvider.removeEditingElement();
                            fCurrentlyEditing = null;
                            result = true;
                            break;
                        // The editor's changes are not committed; only the unsaved node is
                        // dropped.
                        case 1 : //NO
                            fDeviceContentProvider.removeEditingElement();
                            result = true;
                            break;
                        case 2 : //CANCEL not allowed 
                            result = false;
                            break;
                        // Closing the prompt without choosing counts as Cancel.
                        case -1 : //DIALOG CLOSED 
                            result = false;
                            break;
                    }
                    fCurrentIsNew = false;
                    fDeviceTypeTree.refresh();
                } catch (CoreException e) {
                    AbstractWSDDPlugin.statusDialog(J9Plugin.getString("DeviceConfiguration.Invalid_configuration_11"), J9Plugin.getString("DeviceConfiguration.Invalid_configuration_11"), //$NON-NLS-2$ //$NON-NLS-1$
                                    e.getStatus(), getShell());
                    result = false;
                }
            } else {
                result = discardIllegalChanges();
                if (result) {
                    fCurrentlyEditing = null;
                    fDeviceContentProvider.removeEditingElement();
                    fDeviceTypeTree.refresh();
                }
            }
            return result;
        } else {
            //didn't make sense to ask, just nuke
            return true;
        }
    }

    /**
     * Validate the configuration name: makes sure it is not empty
     * and not a duplicate
     */
    private boolean validateName() {
        if (!fCurrentlyEditing.hasName()) return true;
        boolean result;
        // check is not empty
        result = !fCurrentlyEditing.getName().equals(""); //$NON-NLS-1$

        // if it's new or the name has been changed,
        // check the name doesn't already exist
        if (fCurrentIsNew || fCurrentlyEditing.attributeChanged("common.name")) {
            result = result & DeviceFactory.getInstance().getDeviceConfiguration(fCurrentlyEditing.getName()) == null;
        }
        return result;
    }

    /**
     * Calculate new sash weights which are the same as current weights but
     * with the edit sash expanded by the amount passed in.
     */
    protected int[] calculateNewSashWeights(int widthIncrease) {
        int[] newWeights = new int[2];
        newWeights[0] = fSelectionArea.getBounds().width;
        newWeights[1] = fEditArea.getBounds().width + widthIncrease;
        return newWeights;
    }

    /**
     * Creates the edit pane appropriate for the specified type of
     * configuration. Each environment will have its own configuration pane.
     * 
     * @param config device configuration which is being edited (created
     *                   previously with IDeviceType#initialDeviceCopy)
     */
    private void createEditPaneFor(DeviceConfigurationInfo config, IDeviceConfigEditor editor) {
        try {
            // Remember the current top control so it can be disposed once the new editor is shown
            Control old = fStackLayout.topControl;
            fCurrentConfiguration = config;
            fCurrentlyEditing = editor;
            // Hide the component while the new editor is being built
            fSpecificEditComponent.setVisible(false);
            Composite ctrl = fCurrentlyEditing.getEditorControl(fSpecificEditComponent);
            ctrl.setLayoutData(new GridData(GridData.FILL_BOTH));
            fStackLayout.topControl = ctrl;
            fSpecificEditComponent.layout(true);
            // dispose of the *previous* stack
            if (old != null) {
                old.dispose();
            }
            // size of the new selection
            Point contentSize = (fSpecificEditComponent).computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // size of space in which this content appears
            Rectangle rect = fSpecificEditComponent.getClientArea();
            Point containerSize = new Point(rect.width, rect.height);
            // difference between new content and previous
            int hdiff = contentSize.x - containerSize.x;
            int vdiff = contentSize.y - containerSize.y;
            if (hdiff > 0 || vdiff > 0) {
                int[] newSashWeights = null;
                if (hdiff > 0)
                    newSashWeights = calculateNewSashWeights(hdiff);
                hdiff = Math.max(0, hdiff);
                vdiff = Math.max(0, vdiff);
                Shell shell = getShell();
                Point shellSize = shell.getSize();
                setShellSize(shellSize.x + hdiff, shellSize.y + vdiff);
                if (newSashWeights != null) {
                    fSashForm.setWeights(newSashWeights);
                }
            }
            //set the visiblity and update all in one step to avoid letting widgets show
            fSpecificEditComponent.setVisible(true);
            fSpecificEditComponent.update();
            // Guards the modify listener, so showing a configuration does not mark it dirty or
            // validate it.
            fSettingText = true;
            String name = config.getName();
            // A configuration without a name shows a localized placeholder instead.
            if (name == null) name = J9Plugin.getString("DeviceConfiguration._24"); //$NON-NLS-1$
            fNameText.setText(name);
            fSettingText = false;
            fEditArea.layout();
            fEditArea.setVisible(true);
            fEditArea.update();
            // A freshly shown pane starts clean: Revert is disabled, and Apply and OK follow the
            // error state.
            updateRevertApply(false);
        } catch (CoreException e) {
            String title = J9Plugin.getString("DeviceConfiguration.Device_Configuration_13"); //$NON-NLS-1$
            String msg = J9Plugin.getString("DeviceConfiguration.Invalid_Device_Configuration_26"); //$NON-NLS-1$
            AbstractWSDDPlugin.errorDialog(title, msg, e.getStatus(), getShell());
        }
    }

    /*
     * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent e) {
        if (fResettingSelection) return;
        Object selection = ((IStructuredSelection) e.getSelection()).getFirstElement();
        if (selection == fCurrentConfiguration) return;
        // try configuration:
        if (selection instanceof IDeviceConfiguration
                        && ((IDeviceConfiguration) selection).getInfo() == fCurrentConfiguration) return;
        if (canRemoveCurrentPane()) {
            fCurrentIsNew = false;
            if (selection instanceof IDeviceConfiguration) { //editing existing
                IDeviceConfiguration config = (IDeviceConfiguration) selection;
                createEditPaneFor(config.getInfo(), config.getType().getDeviceInstanceEditor(config.getInfo(), this));
                fNameText.setVisible(true);
                fNameLabel.setVisible(true);
                fCurrentConfigType = config.getType();
                fEditArea.setVisible(true);
            } else if (selection instanceof IDeviceType) {
                IDeviceType type = (IDeviceType) selection;
                IDeviceConfigEditor typeEditor = type.getDeviceTypeEditor(this);
                //should only be editting type if there is an editor for it
                if ((typeEditor) != null) {
                    createEditPaneFor(type.getTypeInfo(), typeEditor);
                    fNameText.setVisible(false);
                    fNameLabel.setVisible(false);
                    fEditArea.setVisible(true);
                } else {
                    // there is no editor for this type
                    fEditArea.setVisible(false);
                    fCurrentlyEditing = null;
                    fCurrentConfiguration = null;
                    // Nothing is editable, so leftover errors are cleared and OK is enabled.
                    fErrorHandler.reset(DEFAULT_MESSAGE);
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            } else if (selection == null) {
                fEditArea.setVisible(false);
            }
            updateButtons();
            // Recorded only after a successful switch, so it always names a selection the dialog
            // accepted.
            fPreviousSelection = (IStructuredSelection) e.getSelection();
            return;
        } //ok, can't remove so reset selection
        fResettingSelection = true;
        fDeviceTypeTree.setSelection(fPreviousSelection);
        fResettingSelection = false;
    }

    /**
     * Guarded because the tree may not exist yet. New needs a type that can produce an initial
     * device copy. Remove needs a saved or unsaved configuration. Find Defaults needs finders for
     * the type.
     */
    private void updateButtons() {
        if (fDeviceTypeTree != null) {
            ISelection sel = fDeviceTypeTree.getSelection();
            if (sel.isEmpty()) {
                fNewDeviceButton.setEnabled(false);
                fRemoveDeviceButton.setEnabled(false);
                fDefaultButton.setEnabled(false);
            } else {
                Object selOb = ((StructuredSelection) sel).getFirstElement();
                if (selOb instanceof IDeviceType) {
                    boolean newDevicePoss;
                    IDeviceType type = (IDeviceType) selOb;
                    // The name only serves the probe; the copy itself is discarded.
                    newDevicePoss = type.initialDeviceCopy("bla") != null;
                    fNewDeviceButton.setEnabled(newDevicePoss);
                    fRemoveDeviceButton.setEnabled(false);
                    //this is possible only if the device type has finders
                    fDefaultButton.setEnabled(GlobalDeviceFinder.getFinders(type) != null);
                } else if (selOb instanceof IDeviceConfiguration) {
                    fNewDeviceButton.setEnabled(false);
                    fRemoveDeviceButton.setEnabled(true);
                    fDefaultButton.setEnabled(false);
                } else if (selOb instanceof DeviceConfigurationInfo) {
                    fNewDeviceButton.setEnabled(false);
                    fRemoveDeviceButton.setEnabled(true);
                    fDefaultButton.setEnabled(false);
                } else {
                    fNewDeviceButton.setEnabled(false);
                    fRemoveDeviceButton.setEnabled(false);
                    fDefaultButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Overridden so we can save when the OK button has
     * been pressed
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            if (fCurrentlyEditing != null) {
                handleApplyPressed();
            }
            fDefaultSelection = fDeviceTypeTree.getSelection();
        }
        super.buttonPressed(buttonId);
    }

    /**
     * returns the last selection (used in a different class to show which should be
     * the default selection in the dialog)
     * @return the last selected device configuration, or null if there is none
     */
    public IDeviceConfiguration getLastSelection() {
        if (fDefaultSelection != null) {
            Object element = ((StructuredSelection) fDefaultSelection).getFirstElement();
            if (element instanceof IDeviceConfiguration) return ((IDeviceConfiguration) element);
        }
        return null;
    }

    /**
     * Persists the shell geometry when the dialog is closed.
     */
    public boolean close() {
        persistShellGeometry();
        return super.close();
    }

    /**
     * All three values are stored in the "AxB" form that parseCoordinates reads back.
     */
    private void persistShellGeometry() {
        Point shellLocation = getShell().getLocation(), 
            shellSize = getShell().getSize();
        int[] sashWeights = fSashForm.getWeights();
        String locationString = serializeCoords(shellLocation);
        String sizeString = serializeCoords(shellSize);
        String sashWeightString = serializeCoords(new Point(sashWeights[0], sashWeights[1]));
        J9Plugin.getPlugin().getPreferenceStore().setValue(PREF_DEVICE_DIALOG_LOCATION, locationString);
        J9Plugin.getPlugin().getPreferenceStore().setValue(PREF_DEVICE_DIALOG_SIZE, sizeString);
        J9Plugin.getPlugin().getPreferenceStore().setValue(PREF_DEVICE_DIALOG_SASH_WEIGHTS, sashWeightString);
    }

    protected String serializeCoords(Point coords) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(coords.x);
        buffer.append('x');
        buffer.append(coords.y);
        return buffer.toString();
    }

    /**
     * Falls back to 620x560 when nothing usable is stored.
     */
    protected Point getInitialSize() {
        String sizeString = J9Plugin.getPlugin().getPreferenceStore().getString(PREF_DEVICE_DIALOG_SIZE);
        if (sizeString.length() > 0) {
            Point sizePoint = parseCoordinates(sizeString);
            if (sizePoint != null) return sizePoint;
        }
        return DEFAULT_INITIAL_DIALOG_SIZE;
    }

    /**
     * Falls back to the superclass placement when nothing usable is stored.
     */
    protected Point getInitialLocation(Point initialSize) {
        String locationString = J9Plugin.getPlugin().getPreferenceStore().getString(PREF_DEVICE_DIALOG_LOCATION);
        if (locationString.length() > 0) {
            Point locationPoint = parseCoordinates(locationString);
            if (locationPoint != null) return locationPoint;
        }
        return super.getInitialLocation(initialSize);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(J9Plugin.getString("DeviceConfiguration.Device_Configurations_29")); //$NON-NLS-1$
    }
    
    /**
     * Retrieves the error handler for the dialog
     * @return The error handler used to manage error states for this dialog
     */
    public WizardPageErrorHandler getErrorHandler() {
        return fErrorHandler;
    }
    
    /**
     * sets the last device that was selected
     * @param defaultSelection
     *  	a device configuration that was selected when 
     *			the dialog was previously opened
     */ 
    public void setDefaultDeviceSelected(IDeviceConfiguration defaultSelection) {
        if (defaultSelection == null)
            fDefaultSelection = null;
        else
            fDefaultSelection = new StructuredSelection(defaultSelection);
    }	
    
    /**
     * Double-clicking a type acts like New, but only when New is enabled for it.
     */
    public void doubleClick(DoubleClickEvent event) {
    	ISelection selection = event.getSelection();
    	if (selection instanceof IStructuredSelection){
			IStructuredSelection structuredSelection= (IStructuredSelection)selection;
        	Object firstSelected = structuredSelection.getFirstElement();
			
        	if (firstSelected instanceof IDeviceType && fNewDeviceButton.isEnabled()){
	            handleNewPressed();
			}
    	}	
	}
}
