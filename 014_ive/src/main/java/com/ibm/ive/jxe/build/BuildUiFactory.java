/*
 * Builds a banner-style title: a CLabel whose background is the page banner image, with the JFace
 * banner foreground colour and the header font.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.j9.J9PluginImages;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class BuildUiFactory {
    /**
     * The private constructor keeps this class a holder for static methods.
     */
    private BuildUiFactory(){
        super();
    }
    
	public static CLabel createFancyTitle(Composite parent, String title){
		// The display is taken from the parent's shell because the banner colour is looked up per
		// display.
		Display display = parent.getShell().getDisplay();
		Color defaultColor = JFaceColors.getBannerForeground(display);
		Color fontColor = defaultColor;
		
		CLabel label = new CLabel(parent, SWT.NONE);
		label.setText(title);
		label.setBackground(J9PluginImages.get("com.ibm.ive.j9page_banner.gif")); //$NON-NLS-1$
		label.setForeground(fontColor);
		label.setFont(JFaceResources.getHeaderFont());
		return label;
	}
}
