/*
 * Builds a wizard page that gathers the options for writing a .bif image. These options are
 * whether a separate palette is given, either an indirect palette (1 to 8 bits, checked against a
 * palette image file) or a direct one (16 to 32 bits, with red, green and blue hex masks), plus
 * scanline padding and byte order. createControl builds the widgets, then initializeWidgetValues
 * applies defaults. Each listener that changes an input calls validatePage, which reruns
 * determinePageCompletion to set the error text and completion flag. The listeners and the public
 * getters share the fields isIndirectPalette, masks, bigEndian and paletteFile, and getDepth
 * decides which mask presets apply.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The page which shows information for the generation of .bif file.
 */
public class BifOptionPage extends AbstractOptionPage {

    /**
     * Containers kept as fields so setEnabledComposite can switch a whole block of widgets on or
     * off at once.
     */
    Composite paletteSelectionGroup, pixelDataGroup;
    Composite indirectPaletteGroup, directPaletteGroup, depthComposite;
    Button paletteCheckBox;
    Text paletteNameField, redMaskField, greenMaskField, blueMaskField;
    Combo indirectDepthField, directDepthField, scanlinePaddingField, defaultMaskField;

    /**
     * Tracks which palette radio is chosen. getDepth reads it to pick the depth combo, so it also
     * decides the mask presets. It starts true, so the indirect radio is created selected.
     */
    boolean isIndirectPalette = true;
    /**
     * Trimmed hex text of the red, green and blue mask fields, in that order. Each field's modify
     * listener and updateTextFieldMasks write it, and getMasks parses it.
     */
    String[] masks = new String[3];

    /**
     * Index-aligned with SupportedIndirectDepth: the combo item at index i means the depth at
     * index i.
     */
    final static String[] SupportedIndirectDepthLabels = {
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth01"),
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth02"),
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth04"),
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth08") };
    /**
     * Indirect depths, all below 16, which is what determinePageCompletion uses to pick
     * palette-file validation over mask validation.
     */
    final static int[] SupportedIndirectDepth = { 1, 2, 4, 8 };

    final static String[] SupportedDirectDepthLabels = {
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth16"),
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth24"),
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.depth32") };
    final static int[] SupportedDirectDepth = { 16, 24, 32 };

    /**
     * The localized "other" label must stay last, because isCustomMask treats the last combo item
     * as the custom choice. Rows of DefaultMasks16 follow the same order.
     */
    final static String[] DefaultMaskLabels16 = { "5-5-5", "5-6-5", "5-5-6",
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.other") };
    final static String[] DefaultMaskLabels24 = { "8-8-8",
            EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.other") };

    /**
     * Each row holds red, green and blue hex masks for the label at the same index; for example
     * 5-6-5 gives F800, 07E0, 001F. The last row pairs with "other" and is never copied into the
     * fields, because a custom selection skips the copy.
     */
    final static String[][] DefaultMasks16 = { { "00F800", "0007C0", "00003E" },
            { "00F800", "0007E0", "00001F" }, { "00F800", "0007C0", "00003F" }, { "000000", "000000", "000000" } };

    /**
     * Presets used for any depth above 16, that is 24 and 32.
     */
    final static String[][] DefaultMasks24 = { { "FF0000", "00FF00", "0000FF" }, { "000000", "000000", "000000" } };

    /**
     * Listed as plain numbers in the padding combo, index-aligned, so getScanlinePadding maps the
     * selected index straight back to a value.
     */
    final static int[] SupportedPaddings = { 1, 2, 4 };

    /**
     * Set only by the two endian radio listeners and by initializeWidgetValues, which sets true to
     * match the big-endian radio's initial selection.
     */
    boolean bigEndian;
    /**
     * Last file chosen through the browse button, passed back to selectPalette as the starting
     * choice; typing into the name field does not change it.
     */
    IFile paletteFile;

    public BifOptionPage() {
        super("BifOptionPage", EmbeddedGraphicsToolsMessages.getString("BifOptionPage.title"), null); //$NON-NLS-1$
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

        // The palette group must exist before initializeWidgetValues runs, since that method
        // disables it and rebuilds the mask combo inside it.
        createPaletteGroup(composite);
        // A horizontal separator followed by an empty label as spacing before the pixel data
        // section.
        createLabel(composite, "", SWT.SEPARATOR | SWT.HORIZONTAL); //$NON-NLS-1$
        createLabel(composite, ""); //$NON-NLS-1$
        createPixelDataGroup(composite);
        // Runs after every widget is built because it touches the checkbox, the padding combo and
        // the mask combo.
        initializeWidgetValues();

        // The checkbox starts cleared, so determinePageCompletion would report no error and the
        // page can start complete.
        setPageComplete(true);
        setControl(composite);
    }

    void createPaletteGroup(Composite parent) {
        paletteCheckBox = new Button(parent, SWT.CHECK | SWT.LEFT);
        paletteCheckBox.setText(EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.specify_palette"));
        paletteCheckBox.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // setEnabledComposite enables every descendant, including the palette group that
                // is not chosen, so updatePaletteOptions is needed to turn that one back off.
                if (paletteCheckBox.getSelection())
                    enablePaletteSelectionGroup();
                else
                    disablePaletteSelectionGroup();
                validatePage();
            }
        });

        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

        // Empty label fills the first column so the selection group appears indented under the
        // checkbox.
        createLabel(composite, ""); //$NON-NLS-1$
        createPaletteSelectionGroup(composite);

    }

    void enablePaletteSelectionGroup() {
        setEnabledComposite(paletteSelectionGroup, true);
        updatePaletteOptions();
    }

    void disablePaletteSelectionGroup() {
        setEnabledComposite(paletteSelectionGroup, false);
    }

    void createPaletteSelectionGroup(Composite parent) {
        paletteSelectionGroup = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        paletteSelectionGroup.setLayout(layout);
        paletteSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

        createLabel(paletteSelectionGroup, ""); //$NON-NLS-1$

        // Both palette radios share one parent, so SWT keeps them mutually exclusive.
        Button button = new Button(paletteSelectionGroup, SWT.RADIO | SWT.LEFT);
        button.setText(EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.indirect_palette"));
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The flag is set before validatePage because getDepth, used in validation, reads
                // it.
                isIndirectPalette = true;
                enableIndirectPaletteGroup();
                disableDirectPaletteGroup();
                validatePage();
            }
        });
        button.setSelection(isIndirectPalette);

        createLabel(paletteSelectionGroup, ""); //$NON-NLS-1$
        createIndirectPaletteGroup(paletteSelectionGroup);

        createLabel(paletteSelectionGroup, ""); //$NON-NLS-1$

        button = new Button(paletteSelectionGroup, SWT.RADIO | SWT.LEFT);
        button.setText(EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.direct_palette"));
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                isIndirectPalette = false;
                disableIndirectPaletteGroup();
                enableDirectPaletteGroup();
                validatePage();
            }
        });
        button.setSelection(!isIndirectPalette);

        createLabel(paletteSelectionGroup, ""); //$NON-NLS-1$
        createDirectPaletteGroup(paletteSelectionGroup);
    }

    void createIndirectPaletteGroup(Composite parent) {
        indirectPaletteGroup = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        indirectPaletteGroup.setLayout(layout);
        indirectPaletteGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

        createLabel(indirectPaletteGroup, ""); //$NON-NLS-1$

        createLabel(indirectPaletteGroup, EmbeddedGraphicsToolsMessages
                .getString("BifOptionPage.label.depth"));

        // Read-only with item 0 selected, so the index is never -1 and getDepth starts at 1 bit.
        indirectDepthField = new Combo(indirectPaletteGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        int len = SupportedIndirectDepthLabels.length;
        for (int i = 0; i < len; i++)
            indirectDepthField.add(SupportedIndirectDepthLabels[i]);
        indirectDepthField.select(0);
        indirectDepthField.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                validatePage();
            }
        });

        createLabel(indirectPaletteGroup, ""); //$NON-NLS-1$
        createLabel(indirectPaletteGroup, ""); //$NON-NLS-1$

        createLabel(indirectPaletteGroup, EmbeddedGraphicsToolsMessages
                .getString("BifOptionPage.label.palette_file")); //$NON-NLS-1$
        // Every keystroke revalidates, and while the palette option is on with an indirect depth,
        // isPaletteValid reads the named file from disk.
        paletteNameField = new Text(indirectPaletteGroup, SWT.BORDER | SWT.LEFT);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        paletteNameField.setLayoutData(data);
        paletteNameField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePage();
            }
        });

        Button paletteBrowseButton = createButton(indirectPaletteGroup, EmbeddedGraphicsToolsMessages
                .getString("EImageCreationPage.label.browse_button"), false); //$NON-NLS-1$
        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        paletteBrowseButton.setLayoutData(data);
        paletteBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // setPaletteFile ignores a null result, so an empty selection leaves the field and
                // paletteFile as they were.
                setPaletteFile(selectPalette(paletteFile));
            }
        });

    }

    void setPaletteFile(IFile file) {
        if (file == null)
            return;
        paletteFile = file;

        // Shows the workspace path without its leading separator. getPalettePath makes it absolute
        // again when reading the field.
        IPath palette = paletteFile.getFullPath().makeRelative();
        paletteNameField.setText(palette.toString());
        validatePage();
    }

    void createDirectPaletteGroup(Composite parent) {
        directPaletteGroup = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        // With six columns, the four blank labels below finish the depth row and indent the mask
        // row. That row holds the mask label, the preset combo and the three fields, and the red,
        // green and blue captions land under the fields.
        layout.numColumns = 6;
        directPaletteGroup.setLayout(layout);
        directPaletteGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL));

        createLabel(directPaletteGroup, ""); //$NON-NLS-1$

        createLabel(directPaletteGroup, EmbeddedGraphicsToolsMessages
                .getString("BifOptionPage.label.depth"));

        directDepthField = new Combo(directPaletteGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        int len = SupportedDirectDepthLabels.length;
        for (int i = 0; i < len; i++)
            directDepthField.add(SupportedDirectDepthLabels[i]);
        directDepthField.select(0);
        directDepthField.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The preset list differs for 16 versus 24 or 32 bits, so it is rebuilt and reset
                // to its first preset whenever the direct depth changes.
                resetDefaultMaskWidget();
                validatePage();
            }

        });

        createLabel(directPaletteGroup, ""); //$NON-NLS-1$
        createLabel(directPaletteGroup, ""); //$NON-NLS-1$
        createLabel(directPaletteGroup, ""); //$NON-NLS-1$
        createLabel(directPaletteGroup, ""); //$NON-NLS-1$

        createLabel(directPaletteGroup, EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.mask"));

        defaultMaskField = new Combo(directPaletteGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        defaultMaskField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        len = getDefaultMaskLabels().length;
        for (int i = 0; i < len; i++)
            defaultMaskField.add(getDefaultMaskLabels()[i]);
        defaultMaskField.select(0);
        defaultMaskField.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The selection index picks a row of the preset table for the current depth;
                // labels and rows have the same count per depth.
                updateTextFieldMasks(getDefaultMasks()[defaultMaskField.getSelectionIndex()]);
                validatePage();
            }
        });

        redMaskField = new Text(directPaletteGroup, SWT.BORDER | SWT.RIGHT);
        // Six hex digits allow values up to FFFFFF; getMasks then checks the value against the
        // depth.
        redMaskField.setTextLimit(6);
        redMaskField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Stored trimmed; an empty or non-hex entry makes getMasks throw, so the page
                // reports an invalid mask.
                masks[0] = ((Text) e.widget).getText().trim();
                validatePage();
            }
        });

        greenMaskField = new Text(directPaletteGroup, SWT.BORDER | SWT.RIGHT);
        greenMaskField.setTextLimit(6);
        greenMaskField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                masks[1] = ((Text) e.widget).getText().trim();
                validatePage();
            }
        });

        blueMaskField = new Text(directPaletteGroup, SWT.BORDER | SWT.RIGHT);
        blueMaskField.setTextLimit(6);
        blueMaskField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                masks[2] = ((Text) e.widget).getText().trim();
                validatePage();
            }
        });

        createLabel(directPaletteGroup, ""); //$NON-NLS-1$
        createLabel(directPaletteGroup, ""); //$NON-NLS-1$
        createLabel(directPaletteGroup, ""); //$NON-NLS-1$

        createLabel(directPaletteGroup, EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.red"),
                SWT.CENTER);
        createLabel(directPaletteGroup, EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.green"),
                SWT.CENTER);
        createLabel(directPaletteGroup, EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.blue"),
                SWT.CENTER);
    }

    /**
     * Depths up to 16, including every indirect depth, give the 16-bit list; 24 or 32 give the
     * 8-8-8 list.
     */
    String[] getDefaultMaskLabels() {
        return (getDepth() <= 16) ? DefaultMaskLabels16 : DefaultMaskLabels24;
    }

    String[][] getDefaultMasks() {
        return (getDepth() <= 16) ? DefaultMasks16 : DefaultMasks24;
    }

    /**
     * For a custom choice the fields are enabled and left as typed. For a preset they are disabled
     * and filled, and masks is updated as well; setText also fires each field's modify listener.
     */
    void updateTextFieldMasks(String[] rgbMasks) {
        if (isCustomMask()) {
            enableMasksGroup();
        }
        else {
            disableMasksGroup();
            redMaskField.setText(rgbMasks[0]);
            masks[0] = rgbMasks[0];
            greenMaskField.setText(rgbMasks[1]);
            masks[1] = rgbMasks[1];
            blueMaskField.setText(rgbMasks[2]);
            masks[2] = rgbMasks[2];
        }
    }

    /**
     * Enables the group matching the chosen radio and disables the other, used after the whole
     * selection group was re-enabled.
     */
    void updatePaletteOptions() {
        if (isIndirectPalette) {
            enableIndirectPaletteGroup();
            disableDirectPaletteGroup();
        }
        else {
            disableIndirectPaletteGroup();
            enableDirectPaletteGroup();
        }
    }

    void createPixelDataGroup(Composite parent) {
        createLabel(parent, EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.pixel_data"));

        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
        createLabel(composite, ""); //$NON-NLS-1$
        createLabel(composite, EmbeddedGraphicsToolsMessages
                .getString("BifOptionPage.label.ScanlinePadding"));
        // No item is selected here; initializeWidgetValues selects the padding of 4.
        scanlinePaddingField = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        int len = SupportedPaddings.length;
        for (int i = 0; i < len; i++)
            scanlinePaddingField.add(Integer.toString(SupportedPaddings[i]));

        createLabel(composite, ""); //$NON-NLS-1$

        Button button = new Button(composite, SWT.RADIO | SWT.LEFT);
        button.setText(EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.Big_Endian"));
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                bigEndian = true;
            }
        });
        // The big-endian radio starts selected, matching the bigEndian default set in
        // initializeWidgetValues.
        button.setSelection(true);

        createLabel(composite, ""); //$NON-NLS-1$
        createLabel(composite, ""); //$NON-NLS-1$

        button = new Button(composite, SWT.RADIO | SWT.LEFT);
        button.setText(EmbeddedGraphicsToolsMessages.getString("BifOptionPage.label.Little_Endian"));
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                bigEndian = false;
            }
        });
        // Starts unselected, so bigEndian changes only when the user picks a radio.
        button.setSelection(false);

        createLabel(composite, ""); //$NON-NLS-1$
    }

    /**
     * Walks nested composites recursively, so disabling paletteSelectionGroup also disables both
     * palette groups and every field inside them.
     */
    void setEnabledComposite(Composite composite, boolean enabled) {
        composite.setEnabled(enabled);
        Control[] children = composite.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Composite)
                setEnabledComposite((Composite) children[i], enabled);
            else
                children[i].setEnabled(enabled);
        }
    }

    void initializeWidgetValues() {
        // palette page
        paletteCheckBox.setSelection(false);
        // The checkbox starts cleared, so the whole palette section starts disabled.
        disablePaletteSelectionGroup();
        bigEndian = true; // default
        // Finds the default padding by value rather than by index, so reordering SupportedPaddings
        // keeps 4 as the default.
        for (int i = 0; i < SupportedPaddings.length; i++) {
            if (4 == SupportedPaddings[i]) {
                scanlinePaddingField.select(i);
                break;
            }
        }
        // With the starting 1-bit indirect depth this loads the 16-bit preset list and copies the
        // 5-5-5 masks into the fields.
        resetDefaultMaskWidget();
    }

    void resetDefaultMaskWidget() {
        // Items are cleared first so labels from the previous depth do not pile up.
        defaultMaskField.removeAll();
        int len = getDefaultMaskLabels().length;
        for (int i = 0; i < len; i++)
            defaultMaskField.add(getDefaultMaskLabels()[i]);
        defaultMaskField.select(0);
        updateTextFieldMasks(getDefaultMasks()[defaultMaskField.getSelectionIndex()]);
    }

    void enableIndirectPaletteGroup() {
        setEnabledComposite(indirectPaletteGroup, true);
    }

    void disableIndirectPaletteGroup() {
        setEnabledComposite(indirectPaletteGroup, false);
    }

    void enableDirectPaletteGroup() {
        setEnabledComposite(directPaletteGroup, true);
        // Enabling the group turns the mask fields on too, so they are turned off again unless the
        // custom entry is chosen.
        if (!isCustomMask())
            disableMasksGroup();
    }

    void enableMasksGroup() {
        redMaskField.setEnabled(true);
        greenMaskField.setEnabled(true);
        blueMaskField.setEnabled(true);
    }

    void disableMasksGroup() {
        redMaskField.setEnabled(false);
        greenMaskField.setEnabled(false);
        blueMaskField.setEnabled(false);
    }

    boolean isCustomMask() {
        // True when the last item, the "other" label in both lists, is selected.
        if (defaultMaskField.getSelectionIndex() == defaultMaskField.getItemCount() - 1)
            return true;
        else
            return false;
    }

    void disableDirectPaletteGroup() {
        setEnabledComposite(directPaletteGroup, false);
    }

    /**
     * Returns whether to ask for different palette file.
     */
    public boolean getAsksForOtherPalette() {
        // Reads the checkbox directly; determinePageCompletion skips all checks while it is
        // cleared.
        return paletteCheckBox.getSelection();
    }

    /**
     * Returns the depth
     */
    public int getDepth() {
        // Maps the chosen combo index to its depth value; both combos are read-only with an item
        // selected at creation.
        if (isIndirectPalette)
            return SupportedIndirectDepth[indirectDepthField.getSelectionIndex()];
        else
            return SupportedDirectDepth[directDepthField.getSelectionIndex()];
    }

    /**
     * Returns the palette file path, or null if none was entered
     */
    public IPath getPalettePath() {
        String paletteFilename = paletteNameField.getText().trim();
        // Blank text gives null; otherwise the path is made absolute, so "proj/pal.bmp" becomes
        // "/proj/pal.bmp".
        return (paletteFilename.length() != 0) ? new Path(paletteFilename).makeAbsolute() : null;
    }

    /**
     * Returns the masks
     */
    public int[] getMasks() {
        // Each mask is parsed as hex; empty or non-hex text throws NumberFormatException, which
        // isMaskValid relies on.
        int[] res = { Integer.parseInt(masks[0], 16), Integer.parseInt(masks[1], 16), Integer.parseInt(masks[2], 16) };
        // The largest value that fits in depth bits, 2 to the depth minus 1. At depth 16, 2L<<15
        // is 65536, giving 65535 (FFFF), so preset 00F800 (63488) passes. At depth 24 the limit is
        // FFFFFF.
        long maxValue = (2L << (getDepth() - 1)) - 1L;
        // Out-of-range masks throw the same exception type as bad text, so callers catch one kind
        // of failure.
        if (res[0] > maxValue || res[1] > maxValue || res[2] > maxValue)
            throw new NumberFormatException();
        return res;
    }

    /**
     * Returns the scanline paddings
     */
    public int getScanlinePadding() {
        // Looks up the padding value by the selected index of the read-only combo.
        return SupportedPaddings[scanlinePaddingField.getSelectionIndex()];
    }

    /**
     * Whether the information is big endian. Otherwise little endian
     */
    public boolean getBigEndian() {
        return bigEndian;
    }

    void validatePage() {
        // Called by each input listener so the completion state and error text follow every
        // change.
        setPageComplete(determinePageCompletion());
    }

    boolean determinePageCompletion() {
        String errorMsg = null;
        // Checks apply only when a separate palette is requested. Direct depths are all 16 or
        // more, so depth below 16 means the indirect palette is in use.
        if (getAsksForOtherPalette()) {
            if (getDepth() < 16) {
                if (!isPaletteValid())
                    errorMsg = EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.error.invalid_palette");
            }
            else {
                if (!isMaskValid())
                    errorMsg = EmbeddedGraphicsToolsMessages.getString("BifOptionPage.error.invalid_mask");
            }
        }
        // A null message clears any previous error shown on the page.
        setErrorMessage(errorMsg);
        if (errorMsg == null)
            return true;
        else
            return false;
    }

    boolean isPaletteValid() {
        IPath palette = getPalettePath();
        if (palette == null)
            return false;

        IWorkspaceRoot wsRoot = GraphicsUIPlugin.getWorkspace().getRoot();
        // Joins the workspace root's filesystem location with the entered path to reach the file
        // on disk.
        IPath path = wsRoot.getLocation().append(palette);
        File file = path.toFile();
        if (!file.exists())
            return false;

        try {
            // The palette is accepted only if it loads as an image whose depth equals the selected
            // depth; for example a 4-bit choice needs a 4-bit image, and a read error counts as
            // invalid.
            ImageData data = Util.getImageDataFromFile(file);
            if (data.depth == getDepth())
                return true;
            else
                return false;
        }
        catch (IOException e) {
            return false;
        }
    }

    boolean isMaskValid() {
        try {
            // The parsed values are discarded; only whether parsing and the range check succeed
            // matters here.
            getMasks();
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
