/*
 * Operations a choice container offers on its ChoiceItemModel children: listing, creating,
 * removing, reordering and restoring them, mapping positions to their source statements, and
 * clearing all.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.dom.ExpressionStatement;

public interface IChoice {
   public List getItems();
   public boolean supportsAddition();
   public void reorderChild(ChoiceItemModel before, ChoiceItemModel after);
   public void removeChild(ChoiceItemModel model);
   public void readdChild(ExpressionStatement methodInvocation, int position);
   public ExpressionStatement statementAt(int position);
   public int indexOf(ChoiceItemModel item);
   public void createChild(ChoiceItemModel child);
   public void clear();
}
