/*
 * Mails with the given profile name as subject and a body built from the distribution type's
 * display name, the version info and the survey name, passing false as MailSender's batch mode.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

public class ProfileMailer extends MailSender {

	static {
		Logger.getLogger(ProfileMailer.class);

	}

	private String profileName;

	/**
	 * Konstruiert einen Mailer, der den übergebenen Namen als Betreff verwendet.
	 */
	public ProfileMailer(String profileName) {
		super(false);
		this.profileName = profileName;
	}

	protected final void prepareMail() {
		super.prepareMail();

		mailMessage.setSubject(profileName);
		SurveyProduct dt = Initializer.getDistributionType();
		mailMessage.setText2(mailMessage.buildTestMessage(dt.displayName, Initializer.getVersionInfo(), AppContext.getSurveyName()));
	}

}
