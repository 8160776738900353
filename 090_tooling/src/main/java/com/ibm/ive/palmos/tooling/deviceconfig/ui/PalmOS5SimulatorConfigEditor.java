/*
 * Builds the edit page for a simulator device configuration: a download link at the top,
 * file-browse fields for the simulator executable and ROM, and string fields for run and debug
 * arguments, each bound to its "palm.simulator.*" attribute key, followed by the inherited debug
 * attribute controls. revert reloads all four text fields from the device info, so
 * getEditorControl must have run first. validate checks only the ROM and executable keys itself.
 * createForumLink ties a hand cursor to the link label's lifetime, and downloadSimulators opens
 * the download address differently on win32 and elsewhere.
 */
package com.ibm.ive.palmos.tooling.deviceconfig.ui;

import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.ui.AbstractDeviceConfigEditor;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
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

/**
 * A UI page that allows editing palm simulator settings.
 *
 */
public class PalmOS5SimulatorConfigEditor
	extends AbstractDeviceConfigEditor
{
	private static final String SIMULATOR_DESCR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_simulator_executable_1"); //$NON-NLS-1$
	private static final String SIMULATOR_ERROR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_simulator_executable__1"); //$NON-NLS-1$
	private static final String SIMULATOR_ROM_DESCR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_simulator_rom_1"); //$NON-NLS-1$
	private static final String SIMULATOR_ROM_ERROR = PalmOSToolingPlugin.getString("PalmOSTooling.Palm_simulator_rom__1"); //$NON-NLS-1$
	
	/**
	 * Created in createForumLink and released by the link label's dispose listener, since an SWT
	 * cursor is an operating-system resource that is not freed automatically.
	 */
	private Cursor handCursor;
	private Text fSimulatorExePath;
	private Text fSimulatorRomPath;
	private Text fSimulatorRunArg;
	private Text fSimulatorDebugArg;


	public PalmOS5SimulatorConfigEditor(DeviceConfigurationInfo device, DeviceDialog dialog)
	{
		super(device, dialog);
	}

	public Composite getEditorControl(Composite parent) throws CoreException
	{
		getErrorHandler().reset(PalmOSToolingPlugin.getString("PalmOSTooling.Edit_palm_simulator_device_2")); //$NON-NLS-1$

		Composite outer = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		outer.setLayoutData(gd);
		GridLayout grid = new GridLayout();
		outer.setLayout(grid);

		// The outer grid has one column, so adding the link first places it above all the fields.
		createForumLink(outer);
		
		Composite fieldsComposite = new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fieldsComposite.setLayoutData(gd);
		grid = new GridLayout(3, false);
		fieldsComposite.setLayout(grid);

		fSimulatorExePath = createFileBrowseField(
			fieldsComposite,
			SIMULATOR_DESCR,
			super.fDeviceInfo.getAttribute("palm.simulator.exe", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"palm.simulator.exe"); //$NON-NLS-1$

		fSimulatorRomPath = createFileBrowseField(
			fieldsComposite,
			SIMULATOR_ROM_DESCR,
			super.fDeviceInfo.getAttribute("palm.simulator.rom", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"palm.simulator.rom"); //$NON-NLS-1$

		// The argument fields are plain strings with no file browser, and validate does not check
		// them itself.
		fSimulatorRunArg = createStringField(
			fieldsComposite,
			PalmOSToolingPlugin.getString("PalmOSTooling.Simulator_run_arguments__4"),  //$NON-NLS-1$
			super.fDeviceInfo.getAttribute("palm.simulator.runargs", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"palm.simulator.runargs"); //$NON-NLS-1$

		fSimulatorDebugArg = createStringField(
			fieldsComposite,
			PalmOSToolingPlugin.getString("PalmOSTooling.Simulator_debug_arguments__6"), //$NON-NLS-1$
			super.fDeviceInfo.getAttribute("palm.simulator.debugargs", ""), //$NON-NLS-1$ //$NON-NLS-2$
			"palm.simulator.debugargs"); //$NON-NLS-1$

		Composite connectorComposite	= new Composite(outer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		connectorComposite.setLayoutData(gd);
		grid = new GridLayout(2, false);
		connectorComposite.setLayout(grid);

		createVerticalSpacer(connectorComposite, 2);
		createDebugAttributesControl(connectorComposite);

		// At build time the ROM field is validated before the executable field, so both start with
		// an error state that matches the stored values.
		doValidate(fSimulatorRomPath, "palm.simulator.rom"); //$NON-NLS-1$
		doValidate(fSimulatorExePath, "palm.simulator.exe"); //$NON-NLS-1$

		return outer;
	}

	public void revert()
	{
		try
		{
			String path = super.fDeviceInfo.getAttribute("palm.simulator.exe", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorExePath.setText(path);
	
			String romPath = super.fDeviceInfo.getAttribute("palm.simulator.rom", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorRomPath.setText(romPath);
	
			String runArg = super.fDeviceInfo.getAttribute("palm.simulator.runargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorRunArg.setText(runArg);
	
			String debugArg = super.fDeviceInfo.getAttribute("palm.simulator.debugargs", ""); //$NON-NLS-1$ //$NON-NLS-2$
			fSimulatorDebugArg.setText(debugArg);
		}
		catch (CoreException e)
		{
			// Ignore
		}
		// Runs even if a read fails; in that case every field after the failing one keeps its old
		// text.
		super.revert();
	}

	public String validate(String attributeName)
	{
		String msg = null;

		// Keys are compared exactly; the run and debug argument keys fall through to
		// super.validate.
		if (attributeName.equals("palm.simulator.rom")) //$NON-NLS-1$
		{
			msg = validateFileExistsNotEmpty(attributeName, SIMULATOR_ROM_ERROR, false);
		}
		else if (attributeName.equals("palm.simulator.exe")) //$NON-NLS-1$
		{
			msg = validateFileExistsNotEmpty(attributeName, SIMULATOR_ERROR, false);
		}
		else
		{
			msg = super.validate(attributeName);
		}
		return msg;
	}

    public void createForumLink(Composite outer) {
		Composite moreComposite = new Composite(outer, SWT.NONE);
		moreComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moreComposite.setLayout(new GridLayout());
		Label more = new Label(moreComposite, SWT.NONE);
		more.setText(PalmOSToolingPlugin.getString("PalmOSTooling.Download_Simulators_Label")); //$NON-NLS-1$
		// RGB (0, 0, 128) is a dark blue, so the label looks like a hyperlink.
		Color blue = new Color(Display.getCurrent(), 0, 0, 128);
		more.setForeground(blue);
		blue.dispose();
		more.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				downloadSimulators();
				// After the launch starts, the event goes on to MouseAdapter's default handler.
				super.mouseDown(e);
			}
		});
		more.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				// Draws an underline along the bottom row of the repainted area; for an area with
				// y=0 and height=15, the line is drawn at y=14 across the full width.
				e.gc.drawLine(e.x, e.y+e.height-1, e.x+e.width, e.y+e.height-1);
			}
		});
		// The hand cursor signals that the label can be clicked.
		handCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		more.setCursor(handCursor);
		more.addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					((Control)e.widget).setCursor(null);
					// The cursor is first removed from the control and only then disposed, so the
					// widget never holds a disposed cursor.
					handCursor.dispose();
				}
			});
    }

   /**
    * Opens the download simulators website in a native platform browser. 
    */
   void downloadSimulators()
   {
   		final String target = PalmOSToolingPlugin.getString("PalmOSTooling.Download_url"); //$NON-NLS-1$
		// Only the exact platform string "win32" takes the Program.launch path; every other
		// platform uses the external process.
		String platform = SWT.getPlatform(); // returns 'win32' on windows
		if (platform.equals("win32")) //$NON-NLS-1$
		{
			 // Program.launch hands the address to whatever program the operating system
			 // associates with it, and it does not block.
			 Program.launch(target);
		}
		else // not win32
		{
			// A separate thread is used because waitFor blocks until the browser process exits,
			// which would otherwise freeze the UI thread.
			new Thread("Palm Simulator Website Launcher") //$NON-NLS-1$
			{
				public void run()
				{
					try
					{
					Runtime rt = Runtime.getRuntime();
					// relies on netscape being in the path
					rt.exec("netscape " + target).waitFor(); //$NON-NLS-1$
				} catch (Exception e)
				{
					try
					{
						// Any exception from starting or waiting for the process is reported
						// through abort with INFO severity; a CoreException raised by abort is
						// swallowed, so the thread simply ends.
						PalmOSToolingPlugin.abort(PalmOSToolingPlugin.getString("PalmOSTooling.No_Netscape"), e, IStatus.INFO); //$NON-NLS-1$
					} catch (CoreException e1)
					{
						// do nothing
					}
				}
				}
			}.start();
		}

    }    


}
