package com.ibm.ive.midp.gui.commands;

import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.TickerModel;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.util.Assert;

/**
 * Abstract class for create/delete ticker commands.
 */
public abstract class TickerCommand extends Command {
	/**
	 * The displayable may be null; its setter does not check it.
	 */
	private DisplayableModel fDisplayableModel;
	private TickerModel fTickerModel;

	/**
	 * Returns the displayableModel.
	 * @return DisplayableModel
	 */
	public DisplayableModel getDisplayableModel() {
		return fDisplayableModel;
	}

	/**
	 * Returns the formatter for the undo/redo label of this command
	 */
	protected abstract MessageFormat getFormat();

	/**
	 * Returns the arguments used to format the label for this command
	 */
	protected abstract Object[] getFormatObjects();

	/**
	 * Returns the tickerModel.
	 * @return TickerModel
	 */
	public TickerModel getTickerModel() {
		return fTickerModel;
	}

	/**
	 * Sets the displayableModel.
	 * @param displayableModel The displayableModel to set
	 */
	public void setDisplayableModel(DisplayableModel displayableModel) {
		// This must be set before execute or undo.
		fDisplayableModel = displayableModel;
	}

	/**
	 * Sets the tickerModel to be used
	 * @param tickerModel The tickerModel to set
	 */
	public void setTickerModel(TickerModel tickerModel) {
		Assert.isNotNull(tickerModel);
		fTickerModel = tickerModel;
        
        // set the label of this command
        StringBuffer buffer = new StringBuffer();
        // Subclasses read the ticker in getFormatObjects, so the field is assigned before the
        // label is built.
        getFormat().format(getFormatObjects(), buffer, null);
        setLabel(buffer.toString());
	}

}
