/*
 * Holds the settings of an advanced trace: ordered lists of start and stop triggers, optional
 * spans kept before the start triggers and after the stop triggers, and whether the stop button
 * rather than a span ends the trace. A plain construction leaves the trigger vectors null, so
 * getDefault or the setters must supply them before any list method runs. getErrorStrings
 * validates a combination before use, and copy gives an independent set of triggers. The move and
 * remove methods edit the lists in place.
 */
package com.ibm.ive.analyzer.realtimetracing;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.tracing.Trigger;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is the Set of rules for setting up an advanced trace
 */
public class AdvancedTraceRules implements Cloneable, Serializable {
    /**
     * The tracing states satisfy these one after another in this order, so order matters.
     */
    Vector fStartTriggers;

    Vector fStopTriggers;

    boolean fUseTimeBeforeTriggers;

    /**
     * Used for pre-trigger timing only when fUseTimeBeforeTriggers is true, but it is also passed
     * to EventStorage at every trace start.
     */
    AnalyzerTime fTimeBeforeTriggers;

    boolean fUseTimeAfterTriggers;

    /**
     * When true, the after-trigger span is ignored: events keep being written until the trace is
     * done, and getErrorStrings does not require a span.
     */
    boolean fUseStopButton;

    AnalyzerTime fTimeAfterTriggers;

    public void addStartTrigger(Trigger newTrigger) {
        fStartTriggers.addElement(newTrigger);
    }

    public void addStopTrigger(Trigger newTrigger) {
        fStopTriggers.addElement(newTrigger);
    }

    /**
     * True when any trigger exists or either span flag is on; the flags count even if the stored
     * span is empty.
     */
    public boolean areDrawable() {
        // check if any rules present at all
        // check before triggers, after triggers, start and stop triggers
        if(fStartTriggers.size()>0 || fStopTriggers.size()>0
                || fUseTimeBeforeTriggers || fUseTimeAfterTriggers) {
            return true;
        }
        return false;
    }

    /**
     * Triggers are copied one by one because the tracing states remove matched conditions from AND
     * triggers. The AnalyzerTime values, by contrast, are passed to the copy by reference.
     */
    public AdvancedTraceRules copy() {
        Enumeration i;
        AdvancedTraceRules copy = new AdvancedTraceRules();
        copy.setUseTimeBeforeTriggers(getUseTimeBeforeTriggers());
        copy.setTimeBeforeTriggers(getTimeBeforeTriggers());
        Vector copiedStartTriggers = new Vector();
        for (i = getStartTriggers().elements(); i.hasMoreElements();) {
            copiedStartTriggers.addElement(((Trigger) (i.nextElement())).copy());
        }
        copy.setStartTriggers(copiedStartTriggers);
        Vector copiedStopTriggers = new Vector();
        for (i = getStopTriggers().elements(); i.hasMoreElements();) {
            copiedStopTriggers.addElement(((Trigger) (i.nextElement())).copy());
        }
        copy.setStopTriggers(copiedStopTriggers);
        copy.setUseTimeAfterTriggers(getUseTimeAfterTriggers());
        copy.setTimeAfterTriggers(getTimeAfterTriggers());
        copy.setUseStopButton(getUseStopButton());
        return copy;
    }

    /**
     * Everything is off except the stop button, with empty trigger lists and spans built from 0.
     * getErrorStrings reports this as missing both a start trigger and an end control.
     */
    public static AdvancedTraceRules getDefault() {
        AdvancedTraceRules defaultSettings = new AdvancedTraceRules();
        defaultSettings.setStartTriggers(new Vector());
        defaultSettings.setStopTriggers(new Vector());
        defaultSettings.setUseTimeBeforeTriggers(false);
        defaultSettings.setTimeBeforeTriggers(new AnalyzerTime(0));
        defaultSettings.setUseTimeAfterTriggers(false);
        defaultSettings.setUseStopButton(true);
        defaultSettings.setTimeAfterTriggers(new AnalyzerTime(0));
        return defaultSettings;
    }

    /**
     * An empty result means the rules are usable. A start trigger is always required, and a stop
     * trigger or a before/after span is needed as well. An enabled before span must be at least 1
     * ns, and an enabled after span must be non-zero unless the stop button ends the trace.
     */
    public Vector getErrorStrings() {
        Vector errorStrings = new Vector();
        if (fStartTriggers.size() == 0)
            errorStrings.addElement(AnalyzerPluginMessages
                    .getString("AdvancedTraceRules.The_trace_must_contain_a_start_trigger._1")); //$NON-NLS-1$
        if ((fStopTriggers.size() == 0) && (!fUseTimeBeforeTriggers) && (!fUseTimeAfterTriggers))
            errorStrings
                    .addElement(AnalyzerPluginMessages
                            .getString("AdvancedTraceRules.The_trace_must_also_use_a_time_before_time_after_or_stop_trigger_control")); //$NON-NLS-1$
        if ((fUseTimeBeforeTriggers) && ((fTimeBeforeTriggers == null)
                || (fTimeBeforeTriggers.getTotalNanoseconds() < 1)))
            errorStrings
                    .addElement(AnalyzerPluginMessages
                            .getString("AdvancedTraceRules.Missing_an_amount_of_time_to_trace_before_the_triggers")); //$NON-NLS-1$
        if ((fUseTimeAfterTriggers) && (!fUseStopButton)
                && ((fTimeAfterTriggers == null) || (fTimeAfterTriggers.getTotalNanoseconds() == 0)))
            errorStrings
                    .addElement(AnalyzerPluginMessages
                            .getString("AdvancedTraceRules.Missing_an_amount_of_time_to_trace_after_the_triggers")); //$NON-NLS-1$
        return errorStrings;
    }

    public String getName() {
        return "advancedSettings"; //$NON-NLS-1$
    }

    public Vector getStartTriggers() {
        return fStartTriggers;
    }

    public Vector getStopTriggers() {
        return fStopTriggers;
    }

    public AnalyzerTime getTimeAfterTriggers() {
        return fTimeAfterTriggers;
    }

    public AnalyzerTime getTimeBeforeTriggers() {
        return fTimeBeforeTriggers;
    }

    public String getType() {
        return "ADVANCED_CONTROL_SETTINGS"; //$NON-NLS-1$
    }

    public boolean getUseStopButton() {
        return fUseStopButton;
    }

    public boolean getUseTimeAfterTriggers() {
        return fUseTimeAfterTriggers;
    }

    public boolean getUseTimeBeforeTriggers() {
        return fUseTimeBeforeTriggers;
    }

    /**
     * The trigger must be in the list. For example, moving B down in [A, B, C] removes it to give
     * [A, C] and reinserts it at index 2, giving [A, C, B]. The last element returns false and
     * nothing changes.
     */
    public boolean moveStartTriggerDown(Trigger aTrigger) {
        int oldIndex = fStartTriggers.indexOf(aTrigger);
        if (oldIndex + 1 == fStartTriggers.size()) {
            return false;
        }
        fStartTriggers.removeElement(aTrigger);
        fStartTriggers.insertElementAt(aTrigger, oldIndex + 1);
        return true;
    }

    /**
     * Mirror of moveStartTriggerDown: the first element returns false, and the trigger must be
     * present.
     */
    public boolean moveStartTriggerUp(Trigger aTrigger) {
        int oldIndex = fStartTriggers.indexOf(aTrigger);
        if (oldIndex == 0) {
            return false;
        }
        fStartTriggers.removeElement(aTrigger);
        fStartTriggers.insertElementAt(aTrigger, oldIndex - 1);
        return true;
    }

    /**
     * Same steps as moveStartTriggerDown, applied to the stop list.
     */
    public boolean moveStopTriggerDown(Trigger aTrigger) {
        int oldIndex = fStopTriggers.indexOf(aTrigger);
        if (oldIndex + 1 == fStopTriggers.size()) {
            return false;
        }
        fStopTriggers.removeElement(aTrigger);
        fStopTriggers.insertElementAt(aTrigger, oldIndex + 1);
        return true;
    }

    public boolean moveStopTriggerUp(Trigger aTrigger) {
        int oldIndex = fStopTriggers.indexOf(aTrigger);
        if (oldIndex == 0) {
            return false;
        }
        fStopTriggers.removeElement(aTrigger);
        fStopTriggers.insertElementAt(aTrigger, oldIndex - 1);
        return true;
    }

    /**
     * Each item removes its first equal entry; items not in the list are skipped.
     */
    public void removeStartTriggers(Object[] items) {
        for (int i = 0; i < Array.getLength(items); i++) {
            fStartTriggers.removeElement(items[i]);
        }
    }

    public void removeStopTriggers(Object[] items) {
        for (int i = 0; i < Array.getLength(items); i++) {
            fStopTriggers.removeElement(items[i]);
        }
    }

    public void setStartTriggers(Vector newSetting) {
        fStartTriggers = newSetting;
    }

    public void setStopTriggers(Vector newSetting) {
        fStopTriggers = newSetting;
    }

    public void setTimeAfterTriggers(AnalyzerTime newSetting) {
        fTimeAfterTriggers = newSetting;
    }

    public void setTimeBeforeTriggers(AnalyzerTime newSetting) {
        fTimeBeforeTriggers = newSetting;
    }


    public void setUseStopButton(boolean newSetting) {
        fUseStopButton = newSetting;
    }

    public void setUseTimeAfterTriggers(boolean newSetting) {
        fUseTimeAfterTriggers = newSetting;
    }

    public void setUseTimeBeforeTriggers(boolean newSetting) {
        fUseTimeBeforeTriggers = newSetting;
    }

    /**
     * Flips only the flag; the stored span is kept for when it is turned back on.
     */
    public void toggleUseTimeAfterTriggers() {
        fUseTimeAfterTriggers = !fUseTimeAfterTriggers;
    }

    public void toggleUseTimeBeforeTriggers() {
        fUseTimeBeforeTriggers = !fUseTimeBeforeTriggers;
    }
}
