package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;

/**
 * Manages control labels that may have hotkey markup. Default implementation
 * treats the given label string as the preferred string and the expected
 * resolved label. A resolver call can be used to activate dynamic hotkey
 * mapping. After resolution the required labels can be retrieved.
 */
public final class ResolvableLabel {
    
    private String preferred;
    private String actual;
    
    public ResolvableLabel() {
        this(""); //$NON-NLS-1$
    }
    
    public ResolvableLabel(String preferredLabel) {
        setLabel(preferredLabel);
    }
    
    public void setLabel(String preferredLabel) {
        preferred = preferredLabel;
        actual = preferredLabel;
    }
    
    /**
     * The preferred label stays unchanged; only the label returned by getLabel takes the hotkey
     * chosen by the registry.
     */
    public void resolveHotkey(HotkeyRegistry hotkeys) {
        actual = hotkeys.resolveAndReserve(preferred);
    }
    
    public String getLabel() {
        return actual;
    }
    
    public String getPreferredLabel() {
        return preferred;
    }
}
