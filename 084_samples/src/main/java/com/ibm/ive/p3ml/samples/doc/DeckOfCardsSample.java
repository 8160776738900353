/*
 * Animates five lettered buttons and steps a card deck on link events. "start" toggles a
 * background loop that every 100 ms turns the previous button off and the next one on, cycling
 * through the buttons in order. "prev" and "next" flip the "deck" element's cards. "stop" halts
 * the loop, drops the cached elements and clears the "switch" button.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.IDeckElement;

public class DeckOfCardsSample extends AbstractSample {
	protected IButtonElement[] buttons;
	protected int currentButtonIndex;
	protected IButtonElement currentButton;
	/**
	 * Shared with the loop thread; clearing it stops the loop at its next check.
	 */
	protected volatile boolean running;
	/**
	 * The thread that owns the animation; an older loop sees itself replaced and exits.
	 */
	private volatile Thread loopThread;
	/**
	 * Set once the five buttons are looked up; uninstall clears it, so a later start looks them up
	 * again.
	 */
	protected boolean initialized;

	protected IDeckElement deck;

public DeckOfCardsSample() {
	this(null);
}

public DeckOfCardsSample(IRenderingArea area) {
	super(area);
	
	running = false;
	currentButtonIndex = -1;
	currentButton = null;
	initialized = false;
}

public void handleEvent(HyperlinkEvent event) {
	String ref = event.getRef();
	if("start".equals(ref)) { //$NON-NLS-1$
		// A second start while running only clears the flag, so the start link acts as a toggle.
		if(running) {
			running = false;
		} else {
			if(!initialized) initialize();
			startHelloLoop();
		}
	} else if("prev".equals(ref)) { //$NON-NLS-1$
		previousCard();
	} else if("next".equals(ref)) { //$NON-NLS-1$
		nextCard();
	} else if("stop".equals(ref)) { //$NON-NLS-1$
		uninstall();
	}
}

protected void uninstall() {
	running = false;
	deck = null;
	initialized = false;
	buttons = null;
	IButtonElement switchButton = (IButtonElement)getRenderingArea().getElement("switch"); //$NON-NLS-1$
	if(switchButton != null) {
		switchButton.setState(false);
		switchButton.syncRefresh();
	}
}

protected void previousCard() {
	getDeck().previousCard();
	getDeck().refresh();
}

protected void nextCard() {
	getDeck().nextCard();
	getDeck().refresh();
}

protected IDeckElement getDeck() {
	if(deck != null)
		return deck;
	deck = (IDeckElement)getRenderingArea().getElement("deck"); //$NON-NLS-1$
	return deck;
}

protected void initialize() {
	buttons = new IButtonElement[5];
	buttons[0] = (IButtonElement)getRenderingArea().getElement("H-button"); //$NON-NLS-1$
	buttons[1] = (IButtonElement)getRenderingArea().getElement("E-button"); //$NON-NLS-1$
	buttons[2] = (IButtonElement)getRenderingArea().getElement("L1-button"); //$NON-NLS-1$
	buttons[3] = (IButtonElement)getRenderingArea().getElement("L2-button"); //$NON-NLS-1$
	buttons[4] = (IButtonElement)getRenderingArea().getElement("O-button"); //$NON-NLS-1$
	initialized = true;
}

protected void startHelloLoop() {
	Thread thread = new Thread() {
		public void run() {
			// The flag is set before this thread starts, and a loop that is no longer the
			// current one exits on its next check.
			IButtonElement oldButton = null;
			try {
				for(;;) {
					if(!running || loopThread != this) return;
					oldButton = currentButton;
					currentButton = nextButton();
					if(oldButton != null) {
						oldButton.setState(false);
						oldButton.refresh();
					}
					currentButton.setState(true);
					currentButton.refresh();
					
					// The 100 ms pause sets the animation pace; an interrupt ends the loop
					// quietly.
					Thread.sleep(100);
				}
			} catch(InterruptedException e) {
			}
		}
	};
	running = true;
	loopThread = thread;
	thread.start();
}

protected IButtonElement nextButton() {
	// Wraps over indices 0 to 4; starting from -1, the first call returns buttons[0].
	currentButtonIndex++;
	if(currentButtonIndex == 5) {
		currentButtonIndex = 0;
	}
	return buttons[currentButtonIndex];
}


}
