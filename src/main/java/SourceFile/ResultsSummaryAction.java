/*
 * Runs after a recognition pass finishes: it updates the parent tab's buttons, refreshes the
 * current view and shows an HTML dialog summarising the pass. Counts per folder type come from the
 * parent's RecognizeTask stateCounts map. Lines for marks review, digits review, correction and
 * finished pages appear only when their count is above zero. With statistics enabled it adds the
 * run time and the average per processed page. If undecidedCounts is present, it also adds a table
 * of recognition states per marking type with a totals row.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.paper.RecoState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ResultsSummaryAction implements Callback2 {
  private RecognitionTab parent;

  ResultsSummaryAction(RecognitionTab recognitionTab) {
    parent = recognitionTab;
  }

  @Override
  public final void execute() {
    parent.updateButtons();
    AppContext.refreshCurrent();
    StringBuilder title;
    (title = new StringBuilder()).append(FormatHelper.wrapHeading2(Messages.getDefaultMessage("klausrecoimportview.summary.title")));
    RecognizeTask process;
    Map stateCount = (process = parent.volatileProcess).stateCounts;
    title.append(Messages.getDefaultMessage("klausrecorecoview.it.processed.pages"));
    title.append(": ");
    // stateCounts must hold entries for ANALYSED, CROSSES_VERIFICATION, DIGIT_VERIFICATION,
    // NEED_CORRECTION and READY_FOR_UPLOAD; unboxing a missing entry throws NullPointerException.
    int processed = (Integer) stateCount.get(FolderType.ANALYSED);
    title.append(processed);
    Integer crossesCount;
    if ((crossesCount = (Integer) stateCount.get(FolderType.CROSSES_VERIFICATION)).intValue() > 0) {
      (title.append("<br>")).append(Messages.getDefaultMessage("klausrecorecoview.it.for.marks.review"));
      title.append(": ");
      title.append(crossesCount);
    }
    Integer digitsCount;
    if ((digitsCount = (Integer) stateCount.get(FolderType.DIGIT_VERIFICATION)).intValue() > 0) {
      (title.append("<br>")).append(Messages.getDefaultMessage("klausrecorecoview.it.for.digits.review"));
      title.append(": ");
      title.append(digitsCount);
    }
    Integer correctionCount;
    if ((correctionCount = (Integer) stateCount.get(FolderType.NEED_CORRECTION)).intValue() > 0) {
      (title.append("<br>")).append(Messages.getDefaultMessage("klausrecorecoview.it.need.correction"));
      title.append(": ");
      title.append(correctionCount);
    }
    Integer readyCount;
    if ((readyCount = (Integer) stateCount.get(FolderType.READY_FOR_UPLOAD)).intValue() > 0) {
      (title.append("<br>")).append(Messages.getDefaultMessage("klausrecorecoview.it.done.recognition"));
      title.append(": ");
      title.append(readyCount);
    }
    if (AppContext.isStatisticsEnabled()) {
      (title.append("<br>")).append(Messages.getDefaultMessage("klausrecorecoview.it.duration"));
      title.append(": ");
      title.append(parent.volatileProcess.getLastExecutionTime());
      title.append(Messages.getDefaultMessage("klausrecorecoview.it.ms.for.file"));
      title.append(": ");
      // Average milliseconds per processed page, e.g. 5000 ms over 40 pages gives 125. The
      // division is done in double, so zero processed pages yields infinity or NaN rather than an
      // exception.
      title.append(Stuff.formatDecimal((double) parent.volatileProcess.getLastExecutionTime() / processed));
      title.append("ms");
      RecognizeTask current;
      Map statistics;
      // undecidedCounts maps each marking type (PdfUtils.OType) to a map from RecoState to count.
      if ((statistics = (current = parent.volatileProcess).undecidedCounts) != null) {
        title.append(new StringBuilder("<h4>").append(Messages.getDefaultMessage("klausrecorecoview.it.statistic"))
            .append(":</h4>").toString());
        title.append("<table>");
        title.append("<tr>");
        title.append(FormatHelper
            .wrapTableHeader(FormatHelper.wrapItalic(Messages.getDefaultMessage("klausrecorecoview.it.marking.type"))));
        RecoState[] states;
        int length = (states = RecoState.values()).length;
        // One header column per RecoState except DONT_CARE, in enum order, between the
        // marking-type and sum columns; the body and totals rows use the same order, so the cells
        // line up.
        for (int i = 0; i < length; i++) {
          RecoState state;
          if ((state = states[i]) != RecoState.DONT_CARE) {
            title.append(FormatHelper.wrapTableHeader(state.getDisplayName()));
          }
        }
        title.append(FormatHelper
            .wrapTableHeader(FormatHelper.wrapItalic(Messages.getDefaultMessage("klausrecorecoview.it.sum"))));
        title.append("</tr>");
        // stateTotals accumulates each state's count over all rows, and total sums the row totals;
        // both feed the final row.
        Map stateTotals = new HashMap();
        int total = 0;
        // Rows without a DONT_CARE entry are skipped entirely, so their counts enter neither
        // stateTotals nor total.
        for (Map.Entry entry : (Set<Map.Entry>) statistics.entrySet()) {
          Map.Entry row;
          Map counts;
          Integer rowTotal;
          // the DONT_CARE entry holds the row's total count
          if ((rowTotal = (Integer) (counts = (Map) (row = entry).getValue()).get(RecoState.DONT_CARE)) != null) {
            title.append("<tr>");
            title.append(FormatHelper.wrapTableCell(((PdfUtils.OType) row.getKey()).getName()));
            RecoState[] rowStates;
            int length1 = (rowStates = RecoState.values()).length;
            for (int i = 0; i < length1; i++) {
              RecoState state;
              if ((state = rowStates[i]) != RecoState.DONT_CARE) {
                title.append("<td>");
                Integer count;
                if ((count = (Integer) counts.get(state)) != null) {
                  title.append(count);
                  title.append(" (");
                  // Percentage of the row total, e.g. 30 of 120 gives 25.0; a state with no entry
                  // shows a dash instead.
                  title.append(Stuff.formatPercentValue(100.0 * count.intValue() / rowTotal.intValue()));
                  title.append("%)");
                  Integer sum;
                  if ((sum = (Integer) stateTotals.get(state)) == null) {
                    sum = 0;
                  }
                  // Adds the count to that state's running sum, which starts from zero the first
                  // time the state appears.
                  stateTotals.put(state, sum.intValue() + count.intValue());
                } else {
                  title.append("-");
                }
                title.append("</td>");
              }
            }
            title.append(FormatHelper.wrapTableCell(String.valueOf(rowTotal)));
            total += rowTotal.intValue();
            title.append("</tr>");
          }
        }
        title.append("<tr>");
        title.append(FormatHelper.wrapTableCell(FormatHelper.wrapItalic(Messages.getDefaultMessage("klausrecorecoview.it.all"))));
        RecoState[] totalStates;
        int length2 = (totalStates = RecoState.values()).length;
        for (int i = 0; i < length2; i++) {
          RecoState state;
          if ((state = totalStates[i]) != RecoState.DONT_CARE) {
            title.append("<td>");
            Integer count;
            if ((count = (Integer) stateTotals.get(state)) != null) {
              title.append(count);
              title.append(" (");
              // Share of the grand total across all counted rows, e.g. 45 of 300 gives 15.0; if no
              // row was counted, stateTotals stays empty and every cell shows a dash.
              title.append(Stuff.formatPercentValue(100.0 * count.intValue() / total));
              title.append("%)");
            } else {
              title.append("-");
            }
            title.append("</td>");
            stateTotals.get(state);
          }
        }
        title.append(FormatHelper.wrapTableCell(String.valueOf(total)));
        title.append("</tr>");
      }
    }
    // The assembled fragments are wrapped into one HTML document for the dialog.
    UiFactory.showHtmlDialog(Messages.getDefaultMessage("klausrecorecoview.it.overview"), FormatHelper
        .wrapHtml(title.toString()));
  }
}
