/*
 * Answers "GetQuote" requests with a stock quote. doPost checks the request document, packs the
 * servlet objects into a ClientRequest and calls getQuote. getQuote checks the session, reads the
 * SYMBOL element and fetches a CSV line over HTTP through getStockQuote. parseQuote turns that
 * line into a StockQuote, and getQuote writes it back as XML. The number helpers add thousands
 * commas, signs or fractions for the reply and for console output. The request document is kept in
 * an instance field between doPost and getQuote, so getQuote relies on doPost having run first on
 * the same instance.
 */
package com.ibm.ive.eccomm.server.impl.applications;

import com.ibm.ive.eccomm.server.EServer;
import com.ibm.ive.eccomm.server.EServerOutputStream;
import com.ibm.ive.eccomm.server.EmbeddedServer;
import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.common.ClientRequest;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.framework.common.EHttpClient;
import com.ibm.ive.eccomm.server.framework.common.EHttpClientResponse;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeDocument;
import com.ibm.ive.eccomm.server.framework.datastream.InterchangeElement;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves stock quotes for the GetQuote request action.
 */
public class StockServlet extends EServer implements FrameworkConstants {
	/**
	 * Set from getRequest() at the start of each doPost and read by getQuote to find the SYMBOL
	 * element, so getQuote only sees the right document once doPost has run on this instance.
	 */
	private InterchangeDocument ireq = null;
	/**
	 * Set in doPost and handed to the ClientRequest; no other shown code reads this field.
	 */
	private Object context = null;
	/**
	 * Fallback host for getStockQuote, used only when the framework settings have no quoteserver
	 * entry.
	 */
	private static final String QUOTES_SERVER = "quote.yahoo.com";
	

/**
 * Turns the digits after the decimal point into a reduced fraction,
 * e.g. "5" becomes " 1/2"; zero gives an empty string.
 */
private String asFraction(String value) {
	// The digits are read as one integer, so "75" becomes the numerator 75 before the denominator
	// is worked out.
	long wholeNumber = new Long(value);
	if (wholeNumber == 0) return "";
	long fraction = 1;
	// Grows the denominator to the first power of ten that is not below the numerator: 75 gives
	// 100.
	for (; fraction < wholeNumber; fraction *= 10) ;
	// Divides both parts by 5 or by 2 while they share that factor, capped at 50 rounds; 75/100
	// becomes 15/20 and then 3/4.
	for (int i = 0; i < 50 && (((wholeNumber % 5 == 0) && (fraction % 5 == 0)) || ((wholeNumber % 2 == 0) && (fraction % 2 == 0))); i++) {
		if (wholeNumber % 5 == 0) {
			wholeNumber = wholeNumber / 5;
			fraction = fraction / 5;
		} else {
			wholeNumber = wholeNumber / 2;
			fraction = fraction / 2;
		}
	}
	return " " + wholeNumber + "/" + fraction;
}

/**
 * Prints one row of a console table. When displayLabels is true it first prints a timestamped
 * heading and the column titles. The widths passed to floatLeft and floatRight are fixed for each
 * column, so rows line up under the titles.
 */
private void displayQuote(StockQuote sq, boolean displayLabels) {
	if (displayLabels) {
		Config.console.println("\r\n" + "\r\n                      " + "(( " + "UPDATE: " + new Clock().getDateTimeAsString(false) + " ))");
		Config.console.println("Sym     Price    LastTrade   Change     Open      Low       High      Volume");
		Config.console.println("----   --------  ---------  --------  --------  --------  --------  -----------");
	}

	// The price change goes through formatAsDecimal to get an explicit sign, and the volume goes
	// through format(long) to get thousands commas, so 1234567 prints as 1,234,567.
	Config.console.println(Tools.floatLeft(sq.getStockSymbol(), 5) + Tools.floatRight("" + sq.getLastTradePrice(), 10) + Tools.floatRight("" + sq.getLastTradeTime(), 10) + Tools.floatRight("" + formatAsDecimal(sq.getPriceChange()), 11) + Tools.floatRight("" + sq.getOpenPrice(), 10) + Tools.floatRight("" + sq.getRangeLow(), 10) + Tools.floatRight("" + sq.getRangeHigh(), 10) + Tools.floatRight(format(sq.getVolume()), 13));
}

/**
 * Requires a Request attribute table with an Action. It then packs the servlet request, response,
 * context, document, service manager and attributes into a ClientRequest and sends "GetQuote" to
 * getQuote. Any other action is rejected with STATUS_INVALIDREQUEST.
 */
public void doPost(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws ServerException {
	String pwd, usr;
	usr = pwd = null;
	ServerException se = null;
	try {
		// Retrieve the request document and service context
		ireq = getRequest();
		// These calls fill the fields that getQuote reads later, so they must stay ahead of the
		// dispatch.
		context = getContext();

		Hashtable reqAtts = ireq.getAttributeTable("Request");
		if (reqAtts == null) {
			throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Request'");
		}

		String action = (String) reqAtts.get("Action");
		if (action == null) {
			throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'Action'");
		}

		ClientRequest cr = new ClientRequest();
		cr.setHttpRequest(request);
		cr.setHttpResponse(response);
		cr.setServiceContext(context);
		cr.setRequestDocument(ireq);
		cr.setServiceManager(EmbeddedServer.serviceManager);
		cr.setRequestAttributes(reqAtts);

		// Dispatch to serviceRequest methods
		if (action.equals("GetQuote")) {
			getQuote(cr);
		} else {
			throw new ServerException(STATUS_INVALIDREQUEST, "Request Action Not Supported: '" + action + "'");
		}

	} catch (ServerException e) {
		// Errors are held in se and thrown once after the try. A ServerException keeps its own
		// status, while any other exception is wrapped as INTERNAL_ERROR with its text.
		se = e;
	} catch (Exception e) {
		se = new ServerException(INTERNAL_ERROR, "StockServlet doPost: " + e);
	}

	if (se != null)
		throw se;
}

/**
 * Formats a double with commas between groups of three digits left of the point and keeps the
 * fractional digits from Double.toString, so 1234567.5 gives "1,234,567.5". At most five groups
 * are split off; any longer leading part stays together.
 */
private String format(double d) {
	int periodIdx = 0;
	int eIdx = 0;
	String wholeNumber = "";
	String epsilon = "";
	String dString = new Double(d).toString();
	int decIdx = 0;
	// When Double.toString returns E notation, the mantissa digits are joined and the point is put
	// back after exponent+1 digits. For example, 1.2345678E7 becomes "12345678." with an empty
	// fractional part.
	if ((eIdx = dString.indexOf("E")) > 0) {
		int expo = new Integer(dString.substring(eIdx + 1)).intValue();
		dString = dString.substring(0, eIdx);
		if ((decIdx = dString.indexOf(".")) > 0)
			dString = dString.substring(0, decIdx) + dString.substring(decIdx + 1);
		dString = dString.substring(0, expo + 1) + "." + dString.substring(expo + 1);
	}
	if ((periodIdx = dString.indexOf(".")) >= 0) {
		epsilon = dString.substring(periodIdx + 1);
		if (periodIdx > 0)
			wholeNumber = dString.substring(0, periodIdx);
	}
	// Each step below peels the last three digits off the whole part and stops once three or fewer
	// digits remain.
	if (wholeNumber.length() <= 3)
		return wholeNumber + "." + epsilon;
	int len = wholeNumber.length();
	String remainder3 = wholeNumber.substring(len - 3);
	String wholeNumber2 = wholeNumber.substring(0, len - 3);
	if (wholeNumber2.length() <= 3)
		return wholeNumber2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber2.length();
	String remainder2 = wholeNumber2.substring(len - 3);
	String wholeNumber3 = wholeNumber2.substring(0, len - 3);
	if (wholeNumber3.length() <= 3)
		return wholeNumber3 + "," + remainder2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber3.length();
	String remainder1 = wholeNumber3.substring(len - 3);
	String wholeNumber4 = wholeNumber3.substring(0, len - 3);
	if (wholeNumber4.length() <= 3)
		return wholeNumber4 + "," + remainder1 + "," + remainder2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber4.length();
	String remainder0 = wholeNumber4.substring(len - 3);
	String wholeNumber5 = wholeNumber4.substring(0, len - 3);
	return wholeNumber5 + "," + remainder0 + "," + remainder1 + "," + remainder2 + "," + remainder3 + "." + epsilon;
}

/**
 * Applies the same grouping to a long, which has no fractional part: 1234567 gives "1,234,567".
 */
private String format(long l) {
	String dString = "" + l;
	if (dString.length() <= 3)
		return dString;
	int len = dString.length();
	String remainder3 = dString.substring(len - 3);
	String wholeNumber2 = dString.substring(0, len - 3);
	if (wholeNumber2.length() <= 3)
		return wholeNumber2 + "," + remainder3;
	len = wholeNumber2.length();
	String remainder2 = wholeNumber2.substring(len - 3);
	String wholeNumber3 = wholeNumber2.substring(0, len - 3);
	if (wholeNumber3.length() <= 3)
		return wholeNumber3 + "," + remainder2 + "," + remainder3;
	len = wholeNumber3.length();
	String remainder1 = wholeNumber3.substring(len - 3);
	String wholeNumber4 = wholeNumber3.substring(0, len - 3);
	if (wholeNumber4.length() <= 3)
		return wholeNumber4 + "," + remainder1 + "," + remainder2 + "," + remainder3;
	len = wholeNumber4.length();
	String remainder0 = wholeNumber4.substring(len - 3);
	String wholeNumber5 = wholeNumber4.substring(0, len - 3);
	return wholeNumber5 + "," + remainder0 + "," + remainder1 + "," + remainder2 + "," + remainder3;
}

/**
 * Works like format(double) but for signed changes. Zero gives "0", positive values get a leading
 * "+", and a minus sign is moved ahead of the grouped digits. So 1.25 gives "+1.25" and -1234.5
 * gives "-1,234.5".
 */
private String formatAsDecimal(double d) {
	int periodIdx = 0;
	int eIdx = 0;
	String wholeNumber = "";
	String epsilon = "";
	if (d == 0)
		return "0";
	String signStr = "";
	if (d > 0)
		signStr = "+";
	String dString = new Double(d).toString();
	int decIdx = 0;
	if ((eIdx = dString.indexOf("E")) > 0) {
		int expo = new Integer(dString.substring(eIdx + 1)).intValue();
		dString = dString.substring(0, eIdx);
		if ((decIdx = dString.indexOf(".")) > 0)
			dString = dString.substring(0, decIdx) + dString.substring(decIdx + 1);
		dString = dString.substring(0, expo + 1) + "." + dString.substring(expo + 1);
	}
	if ((periodIdx = dString.indexOf(".")) >= 0) {
		epsilon = dString.substring(periodIdx + 1);
		if (periodIdx > 0)
			wholeNumber = dString.substring(0, periodIdx);
	}
	// The minus sign is taken off before grouping so that it is not counted as a digit in the
	// first group of three.
	if (wholeNumber.length() > 0)
		if (wholeNumber.charAt(0) == '-') {
			wholeNumber = wholeNumber.substring(1);
			signStr = "-";
		}
	if (wholeNumber.length() <= 3)
		return signStr + wholeNumber + "." + epsilon;
	int len = wholeNumber.length();
	String remainder3 = wholeNumber.substring(len - 3);
	String wholeNumber2 = wholeNumber.substring(0, len - 3);
	if (wholeNumber2.length() <= 3)
		return signStr + wholeNumber2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber2.length();
	String remainder2 = wholeNumber2.substring(len - 3);
	String wholeNumber3 = wholeNumber2.substring(0, len - 3);
	if (wholeNumber3.length() <= 3)
		return signStr + wholeNumber3 + "," + remainder2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber3.length();
	String remainder1 = wholeNumber3.substring(len - 3);
	String wholeNumber4 = wholeNumber3.substring(0, len - 3);
	if (wholeNumber4.length() <= 3)
		return signStr + wholeNumber4 + "," + remainder1 + "," + remainder2 + "," + remainder3 + "." + epsilon;
	len = wholeNumber4.length();
	String remainder0 = wholeNumber4.substring(len - 3);
	String wholeNumber5 = wholeNumber4.substring(0, len - 3);
	return signStr + wholeNumber5 + "," + remainder0 + "," + remainder1 + "," + remainder2 + "," + remainder3 + "." + epsilon;
}

/**
 * Uses the same sign and grouping rules as formatAsDecimal, but asFraction renders the fractional
 * digits, so 1.75 gives "+1 3/4".
 */
private String formatAsFraction(double d) {
	int periodIdx = 0;
	int eIdx = 0;
	String wholeNumber = "";
	String epsilon = "";
	if (d == 0)
		return "0";
	String signStr = "";
	if (d > 0)
		signStr = "+";
	String dString = new Double(d).toString();
	int decIdx = 0;
	if ((eIdx = dString.indexOf("E")) > 0) {
		int expo = new Integer(dString.substring(eIdx + 1)).intValue();
		dString = dString.substring(0, eIdx);
		if ((decIdx = dString.indexOf(".")) > 0)
			dString = dString.substring(0, decIdx) + dString.substring(decIdx + 1);
		dString = dString.substring(0, expo + 1) + "." + dString.substring(expo + 1);
	}
	if ((periodIdx = dString.indexOf(".")) >= 0) {
		epsilon = dString.substring(periodIdx + 1);
		if (periodIdx > 0)
			wholeNumber = dString.substring(0, periodIdx);
	}
	if (wholeNumber.length() > 0)
		if (wholeNumber.charAt(0) == '-') {
			wholeNumber = wholeNumber.substring(1);
			signStr = "-";
		}
	// A leading zero is dropped so that values under one show only the fraction: 0.25 gives "+
	// 1/4".
	if (wholeNumber.length() > 0)
		if (wholeNumber.charAt(0) == '0') {
			wholeNumber = wholeNumber.substring(1);
		}
	if (wholeNumber.length() <= 3)
		return signStr + wholeNumber + asFraction(epsilon);
	int len = wholeNumber.length();
	String remainder3 = wholeNumber.substring(len - 3);
	String wholeNumber2 = wholeNumber.substring(0, len - 3);
	if (wholeNumber2.length() <= 3)
		return signStr + wholeNumber2 + "," + remainder3 + asFraction(epsilon);
	len = wholeNumber2.length();
	String remainder2 = wholeNumber2.substring(len - 3);
	String wholeNumber3 = wholeNumber2.substring(0, len - 3);
	if (wholeNumber3.length() <= 3)
		return signStr + wholeNumber3 + "," + remainder2 + "," + remainder3 + asFraction(epsilon);
	len = wholeNumber3.length();
	String remainder1 = wholeNumber3.substring(len - 3);
	String wholeNumber4 = wholeNumber3.substring(0, len - 3);
	if (wholeNumber4.length() <= 3)
		return signStr + wholeNumber4 + "," + remainder1 + "," + remainder2 + "," + remainder3 + asFraction(epsilon);
	len = wholeNumber4.length();
	String remainder0 = wholeNumber4.substring(len - 3);
	String wholeNumber5 = wholeNumber4.substring(0, len - 3);
	return signStr + wholeNumber5 + "," + remainder0 + "," + remainder1 + "," + remainder2 + "," + remainder3 + asFraction(epsilon);
}

/**
 * Runs after doPost has filled ireq. It requires a SessionID attribute, validates the session,
 * reads the SYMBOL element, fetches that symbol's quote and writes it back as an XML Message/Reply
 * document.
 */
private void getQuote(ClientRequest cr) throws ServerException {
	try {
		// Setup input
		ServletResponse httpResponse;
		String sessionID;
		// The results of these getters are discarded; only the response and the attribute table
		// are kept.
		cr.getHttpRequest();
		httpResponse = cr.getHttpResponse();
		cr.getRequestDocument();
		Hashtable reqAtts = cr.getRequestAttributes();
		cr.getServiceManager();
		cr.getServiceContext();

		// Retrieve request parms 
		sessionID = (String) reqAtts.get("SessionID");
		if (sessionID == null)
			throw new ServerException(STATUS_INVALIDREQUEST, "Missing Argument: 'SessionID'");

		// Validate the session
		validateSession(cr, sessionID).getStationID();

		// Pull the SYMBOL data from the request document
		InterchangeElement ie = null;

		// Reads the shared ireq field, not cr.getRequestDocument(); both hold the document taken
		// in the same doPost call.
		ie = ireq.firstOccurrenceOf("SYMBOL");
		if (ie == null)
			throw new ServerException(STATUS_INVALIDREQUEST, "Missing XML Tag: 'SYMBOL'");
		String stockSymbol = Tools.pcDataToString(ie.getText());

		StockQuote sq = getStockQuote(stockSymbol);

		// The reply always carries Status "0" when this point is reached; failures leave through
		// exceptions rather than through a status in the reply.
		int respCode = 0;

		// The content type is set before the output stream is taken and written to.
		httpResponse.setContentType("text/xml");
		EServerOutputStream sos = new EServerOutputStream(httpResponse.getOutputStream());

		// Write the reply to the OutputStream via the EServerOutputStream 
		sos.println("<Message>");
		sos.println("<Reply Status=\"" + respCode + "\"" + ">");

		sos.println("<StockQuote>");
		sos.println("<LastTradePrice>" + sq.getLastTradePrice() + "</LastTradePrice>");
		sos.println("<LastTradeTime>" + sq.getLastTradeTime() + "</LastTradeTime>");
		// The price change is written with an explicit sign through formatAsDecimal; the other
		// values use Java's default string forms.
		sos.println("<PriceChange>" + formatAsDecimal(sq.getPriceChange()) + "</PriceChange>");
		sos.println("<OpenPrice>" + sq.getOpenPrice() + "</OpenPrice>");
		sos.println("<RangeLow>" + sq.getRangeLow() + "</RangeLow>");
		sos.println("<RangeHigh>" + sq.getRangeHigh() + "</RangeHigh>");
		sos.println("<Volume>" + sq.getVolume() + "</Volume>");
		sos.println("</StockQuote>");

		sos.println("</Reply>");
		sos.println("</Message>");
		sos.close();

	} catch (IOException ioe) {
		// An IOException while writing becomes CONNECTION_FAILED and a ServerException, including
		// one from session validation, passes through unchanged. Anything else, such as a
		// NumberFormatException from parsing the quote, becomes INTERNAL_ERROR.
		throw new ServerException(CONNECTION_FAILED, ioe.getMessage());
	} catch (ServerException se) {
		throw se;
	} catch (Exception e) {
		throw new ServerException(INTERNAL_ERROR, "Internal Error: " + e.getMessage());
	}
}

/**
 * Requests one symbol's CSV line over an HTTP GET and turns it into a StockQuote. The host and
 * port come from the framework settings quoteserver and quoteport; without them the built-in host
 * and port 80 are used.
 */
private StockQuote getStockQuote(String stockSymbol) throws ServerException {
	EHttpClientResponse httpResp = null;

	int httpRespStatusCode = 0;
	String contextPath = "/d/quotes.csv";

	int port = 80;

	// The quote host and port are settings (framework.properties: quoteserver, quoteport).
	String quotesServer = Config.getElement("framework", "quoteserver");
	if (quotesServer == null)
		quotesServer = QUOTES_SERVER;
	String quotesPort = Config.getElement("framework", "quoteport");
	if (quotesPort != null)
		port = Integer.parseInt(quotesPort);

	String uri = contextPath + "?s=" + Tools.toUrlString(stockSymbol) + "&f=sl1d1t1c1ohgv&e=.csv";
	httpResp = EHttpClient.sendGETRequest(quotesServer, port, uri, null);

	httpRespStatusCode = httpResp.getHttpStatus();

	// Any status other than 200 stops with CONNECTION_FAILED and puts the code in the message; the
	// body is parsed only after a 200.
	if (httpRespStatusCode != HttpServletResponse.SC_OK)
		throw new ServerException(CONNECTION_FAILED, "getQuote(): Internet Connection Failed: HTTPResponseCode=" + httpRespStatusCode);

	return parseQuote((String) httpResp.getContent());

}

/**
 * Returns a fixed list of ticker symbols joined by '+'.
 */
private String getStockSymbols() {
	String stockSymbols;
	stockSymbols = "^DJI+^IXIC+^NYA+^RUX+^SPC+AOL+CPQ+DELL+GLXY+GTW+HWP+IBM+INTC+LCOS+LUMM+MSFT+NSCP+ORCL+SEEK+SUN+XCIT+YHOO";

	return stockSymbols;
}

/**
 * Fetches one quote directly through getStockQuote, without doPost or a session check, and prints
 * it with StockQuote.display. Any exception is printed as a stack trace.
 */
public static void main(String args[]) {

	try {
		StockServlet yahoo = new StockServlet();
		StockQuote sq = yahoo.getStockQuote("LUMM");
		sq.display();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Splits one CSV line on commas and assigns the fields by position: symbol, last price, trade
 * date, trade time, change, open, high, low, volume. "N/A" becomes 0.00 for the prices and an
 * empty string for the date and time. Fields after the ninth are ignored.
 */
private StockQuote parseQuote(String content) {
	StockQuote stockQuote = new StockQuote();
	int i = 0;
	// StringTokenizer skips empty fields, so an empty value between two commas shifts every later
	// field one position to the left.
	StringTokenizer st = new StringTokenizer(content, ",");
	while (st.hasMoreTokens()) {
		String token = st.nextToken().trim();
		// A token wrapped in double quotes loses both quote characters; a token that only ends
		// with a quote loses just that one.
		if (token.startsWith("\""))
			token = token.substring(1, token.length() - 1);
		if (token.endsWith("\""))
			token = token.substring(0, token.length() - 1);
		switch (++i) {
			case 1 :
				stockQuote.setStockSymbol(token);
				break;
			case 2 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "0.00";
				}
				stockQuote.setLastTradePrice(new Double(token));
				break;
			case 3 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "";
				}
				stockQuote.setLastTradeDate(token);
				break;
			case 4 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "";
				}
				stockQuote.setLastTradeTime(token);
				break;
			case 5 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "0.00";
				}
				stockQuote.setPriceChange(new Double(token));
				break;
			case 6 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "0.00";
				}
				stockQuote.setOpenPrice(new Double(token));
				break;
			// Field 7 is the high and field 8 the low, the reverse of the order in which the reply
			// writes them.
			case 7 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "0.00";
				}
				stockQuote.setRangeHigh(new Double(token));
				break;
			case 8 :
				if (token.equalsIgnoreCase("N/A")) {
					token = "0.00";
				}
				stockQuote.setRangeLow(new Double(token));
				break;
			case 9 :
				// A non-numeric volume, including "N/A", is skipped, which leaves the StockQuote's
				// own default in place.
				if (Tools.isNumeric(token)) {
					stockQuote.setVolume(new Long(token));
				}
				break;
		}
	}
	return stockQuote;
}
}
