package com.ibm.ive.wsdd.forms.lists;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * The order of the list controls: alphabetical by the items' labels.
 */
public class DefaultSorter extends ViewerSorter {
}
