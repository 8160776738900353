/*
 * Ant task that writes each mapped image as a .bif file through Util.convertToBIF. Optional
 * attributes choose a color filter (a palette file, or three hex channel masks), the scanline
 * padding and the byte order. getColorFilter builds the filter once per run, and each converted
 * file uses that same filter and settings. A failing file stops the task with a BuildException.
 */
package com.ibm.ive.egfx.tools.ant;

import com.ibm.ive.efgx.util.ColorFilter;
import com.ibm.ive.efgx.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;

/**
 * Converts images of other formats, ie. .gif, .png etc, to the bif format.
 *
 */
public class ConvertToBif extends AbstractConversion
{
    private int depth = -1;
    private int scanlinepadding = -1;    
    private boolean isBigEndian = true;
    private File palette = null;
    /**
     * 0xFFFFFFFF marks a channel mask as unset; getColorFilter uses the masks only when all three
     * have been changed.
     */
    private int[] masks = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};

    protected String getFileExtension() {
        return "bif";
    }
    
    protected void doFileOperations() {
        Hashtable fileCopyMap = getFileCopyMap();
        File destDir = getDestDir();

        // An empty map, for example when every source was up to date, writes and logs nothing.
        if (fileCopyMap.size() > 0) {

            log(new StringBuffer("Converting ").append(fileCopyMap.size())
                    .append(" file")
                    .append(fileCopyMap.size() == 1 ? "" : "s")
                    .append(" to ")
                    .append(destDir.getAbsolutePath()).toString());

            ColorFilter filter = getColorFilter();
            
            for (Enumeration e = fileCopyMap.keys(); e.hasMoreElements();) {
                
                File fromFile = (File) e.nextElement();
                File toFile = (File) fileCopyMap.get(fromFile);

                // Equal only when the source already has the .bif extension and maps onto itself,
                // for example with todir pointing at the source directory; converting would
                // overwrite the input.
                if (fromFile.equals(toFile)) {
                    log(new StringBuffer("Skipping self-convert of ")
                            .append(fromFile).toString(), getVerbosity());
                    continue;
                }

                try {
                    log(new StringBuffer("egtools.createEFRM: ").append(toFile)
                            .toString());
                    
                    // Creates any subdirectories implied by the mapped relative path before the
                    // output stream opens the file.
                    toFile.getParentFile().mkdirs();
                    OutputStream toStream = new FileOutputStream(toFile);
                    
                    Util.convertToBIF(fromFile, toStream, filter, scanlinepadding, isBigEndian);

                    toStream.close();
                    
                } catch (IOException ioe) {
                    String msg = new StringBuffer("Failed to convert ")
                            .append(fromFile).append(" to ").append(toFile)
                            .append(" due to ").append(ioe.getMessage())
                            .toString();
                    
                    // Wraps the IOException with the task location; files not yet reached in the
                    // enumeration are left unconverted.
                    throw new BuildException(msg, ioe, location);

                }
            }
        }
    }
    
    ColorFilter getColorFilter()
    {
        // A palette takes precedence over masks; with neither, null is passed on to convertToBIF.
        // depth is passed as set, or as -1 if never set.
        if (palette != null)
        {
            return Util.getColorFilterFrom(depth, palette);
        }
        else if (masks[0] != 0xFFFFFFFF && masks[1] != 0xFFFFFFFF && masks[2] != 0xFFFFFFFF)
        {
            return Util.getColorFilterFrom(depth, masks); 
        }
        
        return null;
    }
    
    public void setDepth(int depth)
    {
        this.depth = depth;
    }
    
    public void setPalette(File palette)
    {
        this.palette = palette;
    }
    
    public void setRedmask(String mask)
    {
        // Parses hex without a prefix, e.g. F800 gives 0xF800; Integer.parseInt rejects values
        // above 7FFFFFFF, such as FFFFFFFF, with a NumberFormatException.
        this.masks[0] = Integer.parseInt(mask, 16);
    }

    public void setGreenmask(String mask)
    {
        this.masks[1] = Integer.parseInt(mask, 16);
    }

    public void setBluemask(String mask)
    {
        this.masks[2] = Integer.parseInt(mask, 16);
    }

    public void setScanlinepadding(int scanlinepadding)
    {
        this.scanlinepadding = scanlinepadding;
    }

    public void setBigendian(boolean value)
    {
        this.isBigEndian = value;
    }

    /**
     * Both endian setters write the same flag, so whichever runs last decides.
     */
    public void setLittleendian(boolean value)
    {
        this.isBigEndian = !value;
    }
}
