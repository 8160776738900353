package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.figure.MIDletScreen;
import com.ibm.ive.midp.gui.figure.TextBoxScreenFigure;
import com.ibm.ive.midp.gui.model.TextBoxModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

/**
 * This class represents the edit part for the text box screen
 * (whose content is edited by the TextBoxScreenEditPart)
 */
public class TextBoxEditPart extends ScreenEditPart {

	/**
	 * @see org.eclipse.gef.EditPart#createFigure()
	 */
	protected IFigure createFigure() {
		// The outer figure is a plain titled screen; the text box content is drawn by the child
		// part's TextBoxScreenFigure, which nests inside it.
		MIDletScreen textBoxFigure = new MIDletScreen("Text Box"); //$NON-NLS-1$
		return textBoxFigure;
	}

	protected EditPart createScreenChild(Object model) {
		// Passing this lets the child reach the outer MIDletScreen figure when it builds its own
		// figure.
		EditPart part = new TextBoxScreenEditPart(this);
		part.setModel(model);
		return part;
	}

	/**
	 * Edit part for the content of the text box screen.
	 */
	static class TextBoxScreenEditPart extends ScreenContentEditPart {
		final TextBoxEditPart boxPart;

		/**
		 * Keeps the enclosing text box part so createFigure can wrap its figure; the field is set
		 * once and never reassigned.
		 */
		TextBoxScreenEditPart(TextBoxEditPart part) {
			boxPart = part;
		}
		
		protected void refreshUnderstoodVisuals() {
			TextBoxModel model = (TextBoxModel)getModel();
			TextBoxScreenFigure figure = (TextBoxScreenFigure) getFigure();
			// Both values are pushed before the superclass refresh, so that refresh works on a
			// figure already holding the current string and constraints.
			figure.setString(model.getString());
			figure.setConstraints(GuiPlugin.getResourceString("val.text.constraints.label") + " : " + model.getConstraints()); //$NON-NLS-1$ //$NON-NLS-2$
			super.refreshUnderstoodVisuals();
		}
		
		/**
		 * @see org.eclipse.gef.EditPart#createFigure()
		 */
		protected IFigure createFigure() {
			// Calls boxPart.getFigure(), so the outer part's figure is created first if it does
			// not yet exist.
			return new TextBoxScreenFigure((MIDletScreen)boxPart.getFigure());
		}
	}
}
