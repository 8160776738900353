package com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc;

import com.ibm.ive.eccomm.bde.tooling.BundleExclusionRule;
import com.ibm.ive.eccomm.bde.tooling.BundleInclusionRule;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

/**
 * Provides the ability to select packages containing classes for inclusion in a bundle as well
 * as allowing the user a way to select whether or not he wants to include the entire directory
 * structure under the selected package or just the contents to that point.
 */
public class InclusionSelectionDialog extends CheckedTreeSelectionDialog implements SelectionListener {

    boolean importRecursively = false;
    Button checkBox = null;
    ITreeContentProvider contentProvider = null;

    public InclusionSelectionDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
        super(parent, labelProvider, contentProvider);
        this.contentProvider = contentProvider;
    }

    public InclusionSelectionDialog(Shell parent, ITreeContentProvider contentProvider) {
        this(parent, new InclusionSelectionLabelProvider(), contentProvider);
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        checkBox = new Button(composite, SWT.CHECK);
        checkBox.setText(CDSBundleToolUIMessages.getString("InclusionSelectionDialog.Recursively_include_subdirectories/sub-packages_1")); //$NON-NLS-1$ 
        checkBox.setSelection(importRecursively);
        checkBox.addSelectionListener(this);
        composite.layout();
        Control ctrls[] = composite.getTabList();
        // The non-short-circuit & still evaluates ctrls.length when ctrls is null.
        if (ctrls != null & ctrls.length >= 1) {
            ctrls[0].setFocus();
        }

        return composite;
    }

    /**
     * Turns each checked container into an inclusion rule. A recursive package also adds rules for
     * the folders and sub-packages below it. A non-recursive plain folder instead gets exclusion
     * rules for its child folders. Duplicate paths are then removed.
     */
    public Object[] getResult() {
        Object superResult[] = super.getResult();
        ArrayList result = new ArrayList();
        for (int i = 0; i < superResult.length; i++) {
            if (superResult[i] instanceof IContainer) {
                IContainer resource = (IContainer) superResult[i];
                IJavaElement jElem = JavaCore.create(resource);
                // Package status decides the branch. A recursive plain folder or a non-recursive
                // package gets only its own rule.
                boolean isPackage = (jElem != null && jElem.getElementType() == IJavaElement.PACKAGE_FRAGMENT);
                BundleInclusionRule newRule = BundleInclusionRule.createRule(resource.getFullPath());
                result.add(newRule);
                if (importRecursively && isPackage) {
                    Collection childFolders = getChildFolders((IContainer) superResult[i], true);
                    Iterator iter = childFolders.iterator();
                    while (iter.hasNext()) {
                        Object o = iter.next();
                        if (o instanceof IResource) {
                            result.add(BundleInclusionRule.createRule(((IResource)o).getFullPath()));
                        }
                    }
                } else if (!importRecursively && !isPackage) {
                    Collection childFolders = getChildFolders((IContainer) superResult[i], false);
                    Iterator iter = childFolders.iterator();
                    while (iter.hasNext()) {
                        Object o = iter.next();
                        if (o instanceof IResource) {
                            // Exclusion paths are relative to the inclusion. For example, the rule
                            // /p/src with child /p/src/a gives the exclusion a, because two
                            // segments are removed.
                            int count = newRule.getFullPath().segmentCount();
                            IPath relativePath = ((IResource) o).getFullPath().removeFirstSegments(count);
                            // The returned exclusion rule is not kept here, so it must attach
                            // itself to newRule to take effect.
                            BundleExclusionRule.createRule(relativePath, newRule);
                        }
                    }
                }
            }
        }
        // Recursive expansion can produce the same path twice when the user also checked that
        // folder, so only the first rule for each path is kept.
        Collection c = removeDoubledInclusions(result);
        return c.toArray();
    }

    /**
     * Keeps only BundleInclusionRule elements and drops any other objects. Order is preserved and
     * the first rule for each full path wins.
     */
    Collection removeDoubledInclusions(Collection input) {
        Iterator iter = input.iterator();
        ArrayList paths = new ArrayList();
        ArrayList result = new ArrayList();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof BundleInclusionRule) {
                BundleInclusionRule rule = (BundleInclusionRule) o;
                IResource resource = rule.getResource();
                IPath path = resource.getFullPath();
                // ArrayList.contains makes this quadratic in the number of rules, which is
                // acceptable for a dialog-sized selection.
                if (!paths.contains(path)) {
                    paths.add(path);
                    result.add(o);
                }
            }
        }
        return result;
    }

    /**
     * This method will take an IContainer and return the first layer of child folders that are
     * not also packages.  If there are overlapping packages / folders at the same level then
     * only the top one will be included recursively.
     * 
     * @param container The container whose children should be checked
     * @param addRecursively if true, all folders that should be included recursively based
     *      on the previous description are returned.  Otherwise a list of folders that should
     *      be directly included is added
     * @return the collected child folders; empty if the members cannot be read
     */
    protected Collection getChildFolders(IContainer container, boolean addRecursively) {
        ArrayList childFolders = new ArrayList();
        IResource members[] = null;

        // TODO: Do I need to worry about links or virtual folders and if I do how do I get rid
        // of them?
        try {
            members = container.members();
        } catch (CoreException e) {
            // A container whose members cannot be read contributes nothing instead of failing the
            // whole result.
            return new ArrayList();
        }
        if (members != null) {
            for (int i = 0; i < members.length; i++) {
                if (members[i] instanceof IContainer) {
                    IContainer childContainer = (IContainer) members[i];
                    IJavaElement jElem = JavaCore.create(childContainer);
                    boolean isPackage = (jElem != null && jElem.getElementType() == IJavaElement.PACKAGE_FRAGMENT);

                    // Plain folders are always collected. In recursive mode the walk also descends
                    // into them below.
                    if (!isPackage) {
                        childFolders.add(childContainer);
                    } else if (isPackage && !addRecursively) {
                        // this is to get all sub-packages if !addRecursively.  Remember that
                        // the block below handles the case of getting all sub-packages
                        // if addRecursively == true
                        IPackageFragment pkg = (IPackageFragment) jElem;
                        // Only top-level sub-packages are taken here, because nested ones are
                        // covered when the outermost one is included.
                        childFolders.addAll(getSubPackages(pkg, false));
                    }

                    if (addRecursively) {
                        if (isPackage) {
                            IPackageFragment pkg = (IPackageFragment) jElem;
                            childFolders.addAll(getSubPackages(pkg, true));
                        } else {
                            childFolders.addAll(getChildFolders(childContainer, true));
                        }
                    }

                }
            }
        }

        return childFolders;
    }

    /**
     * Returns a collection of children packages.  If includeOverlaps is == false then child
     * packages that are subpackages of (contained by) a package in the list are not returned.
     * For example, if com.example.foo and com.example.foo.baz are both found by
     * getSubPackages(pkg, false), only com.example.foo is returned.
     * 
     * @param pkg the package whose sub-packages are collected
     * @param includeOverlaps whether nested sub-packages are returned as well
     * @return the sub-package resources
     */
    protected Collection getSubPackages(IPackageFragment pkg, boolean includeOverlaps) {
        ArrayList result = new ArrayList();

        // Sub-packages are found through the parent's children in the content provider, not on
        // disk. This only works when getParent returns an IJavaElement, such as a package fragment
        // root; otherwise the result is empty.
        Object parent = contentProvider.getParent(pkg);
        if (parent != null) {
            Object siblings[] = null;

            if (parent instanceof IJavaElement) {
                siblings = contentProvider.getChildren(((IJavaElement) parent).getResource());
            }

            if (siblings != null) {
                for (int j = 0; j < siblings.length; j++) {
                    if (siblings[j] instanceof IResource) {
                        IResource sibling = (IResource) siblings[j];
                        IJavaElement jSibling = JavaCore.create(sibling);
                        if (jSibling != null && jSibling.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {
                            // All packages that are a subpackage of the passed in package (pkg).
                            // If there are double-ups as discussed above, remove the later / longer
                            // double-up.
                            if (pkg.getResource().getFullPath().isPrefixOf(sibling.getFullPath())) {
                                if (includeOverlaps) {
                                    result.add(sibling);
                                } else {
                                    Iterator iter = result.iterator();
                                    boolean parentFound = false;
                                    while (iter.hasNext() && !parentFound) {
                                        IResource potentialParent = (IResource) iter.next();
                                        // Relies on siblings arriving with shorter paths before
                                        // longer ones. If a nested package came first, its outer
                                        // package would also be added.
                                        if (potentialParent.getFullPath().isPrefixOf(sibling.getFullPath())) {
                                            parentFound = true;
                                        }
                                    }
                                    if (!parentFound) {
                                        result.add(sibling);
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
        return result;
    }

    public void widgetSelected(SelectionEvent e) {
        Object o = e.getSource();
        if (o instanceof Button) {
            Button source = (Button) o;
            // Only the recursion checkbox updates importRecursively, and getResult reads the value
            // when it is called.
            if (source == checkBox) {
                importRecursively = source.getSelection();
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    } 

}
