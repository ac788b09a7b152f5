/*
 * Renders a code-plan version of a questionnaire by overriding cell hooks of the base renderer, so
 * that cells carry printed codes instead of blank answer boxes. Header and matrix-item cells show
 * the question's data field name. Scale option cells show their 1-based position, with the optimum
 * highlighted. Option tables get one code per column, in the order the table's cells are visited.
 * Each code is drawn by a cell event attached to the cell, and drawPreview stamps every page with
 * a "code plan / don't fill in" header.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CodePlanTable extends QuestionnairePdfRenderer {

    @Override
    protected final PdfPCell createIndexedOptionCell(SurveyElement element, int pos) {
        Question3 q = element.getQuestion();
        int scaleSize = q.getScale().getSteps();
        // Middle position of the scale: 5 steps give 5 / 2 + 1 = 3, and 4 steps give 4 / 2 + 1 =
        // 3.
        int middle = scaleSize / 2 + 1;
        OptimumSide optSide = q.getScale().getOptimum();

        PdfPCell cell = super.createIndexedOptionCell(element, pos);
        BorderedCellLayout bcl = new BorderedCellLayout();
        bcl.fontSize = getTextStyle().fontSize;
        bcl.text = String.valueOf(pos + 1);
        // Optimum code 0 highlights the first step, 1 the last step and 2 the middle step. With an
        // even scale, code 2 highlights both middle steps: with 4 steps, positions 2 and 3 are
        // marked.
        if (optSide.code == 0 && pos + 1 == 1
                || optSide.code == 1 && pos + 1 == scaleSize
                || optSide.code == 2 && pos + 1 == middle
                || scaleSize % 2 == 0 && optSide.code == 2
                    && pos + 1 == middle - 1) {
            bcl.highlight = true;
        }
        cell.setCellEvent(bcl);
        // The default border is turned off, so the only decoration set here is what the cell event
        // draws.
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    @Override
    protected final PdfPCell createQuestionHeaderCell(String groupTitle, String itemTitle, Question3 q,
            boolean odd) {
        PdfPCell cell = super.createQuestionHeaderCell(groupTitle, itemTitle, q, odd);
        CheckBoxCellLabel cbl = new CheckBoxCellLabel();
        // The CODEPLAN_VALUE attribute wins; without it the name is built from the id, e.g. id 42
        // gives "fr_42".
        String fieldName = q.getAttribute(QuestionMetaKey.CODEPLAN_VALUE);
        if (fieldName == null) {
            fieldName = "fr_" + q.getId();
        }
        cbl.text = fieldName;
        cbl.fontSize = getTextStyle().fontSize;
        // Multiple-selection questions get their label drawn as checked.
        cbl.checked = q.isMultipleSelection();
        cell.setCellEvent(cbl);
        return cell;
    }

    /** A question drawn as an item of a matrix (a scale question) names its field as its header cell does. */
    @Override
    protected final PdfPCell createQuestionCell(SurveyElement element, PdfPTable table) {
        Question3 q = element.getQuestion();
        // Elements without a question keep the base rendering. Those with one are rendered through
        // the header-cell path as a non-odd row.
        return q == null ? super.createQuestionCell(element, table)
                : createQuestionHeaderCell(getQuestionPrefix(q), element.getText(), q, false);
    }

    @Override
    final boolean[] getCheckedCells(int col, int row) {
        // The check pattern for a page position comes entirely from PageCodec's small-id encoding.
        return PageCodec.encodeSmallIdPage(col, row);
    }

    @Override
    final int getPageHeight() {
        return 127;
    }

    @Override
    protected final PdfPCell createNumberedOptionCell(SurveyElement element) {
        PdfPCell cell = super.createNumberedOptionCell(element);
        CellLabelBase cl = new RightAlignedCellLabel();
        cl.fontSize = getTextStyle().fontSize;
        // Numbered option cells always show the fixed code "-99", the same code given to empty and
        // refusal answers in option tables.
        cl.text = "-99";
        cell.setCellEvent(cl);
        return cell;
    }

    @Override
    protected final PdfPTable createOptionTable(Question3 q, List choiceList, String unit,
            String groups, String inputDesc, int indent, ColumnOrder columnOrder) {
        PdfPTable t = super.createOptionTable(q, choiceList, unit, groups, inputDesc, indent,
                columnOrder);
        Question3 q2 = q;

        // Column codes are collected in the same order as the table's cells, so the nth code lands
        // on the nth cell.
        List colHeads = new LinkedList();
        if (q2.getType().isChoiceBased()) {
            if (q2.isMultipleChoice()) {
                // The answer list is copied so that appending the refusal answer leaves the
                // question's own list untouched.
                List answers = new LinkedList(q2.getAnswerList(Language.CANONICAL_LANGUAGE));
                if (q2.hasRefuse()) {
                    answers.add(q2.getRefuse(Language.CANONICAL_LANGUAGE));
                }
                for (Iterator it = answers.iterator(); it.hasNext(); ) {
                    String canonicalAnswer = (String)it.next();
                    // An explicit answer label is used as the code when present. Otherwise the
                    // code is computed below.
                    String n = q2.getAnswerLabel(canonicalAnswer);
                    if (n != null) {
                        colHeads.add(n);
                    }
                    else {
                        String refuse = q2.getRefuse(Language.CANONICAL_LANGUAGE);
                        // An empty or refusal answer gets "-99". The enter-other answer is skipped
                        // here because it gets its own two columns after the loop. Any other
                        // answer gets its 1-based list position: for answers [a, b, c] plus
                        // refusal r, the codes are 1, 2, 3, -99.
                        if (!"".equals(canonicalAnswer)
                                && (canonicalAnswer == null || !canonicalAnswer.equals(refuse))) {
                            if (!q2.hasEnterOther()
                                    || !q2.getEnterOther(Language.CANONICAL_LANGUAGE)
                                        .equals(canonicalAnswer)) {
                                // The code is the answer's 1-based position in the canonical
                                // language's list.
                                int num = q2.getAnswerList(Language.CANONICAL_LANGUAGE)
                                        .indexOf(canonicalAnswer);
                                colHeads.add(String.valueOf(num + 1));
                            }
                        }
                        else {
                            colHeads.add("-99");
                        }
                    }
                }
                // Enter-other adds two columns: the answer's code and a text column. The code
                // falls back to the answer count, and the text column falls back to that code plus
                // "_text", e.g. 5 answers give "5" and "5_text".
                if (q2.hasEnterOther()) {
                    String anstext = q2.getAnswerLabel(q2.getEnterOther(
                            Language.CANONICAL_LANGUAGE));
                    if (anstext == null) {
                        anstext = String.valueOf(q2.getAnswerCount());
                    }
                    String txtcol = q2.getAttribute(QuestionMetaKey.CODEPLAN_COL_OTHER_ANSWER);
                    if (txtcol == null) {
                        txtcol = anstext + "_text";
                    }
                    colHeads.add(anstext);
                    colHeads.add(txtcol);
                }
            }
            else if (q2.isNumber()) {
                // Number questions get one column per integer from min to max inclusive, e.g. min
                // 1 and max 3 give "1", "2", "3".
                int min = q2.getMinValue();
                long max = getMaxValue(q2);
                colHeads = new LinkedList();
                for (long i = min; i <= max; i++) {
                    colHeads.add(String.valueOf(i));
                }
            }
            else {
                colHeads = q2.getAnswerList(Language.CANONICAL_LANGUAGE);
            }
        }

        List columns = colHeads;
        // Nulls are inserted before the last two entries. The loop bound is re-evaluated after
        // each insert as the list grows: 7 entries with indent 3 give (7 - 2) % 3 = 2, one null is
        // added, then (8 - 2) % 3 = 0 ends the loop.
        if (groups != null) {
            for (int i = 0; i < (columns.size() - 2) % indent; i++) {
                columns.add(columns.size() - 2, null);
            }
        }
        Iterator it = columns.iterator();

        // Codes are handed out cell by cell across all rows. Once the codes run out, the remaining
        // cells get no label event.
        for (Iterator itr = t.getRows().iterator(); itr.hasNext(); ) {
            PdfPCell[] cells = ((PdfPRow)itr.next()).getCells();
            for (int i = 0; i < cells.length; i++) {
                PdfPCell c = cells[i];
                if (it.hasNext()) {
                    CellLabelBase cl = null;
                    // Number cells get a left-aligned label with no text. The code is still
                    // consumed so that later cells stay in step with the list.
                    if (q.isNumber()) {
                        cl = new LeftAlignedCellLabel();
                        it.next();
                    }
                    else {
                        cl = new RightAlignedCellLabel();
                        String text = (String)it.next();
                        if (text != null) {
                            cl.text = text;
                        }
                        // Every column of a multiple-selection question is highlighted. Otherwise
                        // only the final column is highlighted, and only when enter-other exists;
                        // that column is its text column.
                        boolean highlight = (q.isMultipleSelection()
                                || q.hasEnterOther() && !it.hasNext());
                        if (highlight) {
                            cl.backgroundColor = CellLabelBase.blueBackground;
                        }
                    }
                    cl.fontSize = getTextStyle().fontSize;
                    c.setCellEvent(cl);
                }
            }
        }
        t.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        return t;
    }

    @Override
    public final void drawPreview(PdfWriter writer, Document document, boolean recycledPage) {
        // Both header texts are looked up in the renderer's current language.
        String headerLeft = Messages.getMessage(language, "createcodeplanq.codeplan", new Object[0]);
        String headerRight = Messages.getMessage(language, "abstractcreatepq.dontfillin", new Object[0]);
        drawPreviewStamp(writer, document, true, headerLeft, headerRight);
    }

}
