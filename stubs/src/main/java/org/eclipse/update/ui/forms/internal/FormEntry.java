// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// a text field of a form whose value is committed on Enter or when it loses focus.
package org.eclipse.update.ui.forms.internal;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class FormEntry {

	private Text text;
	private String value = ""; //$NON-NLS-1$
	private boolean dirty;
	private boolean ignoreModify;
	private Vector listeners = new Vector();

	public FormEntry(Text text) {
		this.text = text;
		this.value = text.getText();
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (ignoreModify)
					return;
				dirty = true;
				Object[] l = listeners.toArray();
				for (int i = 0; i < l.length; i++)
					((IFormTextListener) l[i]).textDirty(FormEntry.this);
			}
		});
		text.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\r')
					commit();
				else if (e.character == SWT.ESC)
					setValue(value, true);
			}
		});
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (dirty)
					commit();
			}
		});
	}

	public Text getControl() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void commit() {
		if (dirty) {
			value = text.getText();
			dirty = false;
			Object[] l = listeners.toArray();
			for (int i = 0; i < l.length; i++)
				((IFormTextListener) l[i]).textValueChanged(this);
		}
	}

	public void setValue(String value) {
		setValue(value, false);
	}

	public void setValue(String value, boolean blockNotification) {
		this.value = value == null ? "" : value; //$NON-NLS-1$
		ignoreModify = blockNotification;
		text.setText(this.value);
		ignoreModify = false;
		dirty = false;
	}

	public void addFormTextListener(IFormTextListener listener) {
		listeners.add(listener);
	}

	public void removeFormTextListener(IFormTextListener listener) {
		listeners.remove(listener);
	}
}
