/*
 * Keeps one stack-inspector page per editor, obtained by asking the part for an
 * AbortableCommandStackInspectorPage adapter. Editors without such an adapter fall back to a blank
 * default page.
 */
package com.ibm.ive.midp.gui.commands;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

public class AbortableCommandStackInspector extends PageBookView {

	public static final String ID = "com.ibm.ive.midp.gui.stackview";
	
	
	/**
	 * @see PageBookView#createDefaultPage(PageBook)
	 */
	protected IPage createDefaultPage(PageBook book) {
		// Blank canvas page, shown while the active editor has no inspector page of its own.
		IPage page = new Page(){

			Control control;
			
			/* (non-Javadoc)
			 * @see org.eclipse.ui.part.IPage#createControl(Composite)
			 */
			public void createControl(Composite parent) {
				control = new Canvas(parent, SWT.NONE);
			}

			/* (non-Javadoc)
			 * @see org.eclipse.ui.part.IPage#getControl()
			 */
			public Control getControl() {
				return control;
			}

			/* (non-Javadoc)
			 * @see org.eclipse.ui.part.IPage#setFocus()
			 */
			public void setFocus() {
			}

		};
		page.createControl(book);
		return page;
	}

	protected PageRec doCreatePage(IWorkbenchPart part) {
		PageRec result = null;
		// Any IPage the part returns for this class key is accepted, not only the named page type.
		Object adapted = part.getAdapter(AbortableCommandStackInspectorPage.class);
		if (adapted instanceof IPage) {
			IPage page = (IPage) adapted;
			// The page's control is created inside the page book before it is recorded, so the
			// view can switch to it.
			page.createControl(getPageBook());
			result = new PageRec(part, page);
		}
		// Null when the part gives no page, leaving the view on its default page for that part.
		return result;
	}

	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		IPage page = pageRecord.page;
		page.dispose();
	}

	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
		// Without an active workbench page there is no starting part, so no editor page is created
		// yet.
		return page != null ? page.getActiveEditor() : null;
	}
	
	protected boolean isImportant(IWorkbenchPart part) {
		// Only editors get pages; other parts, such as views, are ignored.
		return part instanceof IEditorPart;
	}
}
