/*
 * Fills an SWT Tree from a SmartLinkerOutput: build puts each class under a package item at the
 * root and each resource under folder items built from its path segments. Fields, methods and the
 * References and Referenced by groups are added only when createChildrenItems is called for an
 * item. The options bit mask chooses short or full names and whether members not marked included
 * appear. The tree, those settings and the package and folder lists are instance state shared
 * between build and later createChildrenItems calls, and package names in the filters list are
 * left out with all their classes.
 */
package com.ibm.ive.smartlinker.viewer.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.smartlinker.viewer.ImageManager;
import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.Sorter;
import com.ibm.ive.smartlinker.viewer.model.OutputClass;
import com.ibm.ive.smartlinker.viewer.model.OutputField;
import com.ibm.ive.smartlinker.viewer.model.OutputMember;
import com.ibm.ive.smartlinker.viewer.model.OutputMethod;
import com.ibm.ive.smartlinker.viewer.model.OutputOther;
import com.ibm.ive.smartlinker.viewer.model.OutputReason;
import com.ibm.ive.smartlinker.viewer.model.OutputResource;
import com.ibm.ive.smartlinker.viewer.model.OutputRule;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;
import com.ibm.ive.smartlinker.viewer.parser.DescriptorParser;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class creates the tree structure.
 */
public class TreeBuilder{

	/* tree options */
	public static final int NONE                        = 0;
	/**
	 * Bit flags combined with | into the options of build; when a flag is not set, SHORT_NAME and
	 * SHOW_INCLUDED apply.
	 */
	public static final int SHORT_NAME                  = 1 << 2;
	public static final int FULL_NAME                   = 1 << 3;
	public static final int SHOW_INCLUDED               = 1 << 4;
	public static final int SHOW_ALL                    = 1 << 5;
	
	/** an arraylist of all package items */
	private ArrayList packages;
	/** an arraylist of all filters */
	private ArrayList filters;
	/** store all folder items */
	private ArrayList folderItems;
	/* output tree passed in */
	private Tree tree;
	/* smartlinker output passed in */
	private SmartLinkerOutput output;
	/* how to show the name of a item in tree */
	private int nameType= SHORT_NAME;
	/**
	 * SHOW_INCLUDED hides classes, fields and methods whose isIncluded is false; SHOW_ALL shows
	 * them as well.
	 */
	private int show= SHOW_INCLUDED;
	
	/**
	 * Labels of the two group items, References for what a member includes and Referenced by for
	 * what includes it.
	 */
	private static final String PULL_TEXT = Messages.getString("SLViewer.References_1"); //$NON-NLS-1$
	private static final String PULLED_BY_TEXT = Messages.getString("SLViewer.Referenced_by_2"); //$NON-NLS-1$

	/**
	 * Used as the text and data of the package item for classes whose package name is empty, and
	 * is also what filters are compared with for them.
	 */
	public static final String DEFAULT_PACKAGE = Messages.getString("SLViewer.(default_package)_3"); //$NON-NLS-1$
	
	
	/**
	 * The filters list is created only here, so names that callers add through getFilters stay in
	 * effect across every build.
	 */
	public TreeBuilder(SmartLinkerOutput output) {
		this.output= output;
		this.filters= new ArrayList();
	}

	/**
	 * Starts fresh package and folder lists on each call, so lookups for reuse only see items
	 * created by this build.
	 */
	public void build(Tree OutputTree, int options) throws Exception {
		tree= OutputTree;
		packages= new ArrayList();
		folderItems= new ArrayList();
		
		// set the tree options for showing the names of items in the tree
		setOptions(options);
		// get the list of all classes and resources
		ArrayList classes= output.getClasses();
		// Classes come before resources, so package items come before any root folder or resource
		// items in the tree.
		ArrayList resources= output.getResources();
		// creates all class items
		for (int i= 0; i < classes.size(); i++)
			createClassItem(tree, (OutputClass) classes.get(i));
		// creates all resource items
		for (int i= 0; i < resources.size(); i++)
			createResourceItem(tree, (OutputResource) resources.get(i));
	}
	
	/**
	 * Tests each flag by checking that OR-ing it in leaves options unchanged; for example
	 * FULL_NAME | SHOW_ALL = 8 + 32 = 40 gives FULL_NAME and SHOW_ALL, while 32 alone gives
	 * SHORT_NAME and SHOW_ALL.
	 */
	private void setOptions(int options) {
		if (options == NONE) {
			show= SHOW_INCLUDED;
			nameType= SHORT_NAME;	
		}
		if ((options | FULL_NAME) == options)
			nameType= FULL_NAME;
		else
			nameType= SHORT_NAME;
			
		if ((options | SHOW_ALL) == options)
			show= SHOW_ALL;
		else
			show= SHOW_INCLUDED;
	}
	
	/**
	 * For a class, adds its fields and then its methods, each list sorted by Sorter; for any
	 * member, it then adds the References and Referenced by groups.
	 */
	public void createChildrenItems(TreeItem item) throws Exception {
		// avoid to add multiple items
		if (item.getItemCount() != 0)
			return;
		if (!(item.getData() instanceof OutputMember))
			return;
		OutputMember data = (OutputMember) item.getData();
		if (data instanceof OutputClass) {
			ArrayList fields= Sorter.sort(((OutputClass)data).getFields(), true);
			ArrayList methods= Sorter.sort(((OutputClass)data).getMethods(), true);
			for (int i= 0; i < fields.size(); i++)
				createFieldItem(item, (OutputField) fields.get(i));
			for (int i= 0; i < methods.size(); i++)
				createMethodItem(item, (OutputMethod) methods.get(i));
		}
		createPullAndPulledItem(item);
	}	
	
	/**
	 * Returns null when the class is hidden by SHOW_INCLUDED or its package is filtered. At the
	 * root the class goes under its package item; under an item, as in the reference groups, it is
	 * attached directly.
	 */
	private TreeItem createClassItem(Object parent, OutputClass aClass) throws Exception {
		if (show == SHOW_INCLUDED && !aClass.isIncluded())
			return null;
		TreeItem childItem;
		if (parent instanceof Tree){
			// create a new package item for class if necessary
			Object parentItem= createPackageItem(aClass.getPackageName());
			if (parentItem == null)
				return null;
			childItem = new TreeItem((TreeItem) parentItem, SWT.NULL);
		}
		else {
			TreeItem parentItem= (TreeItem) parent;
			childItem= new TreeItem(parentItem, SWT.NULL);
		}
		childItem.setData(aClass);
		if (aClass.isRemoved())
			childItem.setImage(ImageManager.get("class_removed.gif")); //$NON-NLS-1$
		else
			childItem.setImage(ImageManager.get("class_added.gif")); //$NON-NLS-1$	
		if (nameType == SHORT_NAME)
			childItem.setText(DescriptorParser.parse(aClass.getName()));
		else
			childItem.setText(DescriptorParser.parse(aClass.getFullName()));
		return childItem;	
	}	
	
	/**
	 * Returns the one package item for a name, creating it at the tree root on first use, or null
	 * if filtered. Filters are compared in dotted form, so a package stored as java/util matches a
	 * filter java.util, while the item's data keeps the slash form.
	 */
	private TreeItem createPackageItem(String packageName) throws Exception {
		TreeItem packageItem;
		if ("".equals(packageName))
			packageName= DEFAULT_PACKAGE;
		// first check whether the class should be filtered
		for (int i= 0; i < filters.size(); i++)
			if (filters.get(i).equals(packageName.replace('/', '.')))
				return null;
		// check if the package already available in tree
		for (int i= 0; i < packages.size(); i++){
			packageItem= (TreeItem) packages.get(i);
			// Matching uses the stored data rather than the text, because the text has passed
			// through DescriptorParser.
			if (packageItem.getData().equals(packageName))
				return packageItem;
		}
		packageItem = new TreeItem(tree, SWT.NULL);
		packageItem.setImage(ImageManager.get("package_obj.gif")); //$NON-NLS-1$
		packageItem.setData(packageName);
		packageItem.setText(DescriptorParser.parse(packageName));
		packages.add(packageItem);
		return packageItem;
	}
	
	/**
	 * Follows the same steps as createClassItem, but always attaches under a given item;
	 * createFieldItem below does the same for fields.
	 */
	private TreeItem createMethodItem(TreeItem parent, OutputMethod method) throws Exception {
		if (show == SHOW_INCLUDED && !method.isIncluded())
			return null;
		TreeItem item= new TreeItem(parent, SWT.NULL);
		item.setData(method);
		if (method.isRemoved())
			item.setImage(ImageManager.get("method_removed.gif")); //$NON-NLS-1$	
		else
			item.setImage(ImageManager.get("method_added.gif")); //$NON-NLS-1$	
		if (nameType == SHORT_NAME)
			item.setText(DescriptorParser.parse(method.getName()));
		else
			item.setText(DescriptorParser.parse(method.getFullName()));			
		return item;
	}
	
	private TreeItem createFieldItem(TreeItem parent, OutputField field) throws Exception {
		if (show == SHOW_INCLUDED && !field.isIncluded())
			return null;
		TreeItem item = new TreeItem(parent, SWT.NULL);
		item.setData(field);
		if (field.isRemoved())
			item.setImage(ImageManager.get("field_removed.gif")); //$NON-NLS-1$
		else
			item.setImage(ImageManager.get("field_added.gif")); //$NON-NLS-1$
		if (nameType == SHORT_NAME)
			item.setText(DescriptorParser.parse(field.getName()));
		else
			item.setText(DescriptorParser.parse(field.getFullName()));
		return item;
	}
	
	/**
	 * Builds or reuses one folder item per path segment, then adds the resource under the last
	 * one. A folder is matched by its text among the folders of the same parent.
	 */
	private TreeItem createResourceItem(Tree parent, OutputResource resource) throws Exception {
		ArrayList folders= resource.getFolders();
		// currentItem is the deepest folder matched or created so far; null stands for the root,
		// which getFolderItem matches through getParentItem() returning null for top-level
		// folders.
		TreeItem currentItem= null, folderItem= null;
		for (int i= 0; i < folders.size(); i++){
			folderItem= getFolderItem(currentItem, (String)folders.get(i));
			if (folderItem == null){
				if (currentItem == null) {
					currentItem = new TreeItem(parent, SWT.NULL);
				}else{
					currentItem= new TreeItem(currentItem, SWT.NULL);
				}
				currentItem.setImage(ImageManager.get("folder_obj.gif")); //$NON-NLS-1$
				currentItem.setText((String)folders.get(i));
				// Recording the folder lets a later resource with the same leading path segments
				// reuse it instead of creating a duplicate.
				folderItems.add(currentItem);
			}else currentItem= folderItem;
		}
		TreeItem resourceItem;
		// With no folders, currentItem is still null, so the resource is placed directly under the
		// root.
		if (folders.size() == 0)
			resourceItem= new TreeItem(tree, SWT.NULL);
		else
			resourceItem= new TreeItem(currentItem, SWT.NULL);
		resourceItem.setData(resource);
		resourceItem.setImage(ImageManager.get("res_obj.gif")); //$NON-NLS-1$
		resourceItem.setText(resource.getName());		
		return resourceItem;
	}
	
	/**
	 * Scans all folders created in this build and matches on the same parent item, by identity,
	 * and the same text, so equal names under different parents stay separate.
	 */
	private TreeItem getFolderItem(TreeItem parent, String name) {
		for (int i= 0; i < folderItems.size(); i++){
			TreeItem item= (TreeItem) folderItems.get(i);
			if (item.getParentItem() == parent && item.getText().equals(name))
				return item;
		}
		return null;
	}

	private TreeItem createRuleItem(Object parent, OutputRule rule) throws Exception {
		TreeItem ruleItem;
		if (parent instanceof Tree)
			ruleItem = new TreeItem((Tree) parent, SWT.NULL);
		else
			ruleItem = new TreeItem((TreeItem) parent, SWT.NULL);
		ruleItem.setData(rule);
		ruleItem.setImage(ImageManager.get("rule_obj.gif")); //$NON-NLS-1$
		ruleItem.setText(rule.getFullName());
		return ruleItem;
		
	}
	
	/**
	 * The item gets no data, so createChildrenItems leaves it without children.
	 */
	private TreeItem createOtherItem(Object parent, OutputOther other) throws Exception {
		TreeItem otherItem;
		if (parent instanceof Tree)
			otherItem = new TreeItem((Tree) parent, SWT.NULL);
		else
			otherItem = new TreeItem((TreeItem) parent, SWT.NULL);
		otherItem.setImage(ImageManager.get("other_obj.gif")); //$NON-NLS-1$
		otherItem.setText(other.getFullName());
		return otherItem;
	}	
	
	/**
	 * Lists the members this one includes under a References item, sorted with Sorter.sort(...,
	 * false); members hidden by SHOW_INCLUDED return null and add no child.
	 */
	private void createPullItem(TreeItem parent) throws Exception {
		OutputMember object= (OutputMember) parent.getData();
		ArrayList pull= Sorter.sort(object.getInclude(), false);
		if (pull.size() == 0)
			return;
		TreeItem pullItem= new TreeItem(parent, SWT.NULL);
		pullItem.setImage(ImageManager.get("pulled.gif")); //$NON-NLS-1$
		pullItem.setText(PULL_TEXT);
		TreeItem item= null;
		for(int i= 0; i < pull.size(); i++){
			OutputMember outputMember= (OutputMember) pull.get(i);
			if (outputMember instanceof OutputClass)
				item= createClassItem(pullItem, (OutputClass) outputMember);
			else if (outputMember instanceof OutputField)
				item= createFieldItem(pullItem, (OutputField) outputMember);
			else if (outputMember instanceof OutputMethod)
				item= createMethodItem(pullItem, (OutputMethod) outputMember);
			else
				J9Plugin.logErrorMessage(Messages.getString("SLViewer.SmartLinker_Viewer___Member_unknown_4")); //$NON-NLS-1$
			// After the last member, a group whose members were all hidden is disposed; for
			// example three members with none included leave pullItem childless, so it is removed.
			if (i == pull.size() - 1 && pullItem.getItemCount() == 0)
				pullItem.dispose();
		}	
	}
	
	/**
	 * Unlike the References group, the reasons are not sorted and can also be rules or other
	 * entries besides classes, fields and methods.
	 */
	private void createPulledByItem(TreeItem parent) throws Exception {
		OutputMember object= (OutputMember) parent.getData();
		ArrayList pulledBy= object.getIncludedBy();
		if (pulledBy.size() == 0)
			return;
		TreeItem pulledByItem;
		// For a removed member the reasons hang directly under its own item, with no Referenced by
		// group.
		if (object.isRemoved()) {
			// create no sub-folders
			pulledByItem= parent;
		} else {
			pulledByItem= new TreeItem(parent, SWT.NULL);
			pulledByItem.setImage(ImageManager.get("pulling.gif")); //$NON-NLS-1$
			pulledByItem.setText(PULLED_BY_TEXT);
		}
		TreeItem item= null;
		for(int i= 0; i < pulledBy.size(); i++){
			OutputReason pulledByOutputMember= (OutputReason) pulledBy.get(i);
			if (pulledByOutputMember instanceof OutputClass)
				item= createClassItem(pulledByItem, (OutputClass) pulledByOutputMember);
			else if (pulledByOutputMember instanceof OutputField)
				item= createFieldItem(pulledByItem, (OutputField) pulledByOutputMember);
			else if (pulledByOutputMember instanceof OutputMethod)
				item= createMethodItem(pulledByItem, (OutputMethod) pulledByOutputMember);
			else if (pulledByOutputMember instanceof OutputRule)
				item= createRuleItem(pulledByItem, (OutputRule) pulledByOutputMember);
			else if (pulledByOutputMember instanceof OutputOther)
				item= createOtherItem(pulledByItem, (OutputOther) pulledByOutputMember);
			// Same end check as in createPullItem, except that the member's own item is never
			// disposed when it serves as the group.
			if (i == pulledBy.size() - 1 && pulledByItem != parent && pulledByItem.getItemCount() == 0)
				pulledByItem.dispose();
		}
	}
	
	private void createPullAndPulledItem(TreeItem parent) throws Exception{
		if (parent == null)
			return;
		// references are always shown with full names
		nameType= FULL_NAME;
		createPullItem(parent);
		createPulledByItem(parent);
		// Items created after this, including those from a later createChildrenItems call, use
		// short names.
		nameType= SHORT_NAME;
	}

	/**
	 * Root package items from the latest build, in creation order; null until build has run.
	 */
	public ArrayList getPackages() {
		return packages;
	}

	public ArrayList getFilters() {
		return filters;
	}

}
