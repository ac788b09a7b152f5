/*
 * Holds the state every mail task shares: the course, the language, the wizard data, the recipient
 * addresses with their display names, and the list of Attachment objects that a subclass's check()
 * fills. The constructor derives the recipients from the wizard's target type. getAttachments
 * hands out a copy of results, while ZipArchiveTask reads the results of other tasks directly to
 * bundle them.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/** Basis für die Mail-Tasks. */
abstract class AbstractMailTask extends MailTask {
    @Override
    public final Course2 getSource() {
        return document;
    }

    @Override
    public final Person getSourceType() {
        Course2 doc = document;
        // Returns null for a missing course, unlike getTitle, which reads document without a
        // check.
        return doc == null ? null : doc.getLecturer();
    }

    @Override
    public final List getToAddresses() {
        return recipients;
    }

    @Override
    public final HashMap getPersonalNames() {
        return recipientMap;
    }

    @Override
    public String getTitle() {
        return Stuff.abbreviate(document.getName(), 40) + ": Versende E-Mail";
    }

    @Override
    public final List getAttachments() {
        // The new ArrayList is separate from results, so adding to the returned list does not add
        // attachments to the task.
        return new ArrayList<Attachment>(results);
    }

    public final void clearRecipients() {
        recipients = null;
    }

    protected Course2 document;
    protected Language language;
    protected MailWizardData data;
    protected List recipients;
    protected HashMap recipientMap;
    protected List results;

    /**
     * Each branch appends to recipients and puts into recipientMap under the same address, so
     * every listed address has a name. An address that occurs twice is listed twice but keeps one
     * map entry, holding the last name put.
     */
    AbstractMailTask(final Course2 question, final Language lang, final MailWizardData fromWizard) {
        document = question;
        language = lang;
        data = fromWizard;
        recipients = new LinkedList();
        recipientMap = new HashMap();

        // Add primary addressees
        switch (fromWizard.targetType) {
            case DOZ_ZUSDOZ:
                final String leiterMail = document.getLecturer().getEmail();
                recipients.add(leiterMail);
                recipientMap.put(leiterMail, document.getLecturer().getFormattedName());

                // Add additional recipients
                for (final Person leiter : (List<Person>) document.getAdditionalLecturers()) {
                    final String zusMail = leiter.getEmail();
                    recipients.add(zusMail);
                    recipientMap.put(zusMail, leiter.getFormattedName());
                }
                break;

            case DOZENTEN:
                final String mail = document.getLecturer().getEmail();
                recipients.add(mail);
                recipientMap.put(mail, document.getLecturer().getFormattedName());
                break;

            case ONE_ADR:
                final String fixedAddress = fromWizard.singleAddress;
                recipients.add(fixedAddress);
                // The fixed address still gets the lecturer's formatted name as its display name,
                // so document must be set here too.
                recipientMap.put(fixedAddress, document.getLecturer().getFormattedName());
                break;

            // This branch never reads document, so a task built with a null course needs this
            // target type; both collections stay empty here.
            case CATEGORY_EMAILS:
                // handled in subclass
                break;

            default:
                throw new IllegalArgumentException("unknown target" + fromWizard.targetType);
        }

        // Init
        results = new ArrayList<Attachment>();
    }
}
