/*
 * Shows an explanation block for viewing only: its default text in a text area that setItem leaves
 * non-editable, plus a label that states whether the block is printable. save and saveToItem do
 * nothing and getItem throws, so nothing entered here is written back.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class ExplanationEditor extends AbstractEditor {
    private static final Logger logger = Logger.getLogger(ExplanationEditor.class);

    // display

    private CommentTextArea textEditor;
    private JScrollPane textScroll;
    private JLabel propertiesLabel;

    public ExplanationEditor(final boolean base1, final boolean base2, final boolean base3) {
        super(base1, false, false, false);
    }

    @Override
    protected final void addFields(final ScrollableMigPanel into) {
        UiFactory.addSection(into, "Text");
        into.add(textScroll, GROW_PUSH);

        UiFactory.addSection(into, "Eigenschaften");
        into.add(propertiesLabel);
    }

    @Override
    public final void createLabels() {
        super.createLabels();

        textEditor = UiFactory.createTextEditor(2, 20, null);
        // The text area starts read-only; setItem sets it read-only again for each loaded block.
        textEditor.setEditable(false);
        textScroll = UiFactory.createScrollPane((Component) textEditor);

        propertiesLabel = UiFactory.createPlainLabel("");
    }

    @Override
    public final String getHeading() {
        // anything should be okay

        return null;
    }

    @Override
    public final JComponent getComponent() { return textEditor; }

    @Override
    protected final ImageIcon getIcon() { return BlockType.EXPLANATION.icon; }
    @Override
    public final String getTypeName() { return BlockType.EXPLANATION.label; }

    @Override
    public final void refresh3() {
        // Clears both the text and the properties label between disable() and enable().
        disable();

        {
            textEditor.setText(null);
            propertiesLabel.setText(null);
        }

        enable();
    }

    @Override
    public final void setModified(boolean v) {
        super.setModified(v);

        // Even when it is made editable, the edits are not stored, because save and saveToItem are
        // empty.
        textEditor.setEditable(v);
    }

    @Override
    public final void save() {
    }

    @Override
    public final void saveToItem(Block block) {
        // won't be done

    }

    @Override
    public final void setItem(Block block) {
        final Explanation question = (Explanation) block;
        super.setItem(question);
        disable();

        textEditor.setText(question.getDefaultText());
        textEditor.setEditable(false);

        {
            // Appending "k" when the block is not printable turns "eine" into "keine", so the
            // sentence reads as negated for non-printable blocks.
            final StringBuilder props = new StringBuilder("<html>Frage ist ");
            {
                if (!question.printable)
                    props.append("k");
            }
            props.append("eine Frage zu Übungsgruppen.</html>");

            propertiesLabel.setText(props.toString());
        }

        enable();
    }

    @Override
    public final Block getItem() { throw new UnsupportedOperationException("Cannot produce a explanation"); }
}
