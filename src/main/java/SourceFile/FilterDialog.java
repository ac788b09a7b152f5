/*
 * Edits up to two filter conditions that decide whether a filtered question block appears. Each
 * row pairs a question selector, a filter-type selector and an answer table, and a logic operator
 * sits between consecutive rows. setBlock must run first: it stores the block, seeds
 * selectedQuestions and computes the candidate questions that the rows offer. beforeShow and
 * applyFilters both end in refreshRows, which pushes each of the block's filters into its row
 * through FilterBlockEditor.applyFilterState. refresh7 runs applyFilters only while updating is
 * true, and refreshRows and applyFilters clear that flag while they write, so notifications raised
 * during their work are ignored.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class FilterDialog extends ZensusDialog implements Refreshable
{
    private static final Logger logger = Logger.getLogger(FilterDialog.class);

    /**
     * One question selector per filter row; its size, two, sets how many rows every loop in this
     * class walks.
     */
    private List questionBoxes;
    private List typeBoxes;
    private List answerFields;
    /**
     * Logic operators indexed like the rows; createContent places operator i-1 between row i-1 and
     * row i.
     */
    private List filterLists;
    private FilteredQuestionBlock block;
    /**
     * While false, refresh7 ignores notifications; refreshRows resets it to true when it finishes,
     * including when applyFilters calls it.
     */
    private boolean updating = true;
    /**
     * Holds the block itself plus its questions; it is final, so setBlock clears and refills it,
     * and applyFilters returns this same set.
     */
    private final HashSet selectedQuestions = new HashSet();
    /**
     * Questions usable as filters, computed once per setBlock; refreshRows copies it for each row,
     * so rows never alter it.
     */
    private List candidates;
    /**
     * Per row, the multiple-choice question of the block's filter as last shown by refreshRows, or
     * null; applyFilters hands it to createFilterState.
     */
    private ArrayList previousQuestions;
    /**
     * When false, applyFilters returns null without touching the block, and refreshRows makes no
     * row editable.
     */
    private boolean enabled;

    public FilterDialog()
    {
        buildLayout();
    }

    @Override
    public final JComponent createContent()
    {
        questionBoxes = new ArrayList(2);
        typeBoxes = new ArrayList(2);
        answerFields = new ArrayList(2);
        filterLists = new ArrayList(2);
        previousQuestions = new ArrayList(2);

        // previousQuestions gets a null slot per row so that refreshRows can call set(i, ...) on
        // an index that already exists.
        for (int i = 0; i < 2; ++i)
        {
            this.questionBoxes.add(new FilterItemComboBox(this));
            typeBoxes.add(new FilterQuestionComboBox(null));
            answerFields.add(new AnswerTablePanel(null));
            filterLists.add(new LogicOperatorComboBox(null));
            previousQuestions.add(null);
        }

        // Wrapping after two cells puts each label left and its component right; ac1 spans both
        // columns for an operator, and acSplit lets a label share its cell with the help button.
        ScrollableMigPanel p = new ScrollableMigPanel(new LC().wrapAfter(2));
        final CC ac = new CC().alignY("top");
        final CC acSplit = new CC().alignY("top").split(2);
        final CC ac1 = new CC().spanX(2).growX();
        final CC ac2 = new CC().alignX("right");
        final CC ac3 = new CC().growX();
        // The MigLayout height "100:200:300" gives each answer table a minimum of 100, a preferred
        // 200 and a maximum of 300 pixels.
        final CC ac4 = new CC().grow().pushX().height("100:200:300");

        p.add(UiFactory.createLabel("Filterfrage #1"), acSplit);
        p.add(UiFactory.createHelpButton("Hilfe", UiFactory.createHelpText("Wählen Sie hier die Frage aus, die darüber entscheiden soll, ob der aktuell gewählte Block im Fragebogen erscheinen soll.", (String) null, (String) null)), ac2);
        p.add((Component) questionBoxes.get(0), ac3);
        p.add(UiFactory.createLabel("Filtertyp #1"), ac);
        p.add((Component) typeBoxes.get(0), ac3);
        p.add(UiFactory.createLabel("Antworten #1"), ac);
        final AnswerTablePanel afc1 = (AnswerTablePanel) answerFields.get(0);
        p.add(afc1.scrollPane, ac4);

        for (int i = 1; i < questionBoxes.size(); ++i)
        {
            p.add((Component) filterLists.get(i - 1), ac1);
            p.add(UiFactory.createLabel("Filterfrage #" + (i + 1)), acSplit);
            p.add(UiFactory.createHelpButton("Hilfe", UiFactory.createHelpText("Wählen Sie hier die Frage aus, die darüber entscheiden soll, ob der aktuell gewählte Block im Fragebogen erscheinen soll.", (String) null, (String) null)), ac2);
            p.add((Component) questionBoxes.get(i), ac3);
            p.add(UiFactory.createLabel("Filtertyp #" + (i + 1)), ac);
            p.add((Component) typeBoxes.get(i), ac3);
            p.add(UiFactory.createLabel("Antworten #" + (i + 1)), ac);
            final AnswerTablePanel afc = (AnswerTablePanel) answerFields.get(i);
            p.add(afc.scrollPane, ac4);
        }

        return p;
    }

    @Override
    public final String getDialogTitle()
    {
        return "Filterfragen";
    }

    @Override
    public final boolean validate3()
    {
        // Adds the block's current questions to selectedQuestions and always accepts the dialog.
        selectedQuestions.addAll(block.getQuestions2());
        return true;
    }

    @Override
    public final void beforeShow()
    {
        refreshRows();
    }

    /**
     * Must be called before beforeShow or refresh7, which dereference block and candidates.
     */
    public final void setBlock(FilteredQuestionBlock block)
    {
        this.block = block;
        selectedQuestions.clear();
        selectedQuestions.add(block);
        selectedQuestions.addAll(block.getQuestions2());
        candidates = FilterBlockEditor.collectFilterQuestions(block);
    }

    private void refreshRows()
    {
        updating = false;
        final int count = block.getFilterCount();
        final List blockQuestions = this.block.getQuestions2();
        // a row can only be edited when the row before it holds a filter
        boolean activateNext = true;

        for (int i = 0; i < this.questionBoxes.size(); ++i)
        {
            // A row may offer its own current filter question but none of the block's other
            // questions: those are removed from this copy of the candidates.
            final List rowCandidates = new ArrayList(candidates);
            final QuestionFilter2 restriction = block.getFilter(i);
            final List excluded = new ArrayList(blockQuestions);

            if (restriction != null)
            {
                final MultipleChoiceQuestion mcq = restriction.question;
                excluded.remove(mcq);
                previousQuestions.set(i, mcq);
            }
            else
            {
                previousQuestions.set(i, null);
            }

            rowCandidates.removeAll(excluded);
            // With filter count 1, row 0 gets i > count false and the last flag true (i == count -
            // 1); row 1 gets false and true (i == count). With count 0, row 0 gets false and true,
            // row 1 gets true and false.
            FilterBlockEditor.applyFilterState(restriction, (FilterItemComboBox) questionBoxes.get(i), (LogicOperatorComboBox) filterLists.get(i),
                    (FilterQuestionComboBox) typeBoxes.get(i), (AnswerTablePanel) answerFields.get(i), rowCandidates, enabled && activateNext,
                    i > count, i == count || i == count - 1, false);
            activateNext = (restriction != null);
        }

        updating = true;
    }

    /**
     * Rebuilds the block's filters from the rows: all filters are cleared, then each row's
     * createFilterState result is added in row order unless it or its question is null.
     * refreshRows then redisplays the rebuilt block. Returns null when disabled.
     */
    protected final HashSet applyFilters()
    {
        logger.debug("isenabled: " + enabled);
        if (!enabled)
        {
            return null;
        }

        AppFrames.logList(block.getQuestions2(), logger, "filterQuestionQuestions");
        AppFrames.logList(previousQuestions, logger, "previousMcQuestions");

        updating = false;
        block.clearFilters();

        for (int i = 0; i < this.questionBoxes.size(); ++i)
        {
            final QuestionFilter2 fq = FilterBlockEditor.createFilterState((MultipleChoiceQuestion) previousQuestions.get(i),
                    (FilterItemComboBox) questionBoxes.get(i), (LogicOperatorComboBox) filterLists.get(i), (FilterQuestionComboBox) typeBoxes.get(i),
                    (AnswerTablePanel) answerFields.get(i));

            logger.info("filterQ #" + i + ": " + fq);

            if ((fq != null) && (fq.question != null))
            {
                block.addFilterItem(fq);
            }
        }

        logger.info("count: " + block.getFilterCount());
        AppFrames.logList(block.getQuestions2(), logger, "filterQuestionQuestions");
        AppFrames.logList(previousQuestions, logger, "previousMcQuestions");
        // Redisplaying the rebuilt block also recomputes previousQuestions, so the next
        // applyFilters compares against the filters just saved.
        refreshRows();

        updating = true;

        return selectedQuestions;
    }

    @Override
    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    @Override
    public final void refresh7()
    {
        logger.debug("notify: " + updating);
        logger.debug("current: " + block);

        // Nothing happens before setBlock has supplied a block or while a refresh or apply is
        // writing to the rows.
        if (updating && (block != null))
        {
            applyFilters();
        }
    }
}
