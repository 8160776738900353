/*
 * Adds no behaviour of its own; all ordering comes from ViewerSorter.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import org.eclipse.jface.viewers.ViewerSorter;

class AlphebiticalSort extends ViewerSorter {
}
