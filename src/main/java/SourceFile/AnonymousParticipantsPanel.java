/*
 * Page for setting how many anonymous participants the current evaluation has, through a spinner
 * from 0 to 2000 and a ParticipantIdentForm. reset loads the form and sets the spinner to the
 * current number of courses, and it locks both controls once questionnaires exist. onClose and
 * refresh save the form and queue a CreateParticipantsTask for the number entered, while onChanged
 * queues the removal of all participants. Changes run through the ActionRunner queue, so they
 * happen after these methods return.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSpinner;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class AnonymousParticipantsPanel extends AbstractView implements PageViewHost {
  private ParticipantIdentForm state;
  private NumberSpinner spinner;
  private ParticipantStrategies controller;

  public AnonymousParticipantsPanel(ParticipantStrategies controller_) {
    controller= controller_;
    setBackground(AppContext.getTheme().getBackgroundColor());
    setOpaque(true);
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("klausanonparticipants.ti");
  }

  @Override
  public final JComponent createContent() {
    state= new ParticipantIdentForm(true);

    // Mögliche Nummern: 0 - 2000
    spinner= UiFactory.createNumberField(20, 0, 2000, null);
    // The wrapper's maximum size is capped at the inner spinner's preferred size; the inner
    // JSpinner is then fixed at 100 by 22.
    NumberSpinner nacopy= spinner;

    nacopy.setMaximumSize(nacopy.spinner.getPreferredSize());
    nacopy= spinner;
    JSpinner jspinner= nacopy.spinner;
    jspinner.setPreferredSize(new Dimension(100, 22));
    jspinner.setMinimumSize(new Dimension(100, 22));

    // Two columns: the title and intro span both, the count label sits right-aligned beside the
    // spinner, and the form then adds its own rows.
    ScrollableMigPanel panel= new ScrollableMigPanel(new LC().wrapAfter(2));
    panel.setBackground(AppContext.getTheme().getBackgroundColor());
    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausanonparticipants.short.title"), 
                                           UiConstants.BOLD_LARGE_FONT),
              new CC().span(new int[]{2, 1}));
    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausanonparticipants.in.at.top")), 
              new CC().span(new int[]{2, 1}).growY().shrinkY(0f));

    panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausanonparticipants.number.of.participants")), 
              new CC().alignX("right"));
    panel.add(jspinner);

    state.buildPanel(panel);

    return panel;
  }

  @Override
  public final String getId() {
    return Messages.getDefaultMessage("klausanonparticipants.short.title");
  }

  @Override
  public final String getActionVerb() {
    return "verwalten";
  }

  @Override
  public final String getName6() {
    return getTitle();
  }

  @Override
  public final void reset() {
    state.load();
    // Each course of the current evaluation stands for one participant, so the course count is the
    // current number of participants.
    spinner.setValue(Course2.findAll(AppContext.getCurrentEvaluation()).size());

    // Bogendesign-Einstellungen sperren, wenn bereits Bogen vergeben wurden.
    boolean isLocked= Questionnaire.hasQuestionnaires();
    boolean enabled= !isLocked;
    state.setEnabled(enabled);
    spinner.setEnabled(!isLocked);
  }

  /**
   * Entering the page shows the number of participants there are now, which onClose compares with.
   * A refresh of the page already shown keeps the number entered. The page may be entered before
   * it is shown, so it is built first.
   */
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
  public final boolean isOptional() {
    return false;
  }

  @Override
  public final void refresh() {
    state.save();
    // Unlike onClose, refresh queues the task even when the number is unchanged.
    createParticipants(spinner.getIntValue());
  }

  @Override
  public final void onClose() {
    // Leaving the tile writes the form (ParticipantStrategies.refresh calls onClose, not refresh).
    state.save();
    List courses= Course2.findAll(AppContext.getCurrentEvaluation());
    int numCourses= courses.size();

    // A new task is queued only when the number entered differs from the current course count.
    if (numCourses!=spinner.getIntValue()) {
      createParticipants(spinner.getIntValue());
    }
  }

  public static void createParticipants(int count) {
    CreateParticipantsTask action= new CreateParticipantsTask(count);
    ActionRunner.queueAction(action);
  }

  @Override
  public final void onChanged() {
    // Any change to the form discards all participants.
    ActionRunner.queueAction(new DeleteAllParticipantsAction(controller));
  }

  @Override
  public final boolean isBusy() {
    return true;
  }
}
