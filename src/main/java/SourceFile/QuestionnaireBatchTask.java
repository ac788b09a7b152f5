/*
 * Background task that turns a QuestionnaireBatch into PDF files. execute first renders pending
 * questionnaires into a temporary directory, deletes those files and moves the questionnaires to
 * the finished list. For each finished questionnaire it then exports the stored form by its code
 * and writes one general file or, with a participant filter, one stamped copy per participant,
 * optionally with cover letter or two-up imposition. If a merged output file is set, every created
 * file is merged into it at the end. Per-participant errors go into failures for getFailureReport,
 * and createdFiles is filled only by execute.
 */
package SourceFile;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Task to generate a PDF file for each questionnaire in the batch.
 */
public class QuestionnaireBatchTask extends BackgroundTask implements FileOutputProvider {
  /** logger instance for this class */
  private static final Logger LOG = Logger.getLogger(QuestionnaireBatchTask.class);

  /**
   * The batch is changed by execute: pending questionnaires are moved to the finished list.
   */
  private QuestionnaireBatch batch;

  /**
   * Absolute paths of the output files; null until execute runs, and after a merge it holds only
   * the merged file.
   */
  private ArrayList createdFiles;

  /**
   * Maps each questionnaire to the set of failure messages for it; cleared at the start of every
   * execute.
   */
  private HashMap failures;

  public QuestionnaireBatchTask(QuestionnaireBatch batch) {
    this.batch = batch;
    failures = new HashMap();
  }


  @Override
  @SneakyThrows
  public void execute() {
    // One stamp instance serves both as a page event of the generation pass and as the
    // per-participant stamper later.
    CalibrationStamp calibrationStamp = new CalibrationStamp();

    failures.clear();

    PdfEncryptor encryptor = new PdfEncryptor(EncryptionLevel.NONE);
    Evaluation project = AppContext.getCurrentEvaluation();

    // generate the PDF files first (if necessary)

    if (!batch.pendingQuestionnaires.isEmpty()) {
      AsciiCharMaskProvider portal = new AsciiCharMaskProvider();
      portal.setMode(RenderMode.NORMAL);
      List newQuestionnaires = batch.pendingQuestionnaires;
      portal.setSettings(new RenderSettings(1, false, false, 0, 0, DuplexMode.NO_DUPLEX, null));
      List pageEvents = new ArrayList();

      pageEvents.add(calibrationStamp);

      AddressFieldStamp addressFieldStamp = AddressFieldStamp.forEvaluation(project);
      if (addressFieldStamp != null) {
        pageEvents.add(addressFieldStamp);
      }

      portal.extraPageEvents = pageEvents;

      QuestionnaireGenerator pdfTask = new QuestionnaireGenerator(portal);
      pdfTask.setSelection(newQuestionnaires, null);
      pdfTask.setFileNames("tmpquest", null, new PdfEncryptor(EncryptionLevel.NONE));
      pdfTask.setFinishedListener(new AutoOpenChecker(pdfTask));
      // create temporary directory
      File tmpDir;
      try {
        // Without the temporary directory the whole task stops with a CatalogException.
        tmpDir = Stuff.createTempDirectory("hidden_questionnaire"); //$NON-NLS-1$
      } catch (IOException e) {
        throw new CatalogException("Konnte Zwischenverzeichnis nicht erzeugen", e);
      }
      pdfTask.setOutputDir(tmpDir.getAbsolutePath());
      // The nested generator runs inline, preExecute before execute, writing into the temporary
      // directory.
      pdfTask.preExecute();
      pdfTask.execute();

      // delete all files generated from this part
      Iterator it = pdfTask.getGeneratedFiles().iterator();
      while (it.hasNext()) {
        String file = (String) it.next();
        // Failed deletions are only logged and do not stop the batch.
        if (!new File(tmpDir, file).delete()) {
          LOG.error("could not delete " + file);
        }
      }
      if (!tmpDir.delete()) {
        LOG.error("could not delete " + tmpDir);
      }
      // all pending questionnaires have been generated
      batch.finishedQuestionnaires.addAll(batch.pendingQuestionnaires);
      batch.pendingQuestionnaires.clear();
    }

    TwoPagesPerSheetProcessor inserter = null;
    // Two pages per sheet is switched on by the evaluation property pg.2on1.
    if (EvalProperty.lookup("pg.2on1", AppContext.getCurrentEvaluation()).isEnabled()) {
      inserter = new TwoPagesPerSheetProcessor();
    }

    createdFiles = new ArrayList();

    FileNameGenerator fileNames;
    // Names use survey scope for one general file per questionnaire and participant scope when
    // per-participant copies are made.
    if (batch.participantFilter == null) {
      fileNames = new FileNameGenerator(batch.filenameTemplate, EvaluationScope.SURVEY);
    } else {
      fileNames = new FileNameGenerator(batch.filenameTemplate, EvaluationScope.PARTICIPANT);
    }

    // now print all questionnaires

    int currentQuest = 0;
    CoverLetterJob coverLetterCreator = null;
    // A single cover letter job is created here and reconfigured for each participant.
    if (project.isCoverLetterActive()) {
      coverLetterCreator = new CoverLetterJob(project, encryptor, false);
    }
    for (Iterator it = batch.finishedQuestionnaires.iterator(); it.hasNext();) {
      currentQuest++;
      Course2 q = (Course2) it.next();
      // Find questionnaire content
      int code = q.getFormCode(Language.getDefaultLanguage());

      // determine output for questionnaire as a whole
      String output;
      // The exported form is the final file only when nothing processes it further: no
      // per-participant copies, no merge and no imposition; otherwise it goes to a temp file.
      if (batch.participantFilter == null && batch.mergedOutputFile == null && inserter == null) {
        // create one file for each questionnaire
        File outFile = new File(batch.outputDirectory, fileNames.nameForSurvey(q));
        output = outFile.getAbsolutePath();
        // The .pdf suffix is added only if the generated name lacks it.
        if (!output.endsWith(".pdf")) { //$NON-NLS-1$
          output += ".pdf";
        }
      } else {
        // create temp output for current questionnaire
        output = AbstractCreatePaper.createTempFile();
      }
      // Retrieve form from database

      if (Questionnaire.hasPdf(code)) {
        File file = Questionnaire.exportPdf(code, output);
        // A missing export aborts the whole task instead of being recorded in failures.
        if (file == null) {
          throw new CatalogException("Konnte Fragebogen f\u00FCr " + q.toString() + " nicht aus der Datenbank laden.");
        }
        if (batch.participantFilter == null) {
          // now output is a general pdf form, it is not specific to some participant yet
          if (inserter == null) {
            // one output file for every questionnaire
            createdFiles.add(output);
          } else {
            // put two pages on one sheet
            String target;
            // With merging, the imposed result is a temp file that the final merge consumes and
            // deletes.
            if (batch.mergedOutputFile != null) {
              // the result will be merged into the output file
              target = AbstractCreatePaper.createTempFile();
            } else {
              File outFile = new File(batch.outputDirectory, fileNames.nameForSurvey(q) + ".pdf");
              target = outFile.getAbsolutePath();
            }
            PdfFormatter.imposeTwoPagesPerSheet(output, target);
            createdFiles.add(target);
          }
        } else {
          // Each questionnaire gets an equal slice of the progress range: the third of four gets
          // 50 to 75.
          createPdfsForQuestionnaire(fileNames, q, file, inserter,
              (int) (100.0 / batch.finishedQuestionnaires.size() * (currentQuest - 1)),
              (int) (100.0 / batch.finishedQuestionnaires.size() * currentQuest), encryptor,
              coverLetterCreator, calibrationStamp, AddressFieldStamp.forCode(code));
        }
      } else {
        // A questionnaire without a stored PDF also aborts the task.
        throw new DetailedException2("Fragebogen f\u00FCr " + q.toString() + " ist nicht in der Datenbank gespeichert.");
      }
    }

    // merge all printed files to one if wanted

    if (batch.mergedOutputFile != null && !createdFiles.isEmpty()) {
      File[] files = new File[createdFiles.size()];
      for (int i = 0; i < createdFiles.size(); i++) {
        files[i] = new File((String) createdFiles.get(i));
      }
      createdFiles.clear();
      createdFiles.add(batch.mergedOutputFile);

      PdfFormatter.mergePdfFiles(files, batch.mergedOutputFile, encryptor, batch.duplexMode);
      // remove merged files
      for (File file : files) {
        file.delete();
      }
    }
  }


  /**
   * Returns null when every questionnaire succeeded; otherwise an HTML list per questionnaire,
   * questionnaires in natural order and messages in collator order.
   */
  public final String getFailureReport() {
    if (failures.isEmpty()) {
      return null;
    }
    // generate text for participants and questionnaires (what else)
    StringBuilder text = new StringBuilder();
    text.append("<html>");
    text.append(FormatHelper.wrapHeading2("Folgende Frageb\u00F6gen wurden nicht erstellt:"));
    List questionnaires = new ArrayList(failures.keySet());
    Collections.sort(questionnaires);
    for (Iterator it = questionnaires.iterator(); it.hasNext();) {
      Course2 invalid = (Course2) it.next();
      text.append(FormatHelper.wrapHeading3(invalid.toString()));
      text.append("<ul>");

      List theFailures = new ArrayList((Collection) failures.get(invalid));
      Collections.sort(theFailures, Messages.getCollator());

      for (Iterator it2 = theFailures.iterator(); it2.hasNext();) {
        String entry = (String) it2.next();
        text.append(FormatHelper.wrapListItem(entry));
      }
      text.append("</ul>");
    }

    text.append("</html>");
    return text.toString();
  }


  private void createPdfsForQuestionnaire(FileNameGenerator fileNames, Course2 q, File file,
      TwoPagesPerSheetProcessor inserter, int taskProgressMin, int taskProgressMax, PdfEncryptor encryptor,
      CoverLetterJob coverLetterCreator, CalibrationStamp calibrationStamp, AddressFieldStamp addressStamp) {
    Evaluation project = q.getEvaluation();

    Collection participants;
    // Only reached with a non-null filter; NONE falls to the default branch and throws.
    switch (batch.participantFilter) {

      case ALL:
        // process all participants
        participants = new ArrayList(ParticipantRecord.listByProject(project));
        break;

      case UNPRINTED:
        // process all participants who have not been printed before
        participants = new ArrayList(ParticipantRecord.listByProject(project));
        // Participants already marked printed for this questionnaire are dropped; marking happens
        // further below after stamping.
        participants.removeAll(q.dateLookup.getPrintedParticipants());
        break;
      case UNANSWERED:
        // process all unanswered participants
        participants = ParticipantRecord.listByFilter(q, FilterType.NOT_ANSWERED);
        break;
      default:
        throw new IllegalStateException("unknown whichparticipants " + batch.participantFilter);
    }

    // apply address filter parameters!
    if (batch.addressFilters != null) {
      for (Iterator it = participants.iterator(); it.hasNext();) {
        ParticipantRecord p = (ParticipantRecord) it.next();
        // check for each address filter field if it matches
        for (int i = 0; i < batch.addressFilters.length; i++) {
          if (batch.addressFilters[i] == null) {
            continue;
          }
          // filter is set
          String value = p.getFreeField(i + 1);
          if (batch.addressFilters[i].isEmpty() && Stuff.isBlank(value)) {
            // null/empty values should be included
            continue;
          }
          if (!Messages.equalsCollated(value, batch.addressFilters[i])) {
            // remove participants who do not match
            it.remove();
            break;
          }
        }
      }
    }

    Set failedRecipients = new HashSet();

    // No participant left: one message is stored for the questionnaire and the method returns
    // before writeChanges.
    if (participants.isEmpty()) {
      // no matching participants found
      failedRecipients.add("Keine passenden Befragten gefunden.");
      failures.put(q, failedRecipients);
      return;
    }

    // now we have all participants, print.
    int i = 0;
    for (Iterator it2 = participants.iterator(); it2.hasNext();) {
      ParticipantRecord p = (ParticipantRecord) it2.next();
      String text = "Erzeuge f\u00FCr " + p.getPseudonym();
      fireProgress(i++, participants.size(), taskProgressMin, taskProgressMax, text, text);

      // overall target file - either one pdf per participant in print directory or one pdf for the
      // batch
      File target;
      File coverLetter = null;

      // Each participant gets a fresh cover letter in its own temp file.
      if (coverLetterCreator != null) {
        coverLetter = new File(AbstractCreatePaper.createTempFile());
        coverLetterCreator.configure(q, p, coverLetter);
        coverLetterCreator.execute();
      }

      // The stamped form goes straight to the output directory only when no merge, imposition or
      // cover letter follows.
      if (batch.mergedOutputFile == null && inserter == null && coverLetter == null) {
        // one output for each participant
        target = new File(batch.outputDirectory, fileNames.nameForParticipant(q, p) + ".pdf");
      } else {
        // some combination of steps later on
        // create new temp file
        target = new File(AbstractCreatePaper.createTempFile());
      }
      try {
        // import old document
        PdfReader base;
        // PdfReader reads the whole stream when constructed, so the input can be closed right
        // away.
        FileInputStream in = new FileInputStream(file);
        try {
          base = new PdfReader(in);
        } finally {
          in.close();
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
          PdfStamper stamper = new PdfStamper(base, out);
          // write the codes to the pdf form
          calibrationStamp.apply(p, base, stamper);

          if (addressStamp != null) {
            addressStamp.apply(p, base, stamper);
          }

          // Closing the stamper writes the stamped document; the stream and reader are closed
          // afterwards in any case.
          stamper.close();
        } finally {
          out.close();
          base.close();
        }
        // Only the first print date is recorded, which is what the UNPRINTED filter relies on.
        if (q.getPrintedDate(p) == null) {
          q.dateLookup.markPrinted(p);
        }
        if (inserter != null) {
          // do the imposition
          String target2 = batch.mergedOutputFile != null ? AbstractCreatePaper.createTempFile()
              : new File(batch.outputDirectory, fileNames.nameForParticipant(q, p) + ".pdf").getAbsolutePath();
          String source = target.getAbsolutePath();
          PdfFormatter.imposeTwoPagesPerSheet(source, target2);
          createdFiles.add(target2);
        } else if (coverLetter != null) {
          String oneForEach = batch.mergedOutputFile != null ? AbstractCreatePaper.createTempFile()
              : new File(batch.outputDirectory, fileNames.nameForParticipant(q, p) + ".pdf").getAbsolutePath();
          // Cover letter first, then the stamped form; duplex mode follows the project's cover
          // letter setting.
          PdfFormatter.mergePdfFiles(new File[] {
              coverLetter, target
          }, oneForEach, encryptor, project.isCoverLetterDuplex() ? DuplexMode.A4_DUPLEX : DuplexMode.NO_DUPLEX);
          // one output file for each participant
          createdFiles.add(oneForEach);
        } else {
          // target will be merged if mergedOutputFile is set
          createdFiles.add(target.getAbsolutePath());
        }
      } catch (IOException e) {
        failedRecipients.add(p.toString() + ": Ein-/Ausgabefehler");
      } catch (DocumentException e) {
        failedRecipients.add(p.toString() + ": Fehler beim Erzeugen der PDF-Datei");
      } catch (CatalogException e) {
        failedRecipients.add(p.toString() + ": " + e.getMessage());
      }
    }

    // remember the participants whose questionnaires could not be generated
    if (!failedRecipients.isEmpty()) {
      failures.put(q, failedRecipients);
    }
    q.writeChanges();
  }


  @Override
  public String getName() {
    ParticipantType type = AppContext.getCurrentEvaluation().getParticipantType();
    // The title mentions barcodes for pseudonymous or known-subtype participant types.
    if (!type.isKnownSubtype() && type != ParticipantType.PSEUDONYMOUS) {
      return "B\u00F6gen drucken";
    }
    return "Barcodes auf B\u00F6gen drucken";
  }


  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }


  @Override
  public final List getGeneratedFiles() {
    return createdFiles;
  }
}
