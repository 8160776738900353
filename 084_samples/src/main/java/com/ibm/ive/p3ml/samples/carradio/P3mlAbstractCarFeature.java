/*
 * Turns hyperlink events from a rendered document into car-feature actions: the public handleEvent
 * logs the reference, then parses it so that a "POWER.switch" token calls switchPower and a
 * "PGRM?action" token calls pgrmSwitch, both supplied by subclasses. goTo loads a new source into
 * the shared rendering area and redraws it.
 */
package com.ibm.ive.p3ml.samples.carradio;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.util.uri.URI;

public abstract class P3mlAbstractCarFeature implements DocumentListener {
    private IRenderingArea renderer;
    private String base;

    public P3mlAbstractCarFeature(IRenderingArea renderer, String base) {
        this.renderer= renderer;
        this.base= base;
    }
    
    public abstract void turnOn(URI base);
    public abstract void turnOff(URI base);
    public abstract void switchPower(URI base);
    
    public void handleEvent(HyperlinkEvent event) {
        String ref= event.getRef();
        System.out.println("Event: <"+ref+">");
        URI base= event.getBase();
        handleEvent(base, event.getRef());
    }

    /**
     * The token starts after the first colon, or at index 0 when there is none; for
     * "x:POWER.switch" the colon is at 1 and the dot at 7, giving token "POWER" and action
     * "switch".
     */
    protected void handleEvent(URI base, String ref) {
        int colon= ref.indexOf(':', 0);
        // check for power event
        int dot= ref.indexOf('.', 0);
        // A dotted reference that is not exactly POWER.switch falls through to the program check
        // below.
        if (  dot != -1)  {
            String tokenName= ref.substring(colon+1, dot);
            String action= ref.substring(dot+1);
            if (tokenName.equals("POWER") && action.equals("switch")) {
                switchPower(base);
                return;
            }
        }
        
        // check for switch program event
        int qm= ref.indexOf('?', 0);
        // For "x:PGRM?next" the token is "PGRM" and "next" is passed on as the action.
        if (  qm != -1)  {
            String tokenName= ref.substring(colon+1, qm);
            String action= ref.substring(qm+1);
            if (tokenName.equals("PGRM")) {
                pgrmSwitch(action, base);
            }
        }
    }
    
    protected abstract void pgrmSwitch(String action, URI base);

    protected void goTo(URI uri) {
        // The refresh after setSrc makes the new document appear.
        renderer.setSrc(uri, this, false);
        renderer.refresh();
    }

    protected IRenderingArea getRenderer() {
        return renderer;
    }
}
