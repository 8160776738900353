package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonView;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.ToggleButtonController;
import com.ibm.ive.degas.View;
import com.ibm.ive.degas.examples.homeDirector.domain.HDAppliance;
import com.ibm.ive.degas.examples.homeDirector.domain.HDDevice;
import com.ibm.ive.degas.examples.homeDirector.domain.HDLight;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;

import java.util.Vector;

/**
 * List/detail application for home devices (lights and appliances).
 */
public class HDDeviceApp extends HDListDetailApp {
	/*
	 * Page 2
	 */
	protected static final int VID_DEVICE_ON = 10;
	protected static final int VID_DEVICE_OFF = 11;
	protected static final int VID_DIM = 12;
	protected static final int VID_DIM_LABEL = 13;

	protected LabelView dimValueView;
	protected LabelView dimLabelView;

	public HDDeviceApp() {
		super();

		// Device data is set up before the list is built from HDDevice.devicesSorted.
		HDLight.initializeData();
		HDAppliance.initializeData();
	}

	/**
	 * Removes the dim percentage views from the detail page if the device can't dim.
	 */
	protected void aboutToSwitchIn(ContainerView pView) {
		// Page 2 is the detail page; the dim views must come off before it shows, since a device
		// that can't dim has no dim value to edit.
		switch (pView.getID()) {
			case VID_DETAIL :
				// if the device can't dim then take out the dim percentage view.
				if (!getDevice().canDim()) {
					// remove dim percentage view
					removeDimPercentageView();
				}
				break;
			default :
				break;
		}
		// The dim views are removed before the superclass runs, so whatever it does on switch-in
		// sees the page without them.
		super.aboutToSwitchIn(pView);
	}

	/*
	 * Add the percentage views (editable label and string)
	 */
	protected void addDimPercentageView() {

		ContainerView page = getPageWithID(VID_DETAIL);
		page.add(dimValueView);
		page.add(dimLabelView);

	}
	/**
	 * Handle button events on the detail page.
	 */
	protected void applicationDetailButtonEvent(ButtonEvent event) {
		int eventID = event.getID();

		// Ignore events of type 2
		if (event.getType() == ButtonEvent.RELEASED)
			return;

		switch (eventID) {

			case VID_DEVICE_ON :
				/*
				 * Get current device object then set on state
				 */
				getDevice().toggleIsOn();
				ContainerView pView = getPageWithID(VID_DETAIL);
				ButtonView buttonView = (ButtonView) pView.getView(VID_DEVICE_OFF);
				// Turning the device on flips its state, so the off button's toggle is resynced
				// from the device to keep the two buttons opposite.
				buttonView.getModel().setValue(new Boolean(getDevice().getIsOff()));
				break;
			case VID_DEVICE_OFF :
				/*
				 * Get current device object then set off state
				 */
				getDevice().toggleIsOff();
				pView = getPageWithID(VID_DETAIL);
				buttonView = (ButtonView) pView.getView(VID_DEVICE_ON);
				// Mirror of the on case: the on button's toggle follows the device after the off
				// state flips.
				buttonView.getModel().setValue(new Boolean(getDevice().getIsOn()));
				break;
			case VID_DIM :
				// The dim value was hit - edit it.
				editValue(eventID);
				break;
			default :
				break;
		}
	}

	static String[][] bitmapKeysAndNames() {
		String keysAndNames[][] =
			{
				{ "DeviceOnOn", "device/deviceOnOn.efrm" },
				{ "DeviceOnOff", "device/deviceOnOff.efrm" },
				{ "DeviceOffOn", "device/deviceOffOn.efrm" },
				{ "DeviceOffOff", "device/deviceOffOff.efrm" },

				{ "DeviceTitle", "device/devicetitle.efrm" }
		};

		return keysAndNames;
	}

	/*
	 * Creates Subclass Detail ContainerView Device on, off, dim and labels views into detail page
	 */
	protected ContainerView createDetailPage() {
		ContainerView page = super.createDetailPage();

		int xInset = 20;
		int yBetweenItems = 20;
		int xBetweenItems = 10;

		/*
		 * Get the name view in the page
		 */
		View firstView = page.getView(VID_NAME);

		/*
		 * the origin of the name's view + it's height + buffer for the device on/off views
		 */
		int y = firstView.getOrigin().y + firstView.getExtent().y + yBetweenItems;

		/*
		 * Device on view (top) & set origin & extent
		 */
		ButtonView deviceOnView =
			new ButtonView(
				VID_DEVICE_ON,
				getBitmap("DeviceOnOn"),
				getBitmap("DeviceOnOff"));
		deviceOnView.setOrigin(new Point(xInset, y));
		deviceOnView.setExtent(deviceOnView.getOnBitmap());
		/*
		 * Create toggle button controller highlighting the button itself, set toggle
		 */
		ToggleButtonController deviceOnButtonController = new ToggleButtonController(this);
		deviceOnView.setController(deviceOnButtonController);
		deviceOnView.setToggle();
		deviceOnButtonController.setHighlighter(deviceOnView);

		/*
		 * Add this view to the window's container view
		 */
		page.add(deviceOnView);

		/*
		 * Set Y = below the device on view + buffer for the device off view
		 */
		y += deviceOnView.getExtent().y + yBetweenItems;

		/*
		 * Device off view (bottom) & set origin & extent
		 */
		ButtonView deviceOffView =
			new ButtonView(
				VID_DEVICE_OFF,
				getBitmap("DeviceOffOn"),
				getBitmap("DeviceOffOff"));
		deviceOffView.setOrigin(new Point(xInset, y));
		deviceOffView.setExtent(deviceOffView.getOnBitmap());
		/*
		 * Create toggle button controller highlighting the button itself, set toggle
		 */
		ToggleButtonController deviceOffButtonController = new ToggleButtonController(this);
		deviceOffView.setController(deviceOffButtonController);
		deviceOffView.setToggle();
		deviceOffButtonController.setHighlighter(deviceOffView);

		/*
		 * Add this view to the window's container view
		 */
		page.add(deviceOffView);

		/*
		 * Create editable dim percentage label view & set attributes
		 * Add just like all other views to the page
		 */
		Font aFont = HDScreenApplication.getDefaultLargeFont();

		/*
		 * Set Y = origin of device off view + it's height + buffer for text label's y
		 */
		y = deviceOffView.getOrigin().y + deviceOffView.getExtent().y + yBetweenItems;

		LabelView dimView = new LabelView();
		dimView.setJustification(LabelView.JustifyCenter);
		ButtonController dimController = new ButtonController(this);
		dimController.disableHighlight();
		dimView.setController(dimController);
		dimView.setFont(aFont);
		dimView.setOrigin(new Point(xInset, y));
		// The width is that of "100", the widest value the editor allows, so every dim value fits.
		dimView.setExtent(new Point(aFont.getWidth("100"), aFont.getHeight()));

		dimView.setID(VID_DIM);
		// Kept in a field so the dim views can be removed from and re-added to the page as the
		// device's dimming support changes.
		dimValueView = dimView;
		page.add(dimView);

		/*
		 * Set X = origin of Dim + it's width + buffer for text label's x
		 */
		int x = dimValueView.getOrigin().x + dimValueView.getExtent().x + xBetweenItems;

		/*
		 * Create percentage label view & set attributes
		 * Add just like all other views to the page
		 */
		LabelView dimTextView = new LabelView(VID_DIM_LABEL, "% DIM");
		dimTextView.setOrigin(new Point(x, y));
		dimTextView.setFont(aFont);
		// Sized to the label text so it sits to the right of the value view, 10 pixels past its
		// right edge.
		dimTextView.setExtent(dimTextView.getLabel());

		dimLabelView = dimTextView;
		page.add(dimTextView);

		return page;

	}

	/**
	 * Edits the numeric value of the given view (0 to 100, step 10).
	 */
	protected void editValue(int viewID) {
		// Range is 0 to 100 in steps of 10, for example 0, 10, 20 up to 100.
		editNumeric(viewID, 0, 100, 10);
	}

	/*
	 * Get HDDevices object - anything displayed in the detail page as 
	 * opposed to the object in the list.
	 */
	protected HDDevice getDevice() {
		// The detail object is assumed to be an HDDevice; any other type throws
		// ClassCastException.
		return (HDDevice) getDetailObject();
	}

	/*
	 * Get light object for the dim value
	 */
	protected HDLight getLight() {
		return (HDLight) getDetailObject();
	}

	/*
	 * Object list for HDDevices
	 */
	protected Vector getObjectList() {
		return HDDevice.devicesSorted();
	}

	/*
	 * Title Bitmap intialized in bitmapKeysAndNames()
	 */
	protected Bitmap getTitleBitmap() {
		return getBitmap("DeviceTitle");
	}

	/**
	 * No save button for here
	 */
	protected boolean isSaveActive() {
		return false;
	}

	/*
	 * Remove the percentage views (editable label and string)
	 */
	protected void removeDimPercentageView() {
		ContainerView page = getPageWithID(VID_DETAIL);
		page.remove(dimValueView);
		page.remove(dimLabelView);
	}
	/**
	 * Restores the dim percentage views on the detail page if they were removed.
	 */
	protected void switchedOut(ContainerView pView) {
		// switchedOut puts the dim views back only when canDim is false, which matches the views
		// aboutToSwitchIn removed, as long as the detail object has not changed in between.
		super.switchedOut(pView);
		switch (pView.getID()) {
			case VID_DETAIL :
				// if the device can't dim then restore the dim percentage view.
				if (!getDevice().canDim()) {
					// add percentage view back
					addDimPercentageView();
				}
				break;
			default :
				break;
		}
	}
	/**
	 * Update state of data displayed for the device.
	 */
	protected void updateDetailPage() {

		/*
		 * Sync up On button toggle with on/off data object
		 */
		ContainerView pView = getPageWithID(VID_DETAIL);
		ButtonView buttonView = (ButtonView) pView.getView(VID_DEVICE_ON);

		// Turn the toggle based on the data object's isOn state
		buttonView.getModel().setValue(new Boolean(getDevice().getIsOn()));

		/*
		 * Sync up Off button toggle with on/off data object
		 */
		buttonView = (ButtonView) pView.getView(VID_DEVICE_OFF);

		// Turn the toggle based on the data object's isOff state
		buttonView.getModel().setValue(new Boolean(getDevice().getIsOff()));

		/*
		 * Sync up Dim value label with light object
		 */
		LabelView dimValueView = (LabelView) pView.getView(VID_DIM);
		// null when the dim view is not on the page
		if (dimValueView != null) {
			// getLight casts the detail object to HDLight, so this only runs while the dim view is
			// on the page, which happens for devices that can dim.
			dimValueView.setLabel(String.valueOf(getLight().getDimPercentage()));
		}

	}

	/**
	 * Update the dim percentage from the edited value.
	 */
	protected void updateEditValue(String value) {
		// Also set the label for the view (for painting)
		LabelView dimView = getEditView();
		dimView.setLabel(value);

		/*
		 * Set the value in the object we're displaying in the detail page
		 */
		getLight().setDimPercentage(Integer.parseInt(value));

	}
}
