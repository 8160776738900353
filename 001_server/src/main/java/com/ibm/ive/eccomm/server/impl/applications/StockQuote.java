/*
 * Holds one quote's values in plain fields and prints them with display to the shared
 * Config.console; the setters store whatever they receive without checks. Text fields start as
 * empty strings and numbers at zero, so a quote that was never filled prints blanks and zeros
 * rather than null.
 */
package com.ibm.ive.eccomm.server.impl.applications;

import com.ibm.ive.eccomm.server.framework.services.Config;

/**
 * One stock quote as the quote service gives it: symbol, last trade price,
 * date and time, change, open, day range and volume.
 */
public class StockQuote {
	private String stockSymbol = "";
	private double lastTradePrice = 0.0;
	private String lastTradeDate = "";
	private String lastTradeTime = "";
	private double priceChange = 0.0;
	private double openPrice = 0.0;
	private double rangeHigh = 0.0;
	private double rangeLow = 0.0;
	private long volume = 0;

	public StockQuote() {
		super();
	}

	/**
	 * Prints six lines: the last trade line joins price, date and time, and the range line shows
	 * the low value first. For low 10.5 and high 12.25 it prints "Range: 10.5 - 12.25". Doubles
	 * use Java's default conversion, so a price of 12 appears as "12.0".
	 */
	public void display() {
		Config.console.println("Symbol:          " + stockSymbol);
		Config.console.println("Last Trade:      " + lastTradePrice + "  " + lastTradeDate + " " + lastTradeTime);
		Config.console.println("Change:          " + priceChange);
		Config.console.println("Open:            " + openPrice);
		Config.console.println("Range:           " + rangeLow + " - " + rangeHigh);
		Config.console.println("Volume:          " + volume);
	}

	public String getLastTradeDate() {
		return lastTradeDate;
	}

	public double getLastTradePrice() {
		return lastTradePrice;
	}

	public String getLastTradeTime() {
		return lastTradeTime;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public double getPriceChange() {
		return priceChange;
	}

	public double getRangeHigh() {
		return rangeHigh;
	}

	public double getRangeLow() {
		return rangeLow;
	}

	public String getStockSymbol() {
		return stockSymbol;
	}

	public long getVolume() {
		return volume;
	}

	public void setLastTradeDate(String value) {
		lastTradeDate = value;
	}

	public void setLastTradePrice(double value) {
		lastTradePrice = value;
	}

	public void setLastTradeTime(String value) {
		lastTradeTime = value;
	}

	public void setOpenPrice(double value) {
		openPrice = value;
	}

	public void setPriceChange(double value) {
		priceChange = value;
	}

	public void setRangeHigh(double value) {
		rangeHigh = value;
	}

	public void setRangeLow(double value) {
		rangeLow = value;
	}

	public void setStockSymbol(String value) {
		stockSymbol = value;
	}

	public void setVolume(long value) {
		volume = value;
	}
}
