/*
 * Edits a mail template's name, subject and body. initComponents builds the fields and
 * layoutComponents places them, with a help button beside the subject and the body. loadTemplate
 * fills the fields from a MailTemplate, and createPartData turns the current contents back into a
 * record together with the loaded template's evaluation. The inherited enabled flag is false while
 * loading and becomes true only after a template with a key has been loaded. A template from a
 * different evaluation marks the editor as changed, and this keeps every field read-only.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

public final class MailTemplateEditor extends AbstractModelEditor {

    private TextField2 nameField;
    private TextField2 subjectField;
    private CommentTextArea bodyArea;
    private JScrollPane bodyScroll;

    /**
     * Help text for the body placeholders, built from one message key with MailAction's two token
     * names as arguments; tokenHelpPassword uses the same key with the password names instead.
     */
    public static final String tokenHelpBody =
            Messages.getDefaultMessage("mailtemplateeditor.he.tokenvars",
            new Object[]{MailAction.token, MailAction.tokenLink});
    public static final String tokenHelpPassword =
            Messages.getDefaultMessage("mailtemplateeditor.he.tokenvars",
            new Object[]{"kennwort", "kennwortlink"});

    /**
     * True when the loaded template's evaluation differs from the current one; setEditable2 then
     * forces all fields read-only.
     */
    private boolean changed;
    /**
     * Evaluation of the last template loaded with a key; createPartData passes it into the record.
     */
    private Evaluation template;

    @Override
    public final void resetEditor() {
        subjectField.setText(null);
        bodyArea.setText(null);
        nameField.setText(null);
    }

    @Override
    protected final void layoutComponents(JPanel c) {
        c.add(UiFactory.createLabel("Name"));
        c.add(nameField);

        c.add(UiFactory.createLabel("Betreff"));
        JButton showHint = UiFactory
                .createNamedButton("Hilfe zum E-Mail-Text",
                UiFactory.buildDescriptionHtml(
                "Sie können im Betreff "
                + "Spezialvariablen angeben, um E-Mails persönlicher "
                + "zu gestalten. Diese werden allerdings nur dann ersetzt, wenn "
                + "die E-Mail eindeutig einer "
                + "Veranstaltung oder einer Person zugeordnet werden kann, "
                + "was z.B. beim Versand von evaluationsweit gültigen Tokens "
                + "nicht der Fall ist", null,
                AddressFormatter.buildLiList(
                AddressFormatter.getAllKeys(), new String[0])));
        // split(2) puts the subject field and its help button into one cell, and tag("right")
        // pushes the button to the cell's right edge.
        c.add(subjectField, new CC().split(2));
        c.add(showHint, new CC().tag("right"));

        c.add(UiFactory.createLabel("Inhalt"));
        JButton showHint2 = UiFactory
                .createNamedButton("Hilfe zum E-Mail-Text",
                UiFactory.buildDescriptionHtml(tokenHelpBody
                + " Außerdem können Sie im Text "
                + "Spezialvariablen angeben, um E-Mails persönlicher "
                + "zu gestalten. Diese werden allerdings nur dann ersetzt, wenn die "
                + "E-Mail eindeutig einer "
                + "Veranstaltung oder einer Person zugeordnet werden kann, "
                + "was z.B. beim Versand von evaluationsweit gültigen Tokens "
                + "nicht der Fall ist",
                null, AddressFormatter.buildLiList(
                AddressFormatter.getAllKeys(), new String[0])));
        // grow lets the body scroll pane take the spare space, with its help button sharing the
        // cell as on the subject row.
        c.add(bodyScroll, new CC().grow().split(2));
        c.add(showHint2, new CC().tag("right"));
    }

    @Override
    public final void initComponents() {
        // Each field is given this editor as its Refreshable. bodyArea is reached through
        // bodyScroll, so layoutComponents adds the scroll pane rather than the area.
        bodyArea = UiFactory.createTextEditor(this);
        subjectField = UiFactory.createField(30, 500, this);
        nameField = UiFactory.createField(30, 100, this);
        bodyScroll = UiFactory.createScrollPane(bodyArea);
    }

    /**
     * template is null until a template with a key has been loaded.
     */
    public final MailTemplateRecord createPartData() {
        return new MailTemplateRecord(nameField.getText(),
                subjectField.getText(), bodyArea.getText(), template);
    }

    public final void loadTemplate(MailTemplate template) {
        // enabled stays false if the method returns early for an empty template.
        enabled = false;

        // now empty?
        if (template.data.key == null) {
            resetEditor();
            return;
        }

        nameField.setText(template.getName());
        subjectField.setText(template.getSubject());
        bodyArea.setText(template.getContent());
        // The scroll pane is validated and laid out again after the body text has been replaced.
        bodyScroll.validate();
        bodyScroll.doLayout();
        this.template = template.getEvaluation();
        // For example, a template whose evaluation is not the resolved current evaluation gives
        // changed = true, and setEditable2 then keeps the editor read-only.
        changed = !this.template.equals(
                MailTemplate.resolveEvaluation(AppContext.getCurrentEvaluation()));

        enabled = true;
    }

    @Override
    public final void setEditable2(boolean editable) {
        // Once changed is true, this yields false whatever the caller passes.
        editable = editable & !changed;
        super.setEditable2(editable);
        nameField.setEditable(editable);
        subjectField.setEditable(editable);
        bodyArea.setEditable(editable);

    }

    @Override
    public final String getLabel() {
        return "E-Mail-Vorlage";
    }

    @Override
    public final String getHint() {
        return Stuff.orDefault(nameField.getText(), "Name");
    }

    @Override
    public final JComponent getSelectorComponent() {
        return nameField;
    }

    @Override
    public final void setItemObject(Object object) {
        // Objects must be MailTemplate; any other type throws ClassCastException.
        loadTemplate((MailTemplate) object);
    }

}
