/*
 * Common base for EG ROM resource bundles; adds nothing to RomResourceBundle.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.romResources.RomResourceBundle;

public abstract class EGResourceBundle extends RomResourceBundle {

}
