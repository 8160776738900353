/*
 * Drives a thermostat screen: a list of thermostats and a detail page holding a
 * current-temperature readout, three routine toggles with heat and cool set points below each,
 * four mode buttons and a fan toggle. Detail-page button presses reach
 * applicationDetailButtonEvent, which changes the HDThermostat detail object and then refreshes
 * the set-point labels through updateSettings. saveChanges copies that object's state onto the
 * thermostat HDThermostat.named returns for the same display name. A probe thread started in
 * activate rewrites the temperature label every five seconds, and deactivate and release end it by
 * clearing the volatile field it watches. View IDs, names and bitmap keys sit in index-aligned
 * arrays that layout, event handling and refresh all walk by position.
 */
package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonView;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.ToggleButtonController;
import com.ibm.ive.degas.examples.homeDirector.domain.HDThermostat;
import com.ibm.ive.degas.examples.homeDirector.domain.HDThermostatRoutine;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;

import java.util.Vector;

public class HDThermostatApp extends HDListDetailApp implements Runnable {
	// State information used to show the temperature changing over time
	protected volatile Thread temperatureProbe;

	// View IDs for mode settings
	protected static final int VID_HEAT = 10;
	/**
	 * Mode IDs 10 to 13 and routine-related IDs 14 to 24 are all distinct, because page.getView
	 * looks views up by these numbers.
	 */
	protected static final int VID_COOL = 11;
	protected static final int VID_AUTO = 12;
	protected static final int VID_OFF = 13;
	/**
	 * modeViewIDs[i] and modeNames[i] describe the same mode, and each name plus "On" or "Off" is
	 * a bitmap key, such as "Heat" giving "HeatOn" and "HeatOff".
	 */
	protected static final int[] modeViewIDs = { VID_HEAT, VID_COOL, VID_AUTO, VID_OFF };
	protected static final String[] modeNames = { "Heat", "Cool", "Auto", "Off" };

	// View IDs for routine settings
	protected static final int VID_AWAKE = 14;
	protected static final int VID_SLEEP = 15;
	protected static final int VID_AWAY = 16;
	protected static final int VID_AWAKE_HEAT = 17;
	protected static final int VID_AWAKE_COOL = 18;
	protected static final int VID_AWAY_HEAT = 19;
	protected static final int VID_AWAY_COOL = 20;
	protected static final int VID_SLEEP_HEAT = 21;
	protected static final int VID_SLEEP_COOL = 22;
	/**
	 * These four arrays are ordered Awake, Away, Sleep, so index 1 pairs VID_AWAY with "Away",
	 * VID_AWAY_COOL and VID_AWAY_HEAT even though VID_SLEEP has the lower number.
	 */
	protected static final int[] routineViewIDs = { VID_AWAKE, VID_AWAY, VID_SLEEP };
	protected static final String[] routineNames = { "Awake", "Away", "Sleep" };
	protected static final int[] routineCoolViews = { VID_AWAKE_COOL, VID_AWAY_COOL, VID_SLEEP_COOL };
	protected static final int[] routineHeatViews = { VID_AWAKE_HEAT, VID_AWAY_HEAT, VID_SLEEP_HEAT };

	// Miscellaneous view IDs
	protected static final int VID_FAN = 23;
	protected static final int VID_THERMOSTAT_TEMP = 24;

	public HDThermostatApp() {
		// Thermostat data is set up when the app is built, before any list or detail page asks for
		// thermostats.
		HDThermostat.initializeData();
	}

	public void activate() {
		super.activate();
		// The probe starts after the superclass activation; startTemperatureProbe does nothing if
		// a probe is already recorded.
		startTemperatureProbe();
	}

	protected void applicationDetailButtonEvent(ButtonEvent event) {
		int button = event.getID();
		// Only non-RELEASED events act, so one press and release changes the state once rather
		// than twice.
		if (event.getType() == ButtonEvent.RELEASED)
			return;
		switch (button) {
		case VID_HEAT:
			toggleMode("Heat");
			break;
		case VID_COOL:
			toggleMode("Cool");
			break;
		case VID_AUTO:
			toggleMode("Auto");
			break;
		case VID_OFF:
			toggleMode("Off");
			break;
		case VID_AWAKE:
			toggleRoutine("Awake");
			break;
		case VID_SLEEP:
			toggleRoutine("Sleep");
			break;
		case VID_AWAY:
			toggleRoutine("Away");
			break;
		case VID_AWAKE_HEAT:
		case VID_AWAKE_COOL:
		case VID_AWAY_HEAT:
		case VID_AWAY_COOL:
		case VID_SLEEP_HEAT:
		case VID_SLEEP_COOL:
			// The six set-point labels carry ButtonControllers created with this app, which is how
			// their IDs arrive here; editValue decides whether an edit is allowed.
			editValue(button);
			break;
		case VID_FAN:
			getThermostat().toggleIsFanOn();
			break;
		}
	}

	/**
	 * Pairs of bitmap keys and the resource files they are loaded from.
	 */
	static String[][] bitmapKeysAndNames() {
		// A new array is built on each call; a key such as "AwayOn" is what getBitmap is later
		// asked for when name + "On" is formed from routineNames or modeNames.
		String[][] keysAndNames = { { "ThermoTitle", "thermostat/thermotitle.efrm" },
				{ "Mode", "thermostat/mode.efrm" }, { "HeatOn", "thermostat/HeatOn.efrm" },
				{ "HeatOff", "thermostat/HeatOff.efrm" }, { "CoolOn", "thermostat/CoolOn.efrm" },
				{ "CoolOff", "thermostat/CoolOff.efrm" }, { "AutoOn", "thermostat/AutoOn.efrm" },
				{ "AutoOff", "thermostat/AutoOff.efrm" }, { "OffOff", "thermostat/OffOff.efrm" },
				{ "OffOn", "thermostat/OffOn.efrm" }, { "AwakeOn", "thermostat/AwakeOn.efrm" },
				{ "AwakeOff", "thermostat/AwakeOff.efrm" }, { "SleepOn", "thermostat/SleepOn.efrm" },
				{ "SleepOff", "thermostat/SleepOff.efrm" }, { "AwayOn", "thermostat/AwayOn.efrm" },
				{ "AwayOff", "thermostat/AwayOff.efrm" }, { "FanOn", "thermostat/FanOn.efrm" },
				{ "FanOff", "thermostat/FanOff.efrm" } };
		return keysAndNames;
	}

	protected ContainerView createDetailPage() {
		ContainerView page = super.createDetailPage();
		int vertInset = 5;
		int horzInset = 5;
		Font font = HDScreenApplication.getDefaultMediumFont();
		Font theFont = HDScreenApplication.getDefaultLargeFont();

		int x;
		int y;
		Bitmap theBitmap;		

		// Leaves room at the right edge for the text "Now: 888", so up to three digits of
		// temperature fit beside the label.
		int width = view.getExtent().x - font.getWidth("Now: 888");

		// "Now:" label
		LabelView nowLabel = new LabelView("Now: ");
		nowLabel.setOrigin(new Point(width, 5));
		nowLabel.setFont(font);
		nowLabel.setExtent(nowLabel.getLabel());
		page.add(nowLabel);

		// Current temperature label
		nowLabel = new LabelView(HDThermostatApp.VID_THERMOSTAT_TEMP);
		nowLabel.setOrigin(new Point(width + font.getWidth("Now: "), 5));
		nowLabel.setFont(font);
		// Sized for "888" rather than the current text, so later label updates never need a wider
		// view.
		nowLabel.setExtent("888");
		page.add(nowLabel);

		// Layout is sized from the routine button bitmaps
		theBitmap = getBitmap("AwakeOn");
		int titleHeight = theBitmap.getHeight();		
		int titleWidth = theBitmap.getWidth();
		// Everything else starts one inset below the bottom of the temperature label.
		y = ((DefaultView) page.getView(VID_THERMOSTAT_TEMP)).getExtent().y
				+ page.getView(VID_THERMOSTAT_TEMP).getOrigin().y + vertInset;

		// Thermostat Mode: position
		x = horzInset;
		theBitmap = getBitmap("Mode");
		BitmapView modeFlag = new BitmapView(0, theBitmap);
		modeFlag.setOrigin(new Point(x, y));
		modeFlag.setExtent(modeFlag.getBitmap());
		page.add(modeFlag);
		

		// Routine buttons with their heat and cool settings
		Point labelDepth = new Point(titleWidth, theFont.getHeight());
		for (int pos = 0; pos < routineNames.length; pos++) {
			String name = routineNames[pos];

			// Routine Name
			x = x + titleWidth + vertInset;
			int viewID = routineViewIDs[pos];
			ButtonView button = new ButtonView(viewID, getBitmap(name + "On"), getBitmap(name + "Off"));
			button.setOrigin(new Point(x, y));
			button.setExtent(button.getBitmap());
			ToggleButtonController buttonController = new ToggleButtonController(this);
			button.setController(buttonController);
			button.setToggle();
			buttonController.setHighlighter(button);
			page.add(button);

			// Heat and cool settings below the routine button
			int settingY = y + vertInset + titleHeight + (titleHeight / 2) - (theFont.getHeight() / 2);
			LabelView temp = new LabelView(routineHeatViews[pos]);
			temp.setOrigin(new Point(x, settingY));
			temp.setExtent(new Point(titleWidth, theFont.getHeight()));
			// Highlighting is turned off so the label is tappable for editing without drawing as a
			// pressed button.
			ButtonController disableTemp = new ButtonController(this);
			disableTemp.disableHighlight();
			temp.setController(disableTemp);
			temp.setJustification(LabelView.JustifyCenter);
			temp.setExtent(labelDepth);
			temp.setFont(theFont);
			page.add(temp);

			LabelView temp2 = new LabelView(routineCoolViews[pos]);
			// One row lower again, which lines the cool label up with the second mode button,
			// Cool, in the same way as the heat label lines up with Heat.
			temp2.setOrigin(new Point(x, settingY + titleHeight + vertInset));
			temp2.setExtent(new Point(titleWidth, theFont.getHeight()));
			temp2.setJustification(LabelView.JustifyCenter);
			temp2.setExtent(labelDepth);
			disableTemp = new ButtonController(this);
			disableTemp.disableHighlight();
			temp2.setController(disableTemp);
			temp2.setFont(theFont);
			page.add(temp2);
		}

		// Thermostat Modes Data
		x = 5;
		// Mode buttons form a column at the left edge, starting one button row below the routine
		// buttons.
		y = y + titleHeight + vertInset;

		for (int pos = 0; pos < modeNames.length; pos++) {
			String name = modeNames[pos];
			int viewID = modeViewIDs[pos];
			ButtonView button = new ButtonView(viewID, getBitmap(name + "On"), getBitmap(name + "Off"));
			button.setOrigin(new Point(x, y));
			button.setExtent(button.getBitmap());
			ToggleButtonController buttonController = new ToggleButtonController(this);
			button.setController(buttonController);
			button.setToggle();
			buttonController.setHighlighter(button);
			page.add(button);
			y = y + titleHeight + vertInset;
		}

		// Fan button
		ButtonView button = new ButtonView(VID_FAN, getBitmap("FanOn"), getBitmap("FanOff"));
		// y already points past the last mode button, so the fan button goes one further inset
		// below the column.
		button.setOrigin(new Point(x, y + vertInset));
		button.setExtent(button.getBitmap());
		ToggleButtonController buttonController = new ToggleButtonController(this);
		button.setController(buttonController);
		button.setToggle();
		buttonController.setHighlighter(button);
		page.add(button);

		return page;
	}

	public void deactivate() {
		// Stopped before the superclass deactivates so the probe does not keep updating a page
		// being left.
		stopTemperatureProbe();
		super.deactivate();
	}

	protected void editValue(int viewID) {
		HDThermostat thermostat = getThermostat();
		switch (viewID) {
		case VID_AWAKE_HEAT:
		case VID_AWAKE_COOL:
			// The first switch refuses edits to set points of any routine other than the current
			// one.
			if (!thermostat.isCurrentRoutine("Awake")) {
				return;
			}
			break;
		case VID_AWAY_HEAT:
		case VID_AWAY_COOL:
			if (!thermostat.isCurrentRoutine("Away")) {
				return;
			}
			break;
		case VID_SLEEP_HEAT:
		case VID_SLEEP_COOL:
			if (!thermostat.isCurrentRoutine("Sleep")) {
				return;
			}
			break;
		}
		// The second switch allows heat edits only outside Cool and Off modes, and cool edits only
		// outside Heat and Off modes, matching which labels updateSettings leaves non-blank.
		switch (viewID) {
		case VID_AWAKE_HEAT:
		case VID_AWAY_HEAT:
		case VID_SLEEP_HEAT:
			if (thermostat.isMode("Cool") | thermostat.isMode("Off")) {
				return;
			}
			break;
		case VID_AWAKE_COOL:
		case VID_AWAY_COOL:
		case VID_SLEEP_COOL:
			if (thermostat.isMode("Heat") | thermostat.isMode("Off")) {
				return;
			}
			break;
		}
		// Reached only after both guards pass; editNumeric receives the view ID with 30, 90 and 1,
		// and the chosen text later comes back through updateEditValue.
		editNumeric(viewID, 30, 90, 1);
	}

	protected Vector getObjectList() {
		return HDThermostat.thermostatsSorted();
	}

	public HDThermostat getThermostat() {
		return (HDThermostat) getDetailObject();
	}

	protected Bitmap getTitleBitmap() {
		return getBitmap("ThermoTitle");
	}

	protected boolean isSaveActive() {
		return true;
	}

	public void release() {
		stopTemperatureProbe();
		super.release();
	}

	public void run() {
		Thread runningThread = Thread.currentThread();

		// The loop keeps going only while the field still refers to this very thread, so clearing
		// it or replacing it with a newer probe ends this one.
		while (runningThread == temperatureProbe) {
			// Runs on the probe thread, not the thread handling button events.
			updateCurrentTemperature();
			try {
				// delay for five seconds
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void saveChanges() {
		HDThermostat realThermostat = getThermostat();
		// The edited detail object supplies every value; mode, current routine, fan state and each
		// routine's heat and cool settings are written onto the object looked up by display name.
		HDThermostat changeThermostat = HDThermostat.named(realThermostat.getDisplayName());
		changeThermostat.setMode(realThermostat.getMode());
		changeThermostat.setCurrentRoutine(realThermostat.getCurrentRoutine());
		changeThermostat.setIsFanOn(realThermostat.getIsFanOn());
		// Walks routineNames so every routine's two settings are copied, whether or not it is
		// current.
		for (int i = 0; i < HDThermostatApp.routineNames.length; i++) {
			changeThermostat.getRoutine(HDThermostatApp.routineNames[i]).setCoolSetting(
					realThermostat.getRoutine(HDThermostatApp.routineNames[i]).getCoolSetting());
			changeThermostat.getRoutine(HDThermostatApp.routineNames[i]).setHeatSetting(
					realThermostat.getRoutine(HDThermostatApp.routineNames[i]).getHeatSetting());
		}
	}

	protected void startTemperatureProbe() {
		if (temperatureProbe == null) {
			temperatureProbe = new Thread(this);
			// The new thread runs this object's run method; the null check keeps a second activate
			// from starting a second probe.
			temperatureProbe.start();
		}
	}

	protected void stopTemperatureProbe() {
		// The running probe sees the cleared volatile field at its next loop check, after its
		// current sleep of up to five seconds, and then returns.
		temperatureProbe = null;
	}

	protected void switchedIn(ContainerView page) {
		if (page.getID() == VID_DETAIL) {
			LabelView infoLabel = (LabelView) page.getView(VID_NAME);
			infoLabel.setLabel(getDetailObject().getDisplayName());
			infoLabel = (LabelView) page.getView(VID_THERMOSTAT_TEMP);
			// Seeds the readout with the thermostat's own reading each time the detail page is
			// shown; the probe then advances it.
			infoLabel.setLabel(String.valueOf(getThermostat().getCurrentTemperature()));
		}
	}

	protected void toggleMode(String mode) {
		int selection = 0;

		ContainerView page = getPageWithID(VID_DETAIL);

		HDThermostat thermostat = getThermostat();
		String selectedmode = thermostat.getMode();

		for (int i = 0; i < modeNames.length; i++) {
			if (modeNames[i] == selectedmode) {
				selection = i;
			}
		}

		// Three outcomes: pressing Off while already Off switches to Auto and turns the Auto
		// button on; the branch for the selected mode switches to Off and turns the Off button on;
		// any other press sets the new mode and turns off the button of the previously selected
		// mode.
		if (mode == "Off" && thermostat.isMode("Off")) {
			thermostat.setMode("Auto");
			ButtonView modeButton = (ButtonView) page.getView(VID_AUTO);
			modeButton.getModel().setValue(new Boolean(true));

		} else if (mode == selectedmode) {
			thermostat.setMode("Off");
			ButtonView modeButton = (ButtonView) page.getView(VID_OFF);
			modeButton.getModel().setValue(new Boolean(true));

		} else {
			thermostat.setMode(mode);
			// selection is the index of the mode held before this press, for example 0 when moving
			// from Heat to Cool, so the Heat button is the one cleared.
			ButtonView modeButton = (ButtonView) page.getView(modeViewIDs[selection]);
			modeButton.getModel().setValue(new Boolean(false));
		}
		updateSettings();
	}

	protected void toggleRoutine(String Routine) {
		HDThermostat thermostat = getThermostat();

		if (thermostat.isCurrentRoutine(Routine)) {
			// Pressing the active routine leaves none active by naming it "None".
			thermostat.setCurrentRoutineName("None");
		} else {
			thermostat.setCurrentRoutineName(Routine);
		}

		ContainerView page = getPageWithID(VID_DETAIL);

		for (int i = 0; i < routineNames.length; i++) {
			String routineName = routineNames[i];
			// Every other routine button that shows on is turned off, so no two routine buttons
			// stay selected; the pressed button's own state is left to its toggle controller.
			if (!routineName.equals(Routine)) {
				ButtonView routineButton = (ButtonView) page.getView(routineViewIDs[i]);
				Boolean routineOn = ((Boolean) routineButton.getModel().getValue());
				if (routineOn) {
					routineButton.getModel().setValue(new Boolean(false));
				}
			}
		}
		updateSettings();
	}

	protected void updateCurrentTemperature() {
		ContainerView page = getCurrentPage();
		// Updates only while the detail page is current; on the list page the probe's tick does
		// nothing.
		if (page.getID() != VID_DETAIL) {
			return;
		}
		LabelView mainTempLabel = (LabelView) page.getView(VID_THERMOSTAT_TEMP);
		if (mainTempLabel == null) {
			return;
		}
		String newLabel;
		if (mainTempLabel.getLabel() == "") {
			// The first branch shows the thermostat's reading as is; otherwise the shown number is
			// parsed and raised by one each tick.
			newLabel = String.valueOf(getThermostat().getCurrentTemperature());
		} else {
			int temp = (new Integer(mainTempLabel.getLabel())).intValue();
			// Go back to the thermostat's temperature when the shown value reaches a multiple of ten
			if (temp % 10 == 0) {
				temp = getThermostat().getCurrentTemperature();
			}
			newLabel = String.valueOf(new Integer(temp + 1));
		}

		mainTempLabel.setLabel(newLabel);
	}

	protected void updateDetailPage() {
		ContainerView page = getPageWithID(VID_DETAIL);
		ButtonView fanButton = (ButtonView) page.getView(VID_FAN);
		// Sets the fan, each mode and each routine button model from the thermostat so the buttons
		// match the detail object, then refreshes the set-point labels.
		fanButton.getModel().setValue(new Boolean(getThermostat().getIsFanOn()));
		for (int i = 0; i < modeNames.length; i++) {
			String name = modeNames[i];
			boolean isOn = getThermostat().isMode(name);
			fanButton = (ButtonView) page.getView(modeViewIDs[i]);
			fanButton.getModel().setValue(new Boolean(isOn));
		}
		for (int i = 0; i < routineNames.length; i++) {
			String name = routineNames[i];
			boolean isOn = getThermostat().isCurrentRoutine(name);
			fanButton = (ButtonView) page.getView(routineViewIDs[i]);
			fanButton.getModel().setValue(new Boolean(isOn));
		}
		updateSettings();
	}

	protected void updateEditValue(String label) {
		HDThermostat thermostat = getThermostat();
		// editViewID names the label being edited; the text is shown first, then parsed with
		// Integer.parseInt, which throws NumberFormatException on non-numeric text before any
		// setting changes.
		this.getEditView().setLabel(label);
		int val = Integer.parseInt(label);
		switch (editViewID) {
		case VID_AWAKE_HEAT:
			thermostat.getRoutine("Awake").setHeatSetting(val);
			break;
		case VID_AWAKE_COOL:
			thermostat.getRoutine("Awake").setCoolSetting(val);
			break;
		case VID_AWAY_HEAT:
			thermostat.getRoutine("Away").setHeatSetting(val);
			break;
		case VID_AWAY_COOL:
			thermostat.getRoutine("Away").setCoolSetting(val);
			break;
		case VID_SLEEP_HEAT:
			thermostat.getRoutine("Sleep").setHeatSetting(val);
			break;
		case VID_SLEEP_COOL:
			thermostat.getRoutine("Sleep").setCoolSetting(val);
			break;
		}
	}

	protected void updateModes() {
		ContainerView page = getPageWithID(VID_DETAIL);
		for (int i = 0; i < modeNames.length; i++) {
			String name = modeNames[i];
			Bitmap onOff;
			if (getThermostat().isMode(name)) {
				onOff = getBitmap(name + "On");
			} else {
				onOff = getBitmap(name + "Off");
			}
			BitmapView theSwitch = (BitmapView) page.getView(modeViewIDs[i]);
			// setBitmap is called only when the bitmap for the current state differs from the one
			// already shown.
			if (theSwitch.getBitmap() != onOff) {
				theSwitch.setBitmap(onOff);
			}
		}
	}

	protected void updateSettings() {
		ContainerView page = getPageWithID(VID_DETAIL);
		HDThermostat thermostat = getThermostat();
		// routine is used only inside the branch where a routine name matches the current routine,
		// so it is not read when the current routine is "None".
		HDThermostatRoutine routine = thermostat.getCurrentRoutine();

		for (int i = 0; i < routineNames.length; i++) {
			String name = routineNames[i];
			String theValue = "";

			// For example, Awake current in Heat mode with heat 68 and cool 76 shows "68" and a
			// blank cool label under Awake, and blanks both labels under Away and Sleep; in Auto
			// both 68 and 76 show.
			if (thermostat.isCurrentRoutine(name)) {
				int setting = routine.getHeatSetting();
				LabelView tempView = (LabelView) page.getView(routineHeatViews[i]);
				if (thermostat.isMode("Heat") | thermostat.isMode("Auto")) {
					theValue = String.valueOf(setting);
				} else {
					theValue = "";
				}
				// Labels are rewritten only when their text changes.
				if (!tempView.getLabel().equals(theValue)) {
					tempView.setLabel(theValue);
				}

				setting = routine.getCoolSetting();
				tempView = (LabelView) page.getView(routineCoolViews[i]);
				if (thermostat.isMode("Cool") | thermostat.isMode("Auto")) {
					theValue = String.valueOf(setting);
				} else {
					theValue = "";
				}
				if (!tempView.getLabel().equals(theValue)) {
					tempView.setLabel(theValue);
				}
			} else {
				// theValue is still the empty string here, so each routine that is not current
				// shows blank heat and cool labels.
				LabelView tempView = (LabelView) page.getView(routineCoolViews[i]);
				if (!tempView.getLabel().equals(theValue)) {
					tempView.setLabel(theValue);					
				}
				tempView = (LabelView) page.getView(routineHeatViews[i]);
				if (!tempView.getLabel().equals(theValue)) {
					tempView.setLabel(theValue);							
				}				
			}
		}
	}
}
