/*
 * Edits a question's text, pop-up link caption and hint text for the editor's language and up to
 * nine catalog languages. These are laid out as three parallel lists of ten rows in a scrollable
 * panel. createLabels must run before addFields and loadQuestion, because both use the lists and
 * the panel it builds. loadQuestion fills row 0 from the editor language and row i+1 from the i-th
 * catalog language, then hides the unused rows; saveToQuestion reads the same rows back in the
 * same order. The link and hint rows are shown only when the question has both a short text and a
 * paper text in the editor language.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Editor for online links.
 */
public abstract class OnlineLinkEditor extends AbstractEditor {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(OnlineLinkEditor.class);
    /**
     * The three lists are parallel: index i in each list belongs to the same language.
     */
    private List popupLinkFields;
    private List hintFields;
    private List hintTextFields;
    /**
     * Every row goes into this panel, and the panel goes into the form as one scroll pane.
     */
    private ScrollableMigPanel panel2;
    private JLabel popupLinkLabel;
    private JLabel hintLabel;
    private JScrollPane scrollPane;

    /**
     * Instantiates new editor.
     */
    protected OnlineLinkEditor(boolean preview, boolean renderButton, boolean indicator) {
        super(preview, false, renderButton, indicator);
    }

    /** {@inheritDoc}*/
    @Override
    protected final void addFields(ScrollableMigPanel form) {
        // The superclass fields go into the form first; everything else goes into panel2.
        super.addFields(form);
        panel2.add(UiFactory.createLabel(Messages.getDefaultMessage("questioneditor.questiontext"), 
                UiConstants.BOLD_LARGE_FONT), new CC().spanX().alignX("left")); //$NON-NLS-1$ //$NON-NLS-2$
        FieldGroup.addAllTo(popupLinkFields, panel2);
        // Subclass rows sit between the question text rows and the link section.
        addExtraRows(panel2);
        // hideMode(3) makes a hidden label take no space and no gaps, so the layout closes up when
        // loadQuestion hides the section.
        panel2.add(popupLinkLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3)); //$NON-NLS-1$ //$NON-NLS-2$
        FieldGroup.addAllTo(hintFields, panel2);
        panel2.add(hintLabel, new CC().spanX().alignX("left").gapTop("unrel").hideMode(3)); //$NON-NLS-1$ //$NON-NLS-2$
        FieldGroup.addAllTo(hintTextFields, panel2);
        form.add(scrollPane, new CC().grow().push().spanX()); //$NON-NLS-1$
    }

    /**
     * Adds subclass-specific rows below the question text rows.
     */
    protected abstract void addExtraRows(ScrollableMigPanel form);

    @Override
    public void createLabels() {
        super.createLabels();
        // Ten rows per list: row 0 is for the editor's language and rows 1 to 9 are for catalog
        // languages. loadQuestion casts the hint rows to LanguageTextField and the others to CheckRow, so
        // these types must stay.
        popupLinkFields = CheckRow.createRows(10, 30000, parent);
        popupLinkLabel = UiFactory.createLabel("Online: Pop-Up-Link", 
                UiConstants.BOLD_LARGE_FONT);
        hintFields = LanguageTextField.createRows(10, 200, parent);
        hintLabel = UiFactory.createLabel("Online: Hinweistext", 
                UiConstants.BOLD_LARGE_FONT);
        hintTextFields = CheckRow.createRows(10, 30000, parent);
        // wrapAfter(2) gives two columns, right-aligned labels and a growing left column, with the
        // panel width capped.
        panel2 = new ScrollableMigPanel(new LC().insetsAll("0").wrapAfter(2).maxWidth("400"), //$NON-NLS-1$ //$NON-NLS-2$
                new AC().align("right").gap().align("left").grow()); //$NON-NLS-1$ //$NON-NLS-2$
        scrollPane = UiFactory.createScrollPane(panel2);
        scrollPane.setBorder(null);
    }

    /**
     * super.setItem is called directly because this class's setItem calls loadQuestion, and an
     * unqualified call would recurse.
     */
    public void loadQuestion(Question2 question) {
        super.setItem(question);
        disable();
        // The row state is true when the whole editor is locked or the question reports
        // isUnlockedFor this language; it is computed again for each catalog language.
        boolean restricted = isLocked;
        restricted = restricted || question.isUnlockedFor(language);
        CheckRow first = (CheckRow) popupLinkFields.get(0);
        first.setContent(language, question.getQuestionText(language), true);
        first.setVisible2(true);
        first.setEditableState(restricted);
        // Both texts must be non-empty for the pop-up rows to show; for example, a hint text
        // without a caption hides both sections.
        boolean shortText = !Stuff.isEmpty(question.getShortText(language), true) 
                && !Stuff.isEmpty(question.getPaperText(language), true);
        popupLinkLabel.setVisible(shortText);
        LanguageTextField firstHint = (LanguageTextField) hintFields.get(0);
        firstHint.setContent(language, question.getPaperText(language), true);
        // Visibility is decided once from the editor language and then used for every language
        // row.
        firstHint.setVisible2(shortText);
        firstHint.setEditableState(restricted);
        hintLabel.setVisible(shortText);
        CheckRow firstHintText = (CheckRow) hintTextFields.get(0);
        firstHintText.setContent(language, question.getShortText(language), true);
        firstHintText.setVisible2(shortText);
        firstHintText.setEditableState(restricted);
        
        List catalogItems = question.getCatalogItems();
        // Example: with 3 catalog languages, rows 1 to 3 are filled and rows 4 to 9 are hidden;
        // with 12, only the first 9 are shown.
        int size = catalogItems.size();
        int i;
        // row 0 holds the default language, so further languages are limited by the remaining rows
        for (i = 0; i < size && i + 1 < popupLinkFields.size(); i++) {
            Language nextLang = (Language) catalogItems.get(i);
            restricted = isLocked;
            restricted = restricted || question.isUnlockedFor(nextLang);
            CheckRow row = (CheckRow) popupLinkFields.get(i + 1);
            row.setContent(nextLang, question.getQuestionText(nextLang), true);
            row.setVisible2(true);
            row.setEditableState(restricted);
            LanguageTextField hintRow = (LanguageTextField) hintFields.get(i + 1);
            hintRow.setContent(nextLang, question.getPaperText(nextLang), true);
            hintRow.setVisible2(shortText);
            hintRow.setEditableState(restricted);
            CheckRow hintTextField = (CheckRow) hintTextFields.get(i + 1);
            hintTextField.setContent(nextLang, question.getShortText(nextLang), true);
            hintTextField.setVisible2(shortText);
            hintTextField.setEditableState(restricted);
        }
        // Starts right after the last filled row; with nine or more catalog languages the start is
        // already past the end, so nothing is hidden.
        for (i = size + 1; i < popupLinkFields.size(); i++) {
            ((CheckRow) popupLinkFields.get(i)).setVisible2(false);
            ((LanguageTextField) hintFields.get(i)).setVisible2(false);
            ((CheckRow) hintTextFields.get(i)).setVisible2(false);
        }
        enable();
    }

    /** Resets the scrolling to the origin. */
    protected final void resetScroll() {
        // Scrolls back to the top-left corner, for example after a new question is loaded.
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }

    @Override
    public String getHeading() {
        // No heading is shown for this editor.
        return null;
    }

    @Override
    public final JComponent getComponent() {
        return null;
    }

    /**
     * Nothing is refreshed here.
     */
    @Override
    public final void refresh3() {
    }

    /** Callback method for subclasses to store additional attributes.*/
    public void saveToQuestion(Question2 question) {
        // Row 0 is written under the editor's language, matching loadQuestion.
        question.setQuestionText(language, ((CheckRow) popupLinkFields.get(0)).getText());
        question.setPaperText(language, ((LanguageTextField) hintFields.get(0)).getText());
        question.setShortText(language, ((CheckRow) hintTextFields.get(0)).getText());
        
        // The languages come from the loaded item, not from the argument, so the rows line up with
        // what loadQuestion showed for that item.
        List catalogItems = ((Question2) item).getCatalogItems();
        int size = catalogItems.size();
        // Uses the same bound as loadQuestion, so languages beyond the nine rows are not written.
        for (int i = 0; i < size && i + 1 < popupLinkFields.size(); i++) {
            Language nextLang = (Language) catalogItems.get(i);
            question.setQuestionText(nextLang, ((CheckRow) popupLinkFields.get(i + 1)).getText());
            question.setPaperText(nextLang, ((LanguageTextField) hintFields.get(i + 1)).getText());
            question.setShortText(nextLang, ((CheckRow) hintTextFields.get(i + 1)).getText());
        }
    }

    /**{@inheritDoc}*/
    @Override
    public void setModified(boolean enable) {
        super.setModified(enable);
        // Only the question text rows are switched here; the link and hint rows get their state
        // from isLocked at the next loadQuestion.
        CheckRow.setEditableAll(popupLinkFields, enable);
        isLocked = !enable;
    }

    /** Whether editing is switched off for the whole editor; loadQuestion restricts every row then. */
    private boolean isLocked;

    @Override
    public void save() {
        // CheckRow.saveAll is run on the question text rows only.
        CheckRow.saveAll(popupLinkFields);
    }

    @Override
    public void saveToItem(Block block) {
        saveToQuestion((Question2) block);
    }

    @Override
    public void setItem(Block block) {
        loadQuestion((Question2) block);
    }

    @Override
    public final Block getItem() {
        // Always throws, so callers must not ask this editor for its item.
        throw new UnsupportedOperationException();
    }

}
