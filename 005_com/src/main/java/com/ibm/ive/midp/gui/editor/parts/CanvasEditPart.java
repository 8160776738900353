/*
 * Builds a canvas's figure: a displayable frame titled Canvas whose screen area holds one canvas
 * figure.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.CanvasScreenFigure;
import com.ibm.ive.midp.gui.figure.MIDletDisplayable;

import org.eclipse.draw2d.IFigure;

public class CanvasEditPart extends DisplayableEditPart {
    protected IFigure createFigure() {
        MIDletDisplayable f = new MIDletDisplayable("Canvas");
        f.getScreen().add(new CanvasScreenFigure(f));
        return f;
    }
}
