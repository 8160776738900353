/*
 * Starts a local quote service on the port the shared server reads quotes from, loads one quote
 * line, and checks the fields STOCKS GetQuote returns. The quote service is stopped in finally.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import quoteservice.QuoteServer;

/**
 * Stock quotes (STOCKS, GetQuote) read from the quote service the settings name (the stand-in on
 * this machine).
 */
public class StockServletTest {

	@Test
	public void quoteComesFromTheQuoteService() throws Exception {
		TestServer.start();
		QuoteServer quotes = new QuoteServer();
		// In this line, 84.50 comes back as LastTradePrice 84.5, 85.00 as RangeHigh 85.0, and
		// 5231000 as Volume.
		quotes.addQuote("\"IBM\",84.50,\"1/2/2004\",\"4:00pm\",+0.25,84.10,85.00,84.00,5231000");
		quotes.start("127.0.0.1", TestServer.quotePort);
		try {
			String reply = TestServer.eserver("STOCKS", "<Message><Request Action=\"GetQuote\" SessionID=\"" + TestServer.open()
					+ "\"><SYMBOL>IBM</SYMBOL></Request></Message>");
			assertEquals(reply, "84.5", TestServer.element(reply, "LastTradePrice"));
			assertEquals(reply, "85.0", TestServer.element(reply, "RangeHigh"));
			assertEquals(reply, "5231000", TestServer.element(reply, "Volume"));
		} finally {
			quotes.stop();
		}
	}
}
