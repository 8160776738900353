/*
 * Keeps one shared instance of each analyzer action in public static fields, built when the class
 * loads, and pairs many of them with a separately registered IAction handle held on the single
 * ActionLibrary instance. Callers get that instance from getDefault, register a handle with a
 * setter and read it back later with the matching getter. Each setter copies the enabled state of
 * the static action of the same kind onto the handle, so a handle starts out enabled exactly when
 * its counterpart is at that moment. A getter returns null until its handle has been registered.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.actions.AddThreadsAction;
import com.ibm.ive.analyzer.ui.actions.CombineThreadsAction;
import com.ibm.ive.analyzer.ui.actions.ConnectAction;
import com.ibm.ive.analyzer.ui.actions.DisconnectAction;
import com.ibm.ive.analyzer.ui.actions.DownloadTraceAction;
import com.ibm.ive.analyzer.ui.actions.DrawUserEventNumbersAction;
import com.ibm.ive.analyzer.ui.actions.DrawVerboseThreadNamesAction;
import com.ibm.ive.analyzer.ui.actions.LaunchUserEventAnalyzerAction;
import com.ibm.ive.analyzer.ui.actions.MemoryArgumentsAction;
import com.ibm.ive.analyzer.ui.actions.NextThreadSwitchAction;
import com.ibm.ive.analyzer.ui.actions.OpenTraceFileAction;
import com.ibm.ive.analyzer.ui.actions.PollOnceAction;
import com.ibm.ive.analyzer.ui.actions.PollingAction;
import com.ibm.ive.analyzer.ui.actions.RelocateThreadsAction;
import com.ibm.ive.analyzer.ui.actions.RemoveThreadsAction;
import com.ibm.ive.analyzer.ui.actions.ResetMaximumsAction;
import com.ibm.ive.analyzer.ui.actions.SaveTraceAsTextAction;
import com.ibm.ive.analyzer.ui.actions.SaveTraceFileAction;
import com.ibm.ive.analyzer.ui.actions.SeparateThreadsAction;
import com.ibm.ive.analyzer.ui.actions.SetAnalyzerInfoFilePathAction;
import com.ibm.ive.analyzer.ui.actions.SetColorsAction;
import com.ibm.ive.analyzer.ui.actions.SetEventDisplayFiltersAction;
import com.ibm.ive.analyzer.ui.actions.SetThreadHeightAction;
import com.ibm.ive.analyzer.ui.actions.ShowMemoryAsHexAction;
import com.ibm.ive.analyzer.ui.actions.StartTracingAction;
import com.ibm.ive.analyzer.ui.actions.StopTracingAction;
import com.ibm.ive.analyzer.ui.actions.ZoomFullAction;
import com.ibm.ive.analyzer.ui.eventdisplay.EventDisplayShowPackageNamesAction;
import com.ibm.ive.analyzer.ui.eventdisplay.SaveEventsAsTextAction;
import com.ibm.ive.analyzer.ui.eventdisplay.ShowNanosecondsAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ActionLibrary {
	
    /**
     * The only instance, created eagerly during class initialization; the constructor is private
     * and empty, so this field's position ahead of the action fields has no effect on them.
     */
    private static ActionLibrary actionLibrary = new ActionLibrary();
    /**
     * Each static action from here on is constructed once when ActionLibrary is first loaded and
     * is shared by every caller. Those that have a g-prefixed partner supply the enabled state
     * copied at registration.
     */
    public static ShowMemoryAsHexAction showMemoryAsHexAction = new ShowMemoryAsHexAction();
    public static ResetMaximumsAction resetMaximumsAction = new ResetMaximumsAction();
    public static SetColorsAction setColorsAction = new SetColorsAction();
    public static MemoryArgumentsAction memoryArgumentsAction = new MemoryArgumentsAction();
    public static EventDisplayShowPackageNamesAction eventDisplayShowPackageNamesAction = new EventDisplayShowPackageNamesAction();
    public static ShowNanosecondsAction showNanosecondsAction = new ShowNanosecondsAction();
    public static SaveEventsAsTextAction saveEventsAsTextAction = new SaveEventsAsTextAction();
    public static LaunchUserEventAnalyzerAction launchUserEventAnalyzerAction = new LaunchUserEventAnalyzerAction();
    public static OpenTraceFileAction openTraceFileAction = new OpenTraceFileAction();
    public static SaveTraceFileAction saveTraceFileAction = new SaveTraceFileAction();
    public static SaveTraceAsTextAction saveTraceAsTextAction = new SaveTraceAsTextAction();
    public static DrawUserEventNumbersAction drawUserEventNumbersAction= new DrawUserEventNumbersAction();
    public static NextThreadSwitchAction nextThreadSwitchAction= new NextThreadSwitchAction();
    public static ZoomFullAction zoomFullAction= new ZoomFullAction();
    public static DrawVerboseThreadNamesAction drawVerboseThreadNamesAction = new DrawVerboseThreadNamesAction();
	  public static ConnectAction connectAction = new ConnectAction();
	  public static DisconnectAction disconnectAction = new DisconnectAction();
	  public static SetAnalyzerInfoFilePathAction setAnalyzerInfoFilePathAction = new SetAnalyzerInfoFilePathAction();
	  public static PollingAction pollingAction = new PollingAction();
	  public static PollOnceAction pollOnceAction = new PollOnceAction();
	  public static StartTracingAction startTracingAction = new StartTracingAction();
	  public static StopTracingAction stopTracingAction = new StopTracingAction();
	  public static DownloadTraceAction downloadTraceAction = new DownloadTraceAction();
	  
	  /**
	   * Handles registered through the setters below. Each stays null until its setter runs, so
	   * its getter returns null before then.
	   */
	  private IAction gConnectAction;
	  private IAction gDisconnectAction;
	  private IAction gSetAnalyzerInfoFilePathAction;
	  private IAction gPollingAction;
	  private IAction gPollOnceAction;
	  private IAction gStartTracingAction;
	  private IAction gStopTracingAction;
	  private IAction gDownloadTraceAction;
	  
	  public static SetEventDisplayFiltersAction setEventDisplayFiltersAction = new SetEventDisplayFiltersAction();
	  /**
	   * This public field can also be assigned directly, which skips the enabled-state copy that
	   * setSetEventDisplayFiltersAction performs.
	   */
	  public IAction gSetEventDisplayFiltersAction;

    public static SetThreadHeightAction setThreadHeightAction = new SetThreadHeightAction();
	  /**
	   * Public like gSetEventDisplayFiltersAction: a direct assignment leaves the handle's enabled
	   * state as it was, while setSetThreadHeightAction syncs it.
	   */
	  public IAction gSetThreadHeightAction;

	  public static RelocateThreadsAction relocateThreadsAction = new RelocateThreadsAction();
	  /**
	   * Public as well; only setRelocateThreadsAction copies relocateThreadsAction's enabled state
	   * onto it.
	   */
	  public IAction gRelocateThreadsAction;

	  public static AddThreadsAction addThreadsAction = new AddThreadsAction();
	  private IAction gAddThreadsAction;

	  public static RemoveThreadsAction removeThreadsAction = new RemoveThreadsAction();
	  private IAction gRemoveThreadsAction;

	  public static CombineThreadsAction combineThreadsAction = new CombineThreadsAction();
	  private IAction gCombineThreadsAction;

	  public static SeparateThreadsAction separateThreadsAction = new SeparateThreadsAction();
	  private IAction gSeparateThreadsAction;



    
    /**
     * Private so that getDefault's instance is the only one that holds the registered handles.
     */
    private ActionLibrary() {	   
    }

    /**
     * Returns the same instance on every call, so a handle registered through one caller is
     * visible to all others.
     */
    public static ActionLibrary getDefault() {
        return actionLibrary;
    }

    public IAction getRelocateThreadsAction() {
    	return gRelocateThreadsAction;
    }
    /**
     * Stores the handle, then copies relocateThreadsAction's current enabled flag onto it. For
     * example, if relocateThreadsAction is disabled when this runs, the registered handle starts
     * disabled. The argument must not be null, because setEnabled is called on it straight away.
     */
    public void setRelocateThreadsAction(IAction action) {
    	gRelocateThreadsAction = action;
    	gRelocateThreadsAction.setEnabled(relocateThreadsAction.isEnabled());
    }
    public IAction getAddThreadsAction() {
    	return gAddThreadsAction;
    }
    /**
     * Same pattern as setRelocateThreadsAction: the copy happens once, at registration. This class
     * does not forward later changes to addThreadsAction's enabled state.
     */
    public void setAddThreadsAction(IAction action) {
    	gAddThreadsAction = action;
    	gAddThreadsAction.setEnabled(addThreadsAction.isEnabled());
    }
    public IAction getRemoveThreadsAction() {
    	return gRemoveThreadsAction;
    }
    public void setRemoveThreadsAction(IAction action) {
    	gRemoveThreadsAction = action;
    	gRemoveThreadsAction.setEnabled(removeThreadsAction.isEnabled());
    }
    public IAction getCombineThreadsAction() {
    	return gCombineThreadsAction;
    }
    public void setCombineThreadsAction(IAction action) {
    	gCombineThreadsAction = action;
    	gCombineThreadsAction.setEnabled(combineThreadsAction.isEnabled());
    }
    public IAction getSeparateThreadsAction() {
    	return gSeparateThreadsAction;
    }
    public void setSeparateThreadsAction(IAction action) {
    	gSeparateThreadsAction = action;
    	gSeparateThreadsAction.setEnabled(separateThreadsAction.isEnabled());
    }
    
    
    public IAction getSetEventDisplayFiltersAction() {
    	return gSetEventDisplayFiltersAction;
    }
    /**
     * Copies setEventDisplayFiltersAction's enabled flag at registration time only.
     */
    public void setSetEventDisplayFiltersAction(IAction action) {
    	gSetEventDisplayFiltersAction = action;
    	gSetEventDisplayFiltersAction.setEnabled(setEventDisplayFiltersAction.isEnabled());
    }
    public IAction getSetThreadHeightAction() {
    	return gSetThreadHeightAction;
    }
    public void setSetThreadHeightAction(IAction action) {
    	gSetThreadHeightAction = action;
    	gSetThreadHeightAction.setEnabled(setThreadHeightAction.isEnabled());
    }

	  /**
	   * The connection and tracing setters from here on follow the same rule: store the handle,
	   * then take the enabled flag from the static action of the same name. A null argument fails
	   * on the setEnabled call.
	   */
	  public void setConnectAction(IAction action) {
		  gConnectAction = action;
		  gConnectAction.setEnabled(connectAction.isEnabled());
	  }
	  public void setDisconnectAction(IAction action) {
		  gDisconnectAction = action;
		  gDisconnectAction.setEnabled(disconnectAction.isEnabled());
	  }
	  public void setSetAnalyzerInfoFilePathAction(IAction action) {
		  gSetAnalyzerInfoFilePathAction = action;
		  gSetAnalyzerInfoFilePathAction.setEnabled(setAnalyzerInfoFilePathAction.isEnabled());
	  }
	  public void setPollingAction(IAction action) {
		  gPollingAction = action;
		  gPollingAction.setEnabled(pollingAction.isEnabled());
	  }
	  public void setPollOnceAction(IAction action) {
		  gPollOnceAction = action;
		  gPollOnceAction.setEnabled(pollOnceAction.isEnabled());
	  }
	  public void setStartTracingAction(IAction action) {
		  gStartTracingAction = action;
		  gStartTracingAction.setEnabled(startTracingAction.isEnabled());
	  }
	  public void setStopTracingAction(IAction action) {
		  gStopTracingAction = action;
		  gStopTracingAction.setEnabled(stopTracingAction.isEnabled());
	  }
	  public void setDownloadTraceAction(IAction action) {
		  gDownloadTraceAction = action;
		  gDownloadTraceAction.setEnabled(downloadTraceAction.isEnabled());
	  }
	  

	  /**
	   * The connection and tracing getters simply return the stored handle, or null if its setter
	   * has not yet been called.
	   */
	  public IAction getConnectAction() {
		  return gConnectAction;
	  }
	  public IAction getDisconnectAction() {
		  return gDisconnectAction;
	  }
	  public IAction getSetAnalyzerInfoFilePathAction() {
		  return gSetAnalyzerInfoFilePathAction;
	  }
	  public IAction getPollingAction() {
		  return gPollingAction;
	  }
	  public IAction getPollOnceAction() {
		  return gPollOnceAction;
	  }
	  public IAction getStartTracingAction() {
		  return gStartTracingAction;
	  }
	  public IAction getStopTracingAction() {
		  return gStopTracingAction;
	  }
	  public IAction getDownloadTraceAction() {
		  return gDownloadTraceAction;
	  }
}
