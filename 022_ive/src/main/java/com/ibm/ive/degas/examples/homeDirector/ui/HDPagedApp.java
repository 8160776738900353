package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;

import java.util.Hashtable;

/**
 * A subclass for user interface objects that support more than one page.
 * <p>Example: show how to use switchInPage(), getPageWithID(), etc. in a super
 * class for all applications that use one or more application pages.
 */

public abstract class HDPagedApp extends DefaultApplication {
    /**
     * The pages are keyed by their view ID, so two pages with the same ID replace each other.
     */
    protected Hashtable pages = new Hashtable();
    /**
     * This starts at 0, which means no page is current, so the first switch removes nothing.
     */
    protected int currentPageID;

    protected void aboutToSwitchIn(ContainerView page) {
    }

    protected void aboutToSwitchOut(ContainerView page) {

    }
/**
 * Add the page to the application.
 * @param page the page
 */
public void addPage(ContainerView page) {
    pages.put(new Integer(page.getID()),page);
}
/**
 * Return the current page
 * @return the current page
 */
public ContainerView getCurrentPage() {
    return (ContainerView)pages.get(new Integer(currentPageID));
}
/**
 * Return the id of the current page
 * @return the current page id
 */
public int getCurrentPageID() {
    return currentPageID;
}
/**
 * Return the page with the specified id. Note that the view id of the
 * page must be the same as the id passed in this method.
 * @return the page
 */
public ContainerView getPageWithID(int id) {
    return (ContainerView)pages.get(new Integer(id));
}

    protected void switchedIn(ContainerView page) {

    }

    protected void switchedOut(ContainerView page) {

    }
/**
 * Switch to the page with the specified id.
 * @param id the id of the page
 */
public void switchInPage(int id) {
    // Switching to the current page does nothing, including no hooks.
    if (id == getCurrentPageID()) return;
    ContainerView currentPage = getCurrentPage();
    // The call order is: the old page's hooks and removal, then the new page's hooks and adding.
    // An unknown id gives a null page, which is passed on as it is.
    ContainerView page = getPageWithID(id);
    if (currentPage != null) {
        aboutToSwitchOut(currentPage);
        ((ContainerView)view).remove(currentPage);
        switchedOut(currentPage);
    }
    aboutToSwitchIn(page);
    ((ContainerView)view).add(page);
    switchedIn(page);
    // The ID is updated last, so the hooks still see the previous page as current.
    currentPageID = id;
}
}
