/*
 * Supplies a table viewer with the thread info settings of an AnalyzerElement and refreshes the
 * viewer when those settings, the polling settings or the hex-display flag change. The provider
 * registers itself as a listener on the current input's domain. It moves that registration when
 * the input changes and removes it in dispose.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.ThreadInfoViewPart;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IDomainListener;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ThreadInfoContentProvider implements
		IStructuredContentProvider, IDomainListener {

	private ThreadInfoViewPart threadInfoViewPart;
	private Viewer viewer;
	private AnalyzerElement input;
		
	public ThreadInfoContentProvider(ThreadInfoViewPart threadInfoViewPart) {
		super();
		this.threadInfoViewPart = threadInfoViewPart;
		// The table viewer is only the starting value; inputChanged replaces it with whatever
		// viewer calls it.
		this.viewer = threadInfoViewPart.getTableViewer();
	}

	
	public void dispose() {
		if (input != null)
			input.getDomain().removeDomainListener(this);
	}

	
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof AnalyzerElement)
			return (((AnalyzerElement)inputElement).getThreadInfoSettings().toArray());
		
		// Any input that is not an AnalyzerElement is logged and shows as an empty table.
		System.err.println(AnalyzerPluginMessages.getString("Unexpected_value_in_ThreadInfoContentProvider.getElements_1")); //$NON-NLS-1$
		return(new Object[0]);
	}

	
	public void inputChanged(Viewer pViewer, Object oldInput, Object newInput) {
		if (viewer != pViewer)
			viewer = pViewer;
		// Only AnalyzerElement inputs move the listener, so a null input leaves the old
		// registration in place. The old domain is detached before the new one is attached, so
		// events are not received from two domains at once.
		if (newInput instanceof AnalyzerElement) {
			if (input != null)
				input.getDomain().removeDomainListener(this);
			input = (AnalyzerElement)newInput;
			if (input != null)
				input.getDomain().addDomainListener(this);
		}
	}

	
	public void domainChanged(DomainEvent e) {
		if (e.getProperty().equals("threadInfoSettings") //$NON-NLS-1$
		|| e.getProperty().equals("pollingSettings") ||	 //$NON-NLS-1$
		e.getProperty().equals("showMemoryAsHex")) { //$NON-NLS-1$
			// The root element is re-read and passed through inputChanged to re-register on its
			// domain. syncExec then runs the refresh on the display's UI thread and blocks until
			// it is done.
			AnalyzerElement pElement = (AnalyzerElement)e.getParent().getDomain().getRootElement();
			 inputChanged(viewer, input, pElement);
 			 viewer.getControl().getDisplay().syncExec(new Runnable() {
			 		public void run() {
			 			viewer.refresh();
			 		}
		     });
		}
					
	}
}
