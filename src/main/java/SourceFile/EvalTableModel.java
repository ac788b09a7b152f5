/*
 * Table model for exam results that holds the Course2 rows, keeps them sorted by RowComparator,
 * and builds the column objects that read those rows. getColumnDefinitions creates and caches
 * every possible column once. rebuildColumns takes the saved column settings, removes the question
 * and meta-question ids, reinserts them at a remembered start position for the current exam, and
 * maps the ids back to definitions to fill columns. findSolution maps a row and a question column
 * index to a Question3, following the row's permutation or one forced through setSelectedIndex;
 * getSolutionAt and HighlightRenderer rely on it. The static isUnscanned and getScanStatus also
 * drive row order and the participant id renderer.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class EvalTableModel extends AbstractFilteredTableModel {
   private static final @NonNls Logger LOG = Logger.getLogger(EvalTableModel.class);

   /**
    * Used for the participant id cell of rows that isUnscanned reports (see EvalParticipantIdColumn).
    */
   static final TableCellRenderer ERROR_RENDERER = new BaseCellRenderer(Color.BLACK, new Color(197, 110, 110), null, false);

   /**
    * Keeps points above 0 and turns the rest into 0; NEGATIVE_RULE below does the same for points
    * below 0, so a scoreWith sum adds only gains or only losses.
    */
   static final ScoreFunction POSITIVE_RULE = new PositiveValueRule();

   static final ScoreFunction NEGATIVE_RULE = new NegativeValueRule();

   /**
    * Yields 1 for each zero-point value, so a ResultCalculator.scoreWith sum counts them instead of
    * adding points.
    */
   static final ScoreFunction ZERO_RULE = new ZeroValueRule();

   /**
    * One renderer shared by every model; each constructor call passes it to
    * ExamPerspective.registerListener.
    */
   static final DecimalCellRenderer renderer = new DecimalCellRenderer();

   /**
    * Puts unscanned rows first, then rows whose short scan status is ERROR, then orders by
    * Application.gradeComparator.
    */
   private static final Comparator ROW_ORDER = new RowComparator();

   /**
    * Rows in display order; setRows clears and refills this same list instead of replacing it.
    */
   private List rows = new Vector();

   /**
    * Cache for getColumnDefinitions; null means the next call builds new column objects, which
    * resetColumns forces.
    */
   protected TableColumn2[] allColumns;

   /**
    * Exam definition GradeColumn asks for grades; it is fetched again on every setRows.
    */
   QuestionCatalog2 gradeService;

   /**
    * When not null, findSolution uses this permutation number for every row instead of the number
    * parsed from each row.
    */
   private Integer selectedIndex;

   /**
    * Question that HighlightRenderer marks in each row where findSolution resolves to it.
    */
   Question3 selectedSolution;

   /**
    * When false, rebuildColumns leaves the per-question columns out.
    */
   boolean showQuestions = true;

   /**
    * When false, rebuildColumns leaves the meta-question columns out.
    */
   boolean showMetaQuestions = true;

   public EvalTableModel(List aRows, boolean someParticipants, boolean someGrades) {
      gradeService = Application.getExamDefinition();
      showQuestions = someParticipants;
      showMetaQuestions = someGrades;
      ExamPerspective.registerListener(renderer);
      // setRows sorts at once, so rows are in RowComparator order from construction on.
      setRows(aRows);
   }

   @Override
   public final String getModelName() {
      return "de.talvano.zensus.gui.views.TableModelKlausResult";
   }

   public int getRowCount() {
      return rows.size();
   }

   protected final Course2 getRow(int anIndex) {
      return (Course2) rows.get(anIndex);
   }

   public final void setRows(Collection someRows) {
      // cleared caches hand out a new exam definition, which the grades page changes
      gradeService = Application.getExamDefinition();
      getRows().clear();
      getRows().addAll(someRows);
      // Rows are sorted only here; a row changed later keeps its position until the next setRows.
      Collections.sort(rows, ROW_ORDER);
      fireTableDataChanged();
   }

   public final void resetColumns() {
      // Dropping the cache makes the rebuild create fresh columns, so changes in question count,
      // licence or preferences show up.
      allColumns = null;
      rebuildColumns();
      fireTableStructureChanged();
   }

   public final void rebuildColumns() {
      // Works on column ids as strings and only turns them into column objects at the end.
      List cols = columnPrefs.buildColumnList(getColumnDefinitions(), getSavedSettings());
      List colTitles = new ArrayList();
      for (Object col : cols) {
         ColumnSetting setting = (ColumnSetting)col;
         colTitles.add(setting.columnId);
      }
      // Suche im String das Teil welches eigentlich Zahl ist
      // um dann den Startindex auf diese Stelle zu setzen
      int startIdx = -1;
      // The first id that parses as a whole integer marks the first question column; ids [A, B, 1,
      // 2] give startIdx 2, which is then stored in the preferences.
      for (int i = 0; i < colTitles.size(); i++) {
         try {
            String titl = (String)colTitles.get(i);
            Integer.parseInt(titl);
            startIdx = i;
            break;
         } catch (NumberFormatException e1) {
            // ignore
         }
      }
      if (startIdx < 0) {
         // nicht gefunden, also nehmen wir den Startindex von den Preferences
         Integer valueOrNull = AppPreferences.getIntOrNull("klausresult.qindex");
         // With no numeric id and no stored value, question columns start at position 0.
         startIdx = valueOrNull != null ? valueOrNull : 0;
      } else {
         // gefunden, dann speichern
         AppPreferences.setInt("klausresult.qindex", startIdx, true);
      }

      // Entferne aus den Colums die Fragenspalten,
      // da wir diese an der richtigen Stelle wieder einfuegen wollen
      for (Iterator iterator = colTitles.iterator(); iterator.hasNext();) {
         try {
            // Ids that are a number, alone or after the leading formatMarker(null) text, are
            // removed; every other id stays in place.
            String cutRegex = "^"+ExamPerspective.formatMarker(null);
            Integer.parseInt(((String) iterator.next()).replaceFirst(cutRegex, ""));
            iterator.remove();
         } catch (NumberFormatException e) {
            // ignore
         }
      }

      // Fuege die einzelnen Spalten fuer die Fragen wieder ein
      if (showQuestions) {
         Vector questions = ExamPerspective.getAvailableQuestions();
         for (int i = 0; i < questions.size(); i++) {
            // Question ids are 1-based numbers; three questions with startIdx 2 put ids 1, 2 and 3
            // at positions 2, 3 and 4.
            colTitles.add(startIdx + i, "" + (i + 1));
         }
         // Meta-question ids are inserted right after the question ids.
         startIdx += questions.size();
      }
      if (showMetaQuestions) {
         Vector metaQuestions = ExamPerspective.getMetaQuestions();
         for (int i = 0; i < metaQuestions.size(); i++) {
            // Uses the same formatMarker text that the removal step strips, with a 1-based number.
            colTitles.add(startIdx + i, ExamPerspective.formatMarker((i + 1)));
         }
      }


      // Liste der Spaltenobjekte ermitteln
      List finalCols = new ArrayList();
      TableColumn2[] definitions = getColumnDefinitions();
      for (Object colTitle : colTitles) {
         String title = (String)colTitle;
         for (final TableColumn2 col : definitions) {
            // An id only becomes a column if some definition's title matches it under collation;
            // ids with no match are dropped, and every definition with a matching title is added.
            if (Messages.equalsCollated(col.getTitle(), title)) {
               finalCols.add(col);
            }
         }
      }


      // Endliste von Spaltenobjekten
      columns = new TableColumn2[finalCols.size()];
      for (int i = 0; i < columns.length; i++) {
         columns[i] = (TableColumn2)finalCols.get(i);
      }
      fireTableStructureChanged();
   }

   /**
    * For a RowNumberColumn cell it returns that row's question at the column's index; for the
    * participant id column with two option sets, the first question answer; otherwise null.
    */
   public final Question3 getSolutionAt(int anRow, int anCol) {
      if (LOG.isDebugEnabled()) {
         LOG.debug("Fetching frage for col:" + anCol + " row " + anRow);
      }
      Question3 foundAnswer = null;

      // A negative row or column gives null.
      if (anRow >= 0 && anCol >= 0) {
         final Course2 row = getRow(anRow);

         if (anCol >= 0) {
            if (columns[anCol] instanceof RowNumberColumn) {
               RowNumberColumn col = (RowNumberColumn)columns[anCol];
               // index is the 0-based question position the column got in getColumnDefinitions.
               foundAnswer = findSolution(row, col.index);
            } else {
               if (columns[anCol] instanceof EvalParticipantIdColumn && Application.hasTwoOptionSets()) {
                  foundAnswer = Application.getFirstQuestionAnswer(0);
               }
            }
         }
      }

      return foundAnswer;
   }

   /**
    * i counts gradable questions of the permutation only: for [A gradable, B not, C gradable], i =
    * 1 skips B and returns C, and an i past the last gradable question returns null. Without
    * permutations, i indexes ExamPerspective.getAvailableQuestions directly.
    */
   Question3 findSolution(Course2 row, int i) {
      List permutationQuestions;
      Question3 foundAnswer = null;
      QuestionCatalog2 catalog = Application.getExamDefinition();
      if (catalog.permutations.isEmpty()) {
         foundAnswer = (Question3)ExamPerspective.getAvailableQuestions().get(i);
      } else {
         Integer sourcePermutationNumber;

         if (selectedIndex != null) {
            sourcePermutationNumber = selectedIndex;
         } else {
            sourcePermutationNumber = Application.parsePermutationNumber(row);
         }

         // A null or negative permutation number falls back to the unpermuted question list.
         if (sourcePermutationNumber != null && sourcePermutationNumber >= 0) {
            permutationQuestions = Application.getExamDefinition().getQuestionsForPermutation(sourcePermutationNumber);
            int index = -1;
            for (Object permutationQuestion : permutationQuestions) {
               Question3 q = (Question3)permutationQuestion;
               if (ExamPerspective.isGradable(q)) {
                  index++;
               }
               if (index == i) {
                  foundAnswer = q;
                  break;
               }
            }
         } else {
            foundAnswer = (Question3)ExamPerspective.getAvailableQuestions().get(i);
         }
      }
      return foundAnswer;
   }

   /**
    * Built once and cached until resetColumns. This order is the default column order, and
    * question columns follow EvalPermutationColumn.
    */
   @Override
   public TableColumn2[] getColumnDefinitions() {
      if (allColumns == null) {
         ArrayList cols = new ArrayList();
         cols.add(new ParticipantNumberColumn(this));
         cols.add(new EvalQuestionnaireIdColumn(this));
         cols.add(new EvalAliasColumn(this));
         // Columns behind the licence check are absent from the definitions, so rebuildColumns
         // drops saved ids for them.
         if (KlausMain.isAdvancedLicence()) {
            cols.add(new EvalParticipantIdColumn(this));
         }
         cols.add(new EvalLastNameColumn(this));
         cols.add(new EvalFirstNameColumn(this));
         cols.add(new EvalPermutationColumn(this, (byte) 0));
         final int questionCount = ExamPerspective.getAvailableQuestions().size();
         // One RowNumberColumn per available question; its 0-based index is the i that
         // findSolution receives.
         for (int i = 0; i < questionCount; i++) {
            cols.add(new RowNumberColumn(this, i));
         }
         final int metaQuestionCount = ExamPerspective.getMetaQuestions().size();
         // The dynamic grade column exists only while the dynamicgrade preference is on, and then
         // sits between the question and meta-question columns.
         if (AppPreferences.getBoolean("dynamicgrade")) {
            cols.add(new DynamicGradeColumn(this));
         }
         for (int i = 0; i < metaQuestionCount; i++) {
            cols.add(new EvalQuestionColumn(this, i));
         }
         cols.add(new EvalPointsColumn(this));
         cols.add(new PositivePointsColumn(this));
         cols.add(new NegativePointsColumn(this));
         cols.add(new ZeroPointsQuestionCountColumn(this));
         cols.add(new GradeColumn(this));
         addDynamicColumns(cols);
         cols.add(new ScanTimeColumn(this));
         cols.add(new ScanPagesColumn(this));
         cols.add(new PrintedPagesColumn(this));
         cols.add(new ScanFilesColumn(this));
         if (KlausMain.isAdvancedLicence()) {
            cols.add(new EvalAaClauseColumn(this));
         }
         addQuestionColumns(cols);
         allColumns = (TableColumn2[])cols.toArray(new TableColumn2[cols.size()]);
      }
      return allColumns;
   }

   public final void setSelectedIndex(Integer index) {
      selectedIndex = index;
      fireTableDataChanged();
   }

   @Override
   protected final List getRows() {
      return rows;
   }

   /**
    * Adds free-field columns for slots 1 to 3 only with an advanced licence, outside generic
    * question mode and without two option sets; slots whose title is blank get no column.
    */
   private void addQuestionColumns(ArrayList someCols) {
      if (KlausMain.isAdvancedLicence() && !Application.isGenericQuestionMode() && !Application.hasTwoOptionSets()) {
         for (int i = 1; i <= 3; i++) {
            final QuestionGradeColumn col = new QuestionGradeColumn(this, i);
            if (!Stuff.isBlank(col.getTitle())) {
               someCols.add(col);
            }
         }
      }
   }

   /**
    * Adds one points column per section only when there are at least two sections; sections whose
    * column title is blank are skipped.
    */
   protected final void addDynamicColumns(ArrayList someCols) {
      final List sections = ExamPerspective.getSections(false);
      if (sections.size() > 1) {
         for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
            final QuestionBlock block = (QuestionBlock)iterator.next();
            final QuestionnairePointsColumn col = new QuestionnairePointsColumn(this, block, (byte) 0);
            if (!Stuff.isBlank(col.getTitle())) {
               someCols.add(col);
            }
         }
      }
   }

   /**
    * Without two option sets every row counts as scanned. Otherwise a row is unscanned when its id
    * is blank or Course2.validateIdNumber throws DuplicateKeyException for it.
    */
   public static boolean isUnscanned(Course2 aRow) {
      if (!Application.hasTwoOptionSets()) {
         return false;
      }
      final String idNumber = aRow.getKvvId();

      if (Stuff.isBlank(idNumber)) {
         return true;
      } else {
         try {
            Course2.validateIdNumber(idNumber);
            return false;
         } catch (DuplicateKeyException e) {
            return true;
         }
      }
   }

   /**
    * When ILIAS import is available, the text depends only on whether the exam is printed and the
    * row has scans, whatever shortForm is. Otherwise shortForm gives only OK or ERROR, which
    * RowComparator checks, and the long form gives a message.
    */
   public static String getScanStatus(Course2 aRow, boolean shortForm) {
      String text = null;
      int printedPages = 0;

      if (Application.isIliasImportAvailable()) {
         if (Application.getExamDefinition().isPrinted()) {
            if (aRow.rawDataImporter.getScans().size() > 0) {
               text = "Eingelesen";
            } else {
               text = "Nicht Eingelesen";
            }
         } else {
            text = Messages.getDefaultMessage("tmodelklausresult.scanstatus.not.printed");
         }
      } else {
         if (Application.isGenericQuestionMode()) {
            // In generic question mode the page count is just a flag, 1 if the exam is printed, so
            // one scan file already counts as complete.
            printedPages = Application.getExamDefinition().isPrinted() ? 1 : 0;
         } else {
            printedPages = aRow.getPageCount(Language.getDefaultLanguage());
         }
         if (printedPages == 0) {
            text = shortForm ? "OK" : Messages.getDefaultMessage("tmodelklausresult.scanstatus.not.printed");
         } else {
            final int filePages = aRow.rawDataImporter.getScans().size();
            if (filePages == 0) {
               text = shortForm ? "OK" : Messages.getDefaultMessage("tmodelklausresult.scanstatus.not.scanned");
            } else if (filePages < printedPages) {
               text = shortForm ? "ERROR" : Messages.getDefaultMessage("tmodelklausresult.scanstatus.printed.ne.scanned", printedPages, filePages);
            } else {
               text = shortForm ? "OK" : Messages.getDefaultMessage("tmodelklausresult.scanstatus.ok");
            }
         }
      }
      return text;
   }

   @Override
   public final Object getRowValue(int anIndex) {
      return getRow(anIndex);
   }

}
