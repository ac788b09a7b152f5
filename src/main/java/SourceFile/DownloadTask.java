/*
 * Background task that downloads the given URL into a temporary XML file, stores that file's path
 * in the page's import configuration, and then runs that configuration within the same task. I/O
 * failures are logged and turned into a CatalogException with a short German message, and in that
 * case the configuration is not run.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class DownloadTask extends BackgroundTask {
    private final String url;
    private EvaluationCheckPage page;

    public DownloadTask(EvaluationCheckPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void execute() {
        try {
            fireProgress(5, "Lade Daten", "Lade Daten");
            File f = Initializer.createTempFile("Univis", ".xml", true);
            OutputStream out = new FileOutputStream(f, false);
            try {
                URL url = new URL(this.url);
                URLConnection con = ConnectionFactory.openConnection(url, false);
                InputStream in = con.getInputStream();
                try {
                    // Copies in 8192-byte chunks until read returns a non-positive count, which
                    // for this non-empty buffer means end of stream. The finally blocks close both
                    // streams even when copying fails.
                    byte[] buffer = new byte[8192];
                    int len = in.read(buffer);
                    while (len > 0) {
                        out.write(buffer, 0, len);
                        len = in.read(buffer);
                    }
                } finally {
                    in.close();
                }
            } finally {
                out.close();
            }
            ((ImportSettings) page.data).config.filePath =
                    f.getAbsolutePath();
        } catch (MalformedURLException e) {
            // MalformedURLException and FileNotFoundException are both IOException subclasses, so
            // their clauses must stay ahead of the IOException clause to keep their own messages.
            UnivisImportWizard.logger.error("", e);
            throw new CatalogException("URL ist nicht wohlgeformt.");
        } catch (FileNotFoundException e) {
            UnivisImportWizard.logger.error("", e);
            throw new CatalogException("URL nicht gefunden");
        } catch (IOException e) {
            UnivisImportWizard.logger.error("", e);
            throw new CatalogException("Konnte nicht auf URL zugreifen.");
        }
        ((ImportSettings) page.data).config.execute();
    }

    @Override
    public String getName() {
        return "Lade Daten";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
