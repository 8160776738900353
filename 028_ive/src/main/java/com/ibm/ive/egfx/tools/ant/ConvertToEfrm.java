/*
 * Ant task that writes each mapped image as a .efrm file through Util.convertToEFRM, filtered
 * through a filter built from the palette file. It follows the same loop as the bif task: log the
 * count, build one filter, skip files that map onto themselves, create parent directories,
 * convert, and stop with a BuildException on the first IOException.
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
 * Converts images of other formats, ie. .gif, .png etc, to the efrm format.
 *
 */
public class ConvertToEfrm extends AbstractConversion
{
    private File palette = null;

    public void setPalette(File palette)
    {
        this.palette = palette;
    }

    protected void doFileOperations() {
        Hashtable fileCopyMap = getFileCopyMap();
        File destDir = getDestDir();
        if (fileCopyMap.size() > 0) {

            log(new StringBuffer("Converting ").append(fileCopyMap.size())
                    .append(" file")
                    .append(fileCopyMap.size() == 1 ? "" : "s")
                    .append(" to ")
                    .append(destDir.getAbsolutePath()).toString());

            // Built once for the whole run with depth fixed at -1; palette is passed even when the
            // attribute was never set, in which case it is null.
            ColorFilter filter = Util.getColorFilterFrom(-1, palette);
            
            for (Enumeration e = fileCopyMap.keys(); e.hasMoreElements();) {
                
                File fromFile = (File) e.nextElement();
                File toFile = (File) fileCopyMap.get(fromFile);

                // Only a source already named .efrm whose destination resolves to the same path
                // reaches this case.
                if (fromFile.equals(toFile)) {
                    log(new StringBuffer("Skipping self-convert of ")
                            .append(fromFile).toString(), getVerbosity());
                    continue;
                }

                try {
                    log(new StringBuffer("egtools.createEFRM: ").append(toFile)
                            .toString());
                    
                    toFile.getParentFile().mkdirs();
                    OutputStream toStream = new FileOutputStream(toFile);
                    
                    Util.convertToEFRM(fromFile, toStream, filter);

                    toStream.close();
                    
                } catch (IOException ioe) {
                    String msg = new StringBuffer("Failed to convert ")
                            .append(fromFile).append(" to ").append(toFile)
                            .append(" due to ").append(ioe.getMessage())
                            .toString();
                    
                    // Carries the IOException message and the task location; conversion stops at
                    // this file and later entries are not processed.
                    throw new BuildException(msg, ioe, location);

                }
            }
        }
    }

    protected String getFileExtension() {
        return "efrm";
    }
}
