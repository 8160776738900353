// Stand-in for the 2.x forms package org.eclipse.update.ui.forms.internal (served nowhere):
// told when the text of a FormEntry becomes dirty and when its value is committed.
package org.eclipse.update.ui.forms.internal;

public interface IFormTextListener {

	public void textDirty(FormEntry entry);

	public void textValueChanged(FormEntry entry);
}
