/*
 * Drives a list element from page events. It adds items with timestamp ids, removes the selected
 * items, scrolls, and logs double clicks. Each event is printed first. The list is looked up once
 * through getList and cached until "unloaded" clears it.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IListElement;
import com.ibm.ive.mlrf.p3ml.apis.IListItem;

import java.util.Vector;

/**
 * <p>This code shows how a list can be handled.
 */
public class ListSample extends AbstractSample {

    protected IListElement list;

    public ListSample() {
        this(null);
    }

    public ListSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    /**
     * Caches the lookup. If the lookup returns null, nothing is cached and the next call tries
     * again.
     */
    protected IListElement getList() {
        if (list != null)
            return list;
        list = (IListElement)getRenderingArea().getElement("list");
        return list;
    }

    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        System.out.println("ListSample.handleEvent(" + ref + ")");
        if ("add".equals(ref)) {
            addItem();
        } else if ("remove".equals(ref)) {
            removeItem();
        } else if ("up".equals(ref)) {
            getList().scrollUp();
        } else if ("down".equals(ref)) {
            getList().scrollDown();
        } else if (ref.startsWith("doubleclick?")) {
            // Prints only the part after the prefix, so "doubleclick?abc" logs "abc".
            System.out.println("ListSample.doubleClickOn(" + ref.substring("doubleclick?".length()) + ")");
        } else if ("unloaded".equals(ref)) {
            uninstall();
        }
    }

    protected void uninstall() {
        list = null;
    }

    protected void addItem() {
        IListElement list = getList();
        // The current time in milliseconds is both the id and the label, so two adds in the same
        // millisecond get the same id.
        String id = Long.toString(System.currentTimeMillis());
        IListItem item = list.newItem(id);
        item.setLabel(id);
        item.setHeight(40);
        item.setWidth(200);
        list.addItem(item);
        // The new item is selected and then scrolled into view.
        item.setState(true);
        list.showItem(item);
    }

    protected void removeItem() {
        IListElement list = getList();
        Vector items = list.getSelectedItems();
        // The count is read once, and the whole selection is then removed before one refresh at
        // the end.
        int len = items.size();
        for (int i = 0; i < len; i++) {
            list.removeItem((IListItem)items.elementAt(i));
        }
        list.refresh();
    }

}
