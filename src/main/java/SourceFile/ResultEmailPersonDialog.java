/*
 * Sends one course's results to persons picked from a table instead of to the course's lecturers
 * and tutors. The selection becomes the target. getPanel lets the base class fill the mailer, then
 * clears both per-role result flags and copies the selected persons into extraRecipients.
 * refreshOptions skips the base tutor scan, and when the recipients field is empty it fills in the
 * selected persons' addresses. course must be set before check, getItems or sending, since those
 * read it.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Dialog zum versenden von Auswertungen an ausgewählte Personen
 */
public final class ResultEmailPersonDialog extends ResultEmailDialog
{
  /**
   * The one course whose results are sent; getItems wraps it, and check rejects a null course.
   */
  public Course2 course;

  public ResultEmailPersonDialog()
  {
    // No intro label is passed, unlike with the base default constructor.
    super("Auswertungen an ausgewählte Personen senden", null);
  }

  /** The persons to send to: the selection of the table the dialog is opened from. */
  public void setSelection(Object selection)
  {
    // getPanel and getDefaultRecipients later cast the target to a List of Person.
    setTarget(selection);
  }

  /** Told when the mails are sent. */
  public void setCallback(Executable callback)
  {
    addCompletionListener(callback);
  }

  @Override
  public String getName()
  {
    return "Auswertungen an ausgewählte Personen senden";
  }

  @Override
  public String getDialogTitle()
  {
    return "Auswertungen an ausgewählte Personen senden";
  }

  @Override
  public String getSettingsKey()
  {
    return "ResultEmailPersonDialog";
  }

  @Override
  protected boolean isBatchAllowed()
  {
    return true;
  }

  @Override
  public BackgroundTask getPanel()
  {
    // The base call fills the mailer's language, format, pattern, ranking and period settings.
    super.getPanel();

    // Both flags are cleared, so no per-lecturer or per-tutor results are requested, which leaves
    // the selected persons as the recipients.
    this.mailer.generateResults = false;
    this.mailer.generateTutorResults = false;

    List selected = (List) this.target;
    // The list is reused across sends and cleared first, so persons from an earlier send do not
    // remain in it.
    if (this.mailer.extraRecipients == null)
      this.mailer.extraRecipients = new ArrayList(selected.size());
    else
      this.mailer.extraRecipients.clear();
    this.mailer.extraRecipients.addAll(selected);

    return this.mailer;
  }

  @Override
  protected void refreshOptions()
  {
    // Runs first here, whereas the base calls it last. The tutor scan and recipient radios are
    // skipped because this dialog offers no recipient choice.
    this.loadPreferences();

    // Sprachauswahl des Anhangs:
    if (this.languageChooser != null)
    {
      List items = this.getItems();
      List langs = Course2.collectLanguages(items);
      langs.add(0, Language.CANONICAL_LANGUAGE);
      // getItems always holds exactly one element here, so the second argument is always false.
      this.languageChooser.setLanguages(langs, items.size() > 1, 1);
    }

    MailEditorPanel myRecipients = this.mailEditor;

    // Existing recipients are kept; only a null or empty address list is replaced with the
    // selection's addresses.
    if ((myRecipients.recipients.getAddresses() == null || myRecipients.recipients.getAddresses().length <= 0))
      myRecipients.setRecipients(getDefaultRecipients(this));
  }

  // E-Mail-Adressen der ausgewählten Personen, oder null ohne Auswahl
  private static String[] getDefaultRecipients(ResultEmailPersonDialog dialog)
  {
    // Example: two selected persons give a two-element array of their addresses in selection
    // order; a null or empty target gives null.
    if (dialog.target != null && !((List) dialog.target).isEmpty())
    {
      List persons = (List) dialog.target;
      ArrayList addresses = new ArrayList(persons.size());
      // The array is sized to the list, so toArray fills and returns this same array.
      String[] result = new String[persons.size()];
      for (Person person : (List<Person>) persons)
        addresses.add(person.getEmail());
      return (String[]) addresses.toArray(result);
    }
    return null;
  }

  @Override
  public void buildPanel(JPanel myPanel)
  {
    // Sprache des Anhangs: (optional)
    if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
    {
      this.languageChooser = new LanguageChooser(null, "<Erste Sprache der jeweiligen Veranstaltung>", null);
      this.languageChooser.setLanguageList(LanguageList2.DEFAULT);
    }

    // Typ (PDF/DOCX)
    this.pdfRadio = new ActionRadioButton(OutputFormat.PDF.toString(), null);
    ActionRadioButton docxRadio = new ActionRadioButton(OutputFormat.DOCX.toString(), null);
    UiFactory.createButtonGroup(new AbstractButton[] { this.pdfRadio, docxRadio });

    // Gruppierte Auswertung
    this.startLabel = UiFactory.createEmptyLabel();
    this.endLabel = UiFactory.createEmptyLabel();
    this.anonymousRankingBox = new JCheckBox("Anonymisiertes Ranking an DozentInnen mitsenden");
    this.groupingBox = new JCheckBox("Bereichsauswertung an DozentInnen mitsenden");

    // Datumsauswahldialoge
    Calendar c = Stuff.getCalendar(Calendar.DATE);
    c.add(Calendar.MONTH, -6);
    this.startDialog = new DatePicker(c);
    this.startDialog.changeListener = new PersonStartDateListener(this);
    this.endDialog = new DatePicker();
    this.endDialog.changeListener = new PersonEndDateListener(this);
    // Runs only after both pickers exist, since refreshDates reads both of them.
    this.refreshDates();

    // Auswahlbuttons
    this.startButton = UiFactory.createButton("Wählen");
    this.startButton.addActionListener(new PersonStartButtonListener(this));
    this.endButton = UiFactory.createButton("Wählen");
    this.endButton.addActionListener(new PersonEndButtonListener(this));

    this.groupingBox.addActionListener(new PersonGroupingListener(this));
    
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

    if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
    {
      myPanel.add(this.groupingBox, new CC().newline().wrap());
      myPanel.add(UiFactory.createLabel("Zeitraum für Bereichsauswertung:"), new CC().gapBefore("20"));
      myPanel.add(this.startLabel);
      myPanel.add(this.startButton, new CC().gapX("rel", "unrel"));
      myPanel.add(this.endLabel);
      myPanel.add(this.endButton, new CC().wrap());
    }

    this.patternField = UiFactory.createSquareField(100);
    DialogUtils.addLabel(myPanel, "Muster für Dateinamen des generierten Anhangs");
    myPanel.add(this.patternField);
    myPanel.add(UiFactory.createNamedButton("Muster für Dateinamen",
        FileNameGenerator.buildHelpWith("<li>$$auswertungstyp$$ wird ersetzt durch die Art der Auswertung</li>", false)), new CC().wrap());
  }

  /**
   * Always a one-element list; when course is null, that element is null.
   */
  @Override
  List getItems()
  {
    ArrayList items = new ArrayList();
    items.add(this.course);

    return items;
  }

  @Override
  public String check(Object arg0)
  {
    // arg0 must be a List; a null argument counts as no selection.
    List l = (List) arg0;
    // Null course or an empty list gives the selection error. Otherwise sending needs existing ratings.
    return  (this.course == null || l == null || l.isEmpty() ? this.getSelectionError() : this.course.hasAnyAnswers() ? null
        : "Es existieren keine Bewertungen.");
  }
}
