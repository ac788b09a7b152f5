/*
 * Extends the question block editor with a number field, a hint text area and a column width ratio
 * slider. Their help texts describe them as printed before and after the block heading on paper
 * questionnaires. loadFrom fills them from the block and makes both text fields editable only when
 * isPageStart() is true, with a tooltip explaining a locked field. saveTo writes them back,
 * storing blank text as null, then calls applyChanges. setItem and saveToItem only cast and
 * delegate to loadFrom and saveTo.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class HeadingTextBlockEditor extends QuestionBlockEditor
{
    private static final Logger logger = Logger.getLogger(HeadingTextBlockEditor.class);
    private TextField2 textField;
    private CommentTextArea commentArea;
    private JScrollPane commentScroll;
    private PercentSliderPanel widthEditor;

    public HeadingTextBlockEditor(boolean parent, boolean enableSeparator, boolean enableOptions)
    {
        super(parent, false, enableOptions, false);
    }

    @Override
    public final void createLabels()
    {
        super.createLabels();
        textField = UiFactory.createField(20, 10, parent);
        commentArea = UiFactory.createTextEditor(5, 20, parent);
        commentScroll = UiFactory.createScrollPane((Component) commentArea);
        widthEditor = new PercentSliderPanel(parent);
    }

    @Override
    protected final void addFields(ScrollableMigPanel p)
    {
        super.addFields(p);
        UiFactory.addRow(p, "Nummer vor der Überschrift", "Bei Frageblöcken, deren Überschrift im Fragebogen angezeigt wird, können Sie hier einen Text angeben, der auf Papierfragebögen vor die Überschrift gedruckt wird, um z.B. Sprungmarken für gefilterte Blöcke zu realisieren.");
        p.add(textField, GROW_X);
        UiFactory.addRow(p, "Hinweis auf dem Fragebogen nach der Überschrift", "Bei Frageblöcken, deren Überschrift im Fragebogen angezeigt wird, können Sie hier einen Text angeben, der auf Papierfragebögen im Anschluss an die Überschrift gedruckt wird. Dort können Sie z.B. textuell den Filter für diesen Block formulieren: \"Bitte bearbeiten Sie diesen Frageblock nur, wenn Sie bei Frage N die Antwort A gewählt haben.\", wobei \"N\" die bei der Filterfrage angegebene Fragenummer ist.");
        p.add(commentScroll, GROW_X);
        p.add(UiFactory.createPlainLabel("Verhältnis der Spaltenbreiten in diesem Frageblock"), new CC().alignY("top").spanY(3).growY());
        widthEditor.layoutIn(p, 1);
    }

    @Override
    public final void loadFrom(FilteredQuestionBlock block)
    {
        super.loadFrom(block);
        disable();
        // Both text fields are locked for blocks that are not a page start.
        final boolean editable = block.isPageStart();
        textField.setText(block.label);
        commentArea.setText(block.getText2());
        textField.setEditable(editable);
        commentArea.setEditable(editable);

        // The tooltips are cleared for editable blocks so that an explanation left over from the
        // previously loaded block does not remain.
        if (!editable)
        {
            textField.setToolTipText("Da die Überschrift nicht im Fragebogen angezeigt wird, kann auch keine Nummer angezeigt werden.");
            commentArea.setToolTipText("Da die Überschrift nicht im Fragebogen angezeigt wird, kann auch kein Hinweis angezeigt werden.");
        }
        else
        {
            textField.setToolTipText(null);
            commentArea.setToolTipText(null);
        }

        // The slider receives the block's hasNoNumber flag, the catalog's column ratio and the
        // block's own ratio.
        widthEditor.setState(block.hasNoNumber(), block.getCatalog().getColumnRatio(), block.getColumnRatio());
        enable();
    }

    /**
     * Unlike loadFrom, this enables both text fields from the flag alone, regardless of
     * isPageStart.
     */
    @Override
    public final void setModified(boolean editable)
    {
        super.setModified(editable);
        textField.setEditable(editable);
        commentArea.setEditable(editable);
        widthEditor.setEnabledState(editable);
    }

    @Override
    public final void saveTo(FilteredQuestionBlock block)
    {
        super.saveTo(block);
        String text = textField.getText();

        // Blank or whitespace-only input is stored as null; for example, "  " becomes null, while
        // " 3a " is stored untrimmed.
        if ((text != null) && text.trim().isEmpty())
        {
            text = null;
        }

        block.setLabel(text);
        text = commentArea.getText();

        if ((text != null) && text.trim().isEmpty())
        {
            text = null;
        }

        block.setText(text, true);
        final Integer spacings = widthEditor.getValue();
        // The slider's value is stored in the block's dbNumber field.
        block.dbNumber = spacings;
        this.applyChanges(block, block.parent, false);
    }

    @Override
    public final void save()
    {
        super.save();
        textField.checkChanged();
        // save only touches the fields; the block itself is written in saveTo.
        commentArea.fireIfChanged();
    }

    @Override
    public final void saveToItem(Block item)
    {
        this.saveTo((FilteredQuestionBlock) item);
    }

    @Override
    public final void setItem(Block item)
    {
        this.loadFrom((FilteredQuestionBlock) item);
    }
}
