package com.ibm.ive.egfx.tools.ant;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.font.builder.EFontBuilder;
import com.ibm.ive.egfx.tools.ui.font.builder.IFontMonitor;
import com.ibm.ive.efgx.tools.ui.wizards.EFontCreationPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * An Ant task to create EFNTs from given System font sizes.
 */
public class MakeFont extends Task {
    String systemFont = null; // System font
    int size = -1; // font size
    String style = ""; // plain, bold, italic or bold-italic
    int fontStyle;
    String internalName = null; // internalName
    int dpi = 96;
    File destFile;
    File destDir;
    
    Vector charsets = new Vector();

    /**
     * @return the target DPI which is used to determine what size to make
     *         the font
     */
    public int getDpi() {
        return dpi;
    }

    /**
     * @return the font internal name. If none specified, then creates one using
     *         the SystemFont attribute
     */
    public String getInternalname() {
        return internalName;
    }

    /**
     * @return the size of the font
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the style of the font, plain, bold, italic, or bold-italic
     */
    public String getStyle() {
        return style;
    }
    
    /**
     * @return the system font family
     */
    public String getSystemFont() {
        return systemFont;
    }
    
    /**
     * Set font DPI, used to scale the font. DPI will be scaled against the given
     * system DPI, which will be calculated using the current SWT Display. The font
     * will be scaled with the formula: fontPointSize = size * dpi / systemDpi
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
    
    /**
     * Set font internal name. Uniquely identifies font.
     * 
     * @param name the internal name of the font
     */
    public void setInternalname(String name) {
        this.internalName = name;
    }

    /**
     * @param size the font size
     */
    public void setSize(int size) {
        this.size = size;
    }
    
    /**
     * @param style the font style, plain, bold, italic, or bold-italic
     */
    public void setStyle(String style) {
        this.style = style;
    }
    
    /**
     * Specify the name of the system font
     * @param systemFont
     */
    public void setSystemFont(String systemFont) {
        this.systemFont = systemFont;
    }
    
    /**
     * Character list. Eg. &lt;charset from="0x21" to="0x7f"&gt;
     * @param set
     */
    public void addCharset(CharacterSet set) {
        charsets.addElement(set);
    }
    
    /**
     * Set destination file
     * @param destFile
     */
    public void setTofile(File destFile) {
        this.destFile = destFile;
    }

    /**
     * Set destination directory
     * @param destDir
     */
    public void setTodir(File destDir) {
        this.destDir = destDir;
    }

    /**
     * Method called by ANT builder
     */
    public void execute() throws BuildException {

        // validate attributes and resolve the font style. Eg, plain, italic, bold
        validateAttributes();

        // get DPI via Display, scale font ....

        final Display display = Display.getDefault();
        // A local holder lets the anonymous Runnable hand the DPI value back, since it can only
        // capture final variables.
        class IntHolder {
            int value;

            public void setValue(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
        final IntHolder dpiHolder = new IntHolder();

        // a SWT display call, must be run in main SWT thread
        display.syncExec(new Runnable() {
            public void run() {
                dpiHolder.setValue(display.getDPI().y); // y is vertical
            }
        });
        int swtDPI = dpiHolder.getValue();
        // A reported DPI of 0 would cause a division by zero in the scaling below.
        if (swtDPI == 0) {
            swtDPI = 96; // safety
        }
        // Integer division truncates, and the result is never below 2. For example, size 10 at dpi
        // 96 on a 120 DPI display gives 960/120 = 8.
        int scaledFontSize = Math.max(size*dpi /swtDPI, 2);
        // This Font is never disposed in this method.
        Font font = new Font(Display.getDefault(), systemFont, scaledFontSize, fontStyle);
        // The output is taken from the returned bytes, not from this in-memory stream.
        EFontBuilder fontBuilder = new EFontBuilder(new ByteArrayOutputStream());
        byte[] bytes = fontBuilder.run(font, internalName, getUnicodePts(), new IFontMonitor() {
            public void glyphDone() {
            }
        });
        try {
            OutputStream os = new FileOutputStream(destFile);
            os.write(bytes);
            os.close();
            log(new StringBuffer("egtools.createEFNT: ").append(destFile.getName())
            .toString());
        } catch (IOException e) {
            // The output stream is not closed when write throws.
            throw new BuildException(e);
        }
    }
    
    /**
     * Each row holds the from and to values of one charset, in the order the charsets were added.
     */
    int[][] getUnicodePts()
    {
        int len = charsets.size();
        int[][] result = new int[len][2];
        for (int i = 0; i < len; i++)
        {
            CharacterSet cs = (CharacterSet) charsets.elementAt(i);
            result[i][0] = cs.getFrom();
            result[i][1] = cs.getTo();
        }
        return result;
    }
    
    /**
     * The steps must run in this order. validateStyle sets fontStyle and validateSystemFont checks
     * systemFont, and both are needed to build the default internal name and file name below.
     */
    void validateAttributes() throws BuildException {

        validateSystemFont();
        validateStyle();
        
        if (destFile != null && destDir != null) {
            throw new BuildException("Only one of destfile and destdir may be set.");
        } else if (destFile == null && destDir == null) {
            throw new BuildException("One of destfile or destdir must be set.");
        }
        
        if (size <= 0) {
            throw new BuildException("Font 'size' must be set.");
        }
        
        if (dpi < 10 || dpi > 1000) {
            throw new BuildException(new StringBuffer("'dpi' value must be defined in the range [10..1000]: ").append(dpi).toString());
        }
        
        if (charsets.size() == 0) {
            throw new BuildException("inner <charset> tag is missing");
        }
        
        if (internalName == null) {
            // Spaces are replaced with underscores, so "Lucida Sans" becomes "Lucida_Sans".
            internalName = systemFont.replace(' ', '_');
        }
        
        if (destFile == null) {
            
	        // For example, internal name Arial, size 12, bold and dpi 96 give Arial-12-<localized
	        // bold>-96dpi.efnt. The style part comes from a localized message, so the file name
	        // depends on the locale.
	        StringBuffer bufferName = new StringBuffer(internalName);
	        bufferName.append('-');
	        bufferName.append(size);
	        bufferName.append('-');
	        
	        bufferName.append(getStringFontStyle(fontStyle));
            
	        bufferName.append('-');
	        bufferName.append(dpi);
	        bufferName.append("dpi.efnt");
	        
	        String fileName = bufferName.toString();
	        
	        destFile = new File(destDir, fileName);
        }
    }
    
    private String getStringFontStyle(int fontStyle) {
        switch (fontStyle) {
            case SWT.BOLD:
                return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Bold"); //$NON-NLS-1$
            case SWT.ITALIC:
                return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Italic"); //$NON-NLS-1$
            case SWT.BOLD | SWT.ITALIC:
                    return EmbeddedGraphicsToolsMessages.getString("EFontCreationOperation.Font.BI"); //$NON-NLS-1$
            case SWT.NORMAL:
            default:
                    return EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Plain"); //$NON-NLS-1$
        }
    }

    void validateStyle() throws BuildException
    {
        // Matching ignores case, and an empty style means plain. toLowerCase also uses the default
        // locale.
        style = style.toLowerCase();
        if ("plain".equals(style))
        {
            fontStyle = SWT.NORMAL;
        }
        else if ("bold".equals(style))
        {
            fontStyle = SWT.BOLD;
        }
        else if ("italic".equals(style))
        {
            fontStyle = SWT.ITALIC;
        }
        else if ("bold-italic".equals(style))
        {
            fontStyle = SWT.BOLD | SWT.ITALIC;
        }
        else if (style.length() == 0)
        {
            fontStyle = SWT.NORMAL;
        }
        else
        {
            throw new BuildException(new StringBuffer("Unknown font style: ").append(style).toString());
        }
    }
    
    void validateSystemFont() throws BuildException {

        if (systemFont == null) 
        {
            throw new BuildException("'systemFont' must be set.");
        }
        // The name must match an entry in the available-fonts list exactly, including case.
        Vector fonts = EFontCreationPage.getAvailableFonts();
        if (!fonts.contains(systemFont))
        {
	        throw new BuildException(new StringBuffer("Unknown 'systemFont': ").append(systemFont).toString());
        }
    }
}
