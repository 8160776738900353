/*
 * A renderer that starts hidden, starts its event queue on construction and takes its size from
 * its view rather than from stored bounds. Releasing it drops the view, deactivates it, stops the
 * queue and frees any local system manager. It answers itself as the top renderer.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;

public class Renderer extends AbstractRenderer implements MLViewAccessor {
	/**
	 * Constructor for Renderer.
	 */
	public Renderer(IOutputDeviceView view) {
		super(view);
		_setVisible(false);
		MLEventQueue.startFor(this);
	}

	protected int computeHeight() {
		return getAreaHeight();
	}

	protected int computeWidth() {
		return getAreaWidth();
	}
	public int getHeight() {
		return getView().getAreaHeight();
	}
	public int getWidth() {
		return getView().getAreaWidth();
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.MLViewAccessor#releaseForClosing()
	 */
	public void releaseForClosing() {
		releaseResources();
	}

	public void releaseResources() {
		super.releaseResources();
		setView(null);
		deactivate();
		// Stopping the queue pairs with the startFor call in the constructor.
		MLEventQueue.stopFor(this);
		// the local system manager releases its own resources as well
		SystemManager system = getLocalSystemManager();
		if (system != null) {
			system.releaseResources();
		}
	}

	protected boolean hasToDisplayEditMode() {
		return false;
	}

	public Renderer getTopRenderer() {
		return this;
	}
}
