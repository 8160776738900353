/*
 * Builds the SWT form for editing a Palm simulator device configuration: a clickable download
 * link, a grid of two file browse fields and two string fields each bound to an attribute key, and
 * a debug area supplied by the superclass. getEditorControl must run before revert, because revert
 * writes into the Text fields that getEditorControl creates. validate dispatches on the attribute
 * key: the rom and exe keys go to validateFileExistsNotEmpty with their own messages, and every
 * other key goes to the superclass. The link label calls downloadSimulators when pressed.
 */
package com.ibm.ive.prc.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.prc.PalmSimulatorResource;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PalmSimulatorConfigEditor extends AbstractDeviceConfigEditor {

	/**
	 * Looked up once when the class loads; the two *_ERROR strings are the messages passed to
	 * validateFileExistsNotEmpty.
	 */
	private static final String SIMULATOR_DESCR = PalmSimulatorResource.getString("Prc.Palm_simulator_executable_1");   //$NON-NLS-1$
	private static final String SIMULATOR_ERROR = PalmSimulatorResource.getString("Prc.Palm_simulator_executable__1");   //$NON-NLS-1$
	private static final String SIMULATOR_ROM_DESCR = PalmSimulatorResource.getString("Prc.Palm_simulator_rom_1");   //$NON-NLS-1$
	private static final String SIMULATOR_ROM_ERROR = PalmSimulatorResource.getString("Prc.Palm_simulator_rom__1");   //$NON-NLS-1$
	
	/**
	 * Created in createForumLink and disposed by the link label's dispose listener.
	 */
	private Cursor handCursor;	

	/**
	 * These stay null until getEditorControl runs, and revert dereferences them.
	 */
	private Text fSimulatorExePath; 
	private Text fSimulatorRomPath;
	private Text fSimulatorRunArg;
	private Text fSimulatorDebugArg;

	public PalmSimulatorConfigEditor(DeviceConfigurationInfo info,
			DeviceDialog device) {
		super(info, device);
	}

	public Composite getEditorControl(Composite parent) throws CoreException {
		// Resets the error handler with this editor's heading before any field is built or
		// validated.
		getErrorHandler().reset(PalmSimulatorResource.getString("Prc.Edit_palm_simulator_device_2")); //$NON-NLS-1$
		
		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);

		createForumLink(outer);

		// basic configuration composite
		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		// Three columns hold the rows made by createFileBrowseField and createStringField.
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		// Each field starts from the stored attribute, or "" when it is absent, and the last
		// argument binds it to the same key that validate dispatches on.
		fSimulatorExePath = createFileBrowseField(fieldsComposite, SIMULATOR_DESCR, fDeviceInfo
				.getAttribute("palm.simulator.exe", ""), "palm.simulator.exe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fSimulatorRomPath = createFileBrowseField(fieldsComposite, SIMULATOR_ROM_DESCR, fDeviceInfo
				.getAttribute("palm.simulator.rom", ""), "palm.simulator.rom"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fSimulatorRunArg = createStringField(fieldsComposite, PalmSimulatorResource.getString("Prc.Simulator_run_arguments__4"), fDeviceInfo //$NON-NLS-1$
				.getAttribute("palm.simulator.runargs", ""), "palm.simulator.runargs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fSimulatorDebugArg = createStringField(fieldsComposite, PalmSimulatorResource.getString("Prc.Simulator_debug_arguments__6"), fDeviceInfo //$NON-NLS-1$
				.getAttribute("palm.simulator.debugargs", ""), "palm.simulator.debugargs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// advanced configuration composite
		Composite connectorComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);

		createVerticalSpacer(connectorComposite, 2); // add a vertical spacer
		createDebugAttributesControl(connectorComposite);

		// validate the fields
		doValidate(fSimulatorRomPath, "palm.simulator.rom"); //$NON-NLS-1$
		doValidate(fSimulatorExePath, "palm.simulator.exe"); //$NON-NLS-1$

		return outer;
	}

	public void revert() {
		try {
			// Each field is reloaded from its stored attribute; a CoreException stops the
			// remaining fields from being reloaded, is swallowed, and super.revert still runs.
			String path = fDeviceInfo.getAttribute("palm.simulator.exe", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorExePath.setText(path);
			String romPath = fDeviceInfo.getAttribute("palm.simulator.rom", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorRomPath.setText(romPath);
			String runArg = fDeviceInfo.getAttribute("palm.simulator.runargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorRunArg.setText(runArg);
			String debugArg = fDeviceInfo.getAttribute("palm.simulator.debugargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorDebugArg.setText(debugArg);
		} catch (CoreException e) {
		}
		super.revert();
	}

	/**
	 * Validate the attribute given by the <code>attributeName</code>.
	 * 
	 * @return a validation message.
	 */
	public String validate(String attributeName) {
		String msg = null;
		// Any other key, for example "palm.simulator.runargs", falls through to super.validate, so
		// the two argument fields get no check of their own here.
		if (attributeName.equals("palm.simulator.rom")) { //$NON-NLS-1$
			msg = validateFileExistsNotEmpty(attributeName, SIMULATOR_ROM_ERROR, false);
		} else if (attributeName.equals("palm.simulator.exe")) { //$NON-NLS-1$
			msg = validateFileExistsNotEmpty(attributeName, SIMULATOR_ERROR, false);
		} else {
			msg = super.validate(attributeName);
		}
		return msg;
	}

	/**
	 * Creates a composite containing a link to the download simulators web site.
	 * @param outer
	 */
	public void createForumLink(Composite outer) {

		// create more info composite
		Composite moreComposite = new Composite(outer, SWT.NONE);
		moreComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moreComposite.setLayout(new GridLayout());

		Label more = new Label(moreComposite, SWT.NONE);
		more.setText(PalmSimulatorResource.getString("Prc.Download_Simulators_Label")); //$NON-NLS-1$

		Color blue = new Color(Display.getCurrent(), 0, 0, 128);
		more.setForeground(blue);
		blue.dispose();
		more.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				downloadSimulators();
				super.mouseDown(e);
			}
		});

		more.addPaintListener(new PaintListener() {
			// Draws the underline on the bottom pixel row of the repainted area; for y=0 and
			// height=10 the line runs at y=9 from e.x to e.x+width.
			public void paintControl(PaintEvent e) {
				// draw underline to make it look like a link
				e.gc.drawLine(e.x, e.y + e.height - 1, e.x + e.width, e.y + e.height - 1);
			}
		});

		// A new Cursor is made on each call, and the dispose listener below frees it.
		handCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		more.setCursor(handCursor);
		more.addDisposeListener(new DisposeListener() {
			// Clears the label's cursor before disposing handCursor, so the widget no longer
			// refers to the cursor being freed.
			public void widgetDisposed(DisposeEvent e) {
				((Control) e.widget).setCursor(null);
				handCursor.dispose();
			}
		});
	}

	/**
	 * Opens a web browser for downloading palm simulators.
	 * On win32, it opens up the default browser.
	 * On other platforms, it runs netscape.
	 */
	void downloadSimulators() {
		final String target = PalmSimulatorResource.getString("Prc.Download_url"); //$NON-NLS-1$
		// On win32 the URL goes to Program.launch; elsewhere netscape runs on its own thread, so
		// that waitFor does not block the UI thread.
		if (SWT.getPlatform().equals("win32")) { //$NON-NLS-1$
			Program.launch(target);
		} else {
			Thread launcher = new Thread("Palm Simulator Website Launcher") { //$NON-NLS-1$
				public void run() {
					try {
						Runtime.getRuntime().exec("netscape " + target).waitFor(); //$NON-NLS-1$
					} catch (Exception e) {
						try {
							// A failure to start or wait on netscape is passed to
							// PalmSimulatorResource.abort with code 1; any CoreException from that
							// call is discarded, because nothing on this background thread handles
							// it.
							PalmSimulatorResource.abort(PalmSimulatorResource.getString("Prc.No_Netscape"), e, 1); //$NON-NLS-1$
						} catch (CoreException ce) {
						}
					}
				}
			};
			launcher.start();
		}
	}
}
