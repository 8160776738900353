/*
 * Stand-in for the outside stock quote service that the STOCKS application (StockServlet GetQuote)
 * reads from: GET /d/quotes.csv?s=<symbols>&f=...&e=.csv answers one CSV line a requested symbol
 * (symbols joined by '+'), taken from the quotes it is given; an unknown symbol answers
 * "<symbol>",N/A,... as the service did. Serving is handed on to the JDK's HTTP server.
 *
 *   java quoteservice.QuoteServer <port> <quotes file>
 *
 * The quotes file holds the CSV lines, one a symbol, e.g.
 *   "IBM",84.50,"1/2/2004","4:00pm",+0.25,84.10,85.00,84.00,5231000
 */
package quoteservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class QuoteServer implements HttpHandler {

	private final Map quotes = new HashMap();
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: quoteservice.QuoteServer <port> <quotes file>");
			System.exit(1);
		}
		QuoteServer q = new QuoteServer();
		BufferedReader r = new BufferedReader(new FileReader(args[1]));
		for (String line; (line = r.readLine()) != null;)
			q.addQuote(line);
		r.close();
		q.start("127.0.0.1", Integer.parseInt(args[0]));
		System.out.println("QuoteServer: listening on port " + q.getPort());
	}

	/** Adds a quote: a CSV line whose first field is the (quoted) symbol. */
	public synchronized void addQuote(String csvLine) {
		String line = csvLine.trim();
		if (line.length() == 0 || line.startsWith("#"))
			return;
		String symbol = line.substring(0, line.indexOf(',') < 0 ? line.length() : line.indexOf(','));
		quotes.put(symbol.replace('"', ' ').trim().toUpperCase(), line);
	}

	public void start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/d/quotes.csv", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String symbols = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (StringTokenizer st = new StringTokenizer(query == null ? "" : query, "&"); st.hasMoreTokens();) {
			String param = st.nextToken();
			if (param.startsWith("s="))
				symbols = URLDecoder.decode(param.substring(2), "UTF-8");
		}
		StringBuffer body = new StringBuffer();
		for (StringTokenizer st = new StringTokenizer(symbols, "+ "); st.hasMoreTokens();) {
			String symbol = st.nextToken().toUpperCase();
			String line;
			synchronized (this) {
				line = (String) quotes.get(symbol);
			}
			if (line == null)
				line = "\"" + symbol + "\",N/A,\"N/A\",\"N/A\",N/A,N/A,N/A,N/A,N/A";
			body.append(line).append("\r\n");
		}
		byte[] data = body.toString().getBytes("ISO-8859-1");
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		// one answer a connection, as the service did: the client reads until the server closes
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
