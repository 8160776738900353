package com.ibm.ive.bmg;

import java.io.InputStream;
import java.util.Vector;

/**
 * Manager for fonts; the font factory for a font file is
 * materialized by class name from the file extension.
 */
public class BmgFontManager {
    /**
     * Shared static state; nothing here synchronizes it.
     */
    private static BmgFont gDefaultFont = null;
    private static String gRendererPackagePrefix = "com.ibm.ive.bmg.font.impl.";
    private static Vector gFontFactories = new Vector();

    /**
     * Disposes the font manager. Currently does nothing.
     */
    public static void dispose() {
    }

    /**
     * Returns the default font used for GC drawing operations.
     */
    public static BmgFont getDefaultFont() {
        return gDefaultFont;
    }

    /**
     * Sets the default font used for GC drawing operations.
     */
    public static void setDefaultFont(BmgFont font) {
        gDefaultFont = font;
    }

    // returns null if extension not found
    private static String getFileExtension(String string) {
        int index = string.lastIndexOf('.');
        if (-1 == index) {
            return null;
        }
        return string.substring(index + 1);
    }

    private static IBmgFontFactory getFontFactory(String ext) {
        for (int i = 0; i < gFontFactories.size(); i++) {
            IBmgFontFactory fontFactory = (IBmgFontFactory) gFontFactories.elementAt(i);
            // A factory is found by its fully qualified class name, e.g. extension "ABC" maps to
            // com.ibm.ive.bmg.font.impl.ABC.BmgFontFactory.
            if (fontFactory.getClass().getName().equals(gRendererPackagePrefix + ext + ".BmgFontFactory")) {
                // NYI: is it okay to compare the pure classnames?
                return fontFactory;
            }
        }
        return null;
    }

    /**
     * Returns the fontData of all registered fonts.
     * If no fonts are loaded, an empty array is returned. 
     */
    public static BmgFontData[] getAllFontData() {
        Vector v = new Vector();

        for (int i = 0; i < gFontFactories.size(); i++) {
            IBmgFontFactory fontFactory = (IBmgFontFactory) gFontFactories.elementAt(i);
            BmgFontData[] fontData = fontFactory.getAllFontData();
            for (int j = 0; j < fontData.length; j++) {
                v.addElement(fontData[j]);
            }
        }

        BmgFontData[] fontData = new BmgFontData[v.size()];
        v.copyInto(fontData);

        return fontData;
    }

    /*
     * Returns how well the test font matches the requested name,
     * height and style. An exact match scores 10000; differences
     * in name, height and style lower the score (the highest score
     * always wins).
     */
    private static int scoreFont(BmgFontData testFont, String reqName, int reqHeight, int reqStyle) {
        // Score example: an exact name, style off by 1, and a registered height of 10 against a
        // requested 12 give 10000 - 0 - (2*150) - 100 = 9600.
        String tstName = testFont.getName();
        int tstHeight = testFont.getHeight();
        int tstStyle = testFont.getStyle();
        int diffName, diffHeight, diffStyle;

        if (reqName.equals(tstName)) {
            diffName = 0;
        } else if (reqName.toLowerCase().equals(tstName.toLowerCase())) {
            diffName = 1;
        } else {
            diffName = 5000;
        }

        if (reqHeight == tstHeight) {
            diffHeight = 0;
        } else if (-1 == tstHeight) {
            diffHeight = 1;
        } else {
            // Fonts that are too small cost 150 per pixel and fonts that are too large cost 100,
            // so a larger font wins over a smaller one at the same distance.
            if (reqHeight < tstHeight) {
                diffHeight = (tstHeight - reqHeight) * 100;
            } else {
                diffHeight = (reqHeight - tstHeight) * 150;
            }
        }

        if (reqStyle == tstStyle) {
            diffStyle = 0;
        } else {
            diffStyle = Math.abs(reqStyle - tstStyle) * 100;
        }

        return ((10000 - diffName) - diffHeight - diffStyle);
    }

    /**
     * Returns the fontData for the registered font which fits
     * the specified parameters best or null if no fonts are loaded. 
     */
    public static BmgFontData getFontData(String name, int pixelHeight, int style) {
        // Uses a strict greater-than, so on a tie the earlier font in factory order wins; with no
        // fonts registered the result is null.
        int bestScore = Integer.MIN_VALUE;
        int bestIndex = -1;
        BmgFontData[] fontData = getAllFontData();

        for (int i = 0; i < fontData.length; i++) {
            int score = scoreFont(fontData[i], name, pixelHeight, style);

            if (score > bestScore) {
                bestScore = score;
                bestIndex = i;
            }
        }
        if (-1 == bestIndex) {
            return null;
        }

        return fontData[bestIndex];
    }

    private static IBmgFontFactory loadFontFactory(String ext) {

        // TODO: is the actual classloader used?
        // check if factory is already there, but is not
        // registered

        IBmgFontFactory fontFactory;
        Class clazz;
        String clazzName = gRendererPackagePrefix + ext + ".BmgFontFactory";
        try {
            clazz = Class.forName(clazzName);
        } catch (ClassNotFoundException e) {
            throw new BmgError(BmgMsg.getString("BMG022", clazzName, e));
        }

        Object object;
        try {
            object = clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new BmgError(BmgMsg.getString("BMG023", clazzName, e));
        } catch (InstantiationException e) {
            throw new BmgError(BmgMsg.getString("BMG023", clazzName, e));
        }
        try {
            fontFactory = (IBmgFontFactory) object;
        } catch (ClassCastException e) {
            throw new BmgError(BmgMsg.getString("BMG03a", clazzName));
        }
        // Each newly loaded factory is kept, so later files with the same extension reuse it
        // through getFontFactory.
        gFontFactories.addElement(fontFactory);
        return fontFactory;
    }

    /**
     * Loads a fontfile (filename extension) and installs all
     * contained fonts for use. 
     */
    public static BmgFontData[] loadFontFromFile(String fileName) {
        BmgOSMemory osm = BmgSystem.getFileAsOSMemory(fileName);
        if (osm == null) {
            return null;
        }
        // The OS memory is freed when loading throws or yields no fonts; on success it stays
        // allocated for the returned fonts, and an empty result comes back as null.
        BmgFontData[] fontData = null;
        try {
            fontData = loadFontFromOSMemory(osm, fileName);
        } finally {
            if (fontData == null) {
                osm.free();
            } else if (fontData.length == 0) {
                osm.free();
                fontData = null;
            }
        }
        return fontData;
    }

    /**
     * Loads a font resource and installs all contained fonts for use 
     * from default package of the class. 
     */
    public static BmgFontData[] loadFontFromResource(Class clazz, String resourceName) {
        BmgOSMemory osm = BmgSystem.getResourceAsOSMemory(clazz, resourceName);
        if (osm == null) {
            return null;
        }
        BmgFontData[] fontData = null;
        try {
            fontData = loadFontFromOSMemory(osm, resourceName);
        } finally {
            if (fontData == null) {
                osm.free();
            } else if (fontData.length == 0) {
                osm.free();
                fontData = null;
            }
        }
        return fontData;
    }

    public static BmgFontData[] loadFont(Class clazz, String resourceName) {
        // TODO: allocate one osm for several fonts, then dispose it
        // if it's not used anymore
        // to load several fontfiles
        BmgOSMemory osm = BmgSystem.getResourceAsOSMemory(clazz, resourceName);
        if (osm == null) {
            return null;
        }
        BmgFontData[] fontData = null;
        try {
            fontData = loadFontFromOSMemory(osm, resourceName);
        } finally {
            if (fontData == null) {
                osm.free();
            } else if (fontData.length == 0) {
                osm.free();
                fontData = null;
            }
        }
        return fontData;
    }

    public static BmgFontData[] loadFont(InputStream iStream, String fontFileName) {
        BmgOSMemory osm = BmgSystem.getInputStreamAsOSMemory(iStream, fontFileName);
        if (osm == null) {
            return null;
        }
        BmgFontData[] fontData = null;
        try {
            fontData = loadFontFromOSMemory(osm, fontFileName);
        } finally {
            if (fontData == null) {
                osm.free();
            } else if (fontData.length == 0) {
                osm.free();
                fontData = null;
            }
        }
        return fontData;
    }

    private static BmgFontData[] loadFontFromOSMemory(BmgOSMemory osm, String name) {
        BmgFontData[] fontData;
        String ext = getFileExtension(name);
        if (null != ext) {
            ext = ext.toUpperCase();
        }
        // Requires an extension of at least two characters; no extension or a single letter throws
        // IllegalArgumentException.
        if ((null == ext) || (1 == ext.length())) {
            throw new IllegalArgumentException(BmgMsg.getString("BMG024"));
        }
        IBmgFontFactory factory = getFontFactory(ext);
        if (null == factory) {
            factory = loadFontFactory(ext);
        }
        // loadFontFactory throws on every failure instead of returning null, so this branch is
        // only a guard.
        if (null == factory) {
            throw new BmgError(BmgMsg.getString("BMG025", ext)); // TODO: is this error code right?
        }
        fontData = factory.loadFontData(osm);
        return fontData;
    }
}
