package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSpinner;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Participant page of the generic strategy: generic questionnaires are printed for a number of
 * participants who are only known once their sheets come back. The page sets that number and the
 * identification settings; creation and deletion run as queued actions.
 */
public final class ParticipantCreationPage extends AbstractView implements PageViewHost {
  private ParticipantIdentForm state;
  private NumberSpinner spinner;
  private ParticipantStrategies controller;

  public ParticipantCreationPage(ParticipantStrategies controller_) {
    controller = controller_;
    setBackground(AppContext.getTheme().getBackgroundColor());
    setOpaque(true);
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("klausgenericparticipant.ti");
  }

  /**
   * Builds state and spinner; reset, refresh and onClose need this to have run first.
   */
  @Override
  public final JComponent createContent() {
    state = new ParticipantIdentForm(true);

    // Possible numbers of generic questionnaires: 0 - 2000
    spinner = UiFactory.createNumberField(20, 0, 2000, null);
    JSpinner jspinner = spinner.spinner;
    spinner.setMaximumSize(jspinner.getPreferredSize());
    jspinner.setPreferredSize(new Dimension(100, 22));
    jspinner.setMinimumSize(new Dimension(100, 22));

    ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
    panel.setBackground(AppContext.getTheme().getBackgroundColor());
    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausgenericparticipant.short.title"),
                                    UiConstants.BOLD_LARGE_FONT),
              new CC().span(new int[]{2, 1}));
    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausgenericparticipant.in.at.top")),
              new CC().span(new int[]{2, 1}).growY().shrinkY(0f));

    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausanonparticipants.number.of.participants")),
              new CC().alignX("right"));
    panel.add(jspinner);

    state.buildPanel(panel);

    return panel;
  }

  @Override
  public final String getId() {
    return Messages.getDefaultMessage("klausgenericparticipant.short.title");
  }

  @Override
  public final void reset() {
    state.load();
    // The spinner shows the current number of participants, not the last value entered.
    spinner.setValue(Course2.findAll(AppContext.getCurrentEvaluation()).size());

    // Once sheets have been handed out, the settings and the number are locked.
    boolean isLocked = Questionnaire.hasQuestionnaires();
    state.setEnabled(!isLocked);
    spinner.setEnabled(!isLocked);
  }

  /** Entering the page (built first) shows the stored settings and count, which onClose compares with. */
  @Override
  public final void onEnter() {
    super.onEnter();
    if (controller.currentPage != this) {
      init();
      reset();
    }
  }

  @Override
  public final boolean isEditable() {
    return true;
  }

  @Override
  public final boolean isBusy() {
    return true;
  }

  @Override
  public final void refresh() {
    // The form is saved before the participants are created with the spinner count.
    state.save();
    queueCreation(spinner.getIntValue());
  }

  @Override
  public final void onClose() {
    // Leaving the tile writes the form (ParticipantStrategies.refresh calls onClose, not refresh).
    state.save();
    List courses = Course2.findAll(AppContext.getCurrentEvaluation());
    // A creation task is queued only when the count differs from the current number.
    if (courses.size() != spinner.getIntValue()) {
      queueCreation(spinner.getIntValue());
    }
  }

  @Override
  public final void onChanged() {
    // Any change of the settings queues deletion of all participants through the controller.
    ActionRunner.queueAction(new DeleteAllParticipantsAction(controller));
  }

  private static void queueCreation(int count) {
    ActionRunner.queueAction(new CreateParticipantsTask(count));
  }
}
