/*
 * IP settings panel for UDP: it applies the shared IP settings, then switches the control
 * transport to UDP and reports "UDP".
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ui.model.TargetInterface;

public class UdpSettingsUI extends IpSettingsUI {

    public UdpSettingsUI(TargetInterface settings) {
        super(settings);
    }

    public void applyChanges() {
        super.applyChanges();
        switchControlTransportType(TargetInterface.UDP);
    }

    public String getTransportTypeString() {
        return "UDP";
    }

}
