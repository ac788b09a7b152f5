/*
 * Lets the user view and edit the per-language texts of an answer range block, in either numbered
 * or non-numbered mode. createLabels builds every label, field list and the scroll panel up front,
 * and addFields places them, so it must run first. setItem reads the block's mode, step count,
 * catalog languages and refusal text into fields, fills the pre-built text fields and hides
 * whatever does not apply. getHeading validates the required main-language captions, and
 * saveToItem copies the field texts back into the block before calling applyChanges. getHeading
 * and saveToItem both rely on the state that setItem stored.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Editor for an answer range block, in one of two modes. Numbered mode shows one text row per
 * scale step. Non-numbered mode shows only a left and a right caption. In every LanguageTextField list,
 * entry 0 holds the main language and entry j+1 holds languages.get(j).
 */
public class AnswerRangeBlockEditor extends AbstractEditor {
    private static final Logger logger = Logger.getLogger(AnswerRangeBlockEditor.class);

    private JLabel leftCaption, rightCaption, refusalCaption;
    private List leftOptions, rightOptions, refusalOptions, answerNumberLabels;
    /**
     * One LanguageTextField list per scale step, where index i is step i+1; it is index-aligned
     * with answerNumberLabels, so label i heads row i.
     */
    private List<List> answerOptionRows;
    private MigPanel panel3;
    private JScrollPane scrollPane;
    /**
     * Set from question.hasStepLabels() in setItem; it decides which field groups getHeading
     * validates and which ones saveToItem writes.
     */
    private boolean numbered /* if false: non-numbered */;
    private List languages;
    /**
     * Step count of the loaded block. It must lie between 1 and 11, because only 11 rows exist and
     * getHeading reads row answerCount-1.
     */
    private int /*out of 11*/ answerCount;
    private OptimumSide rangeLimit;
    /**
     * True only when the main-language refusal entry is non-empty. saveToItem writes refusal texts
     * only when this is set, so a block without one keeps its refusal entries untouched.
     */
    private boolean refusalEnabled;

    protected AnswerRangeBlockEditor(boolean base1, boolean base2, boolean base3) {
        super(base1, false, base2, base3);
    }

    @Override
    protected final void addFields(final ScrollableMigPanel panel) {
        super.addFields(panel);

        // hideMode(3) makes components that setItem hides take no space, so unused captions and
        // rows collapse instead of leaving gaps; spanX lets a caption fill both columns.
        panel3.add(leftCaption, new CC().spanX().alignX("left").hideMode(3));
        FieldGroup.addAllTo(leftOptions, panel3);
        // Each step row is preceded by its own number label, added in step order so that step 1
        // comes first.
        final int n = answerOptionRows.size();
        for (int i = 0; i < n; i++) {
            panel3.add((Component) answerNumberLabels.get(i), new CC().spanX().alignX("left").hideMode(3));
            FieldGroup.addAllTo(answerOptionRows.get(i), panel3);
        }

        panel3.add(rightCaption, new CC().spanX().alignX("left").hideMode(3));
        FieldGroup.addAllTo(rightOptions, panel3);

        panel3.add(refusalCaption, new CC().spanX().alignX("left").hideMode(3));
        FieldGroup.addAllTo(refusalOptions, panel3);

        // Only the scroll pane goes into the outer panel; all fields live inside panel3, whose
        // view setItem scrolls back to the top.
        panel.add(scrollPane, new CC().grow().push().spanX().alignX("left"));
    }

    @Override
    public final void createLabels() {
        super.createLabels();

        leftCaption = UiFactory.createLabel("Beschriftung links", UiConstants.BOLD_LARGE_FONT);
        leftOptions = LanguageTextField.createRows(10, 25, parent);

        rightCaption = UiFactory.createLabel("Beschriftung rechts", UiConstants.BOLD_LARGE_FONT);
        rightOptions = LanguageTextField.createRows(10, 25, parent);

        refusalCaption = UiFactory.createLabel("Verweigerung", UiConstants.BOLD_LARGE_FONT);
        refusalOptions = LanguageTextField.createRows(10, 25, parent);

        // Eleven step rows are always built, whatever block is loaded later; this is the upper
        // bound for answerCount.
        answerNumberLabels = new ArrayList(11);
        answerOptionRows = new ArrayList(11);
        for (int i = 0; i < 11; i++) {
            answerNumberLabels.add(new JLabel((i + 1) + ". Antwort"));
            answerOptionRows.add(LanguageTextField.createRows(10, -1, parent));
        }

        // Two columns, the first right-aligned and the second left-aligned and growing;
        // wrapAfter(2) starts a new row after every two components.
        panel3 = new MigPanel(new LC().wrapAfter(2).maxWidth("400").insetsAll("0"), new AC().align("right").gap().align("left").grow());
        scrollPane = UiFactory.createScrollPane(panel3);
        scrollPane.setBorder(null);
    }

    @Override
    protected final ImageIcon getIcon() { return BlockType.ANSWERRANGE.icon; }
    @Override
    public final String getTypeName() { return BlockType.ANSWERRANGE.label; }

    @Override
    public final String getHeading() {
        // validate

        String error;
        // Numbered mode requires only the first and last step in the main language, so middle
        // steps may stay empty. With answerCount 5, rows 0 and 4 are checked, and an empty last
        // row is reported under the label ending in "5. Antwort".
        if (numbered) {
            if ((error = validateNotEmpty(((LanguageTextField) answerOptionRows.get(0).get(0)).getText(), language.getDisplayName() + ": 1. Antwort")) != null)
                return error;
            else if ((error = validateNotEmpty(((LanguageTextField) answerOptionRows.get(answerCount-1).get(0)).getText(), language.getDisplayName() + ": " + answerCount + ". Antwort")) != null)
                return error;
        } else {
            // Non-numbered mode requires both main-language captions; alternate-language entries
            // are not validated.
            if ((error = validateNotEmpty(((LanguageTextField) leftOptions.get(0)).getText(), language.getDisplayName() + ": Beschriftung links")) != null)
                return error;
            else if ((error = validateNotEmpty(((LanguageTextField) rightOptions.get(0)).getText(), language.getDisplayName() + ": Beschriftung rechts")) != null)
                return error;
        }

        // Null means the input is valid.
        return null;
    }

    @Override
    public final JComponent getComponent() { return null; }

    @Override
    public final void refresh3() {}

    @Override
    public final void setModified(boolean v) {
        // The flag is applied to every group and column, including rows and languages that are
        // currently hidden.
        super.setModified(v);

        LanguageTextField.setEditableAll(leftOptions, v);
        LanguageTextField.setEditableAll(rightOptions, v);
        LanguageTextField.setEditableAll(refusalOptions, v);
        for (List row : answerOptionRows)
            LanguageTextField.setEditableAll(row, v);
    }

    @Override
    public final void save() {
        LanguageTextField.saveAll(leftOptions);
        LanguageTextField.saveAll(rightOptions);
        LanguageTextField.saveAll(refusalOptions);
        for (List row : answerOptionRows)
            LanguageTextField.saveAll(row);
    }

    @Override
    public final void saveToItem(Block block) {
        final AnswerRange question = (AnswerRange) block;

        // Each language gets its own map, keyed by AnswerCode.scaleFromIndex(i) for steps 0 to
        // answerCount-1. Rows beyond answerCount are not read, so their leftover texts never reach
        // the block.
        if (numbered) {
            // grab main language

            final Map catalog = new HashMap();
            for (int i = 0; i < answerCount; i++)
                catalog.put(AnswerCode.scaleFromIndex(i), ((LanguageTextField) answerOptionRows.get(i).get(0)).getText());
            question.setTexts(language, catalog);

            // grab alternative languages

            for (int j = 0, n = languages.size(); j < n; j++) {
                final Language pl = (Language) languages.get(j);

                final Map alternateCatalog = new HashMap();
                for (int i = 0; i < answerCount; i++)
                    alternateCatalog.put(AnswerCode.scaleFromIndex(i), ((LanguageTextField) answerOptionRows.get(i).get(j + 1)).getText());
                question.setTexts(pl, alternateCatalog);
            }
        } else {
            // In this mode only the min and max captions are stored; the numbered rows are not
            // written.
            question.setMinText(language, ((LanguageTextField) leftOptions.get(0)).getText());
            question.setMaxText(language, ((LanguageTextField) rightOptions.get(0)).getText());

            for (int j = 0, n = languages.size(); j < n; j++) {
                final Language pl = (Language) languages.get(j);
                question.setMinText(pl, ((LanguageTextField) leftOptions.get(j + 1)).getText());
            }

            for (int j = 0, n = languages.size(); j < n; j++) {
                final Language pl = (Language) languages.get(j);
                question.setMaxText(pl, ((LanguageTextField) rightOptions.get(j + 1)).getText());
            }
        }

        // The refusal text is written for the main language and for each catalog language, read
        // from refusalOptions in the same j+1 column layout.
        if (refusalEnabled) {
            final String mainRefusal = ((LanguageTextField) refusalOptions.get(0)).getText();
            question.setRefuseText(language, mainRefusal);

            for (int j = 0, n = languages.size(); j < n; j++) {
                final Language pl = (Language) languages.get(j);
                question.setRefuseText(pl, ((LanguageTextField) refusalOptions.get(j + 1)).getText());
            }
        }

        applyChanges(question, question.parent, true);
    }

    /**
     * Fills the editor from the block. Mode, step count and refusal flag are read here and then
     * used by saveToItem and getHeading.
     */
    @Override
    public final void setItem(Block block) {
        AnswerRange question = (AnswerRange) block;
        super.setItem(question);
        // The fields are refilled between disable() and enable().
        disable();

        // With lazy set, every field is editable; otherwise a language's fields are editable only
        // while the block is unlocked for that language.
        final boolean editable = lazy || question.isUnlockedFor(language);

        final Map catalog = question.getTextMap(language);
        final String refuseAdvice = (String) catalog.get(AnswerCode.REFUSE);
        // Only the main language decides whether the refusal section is shown; alternate languages
        // are not consulted.
        refusalEnabled = !Stuff.isEmpty(refuseAdvice, true);

        numbered = question.hasStepLabels();
        answerCount = question.steps;
        rangeLimit = question.optimum;

        leftCaption.setVisible(!numbered);
        rightCaption.setVisible(!numbered);

        // Stored in a field because saveToItem walks the same list to choose columns j+1.
        languages = question.getCatalogItems();

        int n = languages.size();

        // linked labels

        if (!numbered) {
            final LanguageTextField lo = (LanguageTextField) leftOptions.get(0),
                    ro = (LanguageTextField) rightOptions.get(0);

            lo.setContent(language, question.getMinText(language), true);
            lo.setVisible2(true);
            lo.setEditableState(editable);

            ro.setContent(language, question.getMaxText(language), true);
            ro.setVisible2(true);
            ro.setEditableState(editable);

            // set catalogue languages

            for (int j = 0; j < n; j++) {
                // Stops once the block has more catalog languages than field columns, so those
                // extra languages get no field.
                if (j + 1 >= leftOptions.size()) break;

                final Language pl = (Language) languages.get(j);
                final boolean altEditable = lazy || question.isUnlockedFor(pl);

                LanguageTextField ri;
                ri = (LanguageTextField) leftOptions.get(j + 1);
                ri.setContent(pl, question.getMinText(pl), true);
                ri.setVisible2(true);
                ri.setEditableState(altEditable);

                ri = (LanguageTextField) rightOptions.get(j + 1);
                ri.setContent(pl, question.getMaxText(pl), true);
                ri.setVisible2(true);
                ri.setEditableState(altEditable);
            }

            // disable other catalog rows - careful when applying this for the refusal text

            for (int j = n + 1; j < leftOptions.size(); j++) {
                ((LanguageTextField) leftOptions.get(j)).setVisible2(false);
                ((LanguageTextField) rightOptions.get(j)).setVisible2(false);
            }

            // free numbered labels

            for (int j = 0, nc = answerOptionRows.size(); j < nc; j++) {
                ((JLabel) answerNumberLabels.get(j)).setVisible(false);
                // Non-numbered mode hides every step row together with its number label.
                FieldGroup.hideAll(answerOptionRows.get(j), false);
            }
        } else {
            // enable label for which we have actual content (MANDATORY FIRST AND LAST)

            final Set labelIsRelevant = new HashSet();

            // Example: with answerCount 5 and captions only for steps 1, 3 and 5, indices 0, 2 and
            // 4 are visible, and labelIsRelevant becomes {0, 2, 4}.
            for (int i = 0; i < answerCount; i++) {
                final List entryRow = answerOptionRows.get(i);

                // fill content

                final LanguageTextField tr = (LanguageTextField) entryRow.get(0);

                // Steps are looked up by AnswerCode.scaleFromIndex(i) in the main-language map, the
                // same keys saveToItem writes.
                final String caption = (String) catalog.get(AnswerCode.scaleFromIndex(i));
                tr.setContent(language, caption, false);

                // set visibility

                final boolean mainOrEnd = (i == 0 || i == answerCount - 1);
                // The first and last steps are always shown so that they can be filled in; a
                // middle step is shown only when it already has a main-language caption.
                final boolean visible = mainOrEnd || !Stuff.isNullOrEmpty(caption);
                if (visible)
                    labelIsRelevant.add(i);
                tr.setVisible2(visible);
                ((JLabel) answerNumberLabels.get(i)).setVisible(visible);

                // set editable state

                tr.setEditableState(editable);

                // disable other catalog rows

                for (int j = n, c = entryRow.size() - 1; j < c; j++)
                    ((LanguageTextField) entryRow.get(j+1)).setVisible2(false);
            }

            // A step's alternate-language cells are visible only when the step is relevant in the
            // main language, so an empty middle step stays hidden in every language even if a
            // translation exists.
            for (int j = 0; j < n; j++) {
                final Language pl = (Language) languages.get(j);
                final boolean altEditable = lazy || question.isUnlockedFor(pl);

                final Map catalogOther = question.getTextMap(pl);
                for (int i = 0; i < answerCount; i++) {
                    final LanguageTextField aoi = (LanguageTextField) answerOptionRows.get(i).get(j + 1);

                    // set relevance and visibility of relevant labels

                    final boolean isRelevant = labelIsRelevant.contains(i);
                    // Each language's texts come from that language's own map, under the same
                    // scale keys as the main language.
                    final String txt = (String) catalogOther.get(AnswerCode.scaleFromIndex(i));
                    aoi.setContent(pl, txt, isRelevant);
                    aoi.setVisible2(isRelevant);
                    aoi.setEditableState(altEditable);
                }
            }

            // hide row cells without content

            for (int i = answerCount, nc = answerOptionRows.size(); i < nc; i++) {
                final List answerOptionRow = answerOptionRows.get(i);
                // Rows beyond answerCount are hidden together with their labels.
                LanguageTextField.hideAll(answerOptionRow, false);

                ((JLabel) answerNumberLabels.get(i)).setVisible(false);
            }

            // extended labels (INVALID FOR NUMBERED LABELS)

            FieldGroup.hideAll(leftOptions, false);
            // The min and max caption rows are not used in numbered mode.
            FieldGroup.hideAll(rightOptions, false);
        }

        refusalCaption.setVisible(refusalEnabled);

        if (refusalEnabled) {
            // set refusal string

            ((LanguageTextField) refusalOptions.get(0)).setContent(language, refuseAdvice, true);

            // explicitly set main row visible

            ((LanguageTextField) refusalOptions.get(0)).setVisible2(true);
            ((LanguageTextField) refusalOptions.get(0)).setEditableState(editable);

            // foreign rows (if enabled)

            for (int j = 0, on = n; j < on; j++) {
                // Stops once there are more languages than refusal columns, as with the caption
                // rows above.
                if (j + 1 >= refusalOptions.size())
                    break;

                final Language pl = (Language) languages.get(j);
                final boolean altEditable = lazy || question.isUnlockedFor(pl);

                final LanguageTextField tr = (LanguageTextField) refusalOptions.get(j + 1);
                final Map altCatalog = question.getTextMap(pl);
                final String altTxt = (String) altCatalog.get(AnswerCode.REFUSE); // consult again

                tr.setContent(pl, altTxt, true);
                tr.setVisible2(true);
                tr.setEditableState(altEditable);
            }

            // disable other catalog rows - those beyond languages.size()

            for (int j = n + 1; j < leftOptions.size(); j++)
                ((LanguageTextField) refusalOptions.get(j)).setVisible2(false);
        } else
            FieldGroup.hideAll(refusalOptions, false);

        // Scrolls back to the top, so that a newly loaded block starts at its first field.
        scrollPane.getViewport().setViewPosition(new Point(0, 0));

        enable();
    }

    @Override
    public final Block getItem() { throw new UnsupportedOperationException(); }
}
