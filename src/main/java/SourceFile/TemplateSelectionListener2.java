/*
 * Loads the selected template item into the dialog's editor fields. Edits of the old selection are
 * saved first, so saveSelected runs before selectedTemplate changes. The item's name goes to
 * nameField, its subject to bodyField and its content to textArea, with the caret at the start.
 * The fields are editable only when the template canDelete. An empty or foreign selection clears
 * and locks all fields and sets selectedTemplate to null.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TemplateSelectionListener2 implements ListSelectionListener {
    private TemplateDialog editor;

    TemplateSelectionListener2(TemplateDialog editor) {
        this.editor = editor;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        this.editor.saveSelected();
        Object o = this.editor.templateList.getSelectedValue();
        if (o != null && o instanceof MailTemplateItem) {
            MailTemplateItem item = (MailTemplateItem)o;
            this.editor.selectedTemplate = item;
            this.editor.nameField.setText(item.subject);
            this.editor.bodyField.setText(item.heading);
            this.editor.textArea.setText(item.body);
            this.editor.textArea.setCaretPosition(0);
            this.editor.nameField.setEditable(item.template.canDelete());
            this.editor.bodyField.setEditable(item.template.canDelete());
            this.editor.textArea.setEditable(item.template.canDelete());
        } else {
            this.editor.nameField.setText(null);
            this.editor.nameField.setEditable(false);
            this.editor.bodyField.setText(null);
            this.editor.bodyField.setEditable(false);
            this.editor.textArea.setText(null);
            this.editor.textArea.setEditable(false);
            this.editor.selectedTemplate = null;
        }
    }
}
