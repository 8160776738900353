/*
 * Dialog that shows permission names from the security.policy resource as a tree and records the
 * dotted path of the item the user selects. createDialogArea builds the tree by splitting each
 * line that contains a dot on dots and commas, walking one level per token and reusing an existing
 * child with the same text. The selection listener rebuilds the full name by walking up through
 * the parent items. After the dialog closes, ValueSelected returns that name, or null if nothing
 * was selected.
 */
package com.ibm.ive.midp.security;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.help.WorkbenchHelp;

public class TreeDialog extends Dialog {
	  /**
	   * Dotted path of the last selected tree item; only the tree's selection listener sets it,
	   * and it stays null until the first selection.
	   */
	  String itemText;
	  
	  public TreeDialog(Shell shell) {
	    super(shell);
	  }
	  protected Control createButtonBar(Composite parent) {
	    return super.createButtonBar(parent);
	  }
	  
	  protected Control createDialogArea(final Composite parent) {

	    final String title = Messages.getString("TreeDialog.Add_Permissions_1"); //$NON-NLS-1$
	    final Composite mt;
	    parent.getShell().setText(title);
	    // Registers a workbench help context id on the dialog area, used for context help on this
	    // dialog.
	    WorkbenchHelp.setHelp(parent, "com.ibm.ive.midp.midp_security_context"); //$NON-NLS-1$
	    
	    mt = new Composite(parent, SWT.NONE);
	    GridLayout hg1 = new GridLayout();
	    mt.setLayout(hg1);
	    mt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    // The margin is set after setLayout and still applies, because GridLayout reads its fields
	    // only when the composite is laid out.
	    hg1.marginHeight = 10;
	    
	    Label label = new Label(mt, SWT.LEFT);
	    label.setText(Messages.getString("TreeDialog.Select_permissions_to_add__2")); //$NON-NLS-1$
	    
	    // SWT.SINGLE allows at most one selected item, so the listener reads only sel[0].
	    final Tree tr = new Tree(mt, SWT.SINGLE);
	    tr.addSelectionListener(new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        TreeItem sel[] = tr.getSelection();
	        itemText = sel[0].getText();
	        TreeItem me = sel[0].getParentItem();
	        // Prefixes each ancestor's text in turn, so leaf C under B under A gives "A.B.C",
	        // matching the form of the policy lines that built the tree.
	        while (me != null) { 
	          String parentText = me.getText();
          	  itemText = parentText + '.' + itemText;
	          me = me.getParentItem();
		    }
	      }
	    });

	    try {
			// Resolved relative to this class's package on the classpath.
			InputStream policyStream = TreeDialog.class.getResourceAsStream("security.policy"); //$NON-NLS-1$
	      
	      BufferedReader in = new BufferedReader(new InputStreamReader(policyStream));

	      String content;
	      
	      // Each dotted line of the policy file becomes a path of nested tree items
	      while ((content = in.readLine()) != null) {
	        
	        
	        // Lines without a dot add nothing to the tree, so a line such as "a,b" is skipped
	        // entirely.
	        int pos = content.indexOf("."); //$NON-NLS-1$
	        
	      if (pos!= -1) {
	          TreeItem ti = null;
	          
		      // Dots and commas both separate tokens, so "a.b, c" gives the path a, then b, then
		      // c, with each token nested under the one before.
		      StringTokenizer strtok = new StringTokenizer(content, ".,");	       //$NON-NLS-1$
		     
		      while (strtok.hasMoreTokens()) {
		        TreeItem newItem=null;
		        String nodeText = strtok.nextToken();
		        nodeText = nodeText.trim();
		        
		        // Tokens that are blank after trimming, such as the space between two adjacent
		        // commas, are skipped without changing the current level.
		        if (nodeText.length()==0)
		          continue;
		        
	            // ti holds the item for the previous token; null means this token belongs at the
	            // root of the tree.
	            if (ti == null) {
	              TreeItem items[]=tr.getItems();
	              if (items != null) {
		              for (int index=0;index<items.length;index++) {
		                String itemText = items[index].getText();
		                // Matching is exact and case-sensitive. Lines that share a prefix
		                // therefore merge into one branch instead of duplicating it.
		                if (nodeText.compareTo(itemText)==0) {
		                  newItem = items[index];
		                  break;
		                }
		              }
	              }
	              if (newItem == null) {
	                newItem = new TreeItem(tr, SWT.NULL);
		            newItem.setText(nodeText);  
	              }
	            }
	            else {
		      		TreeItem[] items = ti.getItems();
		            if (items != null) {
		              for (int index=0;index<items.length;index++) {
		                String itemText = items[index].getText();
		                if (nodeText.compareTo(itemText)==0) {
		                  newItem = items[index];
		                  break;
		                }
		              }
		            }
		            if (newItem == null) {
		            	newItem = new TreeItem(ti, SWT.NULL);
		 	            newItem.setText(nodeText);  
		            }
			  } 
	            // Descend so that the next token is looked up among this item's children.
	            ti = newItem;
	          }
	       }
	     }
	   } catch (FileNotFoundException e) {
	    } catch (IOException e) {}
    
	    GridData G = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL |GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
	    // Hints of 200 set the tree's preferred size, and the fill and grab flags let it grow with
	    // the dialog.
	    G.heightHint = 200;
	    G.widthHint = 200;
	    tr.setLayoutData(G);
	    
	    return parent;
	  }
	  
	  protected void okPressed() {
	      super.okPressed();
	  }
	  
	  /**
	   * Meant to be read after open returns OK; returns the path from the last selection event.
	   */
	  protected String ValueSelected() {
	    return itemText;
	  }
 }
