package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.editor.policies.ResizeEditPolicy;
import com.ibm.ive.midp.gui.editor.policies.TickerEditPolicy;
import com.ibm.ive.midp.gui.figure.TickerFigure;
import com.ibm.ive.midp.gui.model.TickerModel;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.widgets.Display;

/**
 * The edit part for tickers
 */
public class TickerEditPart extends AbstractEditPart {

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#refreshMisunderstoodVisuals()
	 */
	protected void refreshMisunderstoodVisuals() {
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#refreshUnderstoodVisuals()
	 */
	protected void refreshUnderstoodVisuals() {
		// Reads the ticker model each refresh; the local name aside, this is a TickerModel.
		TickerModel imageModel = (TickerModel) getModel();
		((TickerFigure) figure).setString(imageModel.getString());
	}

	private Display display = null;
	/**
	 * @see org.eclipse.gef.EditPart#createFigure()
	 */
	protected IFigure createFigure() {
		// Captures the UI thread's display while the figure is built, so timer callbacks on the
		// background thread can hand scrolling back to it.
		display = Display.getCurrent();
		return new TickerFigure();
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new TickerEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ResizeEditPolicy());
	}
	
	/**
	 * The timer for tickers.
	 */
	private static Timer timer = null;
	/**
	 * Returns the shared daemon timer for tickers, creating it on first use.
	 * @return Timer the timer.
	 */
	public static Timer getTimer() {
		// Lazily creates one timer shared by every ticker part; the check is unsynchronized, so it
		// relies on being first called from a single thread.
		if (timer == null) {
			// A daemon timer does not keep the JVM alive once other threads end.
			timer = new Timer(true);
		}
		return timer;
	}

    /* This is the timer task that does the updating.
     */
    private TimerTask updateRunnable = new UpdateRunnable(this);
    static class UpdateRunnable extends TimerTask {
		final TickerEditPart tickerPart;
		UpdateRunnable(TickerEditPart part) {
			tickerPart = part;
		}
    	/**
    	 * Runs on the timer thread, not the UI thread.
    	 */
    	public void run() {
			if (tickerPart.isActive()) {
				// syncExec blocks the timer thread until the scroll has run on the UI thread, so
				// scroll steps never overlap.
				tickerPart.display.syncExec(new Runnable() {
				    public void run() {
						TickerFigure ticker = (TickerFigure)tickerPart.getFigure();
						ticker.scroll();					
				    }
				});
			} else {
				// Once the part is inactive the task removes itself, so the shared timer needs no
				// explicit cleanup on deactivation.
				cancel(); //cancel the timer task.
			}
		}
	}
	
	public void activate() {
		super.activate();
		// Scrolls every 500 ms after a 500 ms delay; a TimerTask can be scheduled only once, so a
		// second activate on the same part throws IllegalStateException.
		TickerEditPart.getTimer().schedule(updateRunnable, 500, 500);
	}
}
