/*
 * Base for a titled settings panel. Subclasses supply the component, title, description, binding
 * and refresh, and call fireSaveListeners to notify every SaveListener2 added through
 * addSaveListener.
 */
package SourceFile;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class ConfigPanel {
    private Vector listeners = new Vector();

    public final void addSaveListener(SaveListener2 s) {
        listeners.add(s);
    }

    protected final void fireSaveListeners() {
        // Listeners run in the order they were added, and one added twice runs twice.
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((SaveListener2) i.next()).onSave();
        }
    }
    
    public abstract JComponent getComponent();

    public abstract void bind(Object value);

    public abstract String getTitle();

    public abstract void refresh6();

    /** Shows the current data again. */
    public void refreshContent() {
        refresh6();
    }

    public abstract String getDescription();

}
