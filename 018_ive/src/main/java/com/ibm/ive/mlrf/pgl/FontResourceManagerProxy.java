/*
 * Puts off building a real font resource manager until a font operation first needs one, then
 * forwards each such call to it. The wrapped manager is made by getNew on the system manager's
 * current font manager, and is loaded from the stored font definition before first use. Releasing
 * drops it, so a later call builds and loads a fresh one.
 */
package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public class FontResourceManagerProxy extends AbstractFontResourceManager {
	
	AbstractFontResourceManager wrapped;
	URI fontDefinition;
	URI base;
	SystemManager system;
	
	public FontResourceManagerProxy(SystemManager system, URI fontDefinition, URI base) {
		this.fontDefinition = fontDefinition;
		this.base = base;
		this.wrapped = null;
		this.system = system;
	}
	
	/**
	 * Returns the cached manager, or on first call creates one and loads the font definition into
	 * it; the field is set before loading, so the loaded manager is the one that gets cached.
	 */
	AbstractFontResourceManager getWrappedManager(){
		
		if (wrapped != null){
			return wrapped;
		}
		// Install Font system with the newFontManager
		wrapped = system.getFontResourceManager().getNew(system);
		system.installResourcesFrom(fontDefinition, wrapped);
		return wrapped;
	}

	public void installHtmlFonts() {
		getWrappedManager().installHtmlFonts();
	}
	public void uninstallHtmlFonts() {
		getWrappedManager().uninstallHtmlFonts();
	}


	public IFontMetrics installFont(String family, String size, String style, boolean bold, URI style2Font) {
		return getWrappedManager().installFont(family, size, style, bold, style2Font);
	}	

	public AbstractFontResourceManager getNew(SystemManager system){
		return getWrappedManager().getNew(system);
	}

	public IFontMetrics getDefaultFont() {
		return getWrappedManager().getDefaultFont();
	}
	public IFontMetrics getErrorFont() {
		return getWrappedManager().getErrorFont();
	}
	public IFontMetrics getFont(String fontSelector) {
		return getWrappedManager().getFont(fontSelector);
	}
	public Vector installFonts(URI fontDefinition, URI base) {
		return getWrappedManager().installFonts(fontDefinition);
	}
	public Vector installFonts( URI fontDefinition ){
		return getWrappedManager().installFonts(fontDefinition);
	}

	public void uninstallFont(String fontSelector) {
		getWrappedManager().uninstallFont(fontSelector);
	}
	public void putFont(String name, IFontMetrics font) {
		getWrappedManager().putFont(name,font);
	}
	/**
	 * Does nothing if no manager was built yet, so releasing never triggers loading; clearing the
	 * field makes the next font call rebuild and reload.
	 */
	public void releaseResources() {
		if (wrapped!=null){
			wrapped.releaseResources();
			wrapped = null;
		}
	}
	public void setDefaultFont(IFontMetrics font) {
		getWrappedManager().setDefaultFont(font);
	}
	public void setErrorFont(IFontMetrics font) {
		getWrappedManager().setErrorFont(font);
	}

	/**
	 * The system is stored before the wrapped manager is fetched, so if it is built here it is
	 * created from and loaded into the new system manager.
	 */
	public void setSystemManager(SystemManager system){
		this.system = system;
		getWrappedManager().setSystemManager(system);
	}
}
