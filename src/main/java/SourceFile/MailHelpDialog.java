/*
 * Help variant of the mail editor, supplying HTML help texts and the placeholder variables offered
 * for subject and body. Both help texts list the course field keys from AddressFormatter. The body
 * help adds a section warning that the two token variables generate tokens valid alongside the
 * Stud.IP access, so a course may be rated twice. It also says that avoiding this means pointing
 * recipients to the portal instead.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class MailHelpDialog extends MailEditorPanel {

	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(MailHelpDialog.class);

	public MailHelpDialog(JDialog aParent) {
		super(true, false, null, false, aParent, null);
	}

	@Override
	protected final String getSubjectHelp() {
		return UiFactory.buildDescriptionHtml(
			"Sie k\u00f6nnen im Betreff Spezialvariablen angeben, um E-Mails pers\u00f6nlicher zu gestalten. ",
			(String) null, AddressFormatter.buildLiList(AddressFormatter.getCourseFieldKeys()));
	}

	@Override
	protected final String getTextHelp() {
		return FormatHelper.wrapHtml(UiFactory
			.buildDescriptionHtml("Sie k\u00f6nnen im E-Mail-Text Spezialvariablen angeben, um E-Mails pers\u00f6nlicher zu gestalten. ",
				null, new StringBuilder().append(
					AddressFormatter.buildLiList(AddressFormatter.getCourseFieldKeys())).append(
					FormatHelper.wrapHeading2("Hinweis zu Tokens")).append(MailTemplateEditor.tokenHelpBody).append(
					"Wenn Sie eine der Variablen $$").append(MailAction.token).append("$$ oder $$").append(
					MailAction.tokenLink).append(
					"$$ verwenden, werden Tokens generiert, die zus\u00e4tzlich zum Evaluationszugang \u00fcber das Stud.IP-Portal gelten. Es ist bei Verwendung dieser Variablen also m\u00f6glich, ").append(
					"dass eine Veranstaltung von einer der angeschriebenen Personen doppelt bewertet wird.<br/>").append(
					"Um dies zu vermeiden, d\u00fcrfen Sie die Variablen nicht verwenden, sondern m\u00fcssen im Text auffordern, dass die Evaluation \u00fcber Stud.IP aufgerufen wird.")
					.toString(), false));
	}

	@Override
	protected final List getSubjectVariables() {
		// The keys are copied into a new ArrayList before the two token variables are added, so
		// the list returned by getCourseFieldKeys is not modified.
		List result = new ArrayList(AddressFormatter.getCourseFieldKeys());
		result.add(MailAction.token);
		result.add(MailAction.tokenLink);
		return result;
	}

	@Override
	protected final List getTextVariables() {
		// Returns getCourseFieldKeys' result directly, without the two token variables the subject
		// list adds.
		return AddressFormatter.getCourseFieldKeys();
	}
}
