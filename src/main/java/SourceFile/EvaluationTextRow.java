/*
 * The constructor puts a text editor of 5 rows by 60 columns into a wide scroll pane inside the
 * inherited fieldPanel. refresh loads the text of the course the parent currently holds, and bind
 * passes an edited course to apply, which writes the text back. The editor is enabled only while
 * the parent reports sorting as off, checked at construction and again on each refresh.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Detail row of the course table: the individual text that the result documents of the selected
 * course carry (in the default language).
 */
final class EvaluationTextRow extends AbstractDetailRow {

    private final CommentTextArea textArea;

    private final EvaluationManagementPanel parent;

    EvaluationTextRow(EvaluationManagementPanel parent) {
        super(parent);
        this.parent = parent;
        textArea = UiFactory.createTextEditor(5, 60, null);
        textArea.setEnabled(!parent.isSortingEnabled());
        JScrollPane scrollPane = UiFactory.createScrollPane((Component) textArea);
        scrollPane.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
        fieldPanel.add(scrollPane);
    }

    @Override
    public final String getTitle() {
        return "Ausw.text";
    }

    @Override
    public final String getDescription() {
        return "Individueller Auswertungstext für diese Veranstaltung";
    }

    @Override
    public final void refresh() {
        super.refresh();
        Course2 course = (Course2) parent.getValue();
        // A missing course or a missing text both show as an empty field.
        String text = course == null ? null : course.getSupplementalText(Language.getDefaultLanguage());
        textArea.setText(text == null ? "" : text);
        textArea.setEnabled(!parent.isSortingEnabled());
    }

    /**
     * Writes the edited text into the course when it changed.
     */
    public final void apply(Course2 course) {
        Language language = Language.getDefaultLanguage();
        String text = textArea.getText();
        String old = course.getSupplementalText(language);
        // A null stored text counts as "", so an untouched empty field writes nothing. For
        // example, old null and field "" return here, while old null and field "x" store "x".
        if (text.equals(old == null ? "" : old)) {
            return;
        }
        course.setSupplementalText(language, text);
        course.writeChanges();
        // The parent is repainted after the write so that it shows the saved text.
        parent.repaint();
    }

    @Override
    public final void bind(Object value) {
        apply((Course2) value);
    }
}
