package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Cut action for a text component, labelled from the "generic.cut" message.
 */
final class CutAction extends AbstractAction {

    private final JTextComponent component;

    CutAction(JTextComponent component) {
        super(Messages.getDefaultMessage("generic.cut", new Object[0]));
        this.component = component;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        component.cut();
    }

    /** Enabled only for an editable, enabled component with selected text. */
    @Override
    public boolean isEnabled() {
        return component.isEnabled() && component.isEditable() && component.getSelectedText() != null;
    }
}
