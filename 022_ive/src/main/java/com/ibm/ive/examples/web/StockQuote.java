/*
 * Parses one comma-separated quote line into nine fixed-width text fields for tabular console
 * output. A line with fewer than nine fields leaves them all null, and isValid then reports false.
 */
package com.ibm.ive.examples.web;

import java.util.StringTokenizer;

public class StockQuote {
	public String symbol;
	public String lastTradePrice;	
	public String lastTradeDate;
	public String lastTradeTime;
	public String dayChange;
	public String previousClose;
	public String dayHigh;
	public String dayLow;
	public String volume;

public StockQuote(String yahooCsvLine) {
	// StringTokenizer skips empty fields, so a blank value shifts the fields after it.
	StringTokenizer sTok = new StringTokenizer(yahooCsvLine, ",");
	if (sTok.countTokens() < 9)
		return;
	symbol = sTok.nextToken();
	lastTradePrice = sTok.nextToken();
	lastTradeDate = sTok.nextToken();
	lastTradeTime = sTok.nextToken();
	dayChange = sTok.nextToken();
	previousClose = sTok.nextToken();
	dayHigh = sTok.nextToken();
	dayLow = sTok.nextToken();
	volume = sTok.nextToken();
	// strip surrounding quotes
	symbol = symbol.replace('"', ' ').trim();
	lastTradeDate = lastTradeDate.replace('"', ' ').trim();
	lastTradeTime = lastTradeTime.replace('"', ' ').trim();
	// right (left) align numbers to ease screen output
	symbol = alignLeft(symbol, 6);
	lastTradePrice = alignDecimal(lastTradePrice, 3, 4);
	lastTradeDate = alignRight(lastTradeDate, 10);
	lastTradeTime = alignRight(lastTradeTime, 7);
	dayChange = alignDecimal(dayChange, 4, 4);
	previousClose = alignDecimal(previousClose, 3, 4);
	dayHigh = alignDecimal(dayHigh, 3, 4);
	dayLow = alignDecimal(dayLow, 3, 4);
	volume = alignRight(volume, 9);
}

/**
 * Pads the integer part on the left and the fraction on the right so decimal points line up. With
 * 3 and 4, "12.5" gives " 12.5   ", and "7" first becomes "7.0". Parts already longer than the
 * width are left as they are.
 */
private String alignDecimal(String string, int left, int right) {
	if (-1 == string.indexOf(".") ) {
		string = string + ".0";
	}
	int index = string.indexOf(".");
	String leftString = string.substring(0, index);
	String rightString = string.substring(index + 1);
	return alignRight(leftString, left) + "." + alignLeft(rightString, right);
}

private String alignLeft(String string, int length) {
	while (string.length() < length) {
		string += " ";
	}
	return string;
}

private String alignRight(String string, int length) {
	while (string.length() < length) {
		string = " " + string;
	}
	return string;
}

public boolean isValid() {
	if (symbol != null)
		return true;
	return false;
}

/**
 * Shows only symbol, price, change, high and low.
 */
public String toString() {
	return 	symbol + " " +
			lastTradePrice + " " +
			dayChange + " " +
			dayHigh + " " +
			dayLow;
}
}
