/*
 * Polls a quote server over HTTP and prints a quote table for the given symbols until Enter is
 * pressed. runMain parses the arguments, then runs run on a worker thread while it blocks on
 * standard input. run fetches, parses with parseContent, prints and sleeps, until runMain clears
 * isRunning and interrupts it.
 */
package com.ibm.ive.examples.web;

import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class StockTicker implements Runnable {

	// The quote host is a setting (-Dstockticker.server=host -Dstockticker.port=n), this machine by default.
	public static final String Server = System.getProperty("stockticker.server", "localhost");
	/**
	 * Integer.getInteger falls back to 80 when the property is absent or is not an integer.
	 */
	public static final int Port = Integer.getInteger("stockticker.port", 80).intValue();
	public static final String URL = "/d/quotes.csv?e=.csv&f=sl1d1t1c1ohgv&s=";
	
	private StockTicker() {
	}
	
	/**
	 * Written by the main thread in runMain and read by the worker loop in run.
	 */
	private boolean isRunning = false;
	
	private String[] symbols = new String[] { "IBM" };
	
	private int delay = 60;
	
	/**
	 * Each symbol is upper-cased and followed by "+", so {"ibm","msft"} gives URL + "IBM+MSFT+",
	 * with the trailing plus kept.
	 */
	private String getUrl(String[] s) {
		String url = URL;
		for (int i = 0; i < s.length; i++) {
			url = new StringBuffer(url).append(s[i].toUpperCase()).append("+").toString();
		}
		return url;
	}
	
	public static void main(String[] args) {
		new StockTicker().runMain(args);
	}
	
	/**
	 * "-delay" matches in any case and takes the next argument as its value. A trailing "-delay"
	 * with no value is ignored, and every other argument becomes a symbol.
	 */
	private void parseArgs(String[] args) {
		
		Vector sVector = new Vector();
		
		for (int i = 0; i < args.length; i++) {
			if (args[i].toLowerCase().equals("-delay")) {
				if (i == (args.length - 1)) {
					continue;
				}
				i++;
				int testDelay;
				try {
					testDelay = Integer.parseInt(args[i]);
				}
				catch (NumberFormatException e) {
					testDelay = delay;
					System.out.println(new StringBuffer("Invalid delay value '").append(args[i]).append("' ignored.").toString());
				}
				// Negative values are dropped and 0 is kept. A bad number reuses the current
				// delay, so "-delay -5" and "-delay x" both leave 60.
				if (testDelay >= 0) {
					delay = testDelay;
				}
			}
			else {
				sVector.addElement(args[i]);
			}
		}
		// With no symbol arguments, the default {"IBM"} stays.
		if (sVector.isEmpty()) {
			return;
		}
		symbols = new String[sVector.size()];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = (String) sVector.elementAt(i);
		}
	}
	
	private StockQuote[] parseContent(String content) {
		
		StockQuote[] quotes = new StockQuote[0];
		
		Vector quotesVector = new Vector();
		
		StringTokenizer sTok = new StringTokenizer(content,"\n");
		
		while (sTok.hasMoreElements()) {
			String line = sTok.nextToken();
			// Replacing '\r' before trim strips CRLF line endings. Lines that fail isValid are
			// dropped, and empty content gives a zero-length array.
			line = line.replace('\r',' ').trim();
			StockQuote quote = new StockQuote(line);
			if (quote.isValid()) {
				quotesVector.addElement(quote);
			}
		}
		
		quotes = new StockQuote[quotesVector.size()];
		for (int i = 0; i < quotes.length; i++) {
			quotes[i] = (StockQuote) quotesVector.elementAt(i);
		}
		
		return quotes;
	}
	
	private void printUsage() {
		System.out.println("usage: StockTicker [-delay seconds] symbol symbol symbol ...");
		System.out.println("");
		System.out.println("Defaults are:");
		System.out.println("   -delay 60 IBM");
	}
	
	public void run() {
		
		String url = getUrl(symbols);
		
		WebDataAccessor wda = new WebDataAccessor();
		
		while (isRunning) {
			
			String content = "";
			
			try {
				content = wda.getContent(Server,Port,url);	
			}
			catch(IOException e) {
				System.out.println("Error accessing stock ticker data.");
				// A fetch failure ends the whole VM with status 0, not just this thread.
				System.exit(0);
			}
			
			StockQuote[] quotes = parseContent(content);
			
			System.out.println("-------------------------------------------");
			System.out.println((new Date()).toString());
			System.out.println();
			System.out.println("name   current   change    dayHi    dayLo");
			System.out.println("------ -------- --------- -------- --------");
			for (int i = 0; i < quotes.length; i++) {
				System.out.println(quotes[i].toString());
			}
			System.out.println();
			
			try {
				Thread.sleep(delay * 1000);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}
	
	private void runMain(String[] args) {
		
		if (args.length > 0) {
			boolean helpRequested = false;
			// Only the first argument is checked for a help prefix. Help prints usage and exits
			// before parseArgs runs.
			if (args[0].startsWith("-?")) {
				helpRequested = true;
			}
			else if (args[0].startsWith("/?")) {
				helpRequested = true;
			}
			else if (args[0].startsWith("?")) {
				helpRequested = true;
			}
			if (helpRequested) {
				printUsage();
				System.exit(0);
			}
		}
		
		parseArgs(args);
		
		System.out.println("StockTicker starting.  Press Enter to stop.");
		
		isRunning = true;
		
		Thread thread = new Thread(this);
		thread.start();
		
		try {
			System.in.read();
		}
		catch (IOException e) {
		}
		
		// Clearing the flag first stops the loop from starting another pass. The interrupt wakes a
		// sleeping worker, or makes its next sleep throw at once, and join waits for the worker to
		// end.
		isRunning = false;
		
		thread.interrupt();
		try {
			thread.join();
		}
		catch (InterruptedException e) {
		}
	}
}
