/*
 * IP settings panel for TCP: it applies the shared IP settings, then switches the control
 * transport to TCP and reports "TCP".
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ui.model.TargetInterface;

public class TcpSettingsUI extends IpSettingsUI {

    public TcpSettingsUI(TargetInterface settings) {
        super(settings);
    }

    public void applyChanges() {
        super.applyChanges();
        switchControlTransportType(TargetInterface.TCP);
    }

    public String getTransportTypeString() {
        return "TCP";
    }
}
