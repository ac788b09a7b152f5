/*
 * Contract for a labelled form input that can save, clear and expose its Swing components.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

public interface FormField {

	public abstract void saveValue(boolean b);

	public abstract JLabel getLabel();

	public abstract JComponent getComponent();

	public abstract String getTitle();

	public abstract void clear();

	public abstract JComponent getEditor();

}
