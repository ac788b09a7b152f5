/*
 * Supplies the token-mail specifics to the generic mail editor it extends: HTML help texts for
 * subject and body, the variable names offered for each, and a check of the body. The subject may
 * use the course field keys plus the two token variables, while the body variable list holds only
 * the course field keys. validateBody then requires at least one token variable in the body, so a
 * mail that would carry no token is rejected.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * Mail editor panel for token mails sent to Semiro participants.
 */
final class MailEditPanel extends MailEditorPanel {

  /**
   * Wizard page this panel belongs to.
   */
  private MailEditStep step;


  /**
   * Create a new mail edit panel.
   * 
   * @param wizardPage
   *          page that is the parent of this panel, must not be <code>null</code>
   * @param fallbackPanel
   *          dialog that is used for the display of help texts, must not be <code>null</code>
   */
  public MailEditPanel(MailEditStep wizardPage, JDialog fallbackPanel) {
    super(true, false, null, false, fallbackPanel, null);

    step = wizardPage;
  }


  @Override
  public final String getSubjectHelp() {
    // Subject help lists the course field keys as HTML list items; the empty array adds no further
    // entries.
    return UiFactory.buildDescriptionHtml(
        "Sie k\u00f6nnen im Betreff Spezialvariablen angeben, um E-Mails pers\u00f6nlicher zu gestalten. ", (String) null,
        AddressFormatter.buildLiList(AddressFormatter.getCourseFieldKeys(), new String[0]));
  }


  @Override
  public final String getTextHelp() {
    // The body help appends a note on tokens: the token variables create tokens that are valid in
    // addition to portal access, so a course could be rated twice by one person.
    StringBuilder text = new StringBuilder();
    text
        .append(AddressFormatter.buildLiList(AddressFormatter.getCourseFieldKeys(), new String[0]))
        .append(FormatHelper.wrapHeading2("Hinweis zu Tokens"))
        .append(MailTemplateEditor.tokenHelpBody)
        .append("Wenn Sie eine der Variablen $$")
        .append(MailAction.token)
        .append("$$ oder $$")
        .append(MailAction.tokenLink)
        .append(
            "$$ verwenden, werden Tokens generiert, die zus\u00e4tzlich zum Evaluationszugang \u00fcber das Stud.IP-Portal gelten. Es ist bei Verwendung dieser Variablen also m\u00f6glich, ")
        .append("dass eine Veranstaltung von einer der angeschriebenen Personen doppelt bewertet wird.<br/>")
        .append(
            "Um dies zu vermeiden, d\u00fcrfen Sie die Variablen nicht verwenden, sondern m\u00fcssen im Text auffordern, dass die Evaluation \u00fcber Stud.IP aufgerufen wird.");

    return FormatHelper.wrapHtml(UiFactory.buildDescriptionHtml(
        "Sie k\u00f6nnen im E-Mail-Text Spezialvariablen angeben, um E-Mails pers\u00f6nlicher zu gestalten. ", null,
        text.toString(), false));
  }


  @Override
  public final List getSubjectVariables() {
    // Copied into a new list, so adding the two token variables never changes the list that
    // getCourseFieldKeys returned.
    List list = new ArrayList(AddressFormatter.getCourseFieldKeys());
    list.add(MailAction.token);
    list.add(MailAction.tokenLink);

    return list;
  }


  @Override
  public final List getTextVariables() {
    return AddressFormatter.getCourseFieldKeys();
  }


  @Override
  public final String validateBody(String body) {
    // Returns an error text unless the body names the token or token link variable; null means
    // valid. A body using only course fields fails, while one with only the token link passes.
    List tokens = Stuff.extractVariables(body);
    if (!tokens.contains(TokenMailSender.token) && !tokens.contains(TokenMailSender.tokenLink)) {
      return "Mindestens eine der beiden Variablen $$" + TokenMailSender.token + "$$ oder $$" + TokenMailSender.tokenLink
          + "$$ muss im Text der E-Mail mindestens ein Mal vorhanden sein.";
    }

    return null;
  }

}
