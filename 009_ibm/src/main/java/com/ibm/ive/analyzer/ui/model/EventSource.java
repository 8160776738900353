/*
 * Keeps one thread's trace events, with its name, id, priority, address, key and a bit mask of the
 * event kinds present, and answers time-based queries over them. setEvents must run before any
 * query: it stores the events, which the searches expect in ascending start-time order, and builds
 * a second array of the same events in stop-time order. Window, neighbour and closest-time queries
 * run binary searches over one or both arrays. User events and thread switches are filtered once
 * into cached Vectors that later calls reuse, and mask bits from IEventArrayMasks decide whether
 * those filters run at all.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

import java.util.Vector;

/**
 * Represents a list of TraceFileEvents which occur on an individual thread.
 */
public class EventSource implements IEventArrayMasks, Comparable {
    /**
     * Events in ascending start-time order, as both start-time searches assume; null until
     * setEvents, so any query before it throws NullPointerException.
     */
    TraceFileEvent[] eventsByStartTime;
    /**
     * Built by getThreadSwitches on its first call and then kept; the two thread-switch searches
     * index straight into it.
     */
    Vector threadSwitches;
    /**
     * Built by getUserEvents on its first call and reused by both nextUserEventAfter methods.
     */
    Vector userEvents;
    String threadName;
    int sourceAddress;
    int threadId;
    int priority;
    int keyValue;
    /**
     * OR of IEventArrayMasks bits; a clear bit makes the user-event and thread-switch queries
     * return an empty Vector or null without scanning.
     */
    short eventArrayMask;

    /**
     * The same events, each wrapped with its start-order index and sorted by stop time in
     * setEvents; both stop-time searches assume that ascending order.
     */
    TraceFileEventIndex[] indicesByStopTime;

    public EventSource() {
        super();
    }

    /** Ordered by thread name, ignoring case, as EventSourceSorter orders them. */
    public int compareTo(Object other) {
        // Both thread names must be set, since toLowerCase on a null name throws
        // NullPointerException.
        return getThreadName().toLowerCase().compareTo(((EventSource) other).getThreadName().toLowerCase());
    }

    public TraceFileEvent[] getEvents() {
        return eventsByStartTime;
    }

    /**
     * Returns earlier-starting events still running after start, followed by every event whose
     * start is after start and at or before stop. An empty source returns its own empty array; a
     * window ending before the first start gives a new empty array.
     */
    public TraceFileEvent[] getEvents(AnalyzerTime start, AnalyzerTime stop) {

        if (eventsByStartTime.length == 0)
            return eventsByStartTime;

        int firstStartIndex = 0;
        // When no start is after the window start, the search still returns the last index, and
        // the check below moves it one past the end. With starts 1,3,5,7 and start 8, index 3
        // becomes 4, so nothing is copied and only still-running earlier events remain.
        int lastStartIndex = Math.max(0, getIndexForFirstStartTimeAfter(start));
        if (!eventsByStartTime[lastStartIndex].getStartTime().greaterThan(start))
            lastStartIndex++;
        // Last index whose start is at or before stop; it is 0 even when every start is later,
        // which the test on the first event below catches.
        int stopIndex = getIndexForLastStartTimeBefore(stop);
        // Clamped so the copy length stopIndex - lastStartIndex + 1 is never below 0. With start
        // times 1,3,5,7 and the range 4..6, lastStart is 2 and stop is 2, so one event is copied.
        lastStartIndex = Math.min(lastStartIndex, stopIndex + 1);

        // If even the first event starts after stop, nothing can overlap the window.
        if (firstStartIndex >= 0 && !eventsByStartTime[firstStartIndex].getStartTime().greaterThan(stop)) {
            Vector toReturn = new Vector();
            //keep the earlier events that are still running at the start time
            for (int i = firstStartIndex; i < lastStartIndex; i++) {
                // Keeps only events ending after start, so one stopping exactly at start is
                // dropped; this scan runs linearly from index 0.
                if (eventsByStartTime[i].getStopTime().greaterThan(start))
                    toReturn.addElement(eventsByStartTime[i]);
            }
            int selectedLeadingEventsSize = toReturn.size();
            int eventsSize = stopIndex - lastStartIndex + 1 + selectedLeadingEventsSize;
            TraceFileEvent[] answer = new TraceFileEvent[eventsSize];

            for (int i = 0; i < selectedLeadingEventsSize; i++)
                answer[i] = (TraceFileEvent) toReturn.elementAt(i);

            // The copied block comes after the leading events, so the result stays in start order.
            System.arraycopy(eventsByStartTime, lastStartIndex, answer, selectedLeadingEventsSize, stopIndex - lastStartIndex + 1);

            return answer;
        }

        return new TraceFileEvent[0];
    }

    /**
     * Filters the window result of getEvents by isJniEvent; unlike the user-event queries it does
     * not test JNI_MASK first.
     */
    public Vector getJniEvents(AnalyzerTime start, AnalyzerTime stop) {
        Vector answer = new Vector();
        TraceFileEvent[] processEvents = getEvents(start, stop);

        for (int i = 0; i < processEvents.length; i++) {
            if (processEvents[i].isJniEvent())
                answer.addElement(processEvents[i]);
        }

        return answer;
    }

    public int getKeyValue() {
        return keyValue;
    }
    public int getEventArrayMask() {
        return eventArrayMask;
    }
    public void setEventArrayMask(short mask) {
        this.eventArrayMask = mask;
    }
    public void addToMask(short type) {
        // ORs bits in, so adding a type twice changes nothing; USER_EVENT_MASK then RUNNING_MASK
        // gives 1 | 512 = 513.
        eventArrayMask |= type;
    }
    public boolean containsEventType(short type) {
        // True when any bit of type is set: with mask 513, RUNNING_MASK gives 512 > 0, while
        // JNI_MASK gives 0.
        if ((eventArrayMask & type) > 0) {
            return true;
        } else
            return false;
    }

    public int getPriority() {
        return priority;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    public Vector getUserEvents() {
        // Filled once in start order from the event array; with USER_EVENT_MASK clear the empty
        // Vector is cached and no events are scanned.
        if (userEvents == null) {
            userEvents = new Vector();
            if (containsEventType(USER_EVENT_MASK)) {
                for (int i = 0; i < eventsByStartTime.length; i++) {
                    if (eventsByStartTime[i].isUserEventFlag())
                        userEvents.addElement(eventsByStartTime[i]);
                }
            }
        }
        return userEvents;
    }

    public Vector getThreadSwitches() {
        // Same one-time fill as the user events, gated by RUNNING_MASK; the result is
        // start-ordered, which the binary searches need.
        if (threadSwitches == null) {
            threadSwitches = new Vector();
            if (containsEventType(RUNNING_MASK)) {
                for (int i = 0; i < eventsByStartTime.length; i++) {
                    if (eventsByStartTime[i].isThreadSwitch())
                        threadSwitches.addElement(eventsByStartTime[i]);
                }
            }
        }
        return threadSwitches;
    }

    public TraceFileEvent getThreadSwitchContaining(AnalyzerTime aTime) {
        if (!containsEventType(RUNNING_MASK))
            return null;

        getThreadSwitches(); // initialize the threadSwitches
        //perform a binary search on the threadSwitches to find out which one contains the cursor
        int high = threadSwitches.size() - 1;
        int low = 0;
        int middle;
        TraceFileEvent event;

        // Each pass tests the upper middle of low..high and returns at once if that switch
        // contains the time; a later start moves high down, any other moves low up. With starts
        // 0,10,20,30 and time 15, middle 2 starts after 15, so high becomes 2 and middle 1 is
        // tried next.
        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event = (TraceFileEvent) threadSwitches.elementAt(middle);
            //if it contains the time
            if (event.containsTime(aTime)) {
                return event;
            } else if (event.getStartTime().greaterThan(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);

        // The loop ends with high and low adjacent or equal, without having tested both, so each
        // is checked here; null means no switch covers the time.
        TraceFileEvent high_event = (TraceFileEvent) threadSwitches.elementAt(high);
        TraceFileEvent low_event = (TraceFileEvent) threadSwitches.elementAt(low);

        if (high_event.containsTime(aTime))
            return high_event;
        if (low_event.containsTime(aTime))
            return low_event;
        return null;

    }
    public Vector getUserEvents(AnalyzerTime start, AnalyzerTime stop) {

        Vector answer = new Vector();

        // Only with USER_EVENT_MASK set is the window filtered; otherwise a new empty Vector is
        // returned and not cached.
        if (containsEventType(EventSource.USER_EVENT_MASK)) {
            TraceFileEvent[] processEvents = getEvents(start, stop);

            for (int i = 0; i < processEvents.length; i++) {
                if (processEvents[i].isUserEventFlag())
                    answer.addElement(processEvents[i]);
            }

            return answer;
        }
        return answer;
    }

    /**
     * Figure out which user event occurs next.
     */
    public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime) {
        // Linear scan of the cached user events in start order; the first starting strictly after
        // the time wins, or null if none does.
        Vector uEvents = getUserEvents();
        if (uEvents.size() == 0) {
            return null;
        }

        for (int i = 0; i < uEvents.size(); i++) {
            TraceFileEvent event = (TraceFileEvent) uEvents.elementAt(i);
            if (event.getStartTime().greaterThan(aTime)) {
                return event;
            }
        }
        return null;
    }
    /**
     * Same scan, also requiring getEvent() to equal eventType, so user events of other types are
     * passed over even when they start sooner.
     */
    public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime, int eventType) {
        Vector uEvents = getUserEvents();
        if (uEvents.size() == 0) {
            return null;
        }

        for (int i = 0; i < uEvents.size(); i++) {
            TraceFileEvent event = (TraceFileEvent) uEvents.elementAt(i);
            if (event.getEvent() == eventType && event.getStartTime().greaterThan(aTime)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Figure out which thread switch occurs next.
     */
    public TraceFileEvent nextThreadSwitchAfter(AnalyzerTime aTime) {
        if (!containsEventType(RUNNING_MASK))
            return null;

        getThreadSwitches(); // initialize the threadSwitches if necessary
        //perform a binary search on the threadSwitches to find the first one starting after the time

        int high = threadSwitches.size() - 1;
        int low = 0;
        int middle;
        TraceFileEvent event;

        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event = (TraceFileEvent) threadSwitches.elementAt(middle);
            // Switches starting after the time pull high down; ones starting at or before it push
            // low up. Starts 0,10,20,30 and time 12 end at low 1, high 2.
            if (event.getStartTime().greaterThan(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);
        // Low is answered only if it starts after the time; otherwise high comes back even if it
        // does not, so time 35 returns the switch at 30.
        TraceFileEvent low_event = (TraceFileEvent) threadSwitches.elementAt(low);
        if (low_event.getStartTime().greaterThan(aTime))
            return low_event;
        return (TraceFileEvent) threadSwitches.elementAt(high);
    }
    public boolean containsThreadSwitchFor(AnalyzerTime aTime) {
        // Shares the mask check and search of getThreadSwitchContaining.
        if (getThreadSwitchContaining(aTime) != null)
            return true;
        else
            return false;
    }
    public void setEvents(TraceFileEvent[] processEvents) {
        // Keeps the given array itself, which must already be in ascending start order. Each event
        // is paired with its position i in it, then the pairs are replaced by the sorter's
        // stop-time order; the cached user-event and thread-switch Vectors are left as they are.
        this.eventsByStartTime = processEvents;

        indicesByStopTime = new TraceFileEventIndex[eventsByStartTime.length];
        for (int i = 0; i < eventsByStartTime.length; i++) {
            indicesByStopTime[i] = new TraceFileEventIndex(eventsByStartTime[i], i);
        }
        EventSorterByStopTime stopTimeSorter = new EventSorterByStopTime();
        Object[] sortedArray = stopTimeSorter.sort(indicesByStopTime);
        for (int i = 0; i < sortedArray.length; i++) {
            indicesByStopTime[i] = (TraceFileEventIndex) sortedArray[i];
        }
    }
    public void setKeyValue(int key) {
        keyValue = key;
    }
    public void setPriority(int newPriority) {
        priority = newPriority;
    }
    public void setThreadId(int id) {
        threadId = id;
    }
    public void setThreadName(String name) {
        threadName = name;
    }

    public void setSourceAddress(int address) {
        sourceAddress = address;
    }

    public AnalyzerTime timeOfFirstEventAfter(AnalyzerTime aTime) {
        if (eventsByStartTime.length == 0)
            return null;

        // Events [1,4], [3,8], [5,6] and time 4.5: first start after is 5, first stop after is 6,
        // and min gives 5.
        int indexForFirstStartTimeAfter = getIndexForFirstStartTimeAfter(aTime);
        // This returns -1 when no stop time is after the time, and then no event follows it.
        int indexForFirstStopTimeAfter = getIndexForFirstStopTimeAfter(aTime);
        if (indexForFirstStopTimeAfter < 0)
            return null;

        AnalyzerTime firstStartTimeAfter = eventsByStartTime[indexForFirstStartTimeAfter].getStartTime();
        System.out.println("firstStartTimeAfter: " + firstStartTimeAfter);
        AnalyzerTime firstStopTimeAfter = indicesByStopTime[indexForFirstStopTimeAfter].event.getStopTime();
        System.out.println("firstStopTimeAfter: " + firstStopTimeAfter);

        return firstStartTimeAfter.min(firstStopTimeAfter);
    }

    /**
         * @see java.lang.Object#toString()
         */
    public String toString() {
        return "EventSource" + "\n\tName: " + this.getThreadName() + "\n" + getEvents().toString();
    }

    /**
     * Return the index of the first event starting after
     * provided time
     */
    private int getIndexForFirstStartTimeAfter(AnalyzerTime aTime) {
        // if there are no events return -1
        if (eventsByStartTime.length == 0)
            return -1;

        // Upper-middle binary search: an index starting after the time becomes high, any other
        // becomes low. Starts 1,3,5,7 and time 4 end at low 1, high 2, returning 2.
        int high = eventsByStartTime.length - 1;
        int low = 0;
        int middle;
        TraceFileEvent event;

        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event = eventsByStartTime[middle];
            if (event.getStartTime().greaterThan(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);

        // Low is checked first because it can itself start after the time; otherwise high, the
        // last index when nothing starts after the time.
        if (eventsByStartTime[low].getStartTime().greaterThan(aTime))
            return low;
        else
            return high;
    }
    /**
     * Return the event occuring at or immediately before
     * provided time
     */
    private int getIndexForLastStartTimeBefore(AnalyzerTime aTime) {
        // if there are no events return -1
        if (eventsByStartTime.length == 0)
            return -1;

        int high = eventsByStartTime.length - 1;
        int low = 0;
        int middle;
        TraceFileEvent event;

        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event = eventsByStartTime[middle];
            // Using greaterThanOrEqualTo sends an event starting exactly at the time to the high
            // side.
            if (event.getStartTime().greaterThanOrEqualTo(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);

        // High is taken when it starts at or before the time, which picks an exact match;
        // otherwise low, which is 0 even when every start is later. Starts 1,3,5,7 and time 5 give
        // 2.
        if (eventsByStartTime[high].getStartTime().lessThanOrEqualTo(aTime))
            return high;
        return low;
    }

    private int getIndexForLastStopTimeBefore(AnalyzerTime aTime) {
        // if there are no events return -1
        if (indicesByStopTime.length == 0)
            return -1;

        int high = indicesByStopTime.length - 1;
        int low = 0;
        int middle;
        TraceFileEventIndex event_index;

        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event_index = indicesByStopTime[middle];
            if (event_index.event.getStopTime().greaterThan(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);

        // High must stop strictly before the time, else low is returned. Stops 4,6,8 and time 7
        // give 1, the stop 6; when every stop is later, 0 still comes back.
        if (indicesByStopTime[high].event.getStopTime().lessThan(aTime))
            return high;
        return low;
    }

    private int getIndexForFirstStopTimeAfter(AnalyzerTime aTime) {
        // if there are no events return -1
        if (indicesByStopTime.length == 0)
            return -1;

        int high = indicesByStopTime.length - 1;
        int low = 0;
        int middle;
        TraceFileEventIndex event_index;

        do {
            //divide the range in half
            middle = (high - low + 1) / 2 + low;
            //get the element
            event_index = indicesByStopTime[middle];
            if (event_index.event.getStopTime().greaterThan(aTime)) {
                high = middle;
            } else {
                low = middle;
            }
        } while (high - low > 1);

        // Stops 4,6,8 and time 4.5 end at low 0, high 1: stop 4 fails, stop 6 passes, so 1 is
        // returned.
        if (indicesByStopTime[low].event.getStopTime().greaterThan(aTime))
            return low;

        if (indicesByStopTime[high].event.getStopTime().greaterThan(aTime))
            return high;

        return -1;
    }
    /**
     * Return the event start or stop time closest to
     * provided time
     */

    public AnalyzerTime timeForClosestEventTo(AnalyzerTime aTime) {
        // Picks the nearer start neighbour, then the nearer stop neighbour, then the nearer of
        // those two, each by comparing difference(aTime) with lessThan. When the earlier candidate
        // is not lessThan, the later one is kept, and a start-versus-stop tie goes to the stop.
        if (eventsByStartTime.length == 0)
            return null;

        //get the start times just before and just after the time
        int lowStartIndex = getIndexForLastStartTimeBefore(aTime);
        int highStartIndex = getIndexForFirstStartTimeAfter(aTime);

        AnalyzerTime closestStart;

        if (lowStartIndex >= 0 && highStartIndex >= 0) {
            AnalyzerTime lowStart = eventsByStartTime[lowStartIndex].getStartTime();
            AnalyzerTime highStart = eventsByStartTime[highStartIndex].getStartTime();

            if (lowStart.difference(aTime).lessThan(highStart.difference(aTime)))
                closestStart = lowStart;
            else
                closestStart = highStart;
        } else
            closestStart = eventsByStartTime[0].getStartTime();

        //get the stop times just before and just after the time
        int lowStopIndex = getIndexForLastStopTimeBefore(aTime);
        int highStopIndex = getIndexForFirstStopTimeAfter(aTime);
        AnalyzerTime closestStop;
        // highStopIndex is -1 when no stop lies after the time; the fallback then uses the stop
        // time of the last event in start order.
        if (lowStopIndex >= 0 && highStopIndex >= 0) {
            AnalyzerTime lowStop = indicesByStopTime[lowStopIndex].event.getStopTime();
            AnalyzerTime highStop = indicesByStopTime[highStopIndex].event.getStopTime();

            if (lowStop.difference(aTime).lessThan(highStop.difference(aTime)))
                closestStop = lowStop;
            else
                closestStop = highStop;
        } else
            closestStop = eventsByStartTime[eventsByStartTime.length - 1].getStopTime();

        if (closestStart.difference(aTime).lessThan(closestStop.difference(aTime)))
            return closestStart;
        return closestStop;
    }
}
