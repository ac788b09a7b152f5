/*
 * Wizard that renders one cover sheet PDF for the single Course2 held in target. createView builds
 * a CoverSheetSingleDialog and keeps it in optionsPanel, and getPanel reads that dialog to
 * configure the reused CoverSheetJob, so createView must have run before getPanel. The output file
 * goes into the chosen directory and is named from the filename pattern for the course and its
 * lecturer.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;

/**
 * Wizard, um ein Deckblatt für eine einzelne Veranstaltung zu erzeugen
 */
public final class CoverSheetSingleJob extends AbstractCoverSheetDialog {

  private CoverSheetJob settings = new CoverSheetJob();

  public CoverSheetSingleJob() {
    buildLayout();
  }

  @Override protected final QuestionnairePrintPanel createView() {
    optionsPanel = new CoverSheetSingleDialog(this, mode, (Course2) target, true, false);
    return optionsPanel;
  }

  @Override
  public final String getErrorTitle() {
    return mode == GenerationMode.PREVIEW ? "Musterdeckblatt erzeugen" : "Deckblatt erzeugen";
  }

  private CoverSheetSingleDialog optionsPanel;

  @Override
  public final BackgroundTask getPanel() {
    CoverSheetSingleDialog panel = optionsPanel;
    boolean sampleSolutions = panel.previewRadio.isSelected();
    if (sampleSolutions) {
      settings.setMode(RenderMode.PREVIEW);
    }
    else {
      settings.setMode(RenderMode.NORMAL);
    }
    panel = optionsPanel;
    panel.saveSettings();
    settings.init((Course2) target, Language.CANONICAL_LANGUAGE, optionsPanel.getSelectedSettings());

    // In preview mode Muster_ is put in front of the pattern itself, so the prefix reaches
    // FileNameGenerator as part of the pattern text.
    String prefix = sampleSolutions? "Muster_" : "";
    FileNameGenerator nameGen = new FileNameGenerator(prefix + optionsPanel.getFilenamePattern());
    String output = new File(optionsPanel.getOutputDirectory(), nameGen.nameForParticipant((Course2) target, ((Course2) target).getLecturer()) + ".pdf").getAbsolutePath();
    settings.setSource(output, new PdfEncryptor(EncryptionLevel.NONE));
    settings.prepare(optionsPanel.getPrintOptions(), false);
    settings.setFinishedListener(new AutoOpenChecker(settings));
    return settings;
  }

}
