/*
 * Shows a dialog that creates participant sets one after another from a PartForm editor. The OK
 * button checks the editor's hint: with no hint it queues a CreateParticipantSetTask to
 * ActionRunner, otherwise it shows the hint as an error. The task reads examSet back from this
 * dialog, resets the editor through beforeShow and reports the created set through setStatus.
 * createContent stacks a hidden status panel above the editor component, and the panel is shown
 * only while it holds non-empty text.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * The dialog to create a series of participants.
 */
public final class CreateParticipantsDialog
    extends ZensusDialog {

  /**
   * Raw list of Executable objects, each run by CreateParticipantSetTask after every created set.
   */
  List listeners = new LinkedList();
  /**
   * Built in a field initializer with this dialog as owner, so it exists before the constructor
   * sets its finished listener.
   */
  private BackgroundTask task = new CreateParticipantSetTask(this);
  private AbstractModelEditor participants;
  PartForm examSet;
  private ScrollableMigPanel panel;
  private JLabel statusLabel;

  public CreateParticipantsDialog(PartForm examSet, Executable onFinish) {
    super();
    this.task.setFinishedListener(onFinish);
    this.examSet = examSet;
    // Assigned before buildLayout, because createContent dereferences participants to add its
    // component.
    this.participants = examSet.asPanel();
    buildLayout();
  }

  @Override
  public final String getDialogTitle() {
    return Messages.getDefaultMessage("createparticipantsdialog.title", new Object[0]);
  }

  @Override
  public final String getOkText() {
    return Messages.getDefaultMessage("createparticipantsdialog.bt.create", new Object[0]);
  }

  @Override
  public final String getCancelText() {
    return Messages.getDefaultMessage("createparticipantsdialog.bt.finish", new Object[0]);
  }

  @Override
  public final boolean validate3() {
    // A null hint means the editor values are accepted; any non-null hint is the reason they are
    // not plausible.
    if (participants.getHint() == null) {
      // Creation is handed to ActionRunner rather than done here; both branches still return
      // false.
      ActionRunner.queueAction(task);
      // make dialog 'failing' to validate content.
      return false;
    }
    else {
      // show explanation of validation failure.
      // make dialog 'failing' to validate content
      DialogUtils.showError(
          Messages.getDefaultMessage("createparticipantsdialog.er.ti.values.not.plausible",
              new Object[0]),
          Messages.getDefaultMessage("createparticipantsdialog.er.values.not.plausible.reason",
              // param : invalid reason:
              new Object[] {participants.getHint()}));
      return false;
    }
  }

  @Override
  public final JComponent createContent() {

    statusLabel = new JLabel(Messages.getDefaultMessage(
        "createparticipantsdialog.la.last.created", new Object[0]));
    panel = new ScrollableMigPanel();
    panel.add(statusLabel);
    panel.setBackground(AppContext.getTheme().getPanelBackground());
    MatteBorder mb = new MatteBorder(1, 1, 1, 1,
        AppContext.getTheme().getBorderColor());
    panel.setBorder(mb);
    panel.setOpaque(true);
    // Kept hidden until setStatus receives non-empty text.
    panel.setVisible(false);

    // wrapAfter(1) puts one component per row, so the status panel sits above the editor.
    ScrollableMigPanel theContent = new ScrollableMigPanel(new LC().wrapAfter(1).
        fill());
    theContent.add(panel,
        new CC().push().grow());

    theContent.add(participants.getComponent());
    return theContent;
  }

  void setStatus(String text) {
    statusLabel.setText(text);
    // The panel is hidden whenever Stuff.isEmpty reports the text as empty, as with the "" passed
    // by beforeShow.
    panel.setVisible(! (Stuff.isEmpty(text, true)));
  }

  @Override
  public final void beforeShow() {
    participants.resetEditor();
    setStatus("");
  }

}
