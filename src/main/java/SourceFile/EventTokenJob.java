/*
 * Dialog that creates or renews universal tokens for the selected courses. createContent starts
 * validUntil at thirty days from now and shows it with a change button whose ValidityDateListener
 * writes a new date back into validUntil and the label; EventTokenTask later reads that field for
 * every course. format2 rejects the run when exactly one course is selected and it already holds a
 * token that has not expired.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

public final class EventTokenJob extends BaseActionDialog2 {


  public EventTokenJob(){
    super("Veranstaltungsuniversaltokens erzeugen");
    buildLayout();
  }

  /**
   * Expiry date shared with ValidityDateListener and EventTokenTask; null until createContent has
   * run.
   */
  Date validUntil;

  @SuppressWarnings("unchecked")
  @Override
  public final JComponent createContent() {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, 30);
    validUntil = c.getTime();
    final TwoColumnPanel contentPanel = new TwoColumnPanel();

    DialogUtils.addLabel(contentPanel, getName());
    contentPanel.add(UiFactory.createLabel("Es werden Veranstaltungsuniversaltokens mit zufälligem Text erzeugt,"), new CC().spanX());
    contentPanel.add(UiFactory.createLabel("wenn noch keines angelegt ist. Ansonsten wird nur das Datum gesetzt."), new CC().spanX());

    final DatePicker datePicker = new DatePicker(false);
    final JButton changeButton = UiFactory.createButton("ändern");
    final JLabel dateLabel = UiFactory.createLabel(Stuff.formatDate(validUntil));
    changeButton.addActionListener(new ValidityDateListener(this, datePicker, dateLabel));

    contentPanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Gültig bis")));
    contentPanel.add(dateLabel, new CC().split(2));
    contentPanel.add(changeButton);
    return contentPanel;
  }

  @Override
  public final String getActionCommand() {
    return null;
  }

  @Override
  public final BackgroundTask getPanel() {
    return new EventTokenTask(this);
  }

  @Override
  public final String getName() {
    return "Erzeugen/Aktivieren";
  }

  @Override
  public final void execute() {
  }

  @Override
  public final String getErrorTitle() {
    return getName();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final String format2(Object data) {
    List<Course2> courses = (List<Course2>) data;
    // With several courses existing tokens are not checked here, and the task then only moves
    // their expiry; a single course whose token already expired also returns null and is allowed.
    if (courses.size() == 1) {
      Course2 course = courses.get(0);
      Token t = course.persistence.getUniversalToken();
      if (t != null && t.data.expiry > System.currentTimeMillis()) {
        return "Es ist bereits ein Token angelegt";
      }
    }
    return null;
  }

}
