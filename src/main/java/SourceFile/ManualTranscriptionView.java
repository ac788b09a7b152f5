/*
 * Control page for transcribing free-text answers, either directly or distributed through a
 * password and URL. createContent builds the widgets once and caches the panel. reset loads the
 * current evaluation's stored settings into the widgets and ends in refreshControls, which
 * recomputes the image counts, enables and hides controls, and sets the start button text. The
 * listener classes hold this view, read its package-visible fields and write each change back to
 * DefaultSetting for the current evaluation. The distributed-only widgets exist only when
 * distributionEnabled is true, so code that touches them checks that flag or a null first.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ManualTranscriptionView extends AbstractView {
  public ManualTranscriptionView(AnonymizeView host, boolean distributionEnabled) {
    // Passes false to the same AbstractView constructor that AbstractEntryView forwards its
    // checkImageServer flag to. Both fields are assigned before init runs.
    super(false);
    this.host = host;
    this.distributionEnabled = distributionEnabled;
    init();
  }

  @Override
  protected final String getTitle() {
    return "Abtippen";
  }
  
  @Override
  protected final JComponent createContent() {
    // The panel is built only on the first call. Later calls return the cached panel, so widgets
    // and listeners are never added twice.
    if(contentPanel == null) {
      imageCountLabel = UiFactory.createLabel("", UiConstants.BOLD_LARGE_FONT);

      selector = new AllEntriesSelector();
      selector.addActionListener(new CommentSelectionListener(this));

      // One listener instance serves all three free-text boxes, because any change recomputes the
      // whole mode.
      FreetextTypeListener l = new FreetextTypeListener(this);

      pcodeCheck = UiFactory.createSelector("Personencodefragen");
      pcodeCheck.addActionListener(l);

      otherAnswersCheck = UiFactory.createSelector("Sonstiges-Antworten");
      otherAnswersCheck.addActionListener(l);

      allCheck = UiFactory.createSelector("Alle");
      // Alle starts checked until reset loads the stored mode.
      allCheck.setSelected(true);
      allCheck.addActionListener(l);
      
      boolean pCodeFeature = Initializer.isFeatureEnabled(Feature.PERSON_CODE);

      selectedCountLabel = UiFactory.createLabel("", UiConstants.BOLD_LARGE_FONT);

      directRadio = UiFactory.createOptionList("Direktes Abtippen");
      DistributionItemListener l2 = new DistributionItemListener(this);
      directRadio.addItemListener(l2);

      distributedRadio = UiFactory.createOptionList("Verteiltes Abtippen");
      distributedRadio.addItemListener(l2);

      UiFactory.createButtonGroup(new AbstractButton[]{directRadio, distributedRadio});

      String s;
      if(distributionEnabled) {
        s = "Abtippen starten/aktivieren";
      } else {
        s = "Abtippen starten";
      }

      startButton = UiFactory.createButton(s);
      startButton.addActionListener(new StartTranscriptionListener(this));

      // The password, URL and option widgets below exist only when distribution is enabled;
      // otherwise these fields stay null.
      if(distributionEnabled) {
        passwordLabel = UiFactory.createLabel("Passwort", UiConstants.BOLD_LARGE_FONT);
        passwordField = new JTextField();
        passwordField.setEditable(false);
        passwordField.setBorder(null);

        urlLabel = UiFactory.createLabel("URL", UiConstants.BOLD_LARGE_FONT);
        urlField = new JTextField();
        urlField.setEditable(false);
        urlField.setBorder(null);

        openButton = UiFactory.createButton("Öffnen");
        openButton.addActionListener(new AnonymizeUrlListener(this));

        showVaChooserCheck = UiFactory.createSelector(Messages.getDefaultMessage("anonymizestatusview.showvachooser"));
        showVaChooserCheck.setToolTipText(DefaultSetting.anonymChooserEnabled.getTooltip());
        showVaChooserCheck.addActionListener(new ShowVaChooserListener(this));

        showVaNameCheck = UiFactory.createSelector(Messages.getDefaultMessage("anonymizestatusview.showvaname"));
        showVaNameCheck.setToolTipText(DefaultSetting.showEvaluationNames.getTooltip());
        showVaNameCheck.addActionListener(new ShowVaNameListener(this));

        showQuestionCheck = UiFactory.createSelector("Fragetyp und -text anzeigen");
        showQuestionCheck.setToolTipText(DefaultSetting.showQuestionInfo.getTooltip());
        showQuestionCheck.addActionListener(new ShowQuestionListener(this));

        releaseRequiredCheck = UiFactory.createSelector("Eingaben müssen freigegeben werden");
        releaseRequiredCheck.setToolTipText(DefaultSetting.quarantineAnswers.getTooltip());
        releaseRequiredCheck.addActionListener(new ReleaseRequiredListener(this));
        
        offerDeleteCheck = UiFactory.createSelector("'Löschen' anbieten");
        offerDeleteCheck.setToolTipText(DefaultSetting.offerDelete.getTooltip());
        offerDeleteCheck.addActionListener(new OfferDeleteListener(this));
        
        offerKeepImageCheck = UiFactory.createSelector("'Als Bild behalten' anbieten");
        offerKeepImageCheck.setToolTipText(DefaultSetting.offerKeepImage.getTooltip());
        offerKeepImageCheck.addActionListener(new OfferKeepImageListener(this));
        
        wholePageCheck = UiFactory.createSelector("'Auge'-Knopf für ganze Seite anzeigen");
        wholePageCheck.setToolTipText(DefaultSetting.offerEyeButton.getTooltip());
        wholePageCheck.addActionListener(new WholePageListener(this));
        
        // The pseudonym option is created only for a questor distribution whose evaluation has
        // participant type KNOWN_W_MAPPING or PSEUDONYMOUS. Otherwise showPseudonymCheck stays
        // null, and every use of it is null-checked.
        boolean distributedQuestor = (Initializer.isQuestorAnyDistribution());
  
        if(distributedQuestor) {
          ParticipantType ptype = AppContext.getCurrentEvaluation().getParticipantType();
          distributedQuestor = ptype == ParticipantType.KNOWN_W_MAPPING || ptype == ParticipantType.PSEUDONYMOUS;
        }
  
        if(distributedQuestor) {
          showPseudonymCheck = UiFactory.createSelector("Name/Pseudonym des Teilnehmers anzeigen");
          showPseudonymCheck.setToolTipText(DefaultSetting.showParticipantNames.getTooltip());
          showPseudonymCheck.addActionListener(new ShowPseudonymListener(this));
        }
      }

      // There are two columns: labels are right-aligned and do not grow, while values are
      // left-aligned and take the extra width. hideMode 3 makes hidden widgets take no space, so
      // the distributed-only rows collapse.
      contentPanel = new ScrollableMigPanel(new LC().wrapAfter(2).hideMode(3), new AC().grow(0).align("right").gap().grow(100).align("left"));

      if(distributionEnabled) {
        contentPanel.add(directRadio, new CC().alignX("left").split(2).spanX());
        contentPanel.add(distributedRadio);
      }

      contentPanel.add(UiFactory.createLabel("Anzahl der vorhandenen Bilder", UiConstants.BOLD_LARGE_FONT), new CC().gapTop("unrel"));
      contentPanel.add(imageCountLabel, new CC().gapTop("unrel"));

      contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("anonymizestatusview.va"), UiConstants.BOLD_LARGE_FONT));
      contentPanel.add(selector);

      contentPanel.add(UiFactory.createLabel("Art", UiConstants.BOLD_LARGE_FONT));
      // The split holds Alle, the person-code box when that feature is on, and the other-answers
      // box: 3 cells with the feature and 2 without.
      contentPanel.add(allCheck, new CC().split(pCodeFeature ? 3 : 2));

      if(pCodeFeature) {
        contentPanel.add(pcodeCheck);
      } else {
        // Without the feature the person-code box is never added, so it is kept unchecked to stay
        // out of the counts.
        pcodeCheck.setSelected(false);
      }

      contentPanel.add(otherAnswersCheck, new CC());

      contentPanel.add(UiFactory.createLabel("Anzahl der gewählten Bilder", UiConstants.BOLD_LARGE_FONT));
      contentPanel.add(selectedCountLabel);

      if(distributionEnabled) {
        contentPanel.add(passwordLabel);
        contentPanel.add(passwordField, new CC().gapTop("unrel"));

        contentPanel.add(urlLabel);
        contentPanel.add(urlField, new CC().split(2));
        contentPanel.add(openButton);

        // skip(1) leaves the label column empty, so each option lines up under the value column.
        contentPanel.add(showVaChooserCheck, new CC().spanX().skip(1));
        contentPanel.add(showVaNameCheck, new CC().spanX().skip(1));
        contentPanel.add(showQuestionCheck, new CC().spanX().skip(1));
        contentPanel.add(releaseRequiredCheck, new CC().spanX().skip(1));
        contentPanel.add(offerDeleteCheck, new CC().spanX().skip(1));
        contentPanel.add(offerKeepImageCheck, new CC().spanX().skip(1));
        contentPanel.add(wholePageCheck, new CC().spanX().skip(1));

        if(showPseudonymCheck != null)
          contentPanel.add(showPseudonymCheck, new CC().spanX().skip(1));
      }

      contentPanel.add(startButton, new CC().spanX().alignX("left").gapTop("2*unrel"));
    }

    return contentPanel;
  }

  /**
   * Recomputes counts and control states from the check boxes, the selector and the stored
   * password. It is called after every change and by reset, so it has to give the same result when
   * run repeatedly.
   */
  final void refreshControls() {
    boolean allSelected;
    // Alle forces the sub-boxes into their all state: other answers on, and person codes on only
    // if that feature is enabled. Both boxes are then disabled.
    if(allSelected = (allCheck.isSelected())) {
      pcodeCheck.setSelected(Initializer.isFeatureEnabled(Feature.PERSON_CODE));
      otherAnswersCheck.setSelected(true);
    }

    pcodeCheck.setEnabled(!allSelected);
    otherAnswersCheck.setEnabled(!allSelected);

    Evaluation e = AppContext.getCurrentEvaluation();
    // The difference between the two counts is shown as comments currently being edited. For
    // example, all 10 and received 7 gives 3.
    int all = ChoiceAnswerStore.countAllForEvaluation(e, true);
    int received = ChoiceAnswerStore.countAllForEvaluation(e, false);
    int lockCount = all - received;
    imageCountLabel.setText(String.valueOf(all));

    boolean withPersonCodes = pcodeCheck.isSelected();
    boolean withOtherAnswers = otherAnswersCheck.isSelected();
    Course2 course;
    int count;

    // With no selected entry the count covers the whole evaluation; otherwise it covers just the
    // selected entry.
    if((course = (Course2)selector.getSelectedValue()) == null) {
      count = ChoiceAnswerStore.countForEvaluation(e, allSelected, withPersonCodes, withOtherAnswers, false);
    } else {
      count = ChoiceAnswerStore.countForQuestion(course, allSelected, withPersonCodes, withOtherAnswers, false);
    }

    String str = "";

    // One lock gets a singular sentence, more locks show their number, and none adds nothing. For
    // example, 12 selected with 2 locks shows "12 (2 Kommentare werden im Moment bearbeitet)".
    if(lockCount > 0) {
      if(lockCount == 1) {
        str = " (Ein Kommentar wird im Moment bearbeitet)";
      } else {
        str = " (" + lockCount + " Kommentare werden im Moment bearbeitet)";
      }
    }
    
    selectedCountLabel.setText(count + str);
    boolean started = false;
    boolean distributed = false;

    if (distributionEnabled) {
      // Every distributed-only widget follows the distributed radio; with hideMode 3, hiding them
      // also frees their rows.
      distributed = distributedRadio.isSelected();
      passwordLabel.setVisible(distributed);
      passwordField.setVisible(distributed);
      urlLabel.setVisible(distributed);
      urlField.setVisible(distributed);
      openButton.setVisible(distributed);
      showVaChooserCheck.setVisible(distributed);
      showVaNameCheck.setVisible(distributed);
      showQuestionCheck.setVisible(distributed);
      releaseRequiredCheck.setVisible(distributed);
      offerDeleteCheck.setVisible(distributed);
      offerKeepImageCheck.setVisible(distributed);
      wholePageCheck.setVisible(distributed);

      if (showPseudonymCheck != null)
        showPseudonymCheck.setVisible(distributed);

      if (distributed) {
        String password = DefaultSetting.anonymizerPassword.getPassword(e);

        // Distribution counts as started when a non-blank password is stored. While it is started,
        // the mode, selection and option controls are locked.
        started = !Stuff.isEmpty(password, true);
        passwordField.setText(started ? password : "<nicht gesetzt>");
        urlField.setText(started ? DefaultSetting.buildAnonymizeUrl(e) : "<nicht aktiv>");
        openButton.setEnabled(started);

        directRadio.setEnabled(!started);
        distributedRadio.setEnabled(!started);
        startButton.setEnabled(started || (count > 0));

        selector.setEnabled(!started);
        allCheck.setEnabled(!started);

        // Combined with the current state, so boxes already disabled by Alle stay disabled.
        pcodeCheck.setEnabled(!started && pcodeCheck.isEnabled());
        otherAnswersCheck.setEnabled(!started && otherAnswersCheck.isEnabled());

        // The chooser option applies only to the whole evaluation, so it is disabled and unchecked
        // once a single entry is selected.
        boolean chooserEnabled = !started && course == null;

        showVaChooserCheck.setEnabled(chooserEnabled);

        if (course != null) {
          showVaChooserCheck.setSelected(false);
        } else {
          showVaChooserCheck.setSelected(DefaultSetting.anonymChooserEnabled.isSelected(e));
        }

        showVaNameCheck.setEnabled(!started);
        showQuestionCheck.setEnabled(!started);
        releaseRequiredCheck.setEnabled(!started);
        offerDeleteCheck.setEnabled(!started);
        offerKeepImageCheck.setEnabled(!started);
        wholePageCheck.setEnabled(!started);
        
        if (showPseudonymCheck != null)
          showPseudonymCheck.setEnabled(!started);
      }
    }

    // This final assignment is the one that takes effect. The button is enabled to stop a started
    // distribution even with nothing selected; otherwise it needs at least one selected image.
    startButton.setEnabled((distributed && started) || (count > 0));

    // The label follows the state: deactivate when started, activate when distributed but not
    // started, and plain start for direct mode.
    if (distributed) {
      if (started) {
        startButton.setText("Verteiltes Abtippen deaktivieren");
      } else {
        startButton.setText("Verteiltes Abtippen aktivieren");
      }
    } else {
      startButton.setText("Abtippen starten");
    }
  }
  
  @Override
  public final String getId() {
    return "Abtippen";
  }

  @Override
  public final String getViewKey() {
    return "reco_anonymize";
  }
  
  @Override
  public final String getDescription() {
    return "Freitextkommentare abtippen";
  }
  
  /**
   * Loads the current evaluation's stored settings into the widgets, then refreshes. createContent
   * must have run first, because this uses the widgets directly.
   */
  @Override
  public final void reset() {
    selector.refreshItems();
    Evaluation e = AppContext.getCurrentEvaluation();
    Course2 s = DefaultSetting.getAnonymEvaluation(e);

    if(s != null) {
      AllEntriesSelector selector = this.selector;
      // The stored entry is added only when findEventIdsPending does not contain it, so that
      // setSelectedValue below can select it.
      if (!ChoiceAnswerStore.findEventIdsPending(AppContext.getCurrentEvaluation()).contains(s)) {
        selector.addItem(s); 
      }
    }

    // When nothing is stored, s is null and is passed on as it is.
    selector.setSelectedValue(s);

    if (distributionEnabled) {
      showVaNameCheck.setSelected(DefaultSetting.showEvaluationNames.isSelected(e));
      showQuestionCheck.setSelected(DefaultSetting.showQuestionInfo.isSelected(e));
      releaseRequiredCheck.setSelected(DefaultSetting.quarantineAnswers.isSelected(e));
      offerDeleteCheck.setSelected(DefaultSetting.offerDelete.isSelected(e));
      offerKeepImageCheck.setSelected(DefaultSetting.offerKeepImage.isSelected(e));
      wholePageCheck.setSelected(DefaultSetting.offerEyeButton.isSelected(e));
    }

    if (showPseudonymCheck != null)
      showPseudonymCheck.setSelected(DefaultSetting.showParticipantNames.isSelected(e));
    
    FreetextMode m = DefaultSetting.getAnonymMode(e);

    // Each box is set from the stored mode. For example, ONLY_PCODE_AND_OTHER_ANSWERS checks both
    // sub-boxes and leaves Alle off, and NOTHING clears all three.
    pcodeCheck.setSelected(m == FreetextMode.ONLY_PCODE || m == FreetextMode.ONLY_PCODE_AND_OTHER_ANSWERS);
    otherAnswersCheck.setSelected(m == FreetextMode.ONLY_OTHER_ANSWERS || m == FreetextMode.ONLY_PCODE_AND_OTHER_ANSWERS);
    allCheck.setSelected(m == FreetextMode.ALL_FREETEXTS);

    boolean b;
    // Distributed mode is selected when isAnonymizerDisabled is true; otherwise the last saved
    // radio preference decides. It is never selected while distribution is disabled.
    if (!(b = DefaultSetting.isAnonymizerDisabled(e))) {
      b = AppPreferences.getBoolean("anon.type.distrib");
    }

    directRadio.setSelected(!b || !distributionEnabled);
    distributedRadio.setSelected(b && distributionEnabled);

    refreshControls();
  }
  
  @Override
  public final void refresh() {
    // Saves the radio choice as the preference that reset reads back when isAnonymizerDisabled is
    // false.
    AppPreferences.setBoolean("anon.type.distrib", distributedRadio.isSelected());
  }

  /**
   * Package-visible so the listener classes can read them.
   */
  AllEntriesSelector selector;
  BoundCheckBox allCheck;
  BoundCheckBox pcodeCheck;
  BoundCheckBox otherAnswersCheck;
  
  private JLabel imageCountLabel;
  private JLabel selectedCountLabel;

  ActionRadioButton directRadio;
  private ActionRadioButton distributedRadio;

  /**
   * Read by StartTranscriptionListener to swap the host's control and preview panels.
   */
  AnonymizeView host;

  private boolean distributionEnabled;
  private TooltipButton startButton;
  /**
   * Also written by StartTranscriptionListener after a new password is set.
   */
  JTextField passwordField;
  JTextField urlField;

  private TooltipButton openButton;
  BoundCheckBox showVaNameCheck;
  BoundCheckBox showVaChooserCheck;
  BoundCheckBox showQuestionCheck;
  BoundCheckBox showPseudonymCheck;
  BoundCheckBox releaseRequiredCheck;
  BoundCheckBox offerDeleteCheck;
  BoundCheckBox offerKeepImageCheck;
  BoundCheckBox wholePageCheck;
  private ScrollableMigPanel contentPanel;

  private JLabel passwordLabel;

  private JLabel urlLabel;
}
