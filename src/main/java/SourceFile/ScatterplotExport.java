/*
 * Builds scatter-plot data for the current evaluation in one of the modes listed in options, then
 * writes it as a semicolon-separated text file and a 600 by 600 PNG into outputDir. Ranking mode
 * scores each lecturer or tutor through RankingBuilder, while the question modes take the median
 * and quartiles of one question found by catalog and question text prefix. Each accepted entry is
 * appended to entryCourses, voteData, scatterData and, in question mode, the quartile lists
 * together, so one index names one entry in all of them. selectedOption, outputDir, fileBaseName
 * and minVotes must be set before execute.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/** Exportiert Scatterplot-Daten als CSV- und PNG-Datei */
public class ScatterplotExport extends BackgroundTask
{
   private static final Logger logger = Logger.getLogger(ScatterplotExport.class);

   public ScatterData scatterData;

   public VoteCountData voteData;

   private ArrayList firstQuartiles;

   private ArrayList thirdQuartiles;

   private ArrayList entryCourses;
   /** Ausgabe-Verzeichnis */
   public String outputDir;
   /** Minimale Anzahl erteilte Stimmen, ab der ein Element in die Statistik einfließt */
   public int minVotes;
   /** Basisname der Ausgabe-Dateien */
   public String fileBaseName;

   public void execute()
   {
      // All collections are recreated on each run, so repeated runs do not mix entries.
      scatterData = new ScatterData();
      voteData = new VoteCountData();
      firstQuartiles = new ArrayList();
      thirdQuartiles = new ArrayList();
      entryCourses = new ArrayList();
      List courses = Course2.findAll(AppContext.getEvaluation());

      // Daten erfassen
      if (selectedOption.equals("Ranking")) {
         collectRanking(courses);
         // - Anzahl unterschiedlicher x-Werte festlegen
         for (int i = 1; i <= 10; i++) {
            scatterData.ranks.add(new Integer(i));
         }
      } else if (selectedOption.equals("Hack - Numfrage hau WS0506")) {
         collectByQuestion(courses, "Gesamtbewertung", "Gesamtbewertung");
      } else if (selectedOption.equals("Hack - Numfrage hau SS06 vl")) {
         collectByQuestion(courses, "Sommersemester 2006 Vorlesungen", "Gesamtbewertung der");
      } else if (selectedOption.equals("Hack - Numfrage hau SS06 üb")) {
         collectByQuestion(courses, "Sommersemester 2006 Übungen", "Gesamtbewertung der");
      }
      // Must run after collection, since the labels go from 1 up to the largest vote count added.
      voteData.fillLabels();

      // CSV schreiben
      if (outputDir != null) {
         PrintWriter pw = null;
         try
         {
            pw
               = new PrintWriter(new File(outputDir, fileBaseName + ".txt"),
               "UTF-8");
            pw.print("Veranstaltungstyp;Anzahl Bögen;Bewertung");
            // The quartile columns appear only when question mode accepted at least one entry.
            if (!firstQuartiles.isEmpty()) {
               pw.println(";1. Quartil;3. Quartil");
            } else {
               pw.println();
            }
            List votes = voteData.getValues();
            List scores = scatterData.getValues();
            // Rows are counted from the vote list and index the course and score lists in
            // parallel.
            for (int i = 0; i < votes.size(); i++)
            {
               Course2 course = (Course2) entryCourses.get(i);
               pw.print(course.getCourseType().getTypeName() + ";"
                  + votes.get(i) + ";"
                  + Stuff.formatDecimal(((Number) scores.get(i)).doubleValue()));
               if (firstQuartiles.size() > i) {
                  pw.println(";"
                     + Stuff.formatDecimal(((Double) firstQuartiles.get(i)).doubleValue()) + ";"
                     + Stuff.formatDecimal(((Double) thirdQuartiles.get(i)).doubleValue()));
               } else {
                  pw.println();
               }
            }
         }
         catch (FileNotFoundException ex)
         {
            // Write failures are only logged, and the image is still produced.
            logger.error("writing csv", ex);
         }
         catch (UnsupportedEncodingException ex)
         {
            logger.error("writing csv", ex);
         }
         finally
         {
            if (pw != null) {
               pw.close();
            }
         }

         // Image schreiben
         Dimension size = new Dimension(600, 600);
         BufferedImage image = new BufferedImage(size.width, size.height,
            BufferedImage.TYPE_INT_ARGB);
         TypedProperties properties = new TypedProperties();
         // Jitter is switched off, so points are not randomly offset.
         properties.putBoolean(RenderConfigKey.SCATTER_DO_JITTER, false);
         ScatterPlot sp = new ScatterPlot(properties);
         sp.paint(image.createGraphics(), size, scatterData, voteData, null, null, null, null, true);
         try
         {
            Stuff.writeImage(image.getSubimage(0, 0, size.width, size.height),
               "png", new File(outputDir, fileBaseName + ".png"));
         }
         catch (IOException ex)
         {
            logger.error("writing image", ex);
         }
      }
   }

   /* Daten nach Frage erfassen */
   @SneakyThrows
   private void collectByQuestion(List courses, String catalogPrefix,
      String questionPrefix)
   {
      Evaluation evaluation = AppContext.getEvaluation();
      QuestionCatalog2 catalog = null;
      // Only the first catalog, and then the first question, matching the prefix is used; if
      // either is not found, a CatalogException is thrown.
      for (Iterator iterator = evaluation.getCatalogs(false).iterator(); iterator.hasNext(); ) {
         QuestionCatalog2 current = (QuestionCatalog2) iterator.next();
         if (current.getDisplayName().startsWith(catalogPrefix)) {
            catalog = current;
            break;
         }
      }
      if (catalog == null) {
         throw new CatalogException("Katalog nicht gefunden");
      }
      Question3 question = null;
      for (int i = 0; i < catalog.getQuestionCount(); i++) {
         Question3 current = catalog.getQuestion(i);
         if (current.getQuestionText(Language.CANONICAL_LANGUAGE).startsWith(questionPrefix)) {
            question = current;
            break;
         }
      }
      if (question == null) {
         throw new CatalogException("Frage nicht gefunden");
      }
      logger.debug("frage = " + question);
      // The x categories run from 1 to the question's maximum value, for example 1 to 5 for a
      // maximum of 5.
      for (int i = 1; i <= question.getMaxValue(); i++) {
         scatterData.ranks.add(new Integer(i));
      }
      AnswerStatistics answerLoader = new AnswerStatistics();
      for (int i = 0; i < courses.size(); i++) {
         Course2 course = (Course2) courses.get(i);
         fireProgress(i, courses.size(), 1, 80, "", Stuff.abbreviate(
            course.getName(), 30));
         Vector persons = collectElements(course);
         for (int p = 0; p < persons.size(); p++) {
            Person person = (Person) persons.elementAt(p);
            // Persons whose answer count is below minVotes are left out before their answers are
            // loaded.
            int voteCount = course.countAnswers(person, true);
            if (voteCount >= minVotes) {
               // Median bestimmen
               Vector v = answerLoader.loadPersonAnswers(course, person,
                  question.getAnswerList(Language.CANONICAL_LANGUAGE), question);
               double median = FormatHelper.median(v);
               // A median below 1e-7, such as 0, drops the entry before anything is appended.
               if (!(median < 1e-7)) {
                  double lQ = FormatHelper.lowerQuartile(v);
                  double rQ = FormatHelper.upperQuartile(v);
                  // All lists are appended together, so the same index always refers to the
                  // same person.
                  entryCourses.add(course);
                  voteData.addVoteCount(new Integer(voteCount));
                  scatterData.addScore(new Double(median));
                  firstQuartiles.add(new Double(lQ));
                  thirdQuartiles.add(new Double(rQ));
               }
            }
         }
      }
   }

   /* Ranking erzeugen */
   private void collectRanking(List courses)
   {
      // Each course and person is fed to the builder by setting the context, visiting every
      // localized row and calling finish; the sorted results are read only after all courses are
      // done.
      RankingBuilder builder = new RankingBuilder();
      for (int i = 0; i < courses.size(); i++){
         Course2 course = (Course2) courses.get(i);
         // Collection passes the bounds 1 and 80 and the merge loop below passes 81 and 99, so the
         // two phases report in separate ranges.
         fireProgress(i, courses.size(), 1, 80, "", Stuff.abbreviate(
            course.getName(), 30));

         Vector persons = collectElements(course);

         for (int p = 0; p < persons.size(); p++){
            Person person = (Person) persons.elementAt(p);
            builder.setContext(course, person);
            Vector labels = builder.getLocalizedNames();

            for (int j = 0; j < labels.size(); j++){
               QuestionnaireRow lr =
                  (QuestionnaireRow) labels.elementAt(j);
               lr.accept(builder);
            }
            builder.finish();
         }
      }

      ArrayList rankedElements = builder.getSortedResults();

      for (int i = 0; i < rankedElements.size(); i++) {

         RankingResultLabel element = (RankingResultLabel) rankedElements.get(i);
         fireProgress(i, rankedElements.size(), 81, 99, "", "Zusammenführen");
         // minVotes is applied here, after ranking, so persons below it still take part in the
         // ranking but get no row; the element's evaluation field is stored as the row's course
         // and is later cast to Course2.
         int numVotes = element.evaluation.countAnswers(element.person, true);
         if (numVotes >= minVotes) {
            logger.debug("numVotes = " + numVotes + "; element.getScore() = " + element.score);
            entryCourses.add(element.evaluation);
            voteData.addVoteCount(new Integer(numVotes));
            scatterData.addScore(new Double(element.score));
         }
      }
   }

   /**
    * The lecturer is always included; tutors are added only for parallel courses.
    */
   private static Vector collectElements(Course2 course)
   {
      Vector retValue;
      retValue = new Vector();
      retValue.add(course.getLecturer());
      if (ParallelCourseConfig.isParallel(course)) {
         retValue.addAll(course.getTutors());
      }
      return retValue;
   }

   public String getName() { return "Scatterplot erzeugen"; }

   public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   /**
    * These are the values offered for selectedOption; execute compares them with equals, so they
    * must stay identical to the strings tested there.
    */
   private static final Object[] options = new Object[] {
      "Ranking",
      "Hack - Numfrage hau WS0506",
      "Hack - Numfrage hau SS06 vl",
      "Hack - Numfrage hau SS06 üb",
   };

   public static Object[] getOptions() {
      return options;
   }

   public String selectedOption;

}
