/*
 * Shows a list of documentation samples and loads the chosen sample's document into a frame
 * element. A static table pairs each sample's behavior class with its document path and list
 * title. When the hosting document reports it is loaded, initializeList creates one sample object
 * per row and adds a list item named by the row index. Hyperlink refs then drive everything: a
 * select ref carries that index, and selectSample shows the matching document in the frame,
 * reusing a displayable file cached per index after the first load. The list and frame elements
 * are looked up lazily by id and dropped again on unload.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.IViewer;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.apis.IListElement;
import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.util.uri.URIonClass;

/**
 * Lists all documentation samples and displays the selected one in a frame.
 */
public class AllSamples extends AbstractSample {
	
	/**
	 * Sample objects by table row, filled by initializeList; selectSample indexes into this array,
	 * so a load event must have come first.
	 */
	private AbstractSample[] samples;
	/**
	 * Displayable file per table row, null until that sample is first shown; selectSample stores
	 * frame.getDisplayedFile() here so later selections reuse it instead of loading the source
	 * again.
	 */
	private IDisplayableFile[] dFiles;
	private IListElement list;
	private IFrameElement frame;
	/**
	 * Set only by the one-argument constructor and used for the shutdown ref.
	 */
	private IViewer viewer;
	/**
	 * Decides whether selectSample snapshots and uninstalls the outgoing sample; computed at the
	 * end of initializeList and false before that.
	 */
	private boolean canTakeScreenShot;
	/**
	 * Class literals cached on first use by getAllSamples; one field can back many rows, as
	 * NoBehaviorSample does for every sample without behavior of its own.
	 */
	static Class noBehaviorSampleClass, canvasSampleClass, deckOfCardsSampleClass, frameSampleClass, gaugeUsingCanvasClass, gaugeUsingSwitchClass, helloWorld05Class, helloWorld06Class, helloWorld07Class, labelErrorSampleClass, listSampleClass, movingSampleClass, scrollingSampleClass, switchSampleClass, timerSampleClass, popupSampleClass;

	/**
	 * Each row holds three entries in a fixed order: the sample class, the document path later
	 * passed to setMainFile, and the list title. initializeList casts them in that order, so a row
	 * in another shape fails with ClassCastException. The row position becomes the index into
	 * samples and dFiles.
	 */
	protected static Object[][] getAllSamples() {
		return new Object[][] { 
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/alignment.p3ml", "Alignment Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/areasample.p3ml", "Area Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/bodysample.p3ml", "Body Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/borders.p3ml", "Borders Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/button-autoswitch.p3ml", "Button (Autoswitch) Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/button-delayed.p3ml",   "Button (Delayed) Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/button-repeated.p3ml",  "Button (Repeated) Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/button-toggle.p3ml",    "Button (Toggle) Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/button-trigger.p3ml",   "Button (Trigger) Sample" },
			{ canvasSampleClass != null ? canvasSampleClass : (canvasSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.CanvasSample.class),
	 			 "p3ml/canvassample.p3ml",     "Canvas Sample" },
			{ deckOfCardsSampleClass != null ? deckOfCardsSampleClass : (deckOfCardsSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.DeckOfCardsSample.class),
	 			 "p3ml/deckofcardssample.p3ml", "Deck Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/focussample.p3ml",      "Focus Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/fontssample.p3ml",      "Fonts Sample #1 (with RSCBASE)" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/fontssample2.p3ml",      "Fonts Sample #2 (relative)" },
			{ frameSampleClass != null ? frameSampleClass : (frameSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.FrameSample.class),
	 			 "p3ml/framesample.p3ml",      "Frame Sample" },
			{ gaugeUsingCanvasClass != null ? gaugeUsingCanvasClass : (gaugeUsingCanvasClass = 
	 			 com.ibm.ive.p3ml.samples.doc.GaugeUsingCanvas.class),
	 			 "p3ml/gaugeusingcanvas.p3ml", "Gauge using Canvas" },
			{ gaugeUsingSwitchClass != null ? gaugeUsingSwitchClass : (gaugeUsingSwitchClass = 
	 			 com.ibm.ive.p3ml.samples.doc.GaugeUsingSwitch.class),
	 			 "p3ml/gaugeusingswitch.p3ml", "Gauge using Switch" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/helloworld01.p3ml",     "Hello World #01" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/helloworld02.p3ml",     "Hello World #02" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/helloworld03.p3ml",     "Hello World #03" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/helloworld04.p3ml",     "Hello World #04" },
			{ helloWorld05Class != null ? helloWorld05Class : (helloWorld05Class = 
	 			 com.ibm.ive.p3ml.samples.doc.HelloWorld05.class),
	 			 "p3ml/helloworld05.p3ml",     "Hello World #05" },
			{ helloWorld06Class != null ? helloWorld06Class : (helloWorld06Class = 
	 			 com.ibm.ive.p3ml.samples.doc.HelloWorld06.class),
	 			 "p3ml/helloworld06.p3ml",     "Hello World #06" },
			{ helloWorld07Class != null ? helloWorld07Class : (helloWorld07Class = 
	 			 com.ibm.ive.p3ml.samples.doc.HelloWorld07.class),
	 			 "p3ml/helloworld07.p3ml",     "Hello World #07" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/imgsample.p3ml",        "Image Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/imgWithNoExtension.p3ml","Image With No Extension" },
			{ labelErrorSampleClass != null ? labelErrorSampleClass : (labelErrorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.LabelErrorSample.class),
	 			 "p3ml/labelerrorsample.p3ml", "Label Error Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/labelsample.p3ml",      "Label Sample" },
			{ listSampleClass != null ? listSampleClass : (listSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.ListSample.class),
	 			 "p3ml/listsample01.p3ml",     "List Sample #01" },
			{ listSampleClass != null ? listSampleClass : (listSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.ListSample.class),
	 			 "p3ml/listsample02.p3ml",     "List Sample #02" },
			{ movingSampleClass != null ? movingSampleClass : (movingSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.MovingSample.class),
	 			 "p3ml/movingsample.p3ml",     "Move Sample" },
			{ scrollingSampleClass != null ? scrollingSampleClass : (scrollingSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.ScrollingSample.class),
	 			 "p3ml/scrollingsample.p3ml",  "Scroll Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/sensitivesample.p3ml",  "Sensitive Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/slidingareasample.p3ml","SlidingArea Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/stylessample.p3ml",     "Styles Sample" },
			{ switchSampleClass != null ? switchSampleClass : (switchSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.SwitchSample.class),
	 			 "p3ml/switchsample.p3ml",     "Switch Sample" },
			{ noBehaviorSampleClass != null ? noBehaviorSampleClass : (noBehaviorSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.NoBehaviorSample.class),
	 			 "p3ml/textfieldsample.p3ml",  "Textfield Sample" },
			{ timerSampleClass != null ? timerSampleClass : (timerSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.TimerSample.class),
	 			 "p3ml/timersample.p3ml",      "Timer Sample" },
			{ popupSampleClass != null ? popupSampleClass : (popupSampleClass = 
	 			 com.ibm.ive.p3ml.samples.doc.PopupSample.class),
	 			 "p3ml/popupsample.p3ml","Popup Sample" },
		
		};
	}

	/**
	 * Leaves viewer unset.
	 */
	public AllSamples() {
	}
	
	public AllSamples(IViewer viewer) {
		// The sample's own rendering area is the viewer's, and getList and getFrame look up their
		// elements there.
		super(viewer.getRenderingArea());
		this.viewer = viewer;
	}
		
	public void handleEvent(HyperlinkEvent e) {
		String ref = e.getRef();
		
		System.out.println("AllSamples.handleEvent(" + ref + ")");
		
		if (ref.equals("loaded")) {
			initializeList();
		} else if (ref.equals("unloaded")) {
			uninstall();
		} else if (ref.startsWith("select?")) {
			// Both prefixes "select?" and "scroll:" are seven characters long, so substring(7)
			// yields the payload: "select?12" gives "12", and "select?" alone gives the empty
			// string, which makes selectSample clear the frame.
			selectSample(ref.substring(7));
		} else if (ref.startsWith("scroll:")) {
			// Any payload other than "up", including an empty one, scrolls down.
			if (ref.substring(7).equals("up")) {
				getList().scrollUp(7);
			} else {
				getList().scrollDown(7);
			}
		} else if (ref.equals("shutdown")) {
			viewer.shutDown();
		}
	}
	protected void selectSample(String indexString) {
		IRenderingArea frame = getFrame();
		IDisplayableFile dFile = frame.getDisplayedFile();
		// The outgoing sample is snapshotted and uninstalled only when screenshots are enabled;
		// the cast requires its document listener to be an AbstractSample.
		if (dFile != null && canTakeScreenShot) {
			dFile.takeScreenShot();
			((AbstractSample)dFile.getDocumentListener()).uninstall();
		}
		if (indexString.length() != 0) {
			// Integer.parseInt throws NumberFormatException for a non-numeric payload, and an
			// index past the table throws ArrayIndexOutOfBoundsException on the next line.
			int index = Integer.parseInt(indexString);
			AbstractSample sample = samples[index];
			dFile = dFiles[index];
			// A cached file is shown again together with its sample object, without reloading the
			// source.
			if (dFile != null) { 
		    	frame.setDisplayedFile(dFile,
		    						   sample);
			} else {
				// On the first selection the source is built as a URIonClass from the sample's
				// class and its main file path. Whatever the frame then displays is cached, so the
				// next selection of this index takes the branch above.
				frame.setSrc(new URIonClass(sample.getClass(),sample.getMainFile()),sample, false);
				dFiles[index] = frame.getDisplayedFile();
			}
		} else {
			// An empty index clears the frame's source.
			frame.setSrc(null);
		}
		// Refreshes synchronously on every path, including the clearing one.
		frame.syncRefresh();	
	}
	protected void initializeList() {
		Object[][] objects = getAllSamples();
		int len = objects.length;
		// Both arrays are reallocated on every load event, which discards any displayable files
		// cached earlier.
		dFiles = new IDisplayableFile[len];
		samples = new AbstractSample[len];
		IListElement list = getList();
		// Without a list element no sample is created and canTakeScreenShot keeps its earlier
		// value, while the new arrays hold only nulls.
		if (list == null) { 
			return; 
		}
		IRenderingArea frame = getFrame();
		for (int i =0; i < len; i++) { 
			// The item id is the row index in decimal, the same form selectSample parses back into
			// an index.
			IListItem item = list.newItem(Integer.toString(i));
			Class  clazz = (Class)objects[i][0];
			String file =  (String)objects[i][1];
			String title=  (String)objects[i][2];
			try {
				// newInstance needs an accessible no-argument constructor. If it fails, the
				// exception is ignored, samples[i] stays null and no item is added. Later rows
				// keep their own indices, so item ids still match array positions.
				samples[i] = (AbstractSample)clazz.newInstance();
				samples[i].setMainFile(file);
				// Every sample renders into the shared frame element.
				samples[i].setRenderingArea(frame);
				item.setLabel(title);
				list.addItem(item);
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			}
		}
		list.refresh();
		// Evaluated after the list is filled; any nonzero targeted UI value enables screenshots.
		canTakeScreenShot = MLRF.getTargetedUI()!=0;
	}
	protected IListElement getList() {
		if (list != null) { 
			return list;
		}
		// Looked up by the element id "list" and cached until uninstall clears it. A null result
		// is not cached in effect, because the next call repeats the lookup.
		list = (IListElement)getRenderingArea().getElement("list");
		return list;
	}
	protected IFrameElement getFrame() { 
		if (frame != null) { 
			return frame;
		}
		// Same lazy lookup as getList, using the element id "frame".
		frame = (IFrameElement)getRenderingArea().getElement("frame");
		return frame;	
	}	
	/**
	 * Dropping the cached elements on unload makes the next getList or getFrame fetch them again
	 * from the rendering area; samples and dFiles are kept.
	 */
	protected void uninstall() { 
		frame = null;
		list = null;
	}
}
