package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;

/*
 * Simple code to show the administration of switches.
 * A counter int is initialized to 0 and displayed in the switch label.
 * At each 'app:scroll?up' event the counter is increased and displayed
 * in the switch label.
 * At each 'app:scroll?down' event the counter is decreased and displayed
 * in the switch label.
 */
public class SwitchSample extends AbstractSample {

    // counter is the value displayed in the switch label
    int counter;
    // The switch element, looked up on first refresh
    ISwitchElement switchToken;

    /**
     * counter starts at 0 with either constructor, since Java zero-fills int fields, so the label
     * shows "0" on load.
     */
    public SwitchSample() {
        counter = 0;
    }

    public SwitchSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    protected void uninstall() {

    }


    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        // Events other than "loaded" and the two scroll refs are only logged.
        System.out.println("Switch.handleEvent(" + ref + ")");
        if ("loaded".equals(ref)) {
            // When the page is loaded the switch shows
            // the current counter value.
            refreshSwitch();
        } else if ("app:scroll?up".equals(ref)) {
            // The switch value is increased and shown on
            // its label
            counter++;
            // counter has no bounds and can go negative; for example, two downs from 0 show "-2".
            refreshSwitch();
        } else if ("app:scroll?down".equals(ref)) {
            // The switch value is decreased and shown on
            // its label
            counter--;
            refreshSwitch();
        }
    }

    void refreshSwitch() {
        // Looked up on first refresh and kept for the life of this instance, since uninstall does
        // not clear it.
        if (switchToken == null) {
            switchToken = (ISwitchElement) getRenderingArea().getElement("switch");
        }
        // Set the current counter value as label
        switchToken.setLabel(Integer.toString(counter));
        // refresh the switch on Areas
        switchToken.refresh();
    }


}
