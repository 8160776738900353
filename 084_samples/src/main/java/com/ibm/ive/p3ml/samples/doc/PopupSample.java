/*
 * The "open" event creates a 320x240 popup at (20,20) and loads popupsample.p3ml into it. A new
 * PopupSample tied to that popup handles its events, and the popup's closeButton is shown. The
 * "close" event closes the area only when it is a popup, so on the main page it does nothing.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.util.uri.URIonClass;

/**
 * <p>This class shows how to handle document switching & events such as buttons clicks.
 */
public class PopupSample extends AbstractSample {

    public PopupSample() {
    }

    public PopupSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    protected void uninstall() {
    }

    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        if (ref.equals("close")) {
            close();
        } else if (ref.equals("open")) {
            open();
        }
    }

    void close() {
        // The instance created in open is built on the popup area, so only that instance passes
        // this check.
        if (getRenderingArea() instanceof IPopupArea) {
            ((IPopupArea) getRenderingArea()).close();
        }
    }

    void open() {
        IPopupArea popUp = getRenderingArea().createPopup(20, 20, 320, 240, true);
        popUp.setSrc(new URIonClass(getClass(), "p3ml/popupsample.p3ml"), new PopupSample(popUp), false);
        // The element is fetched from the displayed file after setSrc has loaded the document. The
        // popup is then refreshed to show the button.
        IDisplayableFile dFile = popUp.getDisplayedFile();
        IButtonElement button = (IButtonElement) dFile.getElement("closeButton");
        button.setVisible(true);
        popUp.refresh();
    }


}
