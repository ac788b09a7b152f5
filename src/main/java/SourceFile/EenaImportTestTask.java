/*
 * Background task that runs a connection test: it posts two SOAP requests, first for courses and
 * then for lecturers, to the client's URL and records each request and reply in the client's log.
 * The constructor creates the client empty, so url must be set before execute runs. A malformed or
 * unreachable URL ends the run with an error message.
 */
package SourceFile;

import java.io.IOException;
import java.net.URL;

final class EenaImportTestTask extends BackgroundTask {
    SoapTestClient client;

    private EenaImportTestTask() {
        this.client = new SoapTestClient();
    }

    @Override
    public final void execute() {
        try {
            String urlString = this.client.url;
            String semester = this.client.semesterId;
            StringBuilder log = this.client.log;
            URL url = new URL(urlString);
            log.append("URL: ").append(url).append("\n");
            // A null semester id is logged as "<empty>".
            log.append("Semester id: ").append(semester == null ? "<empty>" : semester).append("\n").append("\n\n");
            String data = AppFrames.buildServiceEnvelope("getZensusVeranstaltungen");
            SoapTestClient.postXml(log, url, "course data", data);
            data = AppFrames.buildServiceEnvelope("getZensusDozenten");
            SoapTestClient.postXml(log, url, "lecturer data", data);
        } catch (IOException e) {
            UiFactory.showErrorMessage("Konnte Daten nicht zwischenspeichern");
        }

    }

    @Override
    public final String getName() {
        return "Musterschule-Import";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    EenaImportTestTask(byte b1) {
        this();
    }
}
