/*
 * Exposes a DisplayThreadElement's event vector as rows and columns, one row per event read by
 * index, with column indexes 0 to 4 mapped to the event's type, info, time, duration and memory
 * usage text. With no thread set, it reports zero rows, a null event and empty cell text.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.collector.AnalyzerTime;

public class EventTableModel {
	DisplayThreadElement thread;
	AnalyzerTime triggerTime;
	
public int getColumnCount(){
	return 6;
}

public int getRowCount() {
	if (thread == null)
		return 0;
	return thread.getEvents().size();
}

public DisplayEventElement getValueAt(int row){
	if (thread == null)
		return null;
	return (DisplayEventElement) thread.getEvents().elementAt(row);
}
public String getValueAt(int row, int col){
	if (thread == null)
		return ""; //$NON-NLS-1$
	DisplayEventElement event = 
		(DisplayEventElement) thread.getEvents().elementAt(row);
		switch(col){
		case 0:
			return event.getEventType();
		case 1:
			return event.getInfo();
		case 2:
			return event.getTime();
		case 3:
			return event.getDuration();
		case 4:
			return event.getMemoryUsage().toString();
		default:
			return AnalyzerPluginMessages.getString("Error_-_Invalid_column_2"); //$NON-NLS-1$
	}
}

public void setDisplayThreadElement(DisplayThreadElement element) {
	thread = element;
}
}
