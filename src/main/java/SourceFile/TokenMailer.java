/*
 * For each course, generates a token PDF per recipient and mails it to that recipient alone.
 * Recipients are the course lecturer plus its additional lecturers, unless restricted to eligible
 * parallel courses. The one shared tokenGenerator is switched to PDF mode once. Then, for each
 * person, it gets a fresh temp file path, the course's auth domain and evaluation, and header,
 * subtitle and footer texts filled from the three templates. Invalid addresses are collected, and
 * send failures are reported after the loop by throwSendFailureSummary, before the message is
 * cleared.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

public final class TokenMailer extends MailAction{

	public TokenGenerationAction tokenGenerator = new TokenGenerationAction();

	public List recipients;
	public boolean restrictToEligible;
	public String subjectTemplate;
	public String bodyTemplate;
	public String footerTemplate;


    public final void execute() {
        prepareMail();
        // max is the course count, so 4 courses show progress 0, 25, 50 and 75.
        int max = recipients.size();

        tokenGenerator.tokenMode = TokenSelection.PDF;

        int i = 0;

        for (Iterator iter = recipients.iterator(); iter.hasNext(); ) {
            Course2 co = (Course2) iter.next();
			setSource(co);
            // collect recipients
            Vector recipients = collectRecipients(co);
            int done = (int) ((double) i++ / max * 100.0);

            if (!recipients.isEmpty()) {
                // generate pdf
                fireProgress(done, "Veranstaltungs-Tokens generieren", "PDF erzeugen");
                for (Person p: (Vector<Person>) recipients) {

                	String email = p.getEmail();

    				if (!Stuff.isValidEmail(email)) {
						addInvalidAddress(p.getFormattedName(), email);
    					continue;
    				}

    				// generate pdf
    				String filePath = null;
    				try {
						// A new temp file per person, so each mail gets its own PDF, and the
						// tokens are generated again for every recipient of the course.
						File tempFile = Initializer.createTempFile("Tokens-", "pdf", true);

						filePath = tempFile.getAbsolutePath();
					}
					catch (IOException e1) {
						throw new CatalogException(Messages.getDefaultMessage("generic.could.not.open.tempfile", new Object[0]), e1);
					}
                    tokenGenerator.filePath = filePath;

                    tokenGenerator.configure(AuthDomain.findByVeranstaltung(co), co.getEvaluation(), false);

                    tokenGenerator.headerText = AddressFormatter.replaceCoursePlaceholders(co, subjectTemplate);
                    tokenGenerator.subtitleText = AddressFormatter.replaceCoursePlaceholders(co, bodyTemplate);
                    tokenGenerator.footerText = AddressFormatter.replaceCoursePlaceholders(co, footerTemplate);

                    tokenGenerator.execute();

                    putPersonalName(email, p.getFormattedName());
    				InternetAddress address = AddressFormatter.createAddress(email, p.getFormattedName());
                    // setup message
                    if (address != null) {
                    	mailMessage.toAddresses = new InternetAddress [] {address};

    					// The attachment is named Tokens_, the converted course id, an underscore
    					// and the converted course name, with .pdf.
    					String fileName = "Tokens_" + Stuff.toFileName(co.getKvvId()) + "_" + Stuff.toFileName(co.getName()) + ".pdf";
    					Attachment attachment = new Attachment(new File(filePath), fileName, "application/octet-stream");
    					try {
    						mailMessage.attachFiles(attachments, attachment);
    					}
    					catch (MessagingException e) {
    						throw new CatalogException("Could not attach token pdf for " + co.getName(), e);
    					}
                    	// send pdf
                    	sourceType = p;
    					// send is called once here, and its result decides whether the token mail
    					// is logged on the person.
    					if (Stuff.isNotEmpty(send()) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES)) {
                    		p.sendEmail(co, MailType.TOKEN, mailMessage.getSentDate(), null);
                    	}
                    }
                }
            }
        }
		throwSendFailureSummary();
       	clearMessage();
	}

	/** The persons the tokens of the course are mailed to. */
	public final Vector getParticipantsOf(Course2 course) {
		return collectRecipients(course);
	}

	public Vector collectRecipients(Course2 co) {
		Vector v = new Vector();

		// coordinator
		v.add(co.getLecturer());
		// lecturer
		if (!restrictToEligible || ParallelCourseConfig.isEligible(co)) {
			// Additional lecturers are added when the restriction is off or the course is
			// eligible; the lecturer always comes first.
			v.addAll(co.getAdditionalLecturers());
		}

		return v;
	}

    public final String getName() {
		return "Veranstaltungs-Tokens erzeugen und als PDF versenden";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
