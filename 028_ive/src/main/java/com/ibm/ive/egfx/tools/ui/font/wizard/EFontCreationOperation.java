package com.ibm.ive.egfx.tools.ui.font.wizard;

import com.ibm.ive.egfx.tools.ui.EGraphicsCreationOperation;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.font.builder.EFontBuilder;
import com.ibm.ive.egfx.tools.ui.font.builder.EFontBuilderException;
import com.ibm.ive.egfx.tools.ui.font.builder.IFontMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Operation that creates several EFont files.
 */
public class EFontCreationOperation extends EGraphicsCreationOperation implements IFontMonitor {
	private String fontName;
	private int[] fontSizes;
	private int[] fontStyles;
	private String internalName;
	private int userDPI;
	private int swtDPI;
	private int[][] unicodePts;

	/**
	 * @param fontName
	 *            name of the platform font to use
	 * @param fontSizes
	 *            array of integers containing sizes to create files for
	 * @param fontStyles
	 *            array of SWT styles to get font for
	 * @param internalName
	 *            internal name of the font (referenced in code)
	 * @param destination
	 *            path of the container for created files
	 *  
	 */
	public EFontCreationOperation(String fontName, int[] fontSizes, int[] fontStyles, String internalName, int userDPI,
			int swtDPI, IPath destination, int[][] unicodePts, Shell shell) {
		super(destination, shell);
		this.fontName = fontName;
		this.fontSizes = fontSizes;
		this.fontStyles = fontStyles;
		this.internalName = internalName;
		this.userDPI = userDPI;
		this.swtDPI = swtDPI;
		this.unicodePts = unicodePts;
	}

	/*
	 * @see EGraphicsCreationOperation#execute(IProgressMonitor)
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException,
			InterruptedException {

		this.monitor = monitor;
		// Errors for single files are collected here, so one failed build does not stop the
		// remaining files.
		status = new MultiStatus("com.ibm.ive.egfx.tools.ui", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$

		int totalWork = 0;
		for (int i = 0; i < unicodePts.length; i++) {
			// Each range is inclusive at both ends; a range of 0x20 to 0x7E counts 95 code points.
			totalWork += unicodePts[i][1] - unicodePts[i][0] + 1;
		}
		//two units per code point plus one per font file, scaled by 10
		totalWork = fontSizes.length * fontStyles.length * ((totalWork * 2) + 1) *10 ;
		monitor.beginTask(EmbeddedGraphicsToolsMessages.getString("EFontCreationOperation.Progress.Message"), //$NON-NLS-1$
				totalWork);

		IContainer destinationContainer = createDestination();

		if (destinationContainer != null) {
			createFonts();
		}

		monitor.done();
	}
	
	/**
	 * Creates all the font files.
	 */
	private void createFonts() throws InterruptedException {
		for (int i = 0; i < fontSizes.length; i++) {
			for (int j = 0; j < fontStyles.length; j++) {
				// Cancellation is checked once per file, before any work on it starts.
				if (monitor.isCanceled()) //check
					throw new InterruptedException();
				
				//generate filename
				StringBuffer bufferName = new StringBuffer(internalName);
				bufferName.append('-');
				bufferName.append(fontSizes[i]);
				bufferName.append('-');
				bufferName.append(getStringFontStyle(fontStyles[j]));
				bufferName.append('-');
				bufferName.append(userDPI);
				bufferName.append("dpi.efnt"); //$NON-NLS-1$

				String fileName = bufferName.toString();
				IPath newFilePath = destination.append(fileName);
				IFile outputFile = GraphicsUIPlugin.getWorkspace().getRoot().getFile(newFilePath);
				monitor.subTask(EmbeddedGraphicsToolsMessages.getString("EFontCreationOperation.Progress.SubTask") + " " + fileName); //$NON-NLS-1$ //$NON-NLS-2$

				//scale the size to the target DPI, at least 2
				int scaledFontSize = Math.max((fontSizes[i] * userDPI) / swtDPI, 2);
				
				//check target file
				if (ensureTargetDoesNotExist(outputFile)) {
					// The platform font is a native resource and is released in finally even when
					// the build fails.
					Font font = new Font(Display.getDefault(), fontName, scaledFontSize, fontStyles[j]);
					try {
						EFontBuilder fontBuilder = new EFontBuilder(new ByteArrayOutputStream());
						byte[] bytes = fontBuilder.run(font, internalName, unicodePts, this);
										
						createFile(outputFile, monitor, new ByteArrayInputStream(bytes));
					} catch (EFontBuilderException e) {
						// The builder's message is appended to the file name so the status entry
						// shows which file failed.
						bufferName.append(' ');
						bufferName.append(e.getMessage());
						status.add(new Status(IStatus.ERROR, "com.ibm.ive.egfx.tools.ui", 2005, bufferName.toString(), e)); //$NON-NLS-1$
					}
					finally { //dispose platform font
						font.dispose();
					}
				}
			}
			monitor.worked(10); //user progress
		}
	}

	/**
	 * Returns a string representation of the fontStyle.
	 *  
	 */
	private String getStringFontStyle(int fontStyle) {
		// Any style not matched here, SWT.NORMAL included, gets the plain name in the file name.
		switch (fontStyle) {
			case SWT.BOLD:
				return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Bold");
			case SWT.ITALIC:
				return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Italic");			
			case SWT.BOLD | SWT.ITALIC:
				return EmbeddedGraphicsToolsMessages.getString("EFontCreationOperation.Font.BI");
			case SWT.NORMAL: //FALL Through
			default:
				return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Plain");
		}
	}
	
	/**
	 * @see IFontMonitor#glyphDone()
	 */
	public void glyphDone() {
		// Called by the builder for each glyph it finishes.
		monitor.worked(10); //update progress
	}
}
