/*
 * Edits a question block's heading, its heading without variables (title) and its paper hint, both
 * for the editor's own language and for each catalog language. Three parallel CheckRow lists share
 * one index: row 0 is the editor's language and row i+1 is the i-th entry of getCatalogItems, and
 * catalog languages beyond the available rows are skipped. setItem loads the block's texts,
 * decides each section's visibility from row 0 and hides the rows left over. saveToItem writes all
 * rows back and calls applyChanges. getHeading checks headings of repeating lecturer blocks and
 * returns an error message, or null when they are acceptable.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class FilteredQuestionBlockEditor extends AbstractEditor
{
    private static final Logger logger = Logger.getLogger(FilteredQuestionBlockEditor.class);
    /**
     * Row 0 is the editor's language and row i+1 the i-th catalog language; titleTexts and
     * paperTexts use the same indexing, and loops bound all three by headingTexts.size(), so the
     * lists must be equally long.
     */
    private List<CheckRow> headingTexts;
    private List<CheckRow> titleTexts;
    private List<CheckRow> paperTexts;
    private ScrollableMigPanel headingPanel;
    private JScrollPane scrollPane;
    private JLabel noVariablesLabel;
    private JLabel paperHintLabel;
    private JLabel headingLabel;

    protected FilteredQuestionBlockEditor(boolean parent, boolean enableSeparator, boolean enableOptions)
    {
        super(parent, false, enableSeparator, enableOptions);
    }

    @Override
    protected final void addFields(ScrollableMigPanel p)
    {
        super.addFields(p);
        headingPanel.add(headingLabel, new CC().spanX().alignX("left"));
        LanguageTextField.addAllTo(headingTexts, headingPanel);
        // hideMode(3) removes the label's cell entirely while it is invisible, so a hidden section
        // leaves no gap in the panel.
        headingPanel.add(noVariablesLabel, new CC().spanX().alignX("left").hideMode(3));
        LanguageTextField.addAllTo(titleTexts, headingPanel);
        headingPanel.add(paperHintLabel, new CC().spanX().alignX("left").hideMode(3));
        LanguageTextField.addAllTo(paperTexts, headingPanel);
        // The whole heading panel scrolls as one unit inside the editor, growing and pushing to
        // fill the remaining space.
        p.add(scrollPane, new CC().grow().push().spanX().alignX("left"));
    }

    @Override
    public final void createLabels()
    {
        super.createLabels();
        headingTexts = CheckRow.createRows(10, 30000, parent);
        headingLabel = UiFactory.createLabel(Messages.getDefaultMessage("qbeditor.heading", new Object[0]), UiConstants.BOLD_LARGE_FONT);
        noVariablesLabel = UiFactory.createLabel("Überschrift ohne Variablen", UiConstants.BOLD_LARGE_FONT);
        titleTexts = CheckRow.createRows(10, 30000, parent);
        paperHintLabel = UiFactory.createLabel("Papier: Hinweis nach der Überschrift", UiConstants.BOLD_LARGE_FONT);
        paperTexts = CheckRow.createRows(10, -1, parent);
        // Two columns: the first aligned right, the second aligned left and growing; the panel is
        // capped at a width of 400 and has no insets.
        headingPanel = new ScrollableMigPanel(new LC().wrapAfter(2).maxWidth("400").insetsAll("0"), new AC().align("right").gap().align("left").grow());
        scrollPane = UiFactory.createScrollPane(headingPanel);
        scrollPane.setBorder(null);
    }

    @Override
    protected final ImageIcon getIcon()
    {
        return BlockType.QUESTION_BLOCK.icon;
    }

    @Override
    public final String getTypeName()
    {
        return BlockType.QUESTION_BLOCK.label;
    }

    /**
     * Returns an error text or null. Row 0 is checked even when it is empty, so a repeating
     * lecturer block always needs a person key in its own-language heading. The message names the
     * editor's language for row 0 and the catalog language for later rows, because the loop's
     * local variable shadows the field.
     */
    @Override
    public final String getHeading()
    {
        final FilteredQuestionBlock QuestionBlock = (FilteredQuestionBlock) item;

        // repeating lecturer blocks need the lecturer's name in every heading
        if ((QuestionBlock.filter == RepeatMode.DOZENT) && !QuestionBlock.invert)
        {
            if (!IteratingBlockEditor.isPersonKey(headingTexts.get(0).getText()))
            {
                return language.getDisplayName() + ": Bei wiederholenden Blöcken muss der Name der Dozentin/des Dozenten in der Überschrift stehen.\nSetzen Sie z.B. $$" +
                       "nachname$$ für den Nachnamen ein.";
            }

            final List<Language> cis = ((FilteredQuestionBlock) this.item).getCatalogItems();
            final int size = cis.size();

            // The loop stops at whichever ends first, the catalog languages or the rows; with
            // three catalog languages and ten rows it checks rows 1 to 3.
            for (int i = 0; i < size && i + 1 < headingTexts.size(); ++i)
            {
                final Language language = cis.get(i);
                final String text = headingTexts.get(i + 1).getText();

                // Further language rows are checked only when Stuff.isEmpty(text) is false.
                if (!Stuff.isEmpty(text) && !IteratingBlockEditor.isPersonKey(text))
                {
                    return language.getDisplayName() + ": Bei wiederholenden Blöcken muss der Name der Dozentin/des Dozenten in der Überschrift stehen.\nSetzen Sie z.B. $$" +
                           "nachname$$ für den Nachnamen ein.";
                }
            }
        }

        return null;
    }

    @Override
    public final JComponent getComponent()
    {
        return null;
    }

    @Override
    public final void refresh3()
    {
    }

    @Override
    public final void setModified(boolean modified)
    {
        super.setModified(modified);
        // Editability is switched for every row from the single flag, independently of the
        // per-language unlock applied in setItem.
        CheckRow.setEditableAll(headingTexts, modified);
        CheckRow.setEditableAll(titleTexts, modified);
        CheckRow.setEditableAll(paperTexts, modified);
    }

    @Override
    public final void save()
    {
        // Only the rows are saved here; the block itself changes only in saveToItem.
        CheckRow.saveAll(headingTexts);
        CheckRow.saveAll(titleTexts);
        CheckRow.saveAll(paperTexts);
    }

    @Override
    public final void saveToItem(Block item)
    {
        FilteredQuestionBlock QuestionBlock = (FilteredQuestionBlock) item;
        final String basic = headingTexts.get(0).getText();

        // Row 0's heading is stored twice: as the block's heading text and as the heading for the
        // editor's language.
        QuestionBlock.setHeadingText(basic, true);
        QuestionBlock.setHeading(language, headingTexts.get(0).getText());
        QuestionBlock.setTitle(language, titleTexts.get(0).getText());
        QuestionBlock.setText(language, paperTexts.get(0).getText());
        final List<Language> cis = ((FilteredQuestionBlock) this.item).getCatalogItems();
        final int size = cis.size();

        // Catalog languages without a row are left untouched on the block rather than overwritten.
        for (int i = 0; i < size; ++i)
        {
            if (i + 1 < headingTexts.size())
            {
                final Language language = cis.get(i);
                QuestionBlock.setHeading(language, headingTexts.get(i + 1).getText());
                QuestionBlock.setTitle(language, titleTexts.get(i + 1).getText());
                QuestionBlock.setText(language, paperTexts.get(i + 1).getText());
            }
        }

        // The block is written back together with its parent.
        this.applyChanges(QuestionBlock, QuestionBlock.parent, false);
    }

    @Override
    public final void setItem(Block item)
    {
        FilteredQuestionBlock QuestionBlock = (FilteredQuestionBlock) item;

        super.setItem(QuestionBlock);
        disable();

        // Each row is editable in lazy mode or when the block is unlocked for that row's language.
        final boolean enabled = lazy || QuestionBlock.isUnlockedFor(language);
        CheckRow label = headingTexts.get(0);
        // The own-language heading row is filled from getText(), while catalog-language rows use
        // getLocalizedHeading.
        final String heading = QuestionBlock.getText();
        // Each visibility flag comes from row 0 and is reused for every catalog language, so a
        // section shows in all languages only when the editor's language has text for it.
        final boolean headingVisible = !Stuff.isEmpty(heading);

        label.setContent(language, heading, true);
        label.setVisible2(headingVisible);
        label.setEditableState(enabled);
        headingLabel.setVisible(headingVisible);
        final String title = QuestionBlock.getTitle(language);
        final boolean titleVisible = !Stuff.isEmpty(title, true);
        noVariablesLabel.setVisible(titleVisible);
        label = titleTexts.get(0);
        label.setContent(language, title, true);
        label.setVisible2(titleVisible);
        label.setEditableState(enabled);
        final String paperText = QuestionBlock.getText(language);
        final boolean paperVisible = !Stuff.isEmpty(paperText, true);
        paperHintLabel.setVisible(paperVisible);
        label = paperTexts.get(0);
        label.setContent(language, paperText, true);
        label.setVisible2(paperVisible);
        label.setEditableState(enabled);
        final List<Language> cis = QuestionBlock.getCatalogItems();
        final int size = cis.size();

        for (int i = 0; i < size; ++i)
        {
            if (i + 1 < headingTexts.size())
            {
                final Language ci = cis.get(i);
                final boolean lang = lazy || QuestionBlock.isUnlockedFor(ci);
                label = headingTexts.get(i + 1);
                label.setContent(ci, QuestionBlock.getLocalizedHeading(ci), true);
                label.setVisible2(headingVisible);
                label.setEditableState(lang);
                final CheckRow title2 = titleTexts.get(i + 1);

                title2.setContent(ci, QuestionBlock.getTitle(ci), true);
                title2.setVisible2(titleVisible);
                title2.setEditableState(lang);
                final CheckRow paperTextLabel = paperTexts.get(i + 1);

                paperTextLabel.setContent(ci, QuestionBlock.getText(ci), true);
                paperTextLabel.setVisible2(paperVisible);
                paperTextLabel.setEditableState(lang);
            }
        }

        // hide the rows of languages the catalog does not use
        for (int i = size + 1; i < headingTexts.size(); ++i)
        {
            headingTexts.get(i).setVisible2(false);
            titleTexts.get(i).setVisible2(false);
            paperTexts.get(i).setVisible2(false);
        }

        // Scrolls back to the top so a newly loaded block starts at its first row.
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        enable();
    }

    @Override
    public final Block getItem()
    {
        // This editor only changes blocks handed to setItem and cannot produce one of its own.
        throw new UnsupportedOperationException();
    }
}
