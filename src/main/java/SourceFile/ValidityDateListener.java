/*
 * Opens a DatePicker for the token expiry of an EventTokenJob and writes the chosen date back to
 * the job and to its label. The picker's earliest allowed date is today truncated to the day, and
 * it opens on the current validUntil.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JLabel;

/**
 * Gültigkeitsdatum über einen Datumsdialog ändern
 */
final class ValidityDateListener implements ActionListener {
  private EventTokenJob owner;
  private DatePicker dialog;
  private JLabel dateLabel;

  ValidityDateListener(EventTokenJob pOwner, DatePicker pDialog, JLabel pLabel) {
    owner = pOwner;
    dialog = pDialog;
    dateLabel = pLabel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Calendar choiceLimit = Calendar.getInstance();
    Stuff.truncate(choiceLimit, Calendar.DATE, null);
    dialog.setMinDate(choiceLimit);
    choiceLimit.setTime(owner.validUntil);
    dialog.setCalendar(choiceLimit);
    dialog.setVisible(true);
    owner.validUntil = dialog.selectedDate.getTime();
    dateLabel.setText(Stuff.formatDate(owner.validUntil));
  }
}
