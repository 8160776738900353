/*
 * Leads the user through touching five small squares, four corners and then the centre, and turns
 * the corner touches into an offset, scale ratio and swap flag per axis, which it sends to a
 * pointer device as a control message. main must call parseArgs first, because the window size and
 * every target position come from fWidth and fHeight. runMain then builds the window, targets and
 * font, sends a neutral transform, shows the first target and runs the event loop. The touch
 * listener and drawTarget share fTargetIndex: each touch is stored at the current index, the index
 * is advanced, and the new value decides what happens next.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPoint;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;
import com.ibm.ive.bmg.fonts.BmgStandardFonts;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class uses the screen to calibrate touchscreen input.
 * The program sends a line of text containing an offset and scaling
 * factor for x and y to the pointer device, which can then be
 * used by a touchscreen input device driver.
 * 
 * VERY simple calibration, does no range checking of given touchscreen touch points.
 * 
 */
public class TouchscreenCalibrationApp {
	static final int DEFAULT_WIDTH = 640;
	static final int DEFAULT_HEIGHT = 480;
	static final String DEFAULT_FILENAME = "/etc/bmg.calib";

	// screen dimensions (supplied on command line)
	private int fWidth, fHeight;

	// filesystem filename of calibration file
	private String fFilename;

	private BmgDisplay fDisplay;
	private BmgGC fGC;

	private BmgPoint[] fTargetLocations;
	private int fTargetWidth, fTargetHeight;
	/**
	 * fTargetIndex counts the touches so far and indexes fTargetLocations, fMessages and
	 * fEventLocations together, so all three arrays share the order top left, bottom left, bottom
	 * right, top right, centre.
	 */
	private int fTargetIndex;
	private BmgPoint[] fEventLocations;

	private String fMessages[];

	private int fMsgY;
	private BmgFont fFont;

	private int fOffsetX, fOffsetY, fSwapX, fSwapY;
	private float fRatioX, fRatioY;

	private void addEvent(int x, int y)
	{
		fEventLocations[fTargetIndex] = new BmgPoint(x, y);
	}

	/**
	 * Averages the two touches on each edge: x0 comes from the left corners, x1 from the right, y0
	 * from the top and y1 from the bottom, and the centre touch is not used. For example, on
	 * 640x480 with touches (100,80), (102,900), (950,905) and (948,78), x0=101, x1=949, y0=79 and
	 * y1=902. That gives x offset -101 with ratio 640/848≈0.755, y offset -79 with ratio
	 * 480/823≈0.583, and both swaps 0.
	 */
	private void computeCalibration()
	{
		// naive calibration algorithm
		// assumes 0,0 to size,size transformation

		int x0 = (fEventLocations[0].x + fEventLocations[1].x) / 2;
		int x1 = (fEventLocations[2].x + fEventLocations[3].x) / 2;
		int y0 = (fEventLocations[0].y + fEventLocations[3].y) / 2;
		int y1 = (fEventLocations[1].y + fEventLocations[2].y) / 2;

		log("top left (" + x0 + "," + y0 + ") bottom right (" + x1 + "," + y1 +  ")");

		// compute calibration factors
		// swap      - 1 == no, -1 == yes
		// offset    - left or top is 0, here based on combination of swap and offset
		// magnitude - fill screen length
		fSwapX      = x0 > x1 ? 1 : 0;
		fSwapY      = y0 > y1 ? 1 : 0;
		// When an axis is reversed, the sign flips and the offset comes from the other edge, so
		// the ratio stays positive. With x0=949 and x1=101, the offset is -101 and the ratio is
		// 640/((101-949)*-1)=640/848. Equal averages give a zero divisor, which float division
		// turns into Infinity rather than an exception.
		int swapXi  = fSwapX == 1 ?  -1 : 1;
		int swapYi  = fSwapY == 1 ?  -1 : 1;
		fOffsetX    = swapXi == 1 ?  -x0 : -x1;
		fOffsetY    = swapYi == 1 ?  -y0 : -y1;
		fRatioX     = fWidth / ((float) (x1 - x0) * swapXi);
		fRatioY     = fHeight / ((float) (y1 - y0) * swapYi);

		log("transform X (" + fOffsetX + "," + fRatioX + "," + fSwapX + ")");
		log("transform Y (" + fOffsetY + "," + fRatioY + "," + fSwapY + ")");
	}

	/**
	 * Six space-separated fields in the order offset, ratio and swap for x, then the same for y;
	 * the startup command in runMain uses this order.
	 */
	private String getTransformString()
	{
		String str = "";
		str += Integer.toString( fOffsetX) + " ";
		str += Float.toString( fRatioX) + " ";
		str += Integer.toString( fSwapX) + " ";
		str += Integer.toString( fOffsetY) + " ";
		str += Float.toString( fRatioY) + " ";
		str += Integer.toString( fSwapY);
		return str;
	}

	private void sendCommand(String command)
	{
		String device = "QNX Graphics Device - Pointer Device";
		log( "sending command [" + command + "] to device [" + device + "]");
		BmgSystem.sendDeviceControlMessage(device, command);
	}

	private void writeCalibrationFile()
	{
		PrintWriter pw;
		try {
			pw = new PrintWriter( new FileWriter( fFilename));
		} catch (IOException e) {
			log( "writeCalibrationFile caught IOException");
			return;
		}
		String str = getTransformString();
		log( "file contents [" + str + "]");
		pw.println( str);
		pw.close();		

	}

	/**
	 * The message strip is painted white first so the previous message does not show through, but
	 * earlier target squares are not erased. The message is centred by subtracting half its pixel
	 * width from half the window width.
	 */
	private void drawTarget()
	{
		fGC.setColor(BmgColor.white);
		fGC.fillRectangle(0, fMsgY, fWidth, fFont.getHeight());
		fGC.setColor(BmgColor.black);

		int msgX = fWidth / 2 - fFont.getStringWidth(fMessages[fTargetIndex]) / 2;
		int x = fTargetLocations[fTargetIndex].x;
		int y = fTargetLocations[fTargetIndex].y;

		log("drawTarget " + fTargetIndex + " at (" + x + "," + y + ")");

		fGC.drawString(fMessages[fTargetIndex], msgX, fMsgY);
		fGC.fillRectangle(x, y, fTargetWidth, fTargetHeight);
	}

	private void drawResult()
	{
		String str = "x = (";
		str += Integer.toString( fOffsetX) + "   ";
		str += Float.toString( fRatioX) + "   ";
		str += Integer.toString( fSwapX) + ")     y = (";
		str += Integer.toString( fOffsetY) + "   ";
		str += Float.toString( fRatioY) + "   ";
		str += Integer.toString( fSwapY) + ")";

		int msgX = fWidth / 2 - fFont.getStringWidth(str) / 2;
		fGC.drawString(str, msgX, fMsgY + fFont.getHeight() + 2);
	}
	

	private void runMain() throws InterruptedException
	{
		BmgSystem.start(getClass().getName());

		fDisplay = new BmgDisplay("Touchscreen Calibration App", fWidth, fHeight);
		fDisplay.clear(BmgColor.white);
		fGC = fDisplay.getGC();
		fGC.setColor(BmgColor.black);

		fDisplay.addEventListener(1, 2,
			new IBmgEventListener()
			{
				public void handleEvent(BmgEvent e)
				{
					BmgMouseEvent me = (BmgMouseEvent) e;

					log("touch event: (" + me.x + "," + me.y + ")");
					addEvent(me.x, me.y);

					// The touch is stored before the index advances, so the fourth touch fills
					// slot 3 and index 4 triggers the calculation while the centre target is
					// shown. The fifth touch reaches the default branch, which sends the computed
					// transform and ends the loop.
					switch (++fTargetIndex) {
					case 1:
					case 2:
					case 3:
						drawTarget();						
						break;

					case 4:
						computeCalibration();
						drawTarget();						
						drawResult();
						break;

					default:
						String command = "rewriteCalibrationFile " + getTransformString();
						sendCommand( command);
						BmgSystem.stopEventLoop();
						break;
					}
				}
			});

		fDisplay.addEventListener(2, 1,
			new IBmgEventListener()
			{
				public void handleEvent(BmgEvent e)
				{
					BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
					// Quitting here ends the loop without sending a computed transform, so the
					// neutral command from startup remains the last one sent.
					if ('Q' == Character.toUpperCase((char) ke.key)) {
						BmgSystem.stopEventLoop();
					}
				}
			});

		fDisplay.addEventListener(4, 1,
			new IBmgEventListener()
			{
				public void handleEvent(BmgEvent e)
				{
					BmgSystem.stopEventLoop();
				}
			});

		// initialize arrays
		fTargetIndex = 0;
		fTargetWidth = 5;
		fTargetHeight = 5;
		final int numTargets = 5;
		fEventLocations = new BmgPoint[numTargets];
		fTargetLocations = new BmgPoint[numTargets];
		fTargetLocations[0] = new BmgPoint(0,0);
		// The corner targets are placed so the whole 5x5 square lies inside the window, and the
		// centre one is shifted back by half its size, for example to (318,238) on 640x480.
		fTargetLocations[1] = new BmgPoint(0, fHeight - fTargetHeight);
		fTargetLocations[2] = new BmgPoint(fWidth - fTargetWidth, fHeight - fTargetHeight);
		fTargetLocations[3] = new BmgPoint(fWidth - fTargetWidth, 0);
		fTargetLocations[4] = new BmgPoint((fWidth / 2) - (fTargetWidth/2), (fHeight / 2) - (fTargetHeight/2));

		fMessages = new String[numTargets];
		fMessages[0] = "Touch top left corner.";
		fMessages[1] = "Touch bottom left corner.";
		fMessages[2] = "Touch bottom right corner.";
		fMessages[3] = "Touch top right corner.";
		fMessages[4] = "Touch center to complete.";

		// setup font
		BmgStandardFonts.loadEfnt(BmgStandardFonts.Serif, 36, 0);
		BmgFontData[] fontData = BmgFontManager.getAllFontData();
		fFont = fontData[0].getFont();
		fGC.setFont(fFont);
		fMsgY = fHeight - (2 * fFont.getHeight()) - 5;

		// initialize calibration file
		String command = "rewriteCalibrationFile 0 1.0 0 0 1.0 0";
		// Sends offset 0, ratio 1.0 and swap 0 for both axes, in getTransformString's field order,
		// before the first target is drawn.
		sendCommand( command);
		
		drawTarget();						
		BmgSystem.runEventLoop();

		synchronized (fDisplay) {
			fDisplay.dispose();
		}

		BmgSystem.stop();
	}

	private void log(String message)
	{
		String logEntry = "";
		logEntry += "[" + (new Date()) + "] ";
		logEntry += message;
		System.out.println(logEntry);
	}

	/**
	 * Defaults are set first in both branches, so options that are not given keep them; -f, -w and
	 * -h each take the next argument, and anything else is skipped. A flag at the end with no
	 * value throws IndexOutOfBoundsException, which is logged while earlier values are kept, so
	 * "-w 800 -h" gives 800x480. A non-numeric size throws NumberFormatException, which is not
	 * caught here.
	 */
	public void parseArgs(String[] args)
	{
		if (args.length == 0) {
			fWidth = DEFAULT_WIDTH;
			fHeight = DEFAULT_HEIGHT;
			fFilename = DEFAULT_FILENAME;
		} else {
			// options not given on the command line keep their defaults
			fWidth = DEFAULT_WIDTH;
			fHeight = DEFAULT_HEIGHT;
			fFilename = DEFAULT_FILENAME;
			try {
				for (int index = 0; index < args.length; index++) {
					if (args[index].equals("-f")) {
						fFilename = args[++index];
					} else if (args[index].equals("-w")) {
						fWidth = Integer.parseInt(args[++index]);
					} else if (args[index].equals("-h")) {
						fHeight = Integer.parseInt(args[++index]);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				log("invalid argument string");
				e.printStackTrace();
			}
		}
		log("calibrating with dimensions: " + fWidth + "x" + fHeight);
		log("setting calibration file: [" + fFilename +"]");
	}

	public static void main(String[] args) throws InterruptedException
	{
		TouchscreenCalibrationApp calib = new TouchscreenCalibrationApp();
		calib.parseArgs(args);
		calib.runMain();
	}
}
