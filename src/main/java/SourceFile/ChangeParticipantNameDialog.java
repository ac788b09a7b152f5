/*
 * Dialog for renaming one participant: two text fields on a GridBag panel plus a
 * ChangeParticipantNameAction that reads this dialog's public participant and field values. The
 * dialog's own execute does nothing; the work is done by the task that getPanel hands out.
 * getActionCommand returns a message while no participant is set and null once one is.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ChangeParticipantNameDialog extends ActionDialog {
  public Course2 participant;
  public JTextField firstNameField;
  public JTextField lastNameField;
  private ChangeParticipantNameAction action;

  public ChangeParticipantNameDialog() {
    super(Messages.getDefaultMessage("klausreco.ti.change.participant.name"));
    // The action is made before buildLayout and keeps a reference to this dialog, so it sees
    // whatever fields createContent sets up.
    action= new ChangeParticipantNameAction(this);
    buildLayout();
  }

  @Override
  public final BackgroundTask getPanel() {
    return action;
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("klausreco.ti.change.participant.name");
  }

  @Override
  public final void execute() {
  }

  @Override
  public final String getActionCommand() {
    if (participant==null) {
      return Messages.getDefaultMessage("klausreco.in.change.pname.nothing.selected");
    } else {
      return null;
    }
  }

  @Override
  public final String getErrorTitle() {
    return Messages.getDefaultMessage("klausreco.ti.change.participant.name");
  }

  @Override
  public final JComponent createContent() {
    JPanel panel= new JPanel(new GridBagLayout());
    GridBagConstraints c= new GridBagConstraints();
    // The right inset of 10 separates each label from its field.
    c.insets= new Insets(2, 2, 2, 10);
    firstNameField= new JTextField(30);
    lastNameField= new JTextField(30);
    panel.add(new JLabel(Messages.getDefaultMessage("participants.first.name")), c);
    // REMAINDER ends the row after each field, and RELATIVE puts the next label on a new row.
    c.gridwidth= GridBagConstraints.REMAINDER;
    panel.add(firstNameField, c);
    c.gridwidth= GridBagConstraints.RELATIVE;
    panel.add(new JLabel(Messages.getDefaultMessage("participants.last.name")), c);
    c.gridwidth= GridBagConstraints.REMAINDER;
    panel.add(lastNameField, c);
    return panel;
  }
}
