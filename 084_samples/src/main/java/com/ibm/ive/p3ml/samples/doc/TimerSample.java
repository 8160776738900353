package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;

/*
 * TimerSample is just a class that shows how to react to timer events,
 * displaying the current time in milliseconds in one of two text fields
 * each time the matching event is received.
 */
public class TimerSample
    extends AbstractSample {

    // Let's keep the two partial displays as fields 
    protected ITextFieldElement timer1;
    protected ITextFieldElement timer2;

    public TimerSample() {
        this(null);
    }

    public TimerSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        // Any ref other than "unloaded" and "timer1" updates timer2, so a new event name also
        // lands there.
        if (ref.equals("unloaded"))
            uninstall();
        else
            if (ref.equals("timer1"))
                updateTimer(getTimer1());
            else
                // any other event updates the second timer
                updateTimer(getTimer2());
    }

    /**
     * Clearing both caches makes the getters look the fields up again on the next page.
     */
    protected void uninstall() {
        timer2 = null;
        timer1 = null;
    }

    protected ITextFieldElement getTimer1() {
        if (timer1 != null)
            return timer1;
        timer1 =
            (ITextFieldElement) getRenderingArea().getElement("timer1");
        return timer1;
    }

    protected ITextFieldElement getTimer2() {
        if (timer2 != null)
            return timer2;
        timer2 =
            (ITextFieldElement) getRenderingArea().getElement("timer2");
        return timer2;
    }

    protected void updateTimer(ITextFieldElement timer) {
        // Shows milliseconds since the epoch as a plain decimal number.
        timer.setText(Long.toString(System.currentTimeMillis()));
        timer.refresh();
    }

}
