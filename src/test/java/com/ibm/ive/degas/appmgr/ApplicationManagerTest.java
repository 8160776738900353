/*
 * Runs a degas application end to end and checks two views on their own. The first test writes an
 * event script to a temporary file and names it in the `com.ibm.ive.egfx.input` property. It then
 * starts the system with an `EntryApp` made current, and polls the text field's label and the
 * display buffer until both show the fed events. The other tests build views directly after
 * `initializeSystem`, then check a text field's shown text and which key a keypad sends for a
 * press.
 */
package com.ibm.ive.degas.appmgr;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.KeypadController;
import com.ibm.ive.degas.KeypadEvent;
import com.ibm.ive.degas.KeypadListener;
import com.ibm.ive.degas.TextFieldView;
import com.ibm.ive.egfx.Display;
import com.ibm.ive.egfx.EGBitmap;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettes;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.ScreenSurface;
import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;

/**
 * The application manager starts a degas application on the egfx stand-in (stubs/native/ivegfx13)
 * and routes the pointer and key events the stand-in feeds to its text field.
 */
public class ApplicationManagerTest {

	/**
	 * The view is 160 by 120 and holds a single text field covering x 10 to 109 and y 10 to 29.
	 * The first test's pointer press at (20, 15) falls inside that rectangle.
	 */
	static class EntryApp extends DefaultApplication {
		TextFieldView field;

		public void createView() {
			super.createView();
			view.setOrigin(new Point(0, 0));
			view.setExtent(new Point(160, 120));
			field = new TextFieldView(1, "");
			field.setOrigin(new Point(10, 10));
			field.setExtent(new Point(100, 20));
			view.add(field);
		}
	}

	/**
	 * Each call returns a new description with the same screen size and default font, and with the
	 * fonts, masks and palettes bundles set. Every test calls `initializeSystem` on it before
	 * building any view.
	 */
	private static SystemDescription system() {
		SystemDescription system = new SystemDescription(160, 120, 8);
		system.setDefaultFontName("Sans");
		system.setDefaultFontSize(12);
		system.setDefaultFontStyle(Font.PLAIN);
		system.setFontsBundle(new EGBitmapFontsBundle());
		system.setMasksBundle(new EGMasksBundle());
		system.setPalettesBundle(new EGPalettes());
		return system;
	}

	@Test
	public void startsAnApplicationAndRoutesKeysToIt() throws Exception {
		// The script waits, presses and releases at (20, 15), sends keys 7 and 2, and waits again
		// so the input thread keeps running while the test polls.
		File input = File.createTempFile("egfxinput", ".txt");
		FileWriter w = new FileWriter(input);
		w.write("sleep 800\ndown 20 15\nup 20 15\nkey 7\nkey 2\nsleep 800\n");
		w.close();
		// The property is set before `initializeSystem` and `startSystem` run. It is removed only
		// after the input thread has been joined.
		System.setProperty("com.ibm.ive.egfx.input", input.getPath());

		SystemDescription system = system();
		system.initializeSystem();
		SystemLauncher launcher = new SystemLauncher(system);
		DefaultScreenApplication screen = new DefaultScreenApplication();
		screen.createView();
		// The screen application is created and registered before the entry app is added and the
		// system is started.
		ApplicationManager.setScreenApplication(screen);
		EntryApp app = new EntryApp();
		ApplicationManager.addApplication(app);
		launcher.startSystem();
		// Switching to the entry app makes it current, so the fed events are routed to its view
		// and field.
		ApplicationManager.switchToApplicationID(app.getName());

		// Events arrive on another thread, so the label is polled up to 200 times at 10 ms, about
		// 2 seconds. The label "72" shows both keys reached the field in order.
		for (int i = 0; i < 200 && !"72".equals(app.field.getLabel()); i++) Thread.sleep(10);
		assertEquals("72", app.field.getLabel());
		int ink = 0;
		for (int i = 0; i < 200 && ink == 0; i++) { // the view is drawn by the system's own thread
			Thread.sleep(10);
			// The buffer is read as one byte per pixel with a row stride of 160, the screen width.
			// Pixel (x, y) is at `bits[y * 160 + x]`. Inside the field's rectangle, any pixel that
			// differs from the top-left pixel `bits[0]` counts as ink.
			byte[] bits = ((EGBitmap) Display.getDefaultDisplay().getBuffer()).getBits();
			for (int y = 10; y < 30; y++)
				for (int x = 10; x < 110; x++)
					if (bits[y * 160 + x] != bits[0]) ink++;
		}
		assertTrue("the text field is drawn", ink > 0);

		// The join waits up to 10 seconds for the input thread to play out the script. Once it has
		// ended, the assertion expects no application to be current.
		system.getInputComponent().getThread().join(10000);
		System.getProperties().remove("com.ibm.ive.egfx.input");
		input.delete();
		assertNull(ApplicationManager.getCurrentApplication());
	}

	@Test
	public void shortTextAfterALongEntryIsShown() {
		system().initializeSystem();
		ContainerView screen = new ContainerView();
		screen.setOrigin(new Point(0, 0));
		screen.setExtent(new Point(160, 120));
		TextFieldView field = new TextFieldView(1, "");
		field.setOrigin(new Point(0, 0));
		field.setExtent(new Point(40, 20));
		screen.add(field);
		// Thirty 'W's are inserted into a field only 40 pixels wide, so the text runs past the
		// field before `setText` replaces it with a short one.
		for (int i = 0; i < 30; i++) field.insert('W');
		field.setText("ab");
		field.display(new ScreenSurface());
		assertEquals("ab", field.getLabel());
	}

	@Test
	public void pressInTheFarCornerOfAKeypadSendsTheLastKey() {
		system().initializeSystem();
		final Vector keys = new Vector();
		KeypadController keypad = new KeypadController(new KeypadListener() {
			public boolean handleEvent(KeypadEvent event) {
				keys.addElement(event.getString());
				return true;
			}
		});
		// The 100 by 100 view is split by the 3 by 3 map into cells about 33 pixels wide. A press
		// at (99, 99) lies in the bottom-right cell, whose key is "9".
		keypad.setView(new DefaultView(1, new Point(0, 0), new Point(100, 100)));
		keypad.setKeypadMap(new String[][] {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}});
		keypad.pointerDown(new Point(99, 99));
		assertEquals("[9]", keys.toString());
	}
}
