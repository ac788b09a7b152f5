/*
 * Turns the configured page into a QuestionnaireGenerator background task for the selected waves.
 * getPanel reads the output options and returns null when neither a directory nor a file name is
 * available. Otherwise it sets up the character mask provider in preview mode with render
 * settings, PDF processors and page stamps. Finally it points the generator either at one merged
 * file or at a directory with a name pattern. Subclasses must assign outputOptions and the pattern
 * fields before getPanel runs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SampleQuestionnaireJob
    extends ConfigurablePage {
  protected TextPatternOption firstPatternField;
  protected TextPatternOption headerPatternField;
  protected OutputFileOptions outputOptions;

  protected SampleQuestionnaireJob(String headingText) {
    super(headingText);
  }

  @Override
  public BackgroundTask getPanel() {
    String outDir = outputOptions.getDirectory();
    String outFile = outputOptions.getFileName();

    // A null result tells the caller there is no output target, so no task is created.
    if (outDir == null && outFile == null)
      return null;

    // getDirectory is null in single-file mode and getFileName is null in directory mode, so a
    // non-null file name alone decides the mode.
    boolean createSingleFile = outFile != null;
    Evaluation eval = AppContext.getCurrentEvaluation();
    // The sections saved heading, instructions and alignment into the layout rows; the cached layouts reread them.
    ListItem2.invalidateAll();

    boolean twoOn1 = EvalProperty.get("pg.2on1", eval).isEnabled();
    AsciiCharMaskProvider cmap = new AsciiCharMaskProvider();

    QuestionnaireGenerator generator = new QuestionnaireGenerator(cmap);
    cmap.setMode(RenderMode.PREVIEW);

    List paperProcessors = new ArrayList();

    // Variable fields are inserted only for non-anonymous evaluations, and the cover letter only
    // when the evaluation is also non-anonymous and has its cover letter active.
    if (eval.getParticipantType() != ParticipantType.ANONYMOUS) {
      paperProcessors.add(new PdfVariableFieldInserter(eval));
      if (eval.isCoverLetterActive()) {
        paperProcessors.add(new CoverLetterInserter(eval));
      }
    }

    RenderSettings pdfSettings = new RenderSettings(1, twoOn1, false, 0, 0, DuplexMode.NO_DUPLEX, (PdfProcessor[]) paperProcessors.toArray(new PdfProcessor[paperProcessors.size()]));
    cmap.setSettings(pdfSettings);

    ArrayList extraPageEvents = new ArrayList();
    extraPageEvents.add(new CalibrationStamp());
    AddressFieldStamp addressStamp = AddressFieldStamp.createFor(eval);
    if (addressStamp != null)
      extraPageEvents.add(addressStamp);
    cmap.extraPageEvents = extraPageEvents;

    generator.setSelection((Collection) target, null);

    if (createSingleFile) {
      generator.setMergeTarget(outFile, new PdfEncryptor(EncryptionLevel.NONE));
      // Duplex applies only to the merged file. In directory mode the generator's duplex mode is
      // not touched.
      DuplexMode duplexMode = outputOptions.isDuplexAdjusted() ? DuplexMode.A4_DUPLEX : DuplexMode.NO_DUPLEX;
      generator.duplexMode = duplexMode;
    } else {
      generator.setOutputDir(outDir);
      generator.setFileNames(outputOptions.getPattern(), null, new PdfEncryptor(EncryptionLevel.NONE));
    }

    generator.setFinishedListener(new AutoOpenChecker(generator));
    return generator;
  }

  @Override
  public String getName() {
    return "Musterfragebogen erzeugen";
  }

  @Override
  public final String getErrorTitle() {
    return "Musterfragebogen erzeugen";
  }
}
