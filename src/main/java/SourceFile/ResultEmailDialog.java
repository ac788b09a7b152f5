/*
 * Builds the settings panel for mailing evaluation results and turns the user's choices into a
 * configured ResultMailer. Subclasses supply the courses through getItems. buildPanel creates
 * every widget, refreshContent re-reads options and saved preferences, and getPanel copies the
 * widget state into the mailer that getMailAction creates once and then reuses. The small listener
 * classes call back into refreshDates or into the shared fields. Because of this, buildPanel must
 * run before refreshOptions, loadPreferences or getPanel, which read most widgets directly.
 * getPanel returns null when the user declines to send despite invalid addresses.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;

/**
 * Dialog zum Versenden von Auswertungen an die Beteiligten.
 */
public abstract class ResultEmailDialog extends MailDialog
{
  /**
   * Recipient choice: the three buttons share one button group. They are created even when the
   * tutor feature is off; they are then not shown and lecturers-only stays selected.
   */
  private JRadioButton bothGroupsRadio;
  private JRadioButton lecturersOnlyRadio;
  private JRadioButton tutorsOnlyRadio;

  /**
   * Created on the first getMailAction call and reused for every later send, so any value an
   * earlier getPanel set stays unless that run overwrites it.
   */
  protected ResultMailer mailer;
  protected JCheckBox anonymousRankingBox;
  /**
   * Its state enables or disables the period controls and becomes the mailer's generateGraphs
   * flag.
   */
  protected JCheckBox groupingBox;
  /**
   * The start picker defaults to six months before today; refreshDates caps it at the end picker's
   * selected date.
   */
  protected DatePicker startDialog;
  protected DatePicker endDialog;
  protected TooltipButton startButton;
  protected TooltipButton endButton;
  protected JLabel startLabel;
  protected JLabel endLabel;
  /**
   * Attachment filename pattern; it is loaded from and saved to the same preference key and
   * trimmed on save.
   */
  protected TextField2 patternField;
  protected ActionRadioButton pdfRadio;
  /**
   * Only created when QUESTIONNAIRE_I18N is enabled and null otherwise; every use checks for null.
   */
  protected LanguageChooser languageChooser;

  protected ResultEmailDialog()
  {
    // The intro text is built when the dialog is constructed, from the device's feature setting at
    // that moment.
    super("Auswertungen per E-Mail senden", UiFactory.createLabel(buildIntroHtml()));
  }

  /**
   * Lets subclasses pass their own title and intro label; ResultEmailPersonDialog passes a null
   * intro.
   */
  protected ResultEmailDialog(String title, JLabel intro)
  {
    super(title, intro);
  }

  private static String buildIntroHtml()
  {
    // The sentence about tutors is inserted only when the Übungsgruppen feature is enabled on this
    // device, which is also the condition under which buildPanel shows the recipient choice.
    final StringBuilder sb = new StringBuilder("<html>");
    sb.append("<p>").append("Jede Dozentin/jeder Dozent ");
    if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN))
      sb.append("sowie jede Übungsleiterin/jeder Übungsleiter ");
    sb.append("erhält nur ihre/seine eigene Auswertung zugesandt.").append("</p>");
    sb.append("<p>Im Feld &quot;Kopie-An&quot; können auch mehrere durch Kommata getrennte E-Mail-Adressen<br>");
    sb.append("stehen, an die ebenfalls eine Kopie jeder Auswertung versandt wird.</p></html>");
    return sb.toString();
  }

  /**
   * Keeps the two pickers from crossing: the start picker may not go past the selected end date,
   * and the end picker may not go before the selected start date. Both labels are then rewritten
   * from the pickers' texts. It reads both pickers, so it may only be called once both exist. It
   * is the whole work of the start and end change listeners.
   */
  protected final void refreshDates()
  {
    this.startDialog.setMaxDate(this.endDialog.getSelectedDate());
    this.startLabel.setText("Start: " + this.startDialog.getSelectedDateText());
    this.endDialog.setMinDate(this.startDialog.getSelectedDate());
    this.endLabel.setText("Ende: " + this.endDialog.getSelectedDateText());
  }

  @Override
  public void buildPanel(JPanel myPanel)
  {
    // Typ (PDF/DOCX)
    this.pdfRadio = new ActionRadioButton(OutputFormat.PDF.toString(), null);
    ActionRadioButton docxRadio = new ActionRadioButton(OutputFormat.DOCX.toString(), null);
    // PDF and DOCX exclude each other through one button group; loadPreferences selects PDF again
    // on every load.
    UiFactory.createButtonGroup(new AbstractButton[] { this.pdfRadio, docxRadio });

    // Sprache des Anhangs:
    if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
    {
      this.languageChooser = new LanguageChooser(null, "<Erste Sprache der jeweiligen Veranstaltung>", null);
      this.languageChooser.setLanguageList(LanguageList2.DEFAULT);
    }

    // Auswahl der Empfänger (DozentIn/ÜGLeiterIn):
    this.lecturersOnlyRadio = new JRadioButton("Nur DozentInnen anschreiben");
    this.bothGroupsRadio = new JRadioButton("DozentInnen und ÜbungsgruppenleiterInnen anschreiben");
    this.tutorsOnlyRadio = new JRadioButton("Nur ÜbungsgruppenleiterInnen anschreiben");
    UiFactory.createButtonGroup(new AbstractButton[] { this.bothGroupsRadio, this.lecturersOnlyRadio, this.tutorsOnlyRadio });
    // Default recipient set; refreshOptions re-selects it whenever no selected course has tutors.
    this.lecturersOnlyRadio.setSelected(true);

    // Gruppierte Auswertung
    this.startLabel = UiFactory.createEmptyLabel();
    this.endLabel = UiFactory.createEmptyLabel();
    this.anonymousRankingBox = new JCheckBox("Anonymisiertes Ranking an DozentInnen mitsenden");
    this.groupingBox = new JCheckBox("Bereichsauswertung an DozentInnen mitsenden");

    // Datumsauswahldialoge
    Calendar c = Stuff.getCalendar(Calendar.DATE);
    // Calendar.add moves the month back and clamps the day of the month, so a 31st becomes the
    // last day of a shorter earlier month.
    c.add(Calendar.MONTH, -6);
    this.startDialog = new DatePicker(c);
    this.startDialog.changeListener = new StartDateListener(this);
    this.endDialog = new DatePicker();
    this.endDialog.changeListener = new EndDateListener(this);
    // Called only after both pickers and both labels exist, because refreshDates reads both
    // pickers and writes both labels.
    this.refreshDates();

    // Auswahlbuttons
    this.startButton = UiFactory.createButton("Wählen");
    this.startButton.addActionListener(new ResultEmailStartListener(this));
    this.endButton = UiFactory.createButton("Wählen");
    this.endButton.addActionListener(new EndButtonListener(this));

    // Ticking or unticking the box enables or disables the period controls; loadPreferences
    // applies the same rule when preferences are loaded.
    this.groupingBox.addActionListener(new GroupingListener(this));

    // split(3) keeps the caption and both format buttons in one cell on a new row.
    myPanel.add(UiFactory.createLabel("Typ des Auswertungsdokuments"), new CC().split(3).gapAfter("rel").newline());
    myPanel.add(this.pdfRadio, new CC().gapAfter("rel"));
    myPanel.add(docxRadio, new CC());

    if (this.languageChooser != null)
    {
      myPanel.add(UiFactory.createLabel("Sprache"), new CC().newline().split(2));
      myPanel.add(this.languageChooser);
    }

    if (Initializer.isFeatureEnabled(Feature.ANONYMIZED_RANKING))
    {
      myPanel.add(this.anonymousRankingBox, new CC().newline());
    }

    // The period controls appear only with EVALUATION_GROUPING; without it, getPanel passes null
    // dates to the mailer.
    if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
    {
      myPanel.add(this.groupingBox, new CC().newline().wrap());
      myPanel.add(UiFactory.createLabel("Zeitraum für Bereichsauswertung:"), new CC().gapBefore("20"));
      myPanel.add(this.startLabel);
      myPanel.add(this.startButton, new CC().gapX("rel", "unrel"));
      myPanel.add(this.endLabel);
      myPanel.add(this.endButton, new CC().wrap());
    }

    // When hidden, the radios stay at lecturers-only, so getPanel sets generateResults to true and
    // generateTutorResults to false.
    if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN))
    {
      DialogUtils.addLabel(myPanel, "Empfängerliste");
      myPanel.add(this.lecturersOnlyRadio);
      myPanel.add(this.bothGroupsRadio, new CC().wrap());
      myPanel.add(this.tutorsOnlyRadio, new CC().wrap());
    }

    this.patternField = UiFactory.createSquareField(100);
    DialogUtils.addLabel(myPanel, "Muster für Dateinamen des generierten Anhangs");
    myPanel.add(this.patternField);
    // The help button lists the filename placeholders, including the evaluation-type placeholder
    // added here.
    myPanel.add(UiFactory.createNamedButton("Muster für Dateinamen",
        FileNameGenerator.buildHelpWith("<li>$$auswertungstyp$$ wird ersetzt durch die Art der Auswertung</li>", false)), new CC().wrap());
  }

  @Override
  public final void refreshContent()
  {
    // The option refresh runs after the base refresh, every time the content is refreshed.
    super.refreshContent();
    this.refreshOptions();
  }

  /**
   * Scans the selected courses for tutors, refreshes the language list and then reloads
   * preferences. Subclasses may replace it, as the person dialog does.
   */
  protected void refreshOptions()
  {
    // Ausgewählte VL ermitteln und prüfen, ob irgendeiner der ausgewählten
    // Fragebögen Lehrende mit Übungsgruppen hat.
    List myComps = this.getItems();
    boolean hasTutors = false;
    Iterator iterator = myComps.iterator();

    // Stops at the first course with tutors; an empty list leaves hasTutors false.
    while (iterator.hasNext())
    {
      final Course2 current = (Course2) iterator.next();
      if (current.hasTutors())
      {
        hasTutors = true;
        break;
      }
    }

    // Sprachauswahl des Anhangs:
    if (this.languageChooser != null)
    {
      List myCodes;
      List myLangs = Course2.collectLanguages(myComps);
      myCodes = myLangs;
      // CANONICAL_LANGUAGE goes first, before the courses' languages. myCodes is the same list
      // object. The second argument is true only when more than one course is selected.
      myLangs.add(0, Language.CANONICAL_LANGUAGE);
      this.languageChooser.setLanguages(myCodes, myComps.size() > 1, 1);
    }

    // Auswahl der Empfänger deaktivieren, wenn keine Gruppenleiter zugeordnet
    // sind:
    if (!hasTutors)
    {
      this.lecturersOnlyRadio.setSelected(true);
      this.bothGroupsRadio.setEnabled(false);
      this.bothGroupsRadio.setToolTipText("Es sind keine ÜbungsgruppenleiterInnen zugeordnet.");
    }
    else
    {
      this.bothGroupsRadio.setEnabled(true);
      this.bothGroupsRadio.setToolTipText((String) null);
    }

    // Runs last, so saved preferences set the check boxes and the enabled state of the period
    // controls after every refresh.
    this.loadPreferences();
  }

  /**
   * Each check box takes its saved value only when its feature is on and is cleared otherwise, so
   * a disabled feature never carries a stale choice into getPanel. The period controls then follow
   * the grouping box, the pattern comes from preferences, and PDF is selected again.
   */
  protected final void loadPreferences()
  {
    // Gespeicherte Einstellungen laden.
    if (Initializer.isFeatureEnabled(Feature.ANONYMIZED_RANKING))
    {
      boolean getBoolean = AppPreferences.getBoolean("send.anon.ranking");
      this.anonymousRankingBox.setSelected(getBoolean);
    }
    else
    {
      this.anonymousRankingBox.setSelected(false);
    }

    if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
    {
      boolean getBoolean = AppPreferences.getBoolean("send.grouping.results");
      this.groupingBox.setSelected(getBoolean);
    }
    else
    {
      this.groupingBox.setSelected(false);
    }

    final boolean enabled = this.groupingBox.isSelected();
    this.startButton.setEnabled(enabled);
    this.startLabel.setEnabled(enabled);
    this.endButton.setEnabled(enabled);
    this.endLabel.setEnabled(enabled);
    this.patternField.setText(AppPreferences.getProperty("send.attachmant.filename.pattern"));
    this.pdfRadio.setSelected(true);
  }

  @Override
  public BackgroundTask getPanel()
  {
    super.getPanel();

    // Auswahl der Empfänger setzen:
    if (this.bothGroupsRadio != null)
    {
      if (this.lecturersOnlyRadio != null)
        this.mailer.generateResults = (this.bothGroupsRadio.isSelected() || this.lecturersOnlyRadio.isSelected());

      if (this.tutorsOnlyRadio != null)
        this.mailer.generateTutorResults = (this.bothGroupsRadio.isSelected() || this.tutorsOnlyRadio.isSelected());
    }

    // Ausgewählte Veranstaltungen im ResultMailer setzen:
    this.mailer.students = this.getItems();

    // Sprache für den Anhang:
    Language lang = (this.languageChooser == null ? Language.getDefaultLanguage() : (Language) this.languageChooser.getSelectedLanguage());
    final boolean canonical = lang == Language.CANONICAL_LANGUAGE;
    Language generatedLangWanted = canonical ? null : lang;

    this.mailer.language = generatedLangWanted;
    this.mailer.useDefaults = canonical;

    // Anonymisiertes Ranking ausgewählt.
    final boolean anon = this.anonymousRankingBox.isSelected();
    // The preference is stored only when the feature is on, but evaluate always mirrors the box,
    // which loadPreferences clears when the feature is off.
    if (Initializer.isFeatureEnabled(Feature.ANONYMIZED_RANKING))
      AppPreferences.setBoolean("send.anon.ranking", anon);
    this.mailer.evaluate = anon;

    // Gruppierte Auswertung ausgewählt:
    final boolean grouping = this.groupingBox.isSelected();
    Date date1 = null;
    Date date2 = null;
    // Without the grouping feature, both dates stay null. With it, the dates come from the
    // pickers' current selection, whose order refreshDates enforces through the min and max
    // limits.
    if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
    {
      AppPreferences.setBoolean("send.grouping.results", grouping);
      date1 = this.startDialog.selectedDate.getTime();
      date2 = this.endDialog.selectedDate.getTime();
    }

    this.mailer.generateGraphs = grouping;
    this.mailer.startDate = date1;
    this.mailer.endDate = date2;

    // Empfänger ohne gültige E-Mail-Adresse sammeln:
    final Set myInvalids = new HashSet(); // <Person>

    // Every person of each course is checked. Tutors are checked only when tutor results are
    // wanted and the course has both tutors and a tutor question.
    for (Course2 current2 : (List<Course2>) this.mailer.students)
    {
      List<Person> currentResponsibles = current2.getAllPersons();
      if (!currentResponsibles.isEmpty())
      {
        for (Person currentResponsible : currentResponsibles)
          if (!Stuff.isValidEmail(currentResponsible.getEmail()))
            myInvalids.add(currentResponsible);
      }
      if (this.mailer.generateTutorResults && current2.hasTutors() && current2.hasTutorQuestion())
      {
        for (Person currentGroupLead : (List<Person>) current2.getTutors())
          if (!Stuff.isValidEmail(currentGroupLead.getEmail()))
            myInvalids.add(currentGroupLead);
      }
    }

    // Declining returns null before the pattern is saved; the ranking and grouping preferences
    // have already been stored above.
    if (!this.confirmWithList("Folgende Personen, die eine Auswertung erhalten sollen, haben keine oder eine ungültige E-Mail-Adresse", "Wollen Sie die Auswertung trotzdem (an alle gültigen E-Mail-Adressen) versenden?", new ArrayList(myInvalids)))
    {
      return null;
    }

    // The trimmed pattern is stored and is also used as the mailer's name pattern.
    AppPreferences.set("send.attachmant.filename.pattern", this.patternField.getText().trim());

    this.mailer.namePattern = this.patternField.getText().trim();
    // DOCX is used whenever PDF is not selected.
    this.mailer.outputType = this.pdfRadio.isSelected() ? OutputFormat.PDF : OutputFormat.DOCX;

    return this.mailer;
  }

  @Override
  public String getName()
  {
    return "Auswertungen senden";
  }

  @Override
  public String getDialogTitle()
  {
    return "Auswertungen per E-Mail senden";
  }

  @Override
  public String getErrorTitle()
  {
    return this.getDialogTitle();
  }

  @Override
  public String getSubtitle()
  {
    return this.getDialogTitle();
  }

  @Override
  public final MailAction getMailAction()
  {
    if (this.mailer == null)
      this.mailer = new ResultMailer();
    return this.mailer;
  }

  @Override
  public final MailTemplateRecord getCategory()
  {
    return MailTemplate.resultsReadyTemplate;
  }

  @Override
  protected boolean isBatchAllowed()
  {
    return false;
  }

  @Override
  final boolean isExportable()
  {
    return false;
  }

  @Override
  public final String getDefaultSubject()
  {
    return "Auswertung zur Evaluation";
  }

  @Override
  public final boolean isVisibleInMenu()
  {
    return false;
  }

  /**
   * The courses the dialog works on; refreshOptions and getPanel cast each element to Course2.
   */
  abstract List getItems();
}
