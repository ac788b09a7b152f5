/*
 * Runs the connection test. If a user is set, it installs an authenticator, then logs the settings
 * with the password masked. It then posts the event list request and the instructor list request
 * to the configured URL, logging each request and reply. The settings come from ImportTestDialog
 * before the run, and the log is read by ImportTestListener afterwards.
 */
package SourceFile;

import java.io.IOException;
import java.net.Authenticator;
import java.net.URL;

final class ImportTestTask extends BackgroundTask {
	/**
	 * Filled in by ImportTestDialog.getPanel before the task runs.
	 */
	ImportTestRequest request = new ImportTestRequest();

	private ImportTestTask() {
	}

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	ImportTestTask(byte marker) {
		this();
	}

	public final void execute() {
        try {
            String url = this.request.url;
            String user = this.request.user;
            String pass = this.request.password;
            String semesterId = this.request.semesterId;
            StringBuilder log = this.request.log;
            // A malformed URL throws MalformedURLException, an IOException, and is handled by the
            // catch below.
            URL u = new URL(url);
            if (user != null) {
                // Authenticator.setDefault is process-wide, so it is cleared again once the
                // requests are done.
                Authenticator.setDefault(new CredentialAuthenticator(log, user, pass));
            }

            log.append("URL: ");
            log.append(u);
            log.append("\n");
            log.append("Semester id: ");
            log.append(semesterId == null ? "<empty>" : semesterId);
            log.append("\n");
            if (user != null) {
                log.append("User: ");
                log.append(user);
                log.append("\n");
                log.append("Password: ");
                // Only shows whether a password is set; it is never written to the log.
                log.append(pass.isEmpty() ? "<empty>" : "********");
                log.append("\n");
            }

            log.append("\n\n");
            ImportTestRequest.sendAndLog(log, u, "course data", AppFrames.buildEventListRequest(semesterId));
            // Runs only if the first request did not throw, since any IOException ends both
            // requests.
            ImportTestRequest.sendAndLog(log, u, "lecturer data", AppFrames.buildInstructorListRequest(semesterId));
        } catch (IOException e) {
            // The log written so far stays in request.log after an error.
            DialogUtils.showError("Konnte Daten nicht zwischenspeichern.", e.getMessage());
        } finally {
            Authenticator.setDefault(null);
        }

    }

    public final String getName() {
        return "CampusNet-Import";
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
